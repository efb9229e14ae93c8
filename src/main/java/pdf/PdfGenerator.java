/*
 * Renders one A4 page. DocumentLayout draws the title, dates and heading, and each draw returns
 * the y position for the next one. ItemTableLayout then draws the item table starting at that y.
 * Both layouts draw on the same content stream, which must be closed before the document is saved
 * into the collector directory. The PDDocument is closed in every case, even when loading the font
 * or saving fails.
 */
package pdf;

import android.content.Context;

import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.net.ServerApi;
import app.prefs.FormatUtils;
import app.receipt.BaseLayout;
import app.receipt.DocumentLayout;
import app.receipt.ItemTableLayout;
import app.receipt.ItemTableLayout.ItemColumn;

/**
 * Writes the packing list of a set as a PDF into the collector folder: the set's name as the title,
 * the document's dates and name, then a table of the set's items.
 */
public class PdfGenerator {
    private static final String FONT_ASSET = "DejaVuSans.ttf";

    private final Context context;

    public PdfGenerator(Context context) {
        this.context = context;
    }

    public void generate(DokumentVO document, List<DokumentPozycjaDbVO> items, String fileName, String productName) throws IOException {
        // PDFBox on Android needs its resources initialised with a Context before any document or
        // font is built.
        PDFBoxResourceLoader.init(context);
        PDDocument pdf = new PDDocument();
        try {
            PDPage page = new PDPage(PDRectangle.A4);
            pdf.addPage(page);
            PDFont font;
            // Loads the TrueType asset as a Type 0 font embedded in this document; the asset
            // stream is closed right after loading.
            try (InputStream in = context.getAssets().open(FONT_ASSET)) {
                font = PDType0Font.load(pdf, in);
            }
            PDPageContentStream canvas = new PDPageContentStream(pdf, page);
            DocumentLayout header = new DocumentLayout(page, canvas, font, context);
            header.setDocument(pdf);
            float y = header.drawTitle(productName);
            y = header.drawDates(document.getDataDokumentu(), document.getDataEdycji(), y);
            y = header.drawHeading(document.getNazwa(), y);

            List<String[]> rows = new ArrayList<>();
            // Rows are numbered from 1 in list order: the first item gets "1" because rows is
            // still empty when its size is read.
            for (DokumentPozycjaDbVO item : items) {
                rows.add(new String[]{String.valueOf(rows.size() + 1), item.getNazwa(), item.getSymbol(),
                        item.getKodKreskowy(), FormatUtils.formatQuantity(item.getIlosc())});
            }
            // The column list must follow the order of values in each row: number, name, symbol,
            // barcode, quantity.
            new ItemTableLayout(pdf, page, canvas, font, context).layoutItems(y, rows,
                    Arrays.asList(ItemColumn.LP, ItemColumn.NAZWA, ItemColumn.SYMBOL, ItemColumn.KOD_KRESKOWY, ItemColumn.ILOSC));
            // Closes the content stream held in BaseLayout's shared canvas field, so the page's
            // drawing is finished before pdf.save writes the file.
            new PageCloser().closeCurrentPage();
            pdf.save(new File(new ServerApi(context).getCollectorDirectory(), fileName));
        } finally {
            pdf.close();
        }
    }

    /**
     * The layouts share one current page; this closes its drawing before the file is saved.
     */
    private static class PageCloser extends BaseLayout {
        void closeCurrentPage() throws IOException {
            canvas.close();
        }
    }
}
