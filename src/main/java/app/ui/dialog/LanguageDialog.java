/*
 * Reuses LevelPickerDialog's radio list to choose between Polish ("pl") and English ("en"). It
 * overrides choose, so the pick changes the locale instead of the reader preference.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dormezo.magazynier.R;

import java.util.Locale;

/**
 * The app's language; the chosen one is applied to the app's resources for the screens made
 * after it.
 */
public class LanguageDialog extends LevelPickerDialog {

    public LanguageDialog(Activity host) {
        super(host, R.string.settings_language_title, host.getResources().getStringArray(R.array.languages),
                new String[]{"pl", "en"}, host.getResources().getConfiguration().locale.getLanguage());
    }

    @Override
    protected void choose(String value) {
        Locale locale = new Locale(value);
        Locale.setDefault(locale);
        // The application's and the activity's Resources are separate objects, so both get the new
        // locale. Each configuration is copied first, and the copy is passed to
        // updateConfiguration.
        for (Resources resources : new Resources[]{host.getApplicationContext().getResources(), host.getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
