package app.receipt;

import android.content.Context;

import c6.d_2;
import c6.e_2;

import f6.p_2;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import y4.StringIds;

import app.prefs.FormatUtils;

public class DocumentLayout extends BaseLayout
{
    Context context;
    Locale locale;
    LocalizedStrings strings;

    public DocumentLayout(d_2 pageContext, e_2 canvas, p_2 fonts, Context context)
    {
        super(pageContext, canvas, fonts);
        this.context = context;
        locale = context.getResources().getConfiguration().locale;
        strings = new LocalizedStrings(context, locale);
    }

    /**
     * Dates are right-aligned to the right margin, with the issue date first and the fiscal date
     * one line lower. Returns the last baseline, or the stepped topY when both dates are null.
     */
    public float drawDates(Date issueDate, Date fiscalDate, float topY) throws IOException
    {
        // Steps down one line plus 5 before the first date.
        topY -= lineHeight(10) + 5; // 10 - stały rozmiar tej linii
        canvas.k(fonts, 10);
        float y = topY;
        float leftX;

        if (issueDate != null)
        {
            String issueDateS = strings.getLocalizedString(StringIds.issueDateLabel) + FormatUtils.formatDate(issueDate);
            float width = textWidth(10, issueDateS);
            // x is the page width minus the right margin minus the text width, so the text ends at
            // the margin.
            leftX = pageContext.c().h() - getRightMargin() - width;
            drawString(leftX, y, issueDateS);
        }
        if (fiscalDate != null)
        {
            String datesOfServiceDate = strings.getLocalizedString(StringIds.fiscalDateLabel) + FormatUtils.formatDate(fiscalDate);
            float width = textWidth(10, datesOfServiceDate);
            y -= lineHeight(10);
            leftX = pageContext.c().h() - getRightMargin() - width;
            drawString(leftX, y, datesOfServiceDate);
        }

        return y;
    }

    public float drawHeading(String heading, float topY) throws IOException
    {
        canvas.k(fonts, 12);
        float columnWidth = pageContext.c().h() - getLeftMargin() - getRightMargin();
        topY -= lineHeight(12) + 20;
        // The heading wraps within half the width between the margins.
        float y = drawText(pageContext.c().d() + getLeftMargin(), topY, heading, columnWidth / 2, 12, 0);
        return y - lineHeight(12);
    }

    public float drawTitle(String title) throws IOException
    {
        // Measured at size 20, the same size set below. The title is centered on the full page
        // width, not between the margins.
        float titleWidth = textWidth(20, title);
        float topMargin = pageContext.c().c() - lineHeight(20) - getBottomMargin();
        canvas.k(fonts, 20);
        drawString((pageContext.c().h() - titleWidth) / 2, topMargin, title);
        return topMargin;
    }
}
