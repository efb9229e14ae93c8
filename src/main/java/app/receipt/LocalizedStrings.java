/*
 * Resolves Android string resources in a fixed locale by switching the shared Resources
 * configuration to that locale, reading the string and switching back to the previous locale.
 */
package app.receipt;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizedStrings
{
    final Context context;
    final Locale locale;

    public LocalizedStrings(Context context, Locale locale)
    {
        this.context = context;
        this.locale = locale;
    }

    public String getLocalizedString(int id)
    {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        final Locale oldLocale = configuration.locale;
        configuration.locale = locale;
        resources.updateConfiguration(configuration, null);
        String localizedString = resources.getString(id);
        // Restoring through updateConfiguration again returns the context's Resources to the
        // locale it had before the call.
        configuration.locale = oldLocale;
        resources.updateConfiguration(configuration, null);
        return localizedString;
    }
}
