/*
 * Draws a table onto the page shared through BaseLayout: layoutHeader writes column headings
 * between two horizontal rules, layoutTable writes wrapped rows with a rule under each, and
 * drawRowLines adds vertical separators at the cumulative column widths. When content reaches the
 * bottom margin, newPage starts a page; the y where the table's part on the current page begins is
 * passed in and handed back as the second value of a Pair, so separators are drawn page by page.
 * Headings are resolved through a LocalizedStrings built for the context's locale.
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
import java.util.Locale;

public abstract class TableLayout extends BaseLayout
{
    private Context context;
    private Locale locale;
    private LocalizedStrings formatter;

    /**
     * Draws the vertical lines separating the columns.
     *
     * @param startY    y coordinate where the lines start
     * @param columns   columns whose widths separate the lines
     * @param rowHeight length of each of the lines
     * @param x         left-most coordinate of the leftmost column
     * @throws IOException
     */
    protected void drawRowLines(float startY, List<? extends Column> columns, float rowHeight, float x) throws IOException
    {
        // Runs columns.size() + 1 times: one line at the left edge and one after each column; e.g.
        // widths 20 and 40 from x = 50 give lines at 50, 70 and 110.
        for (int i = 0; i < columns.size() + 1; ++i)
        {
            drawLine(x, startY, x, startY - rowHeight);

            if (columns.size() > i)
                x += columns.get(i).getWidth();
        }
    }

    protected Pair<Float,Float> layoutTable(List<String[]> rows, List<? extends Column> columns, float width, float topY, float startX, Float startYonPage) throws IOException
    {
        canvas.setFont(fonts, 8);
        float y = topY - lineHeight(8);

        for (int i = 0; i < rows.size(); ++i)
        {
            String[] row = rows.get(i);
            float minimumItemY = y;
            float hOffset = startX;
            for (int j = 0; j < row.length; ++j)
            {
                String field = row[j];
                // A null cell is drawn as an empty string.
                field = (field == null) ? "" : field;

                // Each cell wraps inside its column width with padding 3; the returned y is its
                // last line, so the row's height is set by its tallest cell.
                float cellY = drawText(hOffset, y, field, columns.get(j).getWidth(), 8, 3);

                if (cellY < minimumItemY)
                    minimumItemY = cellY;

                hOffset += columns.get(j).getWidth();
            }

            // The row has already been drawn when this is checked; if its lowest line fell within
            // 50 of the page bottom, separators for this page are drawn down to it and the
            // following rows go on a new page.
            if (minimumItemY < getTopMargin() + pageContext.getMediaBox().getLowerLeftY()) // 50 + e() odznacza 50 px od mediabox'a
            {
                drawRowLines(startYonPage, columns, (startYonPage - minimumItemY), startX);
                newPage();
                // The new page's table starts 50 below its top, and the font is set again on the
                // new content stream.
                startYonPage = pageContext.getMediaBox().getHeight() - getBottomMargin();
                minimumItemY = startYonPage;
                canvas.setFont(fonts, 8);
            }

            // The rule sits half a line below the row's lowest line, and the next row starts one
            // full line lower.
            y = minimumItemY - lineHeight(8) * 0.5f;
            drawLine(startX, y, startX + width, y);
            y -= lineHeight(8);
        }
        // Undoes the last step down, so the returned y lies half a line height below the final
        // rule.
        y += lineHeight(8);

        return new Pair<Float,Float>(y, startYonPage);
    }

    protected Pair<Float,Float> layoutHeader(float topY, List<? extends Column> columnWidths, float width, int headingFontSize, float startX, float startYonPage) throws IOException
    {
        // The header needs room for two heading lines above the 50 bottom limit; otherwise it
        // starts on a new page.
        if (topY < lineHeight(headingFontSize) * 2 + getTopMargin() + pageContext.getMediaBox().getLowerLeftY())
        {
            newPage();
            topY = pageContext.getMediaBox().getHeight() - getBottomMargin();
            startYonPage = topY;
        }

        canvas.setFont(fonts, headingFontSize);
        float currentXOffset = startX;

        drawLine(startX, topY, startX + width, topY);
        for (int k = 0; k < columnWidths.size(); ++k)
        {
            String columnName = columnWidths.get(k).resolveText(formatter);
            String[] subCells = columnName.split("\n");
            // Multi-line headings are centred in their column starting one line down; single-line
            // ones are drawn 10 in from the column's left edge, 1.5 lines down.
            if (subCells.length > 1)
            {
                drawCenteredText(currentXOffset, topY - lineHeight(headingFontSize), columnName, columnWidths.get(k).getWidth(), headingFontSize, 0);
            }
            else
            {
                drawString(currentXOffset + 10, topY - lineHeight(headingFontSize) * 3 / 2, columnName);
            }

            currentXOffset += columnWidths.get(k).getWidth();
        }
        // The header band is 2.5 heading line heights tall in total.
        topY -= lineHeight(headingFontSize) * 2;
        topY -= lineHeight(headingFontSize) * 0.5f;
        drawLine(startX, topY, startX + width, topY);

        return new Pair<>(topY, startYonPage);
    }

    public TableLayout(PDDocument doc, PDPage pageContext, PDPageContentStream c, PDFont fonts, Context context)
    {
        super(doc, pageContext, c, fonts);
        this.context = context;
        locale = context.getResources().getConfiguration().locale;
        formatter = new LocalizedStrings(context, locale);
    }

    public LocalizedStrings getFormatter()
    {
        return formatter;
    }
}
