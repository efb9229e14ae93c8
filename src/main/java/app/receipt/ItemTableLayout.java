package app.receipt;

import android.content.Context;
import android.util.Pair;

import c6.b_2;
import c6.d_2;
import c6.e_2;

import f6.p_2;

import java.io.IOException;
import java.util.List;

import y4.StringIds;

public class ItemTableLayout extends TableLayout
{
    public ItemTableLayout(b_2 printer, d_2 pageContext, e_2 canvas, p_2 fonts, Context context)
    {
        super(printer, pageContext, canvas, fonts, context);
    }

    /**
     * Each column except NAZWA gets its widest heading line plus padding on both sides. NAZWA gets
     * the remaining usable width, which can reach zero or below. Widths are stored on the shared
     * enum constants, so they persist across calls.
     */
    protected float computeRowHeights(List<? extends Column> columns, float padding, int headingFontSize) throws IOException
    {
        float rightRowLimit = pageContext.c().h() - getRightMargin() - getLeftMargin(); // szerokość strony - marginesy
        float nameColumnWith = pageContext.c().h() - getLeftMargin() - getRightMargin();

        for (Column column : columns)
        {
            if(column.equals(ItemTableLayout.ItemColumn.NAZWA))
                continue;

            String title =  column.resolveText(getFormatter());
            float maxFontWidth = 0; // największa szerokość linii tytułu

            String[] lines = title.split("\n");
            for (String line : lines)
            {
                // For example, 500 units at size 9 is 4.5, plus 10 padding on each side gives
                // 24.5.
                float lineWidth = ((fonts.j(line) / 1000) * headingFontSize + 2 * padding); // szerokość linii z marginesem
                if (!(maxFontWidth > lineWidth))
                {
                    maxFontWidth = (fonts.j(line) / 1000) * headingFontSize + 2 * padding;
                }
            }
            // This overwrites the width given in the enum constructor.
            column.setWidth(maxFontWidth);
            nameColumnWith -= column.getWidth();
        }

        // Only the first NAZWA entry receives the remaining width.
        for(Column column : columns)
            if(column.equals(ItemColumn.NAZWA))
            {
                column.setWidth(nameColumnWith);
                break;
            }

        // The table width is the page width minus both margins.
        return rightRowLimit;
    }

    public float layoutItems(float y, List<String[]> fields, List<ItemColumn> columns) throws IOException
    {
        int fontRowsSize = 9;
        float itemSpacing = 10;
        // The table starts 10 below y. This point is also where the first page's vertical lines
        // begin.
        float startYonPage = (y - itemSpacing);
        Float startY = y = startYonPage;
        float startX = pageContext.c().d() + getLeftMargin();
        // itemSpacing doubles as the column padding when sizing headings.
        float rightRowLimit = computeRowHeights(columns, itemSpacing, fontRowsSize);
        Pair<Float,Float> pair = layoutHeader(y, columns, rightRowLimit, fontRowsSize, startX, startY);
        y = (float) pair.first;
        startY = (float) pair.second;

        pair = layoutTable(fields, columns, rightRowLimit, y, startX, startY);
        y = (float) pair.first;
        startY = (float) pair.second;

        // Closes the vertical lines on the last page, from where that page's table began down to
        // the last separator.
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
        LP(StringIds.lpLabel, 20),
        NAZWA(StringIds.nazwaLabel, 0),
        SYMBOL(StringIds.symbolLabel, 40),
        KOD_KRESKOWY(StringIds.kodKreskowyLabel, 40),
        ILOSC(StringIds.iloscLabel, 25),
        CENA_BRUTTO(StringIds.cenaBruttoLabel, 40),
        CENA_NETTO(StringIds.cenaNettoLabel, 40),
        WARTOSC_NETTO(StringIds.wartoscNettoLabel, 45),
        STAWKA(StringIds.stawkaLabel, 35),
        WARTOSC_VAT(StringIds.wartoscVatLabel, 45),
        WARTOSC_BRUTTO(StringIds.wartoscBruttoLabel, 45);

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
