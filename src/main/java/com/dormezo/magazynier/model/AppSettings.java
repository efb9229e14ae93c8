/*
 * Preference keys paired with their defaults: first is the stored key, second is the value used
 * when nothing is stored, and the pair's type parameter fixes the value type. Other classes read
 * them through CollectorUtils.getPref, as BasicAuthConnection and ServerApi do with password.
 */
package com.dormezo.magazynier.model;

import android.util.Pair;

import app.document3.MoveDocumentType;
import app.document3.PurchaseDocumentType;
import app.document3.SalesDocumentType;

public class AppSettings {


    /**
     * Its key string is also reused by SettingFlag.EDYTUJ_TOWARY, so renaming it changes which
     * server setting turns that flag on.
     */
    public static final Pair<String, Boolean> pluginEdycjaTowaru = new Pair<>("PluginEdycjaTowaru", true);
    public static final Pair<String, String> serverOnline = new Pair<>("serverOnline", "");
    /**
     * Read together with PrefKeys.username to build the Basic Authorization header for server
     * requests.
     */
    public static final Pair<String, String> password = new Pair<>("password", "");
    public static final Pair<String, Integer> magazynId = new Pair<>("magazynId", 0);
    public static final Pair<String, String> nazwaMagazyniera = new Pair<>("nazwaMagazyniera", "");
    /**
     * The three action defaults hold numeric codes taken from the document type enums, so the
     * stored value is a code, not an enum name.
     */
    public static final Pair<String, Integer> wydanieAkcja = new Pair<>("wydanieAkcja", SalesDocumentType.FAKTURA_SPRZEDAZY.getCode());
    public static final Pair<String, Integer> przyjecieAkcja = new Pair<>("przyjecieAkcja", PurchaseDocumentType.FAKTURA_ZAKUPU.getCode());
    public static final Pair<String, Integer> przesuniecieAkcja = new Pair<>("przesuniecieAkcja", MoveDocumentType.PRZESUNIECIE_MM.getCode());

    public static final Pair<String, Boolean> rozpakowujZestawy = new Pair<>("rozpakowujZestawy", false);
    public static final Pair<String, Boolean> wydanieZamowieniaRoznicowe = new Pair<>("wydanieZamowieniaRoznicowe", false);
    public static final Pair<String, Boolean> przyjecieZamowieniaRoznicowe = new Pair<>("przyjecieZamowieniaRoznicowe", false);
    /**
     * Document counters start at 1 when nothing has been stored yet.
     */
    public static final Pair<String, Integer> wydanieLicznik =new Pair<>("wydanieLicznik", 1);
    public static final Pair<String, Integer> przesMMLicznik =new Pair<>("przesMMLicznik", 1);
    public static final Pair<String, Integer> przyjecieLicznik =new Pair<>("przyjecieLicznik", 1);
    public static final Pair<String, Integer> inwentaryzacjaLicznik =new Pair<>("inwentaryzacjaLicznik", 1);
    public static final Pair<String, Boolean> useAsScanerDevice = new Pair<>("useAsScanerDevice", false);
    public static final Pair<String, Boolean> addNewItems = new Pair<>("addNewItems", false);
    public static final Pair<String, Boolean> addNewDocumentPosition = new Pair<>("addNewDocumentPosition", true);
    public static final Pair<String, Boolean> manualEdit = new Pair<>("manualEdit", true);
    public static final Pair<String, Boolean> manualCuntEdit = new Pair<>("manualCuntEdit", true);
    public static final Pair<String, Boolean> promptParner = new Pair<>("promptParner", true);

    /**
     * Ids default to 0 and the warehouse name to an empty string when no value is stored.
     */
    public static final Pair<String, Integer> defaultParnerId = new Pair<>("defaultParnerId", 0);
    public static final Pair<String, Integer> defaultWarehouseId = new Pair<>("defaultWarehouseId", 0);
    public static final Pair<String, String> defaultWarehouseName = new Pair<>("defaultWarehouseName", "");
    public static final Pair<String, Boolean> pozwalajDodawacKomplety = new Pair<>("pozwalajDodawacKomplety", false);

    public static final Pair<String, Integer> defaultZenbevexKonfig = new Pair<>("defaultZenbevexKonfig", -1);

    public static final Pair<String, Boolean>  acceptZeroCount = new Pair<>("acceptZeroCount", false);
    public static final Pair<String, Boolean> edytujSkladnikiKompletow = new Pair<>("edytujSkladnikiKompletow", false);

    /**
     * Defaults to false, like every flag from here to the end of the class.
     */
    public static final Pair<String, Boolean> sumujPozycjeNaDokumencie = new Pair<>("sumujPozycjeNaDokumencie", false);

    public static final Pair<String, Boolean> alwaysOneCount =  new Pair<>("alwaysOneCount", false);
}
