/*
 * Draws the top part of a document onto the page, canvas and font shared through BaseLayout's
 * static fields: a centred title, a right-aligned block of up to two dates and a heading wrapped
 * at the left. Each method returns the y of the last line it drew, which can be passed as topY to
 * the next one so that the blocks stack downward. Labels come from a LocalizedStrings created for
 * the context's locale in the constructor.
 */
package app.receipt;

import android.content.Context;

import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import com.dormezo.magazynier.R;

import app.prefs.FormatUtils;

public class DocumentLayout extends BaseLayout
{
    Context context;
    Locale locale;
    LocalizedStrings strings;

    public DocumentLayout(PDPage pageContext, PDPageContentStream canvas, PDFont fonts, Context context)
    {
        super(pageContext, canvas, fonts);
        this.context = context;
        locale = context.getResources().getConfiguration().locale;
        strings = new LocalizedStrings(context, locale);
    }

    public float drawDates(Date issueDate, Date fiscalDate, float topY) throws IOException
    {
        // The block starts one 10-pt line height plus 5 below topY; if both dates are null nothing
        // is drawn and this shifted value is returned.
        topY -= lineHeight(10) + 5; // 10 - stały rozmiar tej linii
        canvas.setFont(fonts, 10);
        float y = topY;
        float leftX;

        if (issueDate != null)
        {
            String issueDateS = strings.getLocalizedString(R.string.issueDateLabel) + FormatUtils.formatDate(issueDate);
            float width = textWidth(10, issueDateS);
            // Right-aligns the text: x = page width − right margin − text width; e.g. on A4 (about
            // 595 wide) with margin 50 and a string 100 wide, x is about 445.
            leftX = pageContext.getMediaBox().getWidth() - getRightMargin() - width;
            drawString(leftX, y, issueDateS);
        }
        if (fiscalDate != null)
        {
            String datesOfServiceDate = strings.getLocalizedString(R.string.fiscalDateLabel) + FormatUtils.formatDate(fiscalDate);
            float width = textWidth(10, datesOfServiceDate);
            // The fiscal date always goes one line below y, so its position does not change when
            // the issue date is null.
            y -= lineHeight(10);
            leftX = pageContext.getMediaBox().getWidth() - getRightMargin() - width;
            drawString(leftX, y, datesOfServiceDate);
        }

        return y;
    }

    public float drawHeading(String heading, float topY) throws IOException
    {
        canvas.setFont(fonts, 12);
        float columnWidth = pageContext.getMediaBox().getWidth() - getLeftMargin() - getRightMargin();
        topY -= lineHeight(12) + 20;
        // Wraps the heading at half the usable width between the margins, with no padding.
        float y = drawText(pageContext.getMediaBox().getLowerLeftX() + getLeftMargin(), topY, heading, columnWidth / 2, 12, 0);
        // The extra line height leaves one blank line below the heading.
        return y - lineHeight(12);
    }

    public float drawTitle(String title) throws IOException
    {
        // Width is measured straight from the shared font, so it does not depend on the setFont
        // call that follows.
        float titleWidth = textWidth(20, title);
        // Baseline is one 20-pt line height plus 50 below the page top.
        float topMargin = pageContext.getMediaBox().getHeight() - lineHeight(20) - getBottomMargin();
        canvas.setFont(fonts, 20);
        drawString((pageContext.getMediaBox().getWidth() - titleWidth) / 2, topMargin, title);
        return topMargin;
    }
}
