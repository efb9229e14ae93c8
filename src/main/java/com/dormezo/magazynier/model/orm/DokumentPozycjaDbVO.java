/*
 * Represents one line of a document, tying a product (towarId) to a document (dokumentId) and a
 * set id (zestawId), with quantities kept as BigDecimal. It is built five ways: empty for Gson or
 * Simple XML, from a product plus set component, as a copy through clone, or from a database row
 * with or without a column prefix. The quantities go by different names in each form: JSON ilosc
 * and XML ilosc fill different fields, and the Cursor reads STAN_MAGAZYNU, ZAMAWIANA_ILOSC and
 * STAN_MAGAZYNOWY.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import items.DocumentLine;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import com.google.gson.annotations.SerializedName;

import app.prefs.FormatUtils;
import app.prefs.StringUtils;

/**
 * Serialised by Simple XML as a Pozycja element.
 */
@Root(name = "Pozycja")
public class DokumentPozycjaDbVO implements DocumentLine
{
    private long id;
    @SerializedName(value = "dokumentId")
    private long dokumentId;
    @SerializedName(value = "kodKreskowy")
    @Element(name = "kodKreskowy")
    String kodKreskowy;

    @SerializedName(value = "nazwa")
    @Element(name = "nazwa", required = false)
    String nazwa;


    /**
     * JSON key ilosc fills this field, while the XML element ilosc fills iloscRzeczywista below;
     * both start at zero.
     */
    @SerializedName(value = "ilosc")
    BigDecimal ilosc = BigDecimal.ZERO;

    @Element(name = "ilosc")
    BigDecimal iloscRzeczywista = BigDecimal.ZERO;

    private Boolean edytowany = false;

    /**
     * pozycjaId in JSON, but remoteId in XML and column REMOTE_ID.
     */
    @SerializedName(value = "pozycjaId")
    @Element(name = "remoteId", required = false)
    private String remoteId;

    private Boolean usunieta = false;

    /**
     * No annotation, so only Gson (by field name), the Cursor and the product constructor set it.
     */
    BigDecimal stanMagazynowy = BigDecimal.ZERO;

    @Element(name = "towarId")
    private long towarId;

    /**
     * Required in XML, like kodKreskowy, ilosc and towarId: input that lacks one of these elements
     * is rejected by Simple XML.
     */
    @Element(name = "typId")
    int typId = 0;

    @SerializedName(value = "jednostkaMiary")
    String jednostkaMiary;

    private long zestawId;

    /**
     * The same name in JSON, XML and column DOKUMENT_REMOTE_ID.
     */
    @SerializedName(value = "dokumentRemoteId")
    @Element(name = "dokumentRemoteId", required = false)
    private String dokumentRemoteId;

    /**
     * Boxed Long, so XML without the element leaves null.
     */
    @Element(name = "zestawRemoteId", required = false)
    private Long zestawRemoteId;

    @Element(name = "symbol", required = false)
    private String symbol;

    private String normalize;

    /**
     * Neither Cursor constructor reads it and clone does not copy it, so those objects keep false.
     */
    private Boolean zmiennowagowa = false;

    public DokumentPozycjaDbVO()
    {
    }

    /**
     * Copies every field except dokumentRemoteId and zmiennowagowa, which keep null and false.
     * BigDecimal values are immutable, so sharing them does not link the two lines. It overloads
     * rather than overrides Object.clone.
     */
    protected void clone(DokumentPozycjaDbVO pozycja)
    {
        this.id = pozycja.getId();
        this.dokumentId = pozycja.getDokumentId();
        this.kodKreskowy = pozycja.getKodKreskowy();
        this.nazwa = pozycja.getNazwa();
        this.ilosc = pozycja.getIlosc();
        this.iloscRzeczywista = pozycja.getIloscRzeczywista();
        this.edytowany = pozycja.getEdytowany();
        this.remoteId = pozycja.getRemoteId();
        this. usunieta = pozycja.getUsunieta();
        this.stanMagazynowy = pozycja.getStanMagazynowy();
        this.towarId = pozycja.getTowarId();
        this.typId = pozycja.getTypId();
        this.jednostkaMiary = pozycja.getJednostkaMiary();
        this.zestawId = pozycja.getZestawId();
        this.zestawRemoteId = pozycja.getZestawRemoteId();
        this.symbol = pozycja.getSymbol();
        this.normalize = pozycja.getNormalize();
    }

    public long getDokumentId()
    {
        return this.dokumentId;
    }

    public String getDokumentRemoteId()
    {
        return this.dokumentRemoteId;
    }

    public Boolean getEdytowany()
    {
        return this.edytowany;
    }

    public long getId()
    {
        return this.id;
    }

    public BigDecimal getIlosc()
    {
        return this.ilosc;
    }

    public BigDecimal getIloscRzeczywista()
    {
        return this.iloscRzeczywista;
    }

    public String getJednostkaMiary()
    {
        return this.jednostkaMiary;
    }

    public String getKodKreskowy()
    {
        return this.kodKreskowy;
    }

    public String getNazwa()
    {
        return this.nazwa;
    }

    public String getNormalize()
    {
        return normalize;
    }

    public String getRemoteId()
    {
        return this.remoteId;
    }

    public BigDecimal getStanMagazynowy()
    {
        return this.stanMagazynowy;
    }

    public String getSymbol()
    {
        return this.symbol;
    }

    public long getTowarId()
    {
        return this.towarId;
    }

    public int getTypId()
    {
        return this.typId;
    }

    public Boolean getUsunieta()
    {
        return this. usunieta;
    }

    public long getZestawId()
    {
        return this.zestawId;
    }

    public Long getZestawRemoteId()
    {
        return this.zestawRemoteId;
    }

    public Boolean getZmiennowagowa()
    {
        return this.zmiennowagowa;
    }

    public void setDokumentId(long documentId)
    {
        this.dokumentId = documentId;
    }

    public void setDokumentRemoteId(String docRemoteId)
    {
        this.dokumentRemoteId = docRemoteId;
    }

    public void setEdytowany(Boolean edited)
    {
        this.edytowany = edited;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setIlosc(BigDecimal ilosc)
    {
        this.ilosc = ilosc;
    }

    public void setIloscRzeczywista(BigDecimal iloscRzeczywista)
    {
        this.iloscRzeczywista = iloscRzeczywista;
    }

    public void setJednostkaMiary(String jednostkaMiary)
    {
        this.jednostkaMiary = jednostkaMiary;
    }

    public void setKodKreskowy(String kodKreskowy)
    {
        this.kodKreskowy = kodKreskowy;
    }

    /**
     * Never stores null: a value that StringUtils.isEmpty accepts becomes the empty string;
     * anything else is stored after StringUtils.trim.
     */
    public void setNazwa(String value)
    {
        this.nazwa = !StringUtils.isEmpty(value) ? StringUtils.trim(value) : "";
    }

    public void setNormalize(String normalize)
    {
        this.normalize = normalize;
    }

    public void setRemoteId(String remoteId)
    {
        this.remoteId = remoteId;
    }

    public void setStanMagazynowy(BigDecimal stanMagazynowy)
    {
        this.stanMagazynowy = stanMagazynowy;
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    public void setTowarId(long towarId)
    {
        this.towarId = towarId;
    }

    public void setTypId(int typId)
    {
        this.typId = typId;
    }

    public void setUsunieta(Boolean usunieta)
    {
        this. usunieta = usunieta;
    }

    public void setZestawId(long zestawId)
    {
        this.zestawId = zestawId;
    }

    public void setZestawRemoteId(Long idZestawu)
    {
        this.zestawRemoteId = idZestawu;
    }

    public void setZmiennowagowa(Boolean zmiennowagowa)
    {
        this.zmiennowagowa = zmiennowagowa;
    }

    @Override
    public String toString()
    {
        // Joins name, symbol and barcode, each followed by a space, then adds the barcode again
        // with its dashes removed; e.g. nazwa "Mleko", no symbol and kodKreskowy "590-12" give
        // "Mleko 590-12 59012".
        StringBuilder result = new StringBuilder();
        if (this.getNazwa() != null)
            result.append(this.getNazwa()+" ");
        if (this.getSymbol() != null)
            result.append(this.getSymbol()+" ");

        if (this.getKodKreskowy() != null)
        {
            result.append(this.getKodKreskowy()+" ");
            result.append(this.getKodKreskowy().replaceAll("-", ""));
        }
        return result.toString();
    }

    /**
     * Builds a line from a product and a set component. id and towarId both take the product id,
     * ilosc takes the component quantity, stanMagazynowy takes the product quantity, and typId
     * takes the given role. dokId must not be null, because it is unboxed into a long.
     */
    public DokumentPozycjaDbVO(TowarDbVO vo, Long dokId, SkladnikDbVO skladnik, int typId, long zestaw)
    {
        this.id = vo.getId();
        this.dokumentId = dokId;
        this.kodKreskowy = vo.getKodKreskowy();
        this.nazwa = vo.getNazwa();
        this.ilosc = skladnik.getIlosc();
        this.stanMagazynowy = vo.getIlosc();
        this.towarId = vo.getId();
        this.typId = typId;
        this.jednostkaMiary = vo.getJednostkaMiary();
        this.iloscRzeczywista = BigDecimal.ZERO;
        this.zestawId = zestaw;
        this.zestawRemoteId = this.getZestawRemoteId();
        this.symbol = vo.getSymbol();
    }

    public DokumentPozycjaDbVO(DokumentPozycjaDbVO dokumentPozycjaDbVO)
    {
        // Delegates to clone, so the copy likewise lacks dokumentRemoteId and zmiennowagowa.
        clone(dokumentPozycjaDbVO);
    }

    public DokumentPozycjaDbVO(final Cursor cursor)
    {
        // An empty alias means unprefixed column names.
        this(cursor, "");
    }

    public DokumentPozycjaDbVO(final Cursor cursor, String alias)
    {
        // id, dokumentId and zestawId come through getInt; towarId and zestawRemoteId come through
        // getLong.
        this.id = cursor.getInt(cursor.getColumnIndex(alias + "ID"));
        this.dokumentId = cursor.getInt(cursor.getColumnIndex(alias + "DOKUMENT_ID"));
        this.kodKreskowy = cursor.getString(cursor.getColumnIndex(alias + "KOD_KRESKOWY"));
        this.nazwa = cursor.getString(cursor.getColumnIndex(alias + "NAZWA"));
        // ilosc comes from STAN_MAGAZYNU, a different column from the STAN_MAGAZYNOWY read into
        // stanMagazynowy below.
        this.ilosc = FormatUtils.parseDecimal(cursor.getString(cursor.getColumnIndex(alias + "STAN_MAGAZYNU")));
        // Flags are true only when the column holds 1.
        this.edytowany = cursor.getInt(cursor.getColumnIndex(alias + "EDYTOWANY")) == 1;
        this.remoteId = cursor.getString(cursor.getColumnIndex(alias + "REMOTE_ID"));

        this.jednostkaMiary = cursor.getString(cursor.getColumnIndex(alias + "JEDNOSTKA_MIARY"));
        // iloscRzeczywista, the value XML writes as ilosc, comes from ZAMAWIANA_ILOSC.
        this.iloscRzeczywista = FormatUtils.parseDecimal(cursor.getString(cursor.getColumnIndex(alias + "ZAMAWIANA_ILOSC")));
        this. usunieta = cursor.getInt(cursor.getColumnIndex(alias + "USUNIETA")) == 1;

        this.stanMagazynowy = FormatUtils.parseDecimal(cursor.getString(cursor.getColumnIndex(alias + "STAN_MAGAZYNOWY")));
        this.towarId = cursor.getLong(cursor.getColumnIndex(alias + "TOWAR_ID"));
        this.typId = cursor.getInt(cursor.getColumnIndex(alias + "TYP_ID"));
        this.zestawId = cursor.getInt(cursor.getColumnIndex(alias + "ZESTAW_ID"));

        this.dokumentRemoteId = cursor.getString(cursor.getColumnIndex(alias + "DOKUMENT_REMOTE_ID"));
        // getLong is autoboxed, so zestawRemoteId is never null after a Cursor read, unlike after
        // XML.
        this.zestawRemoteId = cursor.getLong(cursor.getColumnIndex(alias + "ZESTAW_REMOTE_ID"));
        this.symbol = cursor.getString(cursor.getColumnIndex(alias + "SYMBOL"));
        // normalize comes from column NORMALIZED.
        this.normalize = cursor.getString(cursor.getColumnIndex(alias + "NORMALIZED"));
    }
}
