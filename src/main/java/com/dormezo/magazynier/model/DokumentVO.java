/*
 * A document with its positions, mapped to the XML element Dokument, that can also carry a
 * position count under the JSON name ilosc_pozycji.
 */
package com.dormezo.magazynier.model;

import com.dormezo.magazynier.model.orm.DokumentDbVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import com.google.gson.annotations.SerializedName;
import app.prefs.FormatUtils;

@Root(name="Dokument")
public class DokumentVO extends DokumentDbVO {
    /**
     * Not required, so XML without a Pozycje element still parses and leaves this list null.
     */
    @ElementList(name = "Pozycje", required = false)
    List<DokumentPozycjaDbVO> pozycje;
    @SerializedName("ilosc_pozycji")
    private Integer iloscPozycji;



    /**
     * A document counts as local when its remote id is null, "0" or "-1"; any other value, such as
     * "17", makes it non-local.
     */
    public boolean isLocal() {
        return this.getRemoteId()==null || this.getRemoteId().equals("0") || this.getRemoteId().equals("-1");
    }
    public DokumentVO(DokumentDbVO dokument) {
        super(dokument);
    }
    public DokumentVO() {
    }
    @Override
    public String toString() {
        return FormatUtils.formatLabel(getNazwa() + " " + getRenvotra()) ;
    }

    public Integer getIloscPozycji() {
        return iloscPozycji;
    }

    public List<DokumentPozycjaDbVO> getPozycje() {
        return pozycje;
    }

    public void setIloscPozycji(Integer iloscPozycji) {
        this.iloscPozycji = iloscPozycji;
    }

    /**
     * Keeps the count in step with the list; passing null throws NullPointerException after the
     * field has already been set.
     */
    public void setPozycje(List<DokumentPozycjaDbVO> pozycje) {
        this.pozycje = pozycje;
        this.iloscPozycji = pozycje.size();
    }
}
