package printing;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

import app.document3.AppPaths;
import app.prefs.StringUtils;
import app.receipt.ZebraPrinter;

/**
 * Saves a courier label as &lt;collector folder&gt;/&lt;tracking number&gt;.&lt;zpl|gif&gt; and prints
 * it on the Zebra printer: ZPL as a template, GIF as a graphic at its own size.
 */
public class LabelPrinter {

    public static void print(String label, String trackingNumber, Context context, String extension) throws IOException {
        String path = AppPaths.getDataDir() + trackingNumber + "." + extension;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(label, Base64.DEFAULT));
        }
        String error;
        if ("zpl".equals(extension)) {
            error = ZebraPrinter.printTemplate(path, context, "mobicmagazynier.com.dormezo.fileprovider");
        } else {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, size);
            error = ZebraPrinter.printGraphic(path, context, (double) size.outWidth, (double) size.outHeight, 1);
        }
        if (!StringUtils.isEmpty(error))
            throw new IOException(error);
    }
}
