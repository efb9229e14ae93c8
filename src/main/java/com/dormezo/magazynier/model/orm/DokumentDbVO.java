/*
 * Carries one document header between three forms: Gson JSON, using @SerializedName names or else
 * the field name; Simple XML, covering only fields with @Element; and a database row read through
 * a Cursor. The copy constructor and the Cursor constructor each set all twenty fields. A new
 * field therefore has to be added to both, to its getter and setter, and to every query that
 * supplies the columns. Several fields carry a different name in each form, as noted on them.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import java.util.Date;

import org.simpleframework.xml.Element;

import com.google.gson.annotations.SerializedName;

import app.prefs.FormatUtils;

public class DokumentDbVO
{
    /**
     * Local row id from column ID; it has no XML mapping.
     */
    private Long id;

    /**
     * Called remoteId in XML and column REMOTE_ID, but dokumentId in JSON.
     */
    @Element(name = "remoteId", required = false)
    @SerializedName(value = "dokumentId")
    private String remoteId;

    private Integer typ;

    /**
     * The same name, nazwa, in XML, JSON and column NAZWA.
     */
    @Element(name = "nazwa", required = false)
    @SerializedName(value = "nazwa")
    private String nazwa;

    /**
     * JSON key nazwa_pelna_kontrahenta; not part of the XML form.
     */
    @SerializedName(value = "nazwa_pelna_kontrahenta")
    private String renvotra;

    private Boolean odpisany;

    /**
     * Appears in XML as dataWprowadzenia and in the database as DATA_EDYCJI.
     */
    @Element(name = "dataWprowadzenia", required = false)
    private Date dataEdycji;

    @Element(name = "uwagi", required = false)
    @SerializedName(value = "uwagi")
    private String uwagi;

    /**
     * XML dataDokumentu, JSON data, column DATA_DOKUMENTU.
     */
    @Element(name = "dataDokumentu", required = false)
    @SerializedName(value = "data")
    private Date dataDokumentu;

    private Integer status;

    /**
     * Kept as a string in every form, not parsed into a Date like the other two dates.
     */
    @SerializedName(value = "termin_realizacji")
    private String termin;

    /**
     * renvotraId and magazynId are primitives, so XML that lacks them leaves 0 rather than null.
     */
    @Element(name = "renvotraId", required = false)
    private long renvotraId;

    private int sposobWysylki;

    @Element(name = "magazynId", required = false)
    @SerializedName(value = "magazynId")
    private int magazynId;

    /**
     * The five delivery fields use snake_case JSON keys and have no XML mapping, only their
     * columns besides JSON.
     */
    @SerializedName(value = "adres_dostawy")
    private String adresDostawy;

    @SerializedName(value = "kod_dostawy")
    private String kodDostawy;

    @SerializedName(value = "miejscowosc_dostawy")
    private String miejscowoscDostawy;

    private String numerDokumentuWynikowego;

    @SerializedName(value = "nazwa_dostawy")
    private String nazwaDostawy;

    @SerializedName(value = "telefon_dostawy")
    private String telefonDostawy;

    public DokumentDbVO()
    {
    }

    public String getAdresDostawy()
    {
        return this.adresDostawy;
    }

    public Date getDataDokumentu()
    {
        return this.dataDokumentu;
    }

    public Date getDataEdycji()
    {
        return this.dataEdycji;
    }

    /**
     * Long, so an object from the no-argument constructor returns null until setId or a Cursor
     * constructor sets it.
     */
    public Long getId()
    {
        return this.id;
    }

    public String getKodDostawy()
    {
        return this.kodDostawy;
    }

    public String getRenvotra()
    {
        return this.renvotra;
    }

    public long getRenvotraId()
    {
        return this.renvotraId;
    }

    public int getMagazynId()
    {
        return this.magazynId;
    }

    public String getMiejscowoscDostawy()
    {
        return this.miejscowoscDostawy;
    }

    public String getNazwa()
    {
        return this.nazwa;
    }

    public String getNazwaDostawy()
    {
        return this.nazwaDostawy;
    }

    public String getNumerDokumentuWynikowego()
    {
        return this.numerDokumentuWynikowego;
    }

    public Boolean getOdpisany()
    {
        return this.odpisany;
    }

    public String getRemoteId()
    {
        return this.remoteId;
    }

    public int getSposobWysylki()
    {
        return this.sposobWysylki;
    }

    public Integer getStatus()
    {
        return this.status;
    }

    public String getTelefonDostawy()
    {
        return this.telefonDostawy;
    }

    public String getTermin()
    {
        return this.termin;
    }

    public Integer getTyp()
    {
        return this.typ;
    }

    public String getUwagi()
    {
        return this.uwagi;
    }

    public void setAdresDostawy(String adresDostawy)
    {
        this.adresDostawy = adresDostawy;
    }

    public void setDataDokumentu(Date dataDokumentu)
    {
        this.dataDokumentu = dataDokumentu;
    }

    public void setDataEdycji(Date dataEdycji)
    {
        this.dataEdycji = dataEdycji;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setKodDostawy(String kodDostawy)
    {
        this.kodDostawy = kodDostawy;
    }

    public void setRenvotra(String renvotra)
    {
        this.renvotra = renvotra;
    }

    public void setRenvotraId(long renvotraId)
    {
        this.renvotraId = renvotraId;
    }

    public void setMagazynId(int magazynId)
    {
        this.magazynId = magazynId;
    }

    public void setMiejscowoscDostawy(String miejscowoscDostawy)
    {
        this.miejscowoscDostawy = miejscowoscDostawy;
    }

    public void setNazwa(String nazwa)
    {
        this.nazwa = nazwa;
    }

    public void setNazwaDostawy(String nazwaDostawy)
    {
        this.nazwaDostawy = nazwaDostawy;
    }

    public void setNumerDokumentuWynikowego(String numerDokumentuWynikowego)
    {
        this.numerDokumentuWynikowego = numerDokumentuWynikowego;
    }

    public void setOdpisany(Boolean odpisany)
    {
        this.odpisany = odpisany;
    }

    public void setRemoteId(String remoteId)
    {
        this.remoteId = remoteId;
    }

    public void setSposobWysylki(int sposobWysylki)
    {
        this.sposobWysylki = sposobWysylki;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public void setTelefonDostawy(String telefonDostawy)
    {
        this.telefonDostawy = telefonDostawy;
    }

    public void setTermin(String termin)
    {
        this.termin = termin;
    }

    public void setTyp(Integer typ)
    {
        this.typ = typ;
    }

    public void setUwagi(String uwagi)
    {
        this.uwagi = uwagi;
    }

    /**
     * Copies field by field; the two Date objects are shared with other, not duplicated, so
     * mutating one through setTime changes both.
     */
    public DokumentDbVO(DokumentDbVO other)
    {
        this.id = other.getId();
        this.nazwa = other.getNazwa();
        this.renvotra = other.getRenvotra();
        this.dataEdycji = other.getDataEdycji();
        this.odpisany = other.getOdpisany();
        this.uwagi = other.getUwagi();
        this.termin = other.getTermin();
        this.typ = other.getTyp();
        this.remoteId = other.getRemoteId();
        this.status = other.getStatus();
        this.dataDokumentu = other.getDataDokumentu();
        this.renvotraId = other.getRenvotraId();
        this.sposobWysylki = other.getSposobWysylki();
        this.magazynId = other.getMagazynId();
        this.adresDostawy = other.getAdresDostawy();
        this.kodDostawy = other.getKodDostawy();
        this.miejscowoscDostawy = other.getMiejscowoscDostawy();
        this.numerDokumentuWynikowego = other.getNumerDokumentuWynikowego();
        this.nazwaDostawy = other.getNazwaDostawy();
        this.telefonDostawy = other.getTelefonDostawy();
    }

    /**
     * An empty alias reads the plain column names, e.g. ID and NAZWA.
     */
    public DokumentDbVO(Cursor cursor)
    {
        this(cursor, "");
    }

    /**
     * alias is prefixed to every column name, so alias "D_" reads D_ID, D_NAZWA and so on. The
     * query must select all twenty columns under that prefix; getColumnIndex gives -1 for a
     * missing one, and reading index -1 fails.
     */
    public DokumentDbVO(final Cursor cursor, String alias)
    {
        this.id = cursor.getLong(cursor.getColumnIndex(alias + "ID"));
        this.renvotra = cursor.getString(cursor.getColumnIndex(alias + "RENVOTRA"));
        this.nazwa = cursor.getString(cursor.getColumnIndex(alias + "NAZWA"));
        // Dates are stored as text and converted by FormatUtils.parseDate.
        this.dataEdycji = FormatUtils.parseDate(cursor.getString(cursor.getColumnIndex(alias + "DATA_EDYCJI")));
        // Only the integer 1 yields true; 0 or any other value gives false.
        this.odpisany = cursor.getInt(cursor.getColumnIndex(alias + "ODPISANY")) == 1;
        this.uwagi = cursor.getString(cursor.getColumnIndex(alias + "UWAGI"));
        this.dataDokumentu = FormatUtils.parseDate(cursor.getString(cursor.getColumnIndex(alias + "DATA_DOKUMENTU")));
        this.remoteId = cursor.getString(cursor.getColumnIndex(alias + "REMOTE_ID"));
        // typ and status are Integer fields but are filled from getInt, so a row always yields a
        // non-null value here.
        this.typ = cursor.getInt(cursor.getColumnIndex(alias + "TYP"));
        this.status = cursor.getInt(cursor.getColumnIndex(alias + "STATUS"));
        this.termin = cursor.getString(cursor.getColumnIndex(alias + "TERMIN"));
        this.renvotraId = cursor.getLong(cursor.getColumnIndex(alias + "RENVOTRA_ID"));
        this.sposobWysylki = cursor.getInt(cursor.getColumnIndex(alias + "SPOSOB_WYSYLKI"));
        this.magazynId = cursor.getInt(cursor.getColumnIndex(alias + "MAGAZYN_ID"));
        this.adresDostawy = cursor.getString(cursor.getColumnIndex(alias + "ADRES_DOSTAWY"));
        this.kodDostawy = cursor.getString(cursor.getColumnIndex(alias + "KOD_DOSTAWY"));
        this.miejscowoscDostawy = cursor.getString(cursor.getColumnIndex(alias + "MIEJSCOWOSC_DOSTAWY"));
        this.numerDokumentuWynikowego = cursor.getString(cursor.getColumnIndex(alias + "NUMER_DOKUMENTU_WYNIKOWEGO"));
        this.nazwaDostawy = cursor.getString(cursor.getColumnIndex(alias + "NAZWA_DOSTAWY"));
        this.telefonDostawy = cursor.getString(cursor.getColumnIndex(alias + "TELEFON_DOSTAWY"));
    }
}
