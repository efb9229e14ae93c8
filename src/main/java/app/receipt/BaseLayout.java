package app.receipt;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLayout
{
    /**
     * These are static, so every layout instance shares one page, canvas, fonts and document;
     * newPage in any instance moves all of them to the new page.
     */
    protected static PDPage pageContext;
    protected static PDPageContentStream canvas;
    protected static PDFont fonts;
    protected static PDDocument document;

    private float leftMargin = 50;
    private float rightMargin = 50;
    private float bottomMargin = 50;
    private float topMargin = 50;

    /**
     * Counts how many trailing characters must be cut off the text so that it fits in the specified width.
     */
    protected int countFittingChars(int fontSize, float specifiedWidth, String text, float padding) throws IOException
    {
        // Drops one character at a time from the end until padding plus width fits. The first
        // character is always kept, even when it alone does not fit, so wrapping moves on.
        int lineWidth = text.length();
        int i = 0;

        while (i < lineWidth - 1 && padding + textWidth(fontSize, text.substring(0, lineWidth - i)) > specifiedWidth)
        {
            i += 1;
        }
        return i;
    }

    protected String[] wrapLines(String[] lines, int fontSize, float maxWidth, float padding) throws IOException
    {
        List<String> splitLines = new ArrayList<>();

        for (String line : lines)
        {
            // Padding applies to both sides of the cell, hence 2 * padding.
            int count = countFittingChars(fontSize, maxWidth, line, 2 * padding);
            // Each pass emits the part that fits and keeps the cut-off tail. An empty line yields
            // count 0 and stays as an empty row.
            while (count > 0)
            {
                splitLines.add(line.substring(0, line.length() - count));
                line = line.substring(line.length() - count, line.length());

                count = countFittingChars(fontSize, maxWidth, line, 2 * padding);
            }
            splitLines.add(line);
        }
        return splitLines.toArray(new String[splitLines.size()]);
    }

    protected void drawLine(float x1, float y1, float x2, float y2) throws IOException
    {
        canvas.moveTo(x1, y1);
        canvas.lineTo(x2, y2);
        canvas.stroke();
    }

    protected void newPage() throws IOException
    {
        // The current canvas is closed before the shared canvas is pointed at the new page, so
        // later drawing goes to the new page.
        canvas.close();

        pageContext = new PDPage(PDRectangle.A4);
        document.addPage(pageContext);

        canvas = new PDPageContentStream(document, pageContext);
    }

    public float lineHeight(int fontSize)
    {
        // Font metrics are in thousandths of the font size; e.g. 700 at fontSize 10 gives 7.
        return fonts.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
    }

    public float textWidth(int fontSize, String text) throws IOException
    {
        return fonts.getStringWidth(text) / 1000 * fontSize;
    }

    /**
     * Draw a string which may have newline characters
     *
     * @param leftMargin from the left of the page
     * @param topMargin  y coordinate of the first line
     * @param text       to draw
     * @param maxWidth   maximum allowed width of the text
     * @throws IOException
     */
    protected float drawText(float leftMargin, float topMargin, String text, float maxWidth, int fontSize, float padding) throws IOException
    {
        String[] lines = text.split("\n");
        return drawLines(leftMargin, topMargin, lines, maxWidth, fontSize, padding);
    }

    protected float drawLines(float leftMargin, float topMargin, String[] lines, float maxWidth, int fontSize, float padding) throws IOException
    {
        lines = wrapLines(lines, fontSize, maxWidth, padding);

        for (String line : lines)
        {
            // Padding shifts the text right from the cell's left edge.
            drawString(leftMargin + padding, topMargin, line);
            topMargin -= lineHeight(fontSize);
        }
        // The loop has already stepped one line past the last one; adding it back gives the
        // baseline of the last drawn line.
        return topMargin + lineHeight(fontSize);
    }

    protected float drawCenteredText(float leftMargin, float topMargin, String text, float maxWidth, int fontSize, float padding) throws IOException
    {
        String[] lines = text.split("\n");

        lines = wrapLines(lines, fontSize, maxWidth, padding);

        for (String line : lines)
        {
            // Padding is not added here; e.g. maxWidth 60 and a line 40 wide start 10 right of
            // leftMargin.
            drawString(leftMargin + (maxWidth - textWidth(fontSize, line)) / 2, topMargin, line);
            topMargin -= lineHeight(fontSize);
        }
        return topMargin + lineHeight(fontSize);
    }

    protected void drawString(float x, float y, String line) throws IOException
    {
        canvas.beginText();
        canvas.newLineAtOffset(x, y);
        canvas.showText(line);
        canvas.endText();
    }

    public void setCanvas(PDPageContentStream canvas)
    {
        BaseLayout.canvas = canvas;
    }

    public void setDocument(PDDocument document)
    {
        BaseLayout.document = document;
    }

    public void setFonts(PDFont fonts)
    {
        BaseLayout.fonts = fonts;
    }

    public void setPageContext(PDPage pageContext)
    {
        BaseLayout.pageContext = pageContext;
    }

    public BaseLayout()
    {
    }

    public BaseLayout(PDFont fonts)
    {
        // This writes the shared static field, not a per-instance one.
        this.fonts = fonts;
    }

    public BaseLayout(PDPage page, PDPageContentStream cs, PDFont fonts)
    {
        this(fonts);
        pageContext = page;
        canvas = cs;
    }

    public BaseLayout(PDDocument document, PDPage page, PDPageContentStream cs, PDFont fonts)
    {
        this(page, cs, fonts);
        BaseLayout.document = document;
    }

    public float getTopMargin()
    {
        return topMargin;
    }

    public float getLeftMargin()
    {
        return leftMargin;
    }

    public float getRightMargin()
    {
        return rightMargin;
    }

    public float getBottomMargin()
    {
        return bottomMargin;
    }
}
