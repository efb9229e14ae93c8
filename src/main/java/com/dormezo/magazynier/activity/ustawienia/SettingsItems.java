/*
 * Builds three lists of IdNameEntry setting rows, and each list holds the non-header codes of one
 * SettingType group: getMainSettings covers codes 2 to 9, getScannerSettings covers 11 to 15 and
 * getPreferenceSettings covers 17 to 23. Titles and descriptions come from string resources
 * through the Resources passed to the constructor. The main list also reads stored preferences for
 * its lookup and username rows. Each list is sorted with IdNameEntry's own ordering before it is
 * returned, so that ordering sets the returned order, not the order of the add calls.
 * SettingType.fromCode maps a row id back to its enum value.
 */
package com.dormezo.magazynier.activity.ustawienia;

import android.content.Context;
import android.content.res.Resources;

import com.dormezo.magazynier.R;

import app.dialogs.IdNameEntry;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;
import app.prefs.PrefKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsItems {
    Resources resources;

    /**
     * The integer codes are used as IdNameEntry ids. They run from 1 to 23 without gaps, and codes
     * 1, 10 and 16 are group headers that none of the three list builders add.
     */
    public enum SettingType  {

        // header
        HEADER_DANE_APLIKACJI(1),

        LOOKUP(2),
        BARCODE_CONFIG(3),
        PUSH_NOTIFICATION(4),
        USERNAME(5),
        WAREHOUSE_DATA(6),
        DOCUMENT_ACCEPTED_ACTION(7),
        SERVER_ONLINE(8),
        ZENBEVEX(9),

        //header
        HEADER_USTAWIENIA_SKANERA(10),

        USE_AS_SCANNER_DEVICE(11),
        SMART_SCAN(12),
        SAVE_BATTERY_MODE(13),
        ENABLE_SCANNING(14),
        FILL_UPCA_ZERO(15),

        // header
        HEADER_USTAWIENIA_APLIKACJI(16),

        PROMPT_PARTNER(17),
        POSITION_EDIT(18),
        CHECK_UPDATE(19),
        SEND_LOGCAT(20),
        RESET_DEFAULT(21),
        LANGUAGE_SETTINGS(22),
        ABOUT(23),

        ;

        int code;

        SettingType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Scans every value in declaration order. An unknown code such as 0 or 24 yields null, so
         * a caller must handle null before switching on the result.
         */
        public static SettingType fromCode(int settingsNr) {
            for (SettingType typ : SettingType.values()) {
                if (typ.getCode() == settingsNr) {
                    return typ;
                }
            }
            return null;
        }
    }


    /**
     * The Resources kept here serve loadString, so every row title comes from it even in the
     * builders that also receive a Context.
     */
    public SettingsItems(Resources resources) {
        this.resources = resources;
    }

    private String loadString(int id) {
        return resources.getString(id);
    }

    public List<IdNameEntry> getMainSettings(Context context) {
        // Starts with the no-data text. Only a non-empty stored LOOKUP_DATE replaces it with the
        // up-to-date text, whose format placeholder receives the stored value unchanged.
        String checkLookupUptoDateString = context.getString(R.string.tv_no_data_in_app);
        String lookupToDate = CollectorUtils.getPref(context, PrefKeys.LOOKUP_DATE, String.class);
        if (!StringUtils.isEmpty(lookupToDate)) {
            checkLookupUptoDateString = String.format(context.getString(R.string.tv_lookup_up_to_date), lookupToDate);
        }

        List<IdNameEntry> entries = new ArrayList<>();

        entries.add(new IdNameEntry(SettingType.LOOKUP.getCode(), loadString(R.string.tv_settings_lookup_title), checkLookupUptoDateString, false));
        entries.add(new IdNameEntry(SettingType.PUSH_NOTIFICATION.getCode(), loadString(R.string.tv_check_notification), null, true));
        entries.add(new IdNameEntry(SettingType.BARCODE_CONFIG.getCode(), loadString(R.string.konfiguraca_kod_w_zmiennowagowych), loadString(R.string.konfiguraca_kod_w_zmiennowagowych_text), false));

        // Only a null preference falls back to the hint text; a stored empty string is shown as an
        // empty description.
        String username = CollectorUtils.getPref(context, PrefKeys.USERNAME, String.class);
        entries.add(new IdNameEntry(SettingType.USERNAME.getCode(), loadString(R.string.tv_username), (username != null ? username : loadString(R.string.tv_username_text)), false));
        entries.add(new IdNameEntry(SettingType.SERVER_ONLINE.getCode(), loadString(R.string.tv_online_server), loadString(R.string.tv_online_server_text), false));
        entries.add(new IdNameEntry(SettingType.WAREHOUSE_DATA.getCode(), loadString(R.string.tv_dane_magazynowe), loadString(R.string.tv_dane_magazynowe_desc), false));
        entries.add(new IdNameEntry(SettingType.DOCUMENT_ACCEPTED_ACTION.getCode(), loadString(R.string.tv_realizowanie_dokumentu), loadString(R.string.tv_realizowanie_dokumentu_desc), false));
        entries.add(new IdNameEntry(SettingType.ZENBEVEX.getCode(), loadString(R.string.konfiguracja_kurierow_title), loadString(R.string.konfiguracja_kurierow_desc), false));

        Collections.sort(entries);
        return entries;
    }

    public List<IdNameEntry> getPreferenceSettings(Context context) {
        List<IdNameEntry> entries = new ArrayList<>();

        entries.add(new IdNameEntry(SettingType.POSITION_EDIT.getCode(), loadString(R.string.tv_position_settings), loadString(R.string.tv_position_settings_desc), false));
        entries.add(new IdNameEntry(SettingType.PROMPT_PARTNER.getCode(), loadString(R.string.tv_prompt_partner), loadString(R.string.tv_prompt_partner_desc), true));
        entries.add(new IdNameEntry(SettingType.CHECK_UPDATE.getCode(), loadString(R.string.tv_check_update), loadString(R.string.tv_check_update_text), false));
        entries.add(new IdNameEntry(SettingType.SEND_LOGCAT.getCode(), loadString(R.string.tv_send_logcat), loadString(R.string.tv_send_logcat_text), false));
        entries.add(new IdNameEntry(SettingType.RESET_DEFAULT.getCode(), loadString(R.string.tv_reset_default_title), loadString(R.string.tv_reset_default_text), false));
        // The description is the current locale's language code as Locale.getLanguage returns it,
        // for example "pl" under a Polish locale, rather than a resource string.
        entries.add(new IdNameEntry(SettingType.LANGUAGE_SETTINGS.getCode(), loadString(R.string.settings_language_title), context.getResources().getConfiguration().locale.getLanguage(), false));
        entries.add(new IdNameEntry(SettingType.ABOUT.getCode(), loadString(R.string.tv_about), null, false));

        Collections.sort(entries);
        return entries;
    }

    /**
     * Takes no Context because every row here is built from resource strings and no preference is
     * read.
     */
    public List<IdNameEntry> getScannerSettings() {
        List<IdNameEntry> entries = new ArrayList<>();
        entries.add(new IdNameEntry(SettingType.SMART_SCAN.getCode(), loadString(R.string.tv_smart_scan), loadString(R.string.tv_smart_scan_text),false));
        entries.add(new IdNameEntry(SettingType.USE_AS_SCANNER_DEVICE.getCode(), loadString(R.string.tv_scaner_device), loadString(R.string.tv_scaner_device_desc), true));
        entries.add(new IdNameEntry(SettingType.SAVE_BATTERY_MODE.getCode(), loadString(R.string.tv_save_battery_mode), loadString(R.string.tv_save_battery_mode_text),false));
        entries.add(new IdNameEntry(SettingType.ENABLE_SCANNING.getCode(), loadString(R.string.tv_enable_scanning), loadString(R.string.tv_enable_scanning_text),false));
        entries.add(new IdNameEntry(SettingType.FILL_UPCA_ZERO.getCode(), loadString(R.string.tv_fill_zero_upca), loadString(R.string.tv_fill_zero_upca_text), true));

        Collections.sort(entries);
        return entries;
    }
}
