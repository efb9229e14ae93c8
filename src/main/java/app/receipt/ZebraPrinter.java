/*
 * Sends print jobs to an external print service app through explicit intents and blocks the
 * calling thread until that service reports back. printGraphic sends an image file path with
 * rotation, scaling, margins and centring; printTemplate reads a template file into memory and
 * sends its bytes with an empty variable map. Each call attaches a ResultReceiver that stores any
 * error message and sets a done flag under the static lock while the caller waits on that lock.
 * The returned string is empty on success, otherwise the service's error message or a localized
 * interruption message.
 */
package app.receipt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import com.dormezo.magazynier.R;

public class ZebraPrinter {
    /**
     * Shared by all print calls: any receiver's notifyAll wakes every waiting call, and each one
     * checks its own done flag before returning.
     */
    public static Object lock = new Object();

    /**
     * Create a copy of the specified result receiver.
     */
    private static ResultReceiver copyReceiver(ResultReceiver receiver) {
        // Writing the receiver to a Parcel and reading it back yields a plain ResultReceiver that
        // forwards to the original through its binder, so another process can unparcel it without
        // knowing the anonymous subclass.
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Determine the scaling to be used for a dimension of the image.
     */
    public static Integer computeScale(Double imageDimension, Integer scaleFactor, Integer maxPixels) {
        // scale = (int)(dimension × factor × 100 / maxPixels) − 1, the cast truncating toward
        // zero; e.g. 400 with factor 2 against 800 gives 100 − 1 = 99.
        return ((int) ((imageDimension * scaleFactor * 100) / maxPixels)) - 1;
    }

    /**
     * Print the graphic.
     */
    public static String printGraphic(String filePath, Context context, Double width, Double height, Integer scaleFactor) {
        // Single-element arrays let the anonymous receiver write results back to this method.
        final String[] error = {""};
        final int[] done = {0};

        Intent printIntent = new Intent();
        printIntent.setComponent(new ComponentName("com.zebra.printconnect",
                "com.zebra.printconnect.print.GraphicPrintService"));
        printIntent.putExtra("com.zebra.printconnect.PrintService.GRAPHIC_FILE_NAME",
                filePath);

        // Unboxing here throws NullPointerException when width or height is null.
        double w = width, h = height;
        // Wider-than-tall images keep rotation 0 and scale width against 1400 and height against
        // 800; all others are rotated 90 and scale width against 800 and height against 1400.
        Integer heightImage = 1400;
        Integer widthImage = 800;

        if (w > h) {
            printIntent.putExtra(
                    "com.zebra.printconnect.PrintService.GRAPHIC_FILE_ROTATION", 0);
            Integer scaleHorizontal = computeScale(width, scaleFactor, heightImage);
            printIntent.putExtra(
                    "com.zebra.printconnect.PrintService.GRAPHIC_FILE_SCALE_X", scaleHorizontal);
            Integer scaleVertical = computeScale(height, scaleFactor, widthImage);
            printIntent.putExtra(
                    "com.zebra.printconnect.PrintService.GRAPHIC_FILE_SCALE_Y", scaleVertical);
        }else{
            printIntent.putExtra(
                    "com.zebra.printconnect.PrintService.GRAPHIC_FILE_ROTATION", 90);

            Integer scaleHorizontal = computeScale(width, scaleFactor, widthImage);
            printIntent.putExtra(
                    "com.zebra.printconnect.PrintService.GRAPHIC_FILE_SCALE_X", scaleHorizontal);
            Integer scaleVertical = computeScale(height, scaleFactor, heightImage);
            printIntent.putExtra(
                    "com.zebra.printconnect.PrintService.GRAPHIC_FILE_SCALE_Y", scaleVertical);
        }

        printIntent.putExtra(
                "com.zebra.printconnect.PrintService.GRAPHIC_FILE_MARGIN_TOP", 10);
        printIntent.putExtra(
                "com.zebra.printconnect.PrintService.GRAPHIC_FILE_MARGIN_LEFT", 10);

        printIntent.putExtra(
                "com.zebra.printconnect.PrintService.GRAPHIC_FILE_MARGIN_BOTTOM", 10);

        printIntent.putExtra(
                "com.zebra.printconnect.PrintService.GRAPHIC_FILE_CENTER", true);

        printIntent.putExtra(
                "com.zebra.printconnect.PrintService.RESULT_RECEIVER",
                copyReceiver(new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // receive print error result.
                        if(resultCode != 0) {
                            // The error message is read only for a nonzero result code; a zero
                            // code leaves error empty.
                            error[0] = resultData.getString(
                                    "com.zebra.printconnect.PrintService.ERROR_MESSAGE");
                        }

                        // done is set under the lock so that the waiting thread sees it when it
                        // wakes.
                        synchronized (lock) {
                            done[0] = 1;
                            lock.notifyAll();
                        }
                    }
                }));

        try {
            synchronized (lock) {
                // tell service which data to print.
                startPrintService(context, printIntent);
                // The service is started once; wait is called again whenever it returns without
                // done, e.g. on a notify meant for another print call sharing the lock.
                while(done[0] != 1) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait returns the localized interruption message instead of the
            // service's result.
            error[0] = context.getString(R.string.printInterruptedError);
        }
        return error[0];
    }

    /**
     * Print the template.
     */
    public static String printTemplate(String filePath, Context context, String authority) {
        final String[] error = {""};
        final int[] done = {0};

        byte[] templateData = null;
        File file = new File(filePath);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return e.getMessage();
        }

        // read the full byte[] of the template file
        try {
            // The whole file is read into one array sized from file.length() at this moment.
            templateData = new byte[(int) file.length()];
            fileInputStream.read(templateData);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent printIntent = new Intent();
        printIntent.setComponent(new ComponentName("com.zebra.printconnect",
                "com.zebra.printconnect.print.TemplatePrintWithContentService"));
        printIntent.putExtra(
                "com.zebra.printconnect.PrintService.TEMPLATE_DATA",
                templateData);
        // The template is sent with no variable values.
        HashMap<String, String> variableData = new HashMap<>();
        printIntent.putExtra(
                "com.zebra.printconnect.PrintService.VARIABLE_DATA",
                variableData);
        printIntent.putExtra(
                "com.zebra.printconnect.PrintService.RESULT_RECEIVER",
                copyReceiver(new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // receive print error result.
                        if(resultCode != 0) {
                            error[0] = resultData.getString(
                                    "com.zebra.printconnect.PrintService.ERROR_MESSAGE");
                        }
                        synchronized (lock) {
                            done[0] = 1;
                            lock.notifyAll();
                        }
                    }
                }));

        try {
            // tell service which data to print.
            synchronized (lock) {
                startPrintService(context, printIntent);
                // Same wait pattern as printGraphic: the loop rechecks done after every wake-up.
                while(done[0] != 1) {
                    // wait until the result receiver notifies.
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            error[0] = context.getString(R.string.printInterruptedError);
        }
        return error[0];
    }

    private static void startPrintService(Context context, Intent printIntent) {
        // From Android O, startForegroundService is used to start a service, which must then call
        // startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(printIntent);
        }
        else {
            context.startService(printIntent);
        }
    }
}
