/*
 * Lays out the table of items: computeColumnWidths gives every column except NAZWA the width of
 * its widest heading line plus padding, and NAZWA whatever usable width is left. layoutItems then
 * runs TableLayout's layoutHeader, layoutTable and drawRowLines in that order, carrying the
 * current y and the y where the table's part on the current page began, so that the vertical
 * separators are drawn separately for each page. ItemColumn lists the possible columns with their
 * label resource and width.
 */
package app.receipt;

import android.content.Context;
import android.util.Pair;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;
import java.util.List;

import com.dormezo.magazynier.R;

public class ItemTableLayout extends TableLayout
{
    public ItemTableLayout(PDDocument document, PDPage pageContext, PDPageContentStream canvas, PDFont fonts, Context context)
    {
        super(document, pageContext, canvas, fonts, context);
    }

    /**
     * Widths are stored on the column objects; for ItemColumn these are enum constants, so a width
     * set here stays in place for every later use of that constant.
     */
    protected float computeColumnWidths(List<? extends Column> columns, float padding, int headingFontSize) throws IOException
    {
        // The returned row limit is the full usable width, the same value nameColumnWith starts
        // from.
        float rightRowLimit = pageContext.getMediaBox().getWidth() - getRightMargin() - getLeftMargin(); // szerokość strony - marginesy
        float nameColumnWith = pageContext.getMediaBox().getWidth() - getLeftMargin() - getRightMargin();

        for (Column column : columns)
        {
            // NAZWA is skipped here and takes the remainder once all other columns are measured.
            if(column.equals(ItemTableLayout.ItemColumn.NAZWA))
                continue;

            String title =  column.resolveText(getFormatter());
            float maxFontWidth = 0; // największa szerokość linii tytułu

            String[] lines = title.split("\n");
            for (String line : lines)
            {
                float lineWidth = ((fonts.getStringWidth(line) / 1000) * headingFontSize + 2 * padding); // szerokość linii z marginesem
                // Keeps the widest line of a multi-line heading; the starting width from the enum
                // is overwritten in every case.
                if (!(maxFontWidth > lineWidth))
                {
                    maxFontWidth = (fonts.getStringWidth(line) / 1000) * headingFontSize + 2 * padding;
                }
            }
            column.setWidth(maxFontWidth);
            // If the other headings together exceed the usable width, this remainder ends below
            // zero and NAZWA receives that value.
            nameColumnWith -= column.getWidth();
        }

        for(Column column : columns)
            if(column.equals(ItemColumn.NAZWA))
            {
                // If NAZWA is not in the list, no column takes up the remaining width.
                column.setWidth(nameColumnWith);
                break;
            }

        return rightRowLimit;
    }

    public float layoutItems(float y, List<String[]> fields, List<ItemColumn> columns) throws IOException
    {
        int fontRowsSize = 9;
        float itemSpacing = 10;
        // The table starts 10 below y; the same value serves as heading padding when widths are
        // computed.
        float startYonPage = (y - itemSpacing);
        // startY holds the top of the table's part on the current page; the header and table steps
        // return a new value after a page break.
        Float startY = y = startYonPage;
        float startX = pageContext.getMediaBox().getLowerLeftX() + getLeftMargin();
        float rightRowLimit = computeColumnWidths(columns, itemSpacing, fontRowsSize);
        Pair<Float,Float> pair = layoutHeader(y, columns, rightRowLimit, fontRowsSize, startX, startY);
        y = pair.first;
        startY = pair.second;

        pair = layoutTable(fields, columns, rightRowLimit, y, startX, startY);
        y = pair.first;
        startY = pair.second;

        // Draws the separators for the last page, from that page's table start down to the final
        // y.
        drawRowLines(startY, columns, startY - y, startX);

        return y;
    }

    /*
    labelId - id łańcucha znaków, który posłuży jako tytuł każdej kolumny
    width - szerokość kolumny. Ustawiona na 0 w przypadku NAZWA, ponieważ ta kolumna otrzyma szerokość, która zostanie
            po ustawieniu szerokości wszystkich innych kolumn.
     */
    public enum ItemColumn implements Column
    {
        LP(R.string.lpLabel, 20),
        NAZWA(R.string.nazwaLabel, 0),
        SYMBOL(R.string.symbolLabel, 40),
        KOD_KRESKOWY(R.string.kodKreskowyLabel, 40),
        ILOSC(R.string.iloscLabel, 25),
        CENA_BRUTTO(R.string.cenaBruttoLabel, 40),
        CENA_NETTO(R.string.cenaNettoLabel, 40),
        WARTOSC_NETTO(R.string.wartoscNettoLabel, 45),
        STAWKA(R.string.stawkaLabel, 35),
        WARTOSC_VAT(R.string.wartoscVatLabel, 45),
        WARTOSC_BRUTTO(R.string.wartoscBruttoLabel, 45);

        /**
         * labelId is a string resource id, resolved again on every resolveText call.
         */
        int labelId;
        float width;

        ItemColumn(int labelId, float width)
        {
            this.labelId = labelId;
            this.width = width;
        }

        @Override
        public String resolveText(LocalizedStrings formatter)
        {
            return formatter.getLocalizedString(labelId);
        }

        @Override
        public void setWidth(float width)
        {
            this.width = width;
        }

        @Override
        public float getWidth()
        {
            return width;
        }
    }
}
