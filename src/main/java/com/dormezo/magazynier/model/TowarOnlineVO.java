/*
 * A product as received online, whose extra barcodes, parameters and components arrive as packed
 * text; the fill methods unpack each field into row objects. All three read "a:b;c:d" text, skip
 * entries that do not split into exactly two parts, and return an empty list for empty input.
 */
package com.dormezo.magazynier.model;

import com.dormezo.magazynier.model.orm.DodatkowyKodKreskowyDbVO;
import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;
import com.dormezo.magazynier.model.orm.SkladnikDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import java.util.ArrayList;
import java.util.List;

import app.prefs.FormatUtils;
import app.prefs.StringUtils;

public class TowarOnlineVO extends TowarDbVO {
    /**
     * Unlike the other two packed fields, this one has no accessors in the class.
     */
    String params;
    String DODATKOWE_KODY_KRESKOWE;
    String SKLADNIKI;

    public String getDODATKOWE_KODY_KRESKOWE() {
        return DODATKOWE_KODY_KRESKOWE;
    }

    public String getSKLADNIKI() {
        return SKLADNIKI;
    }
    public void setDODATKOWE_KODY_KRESKOWE(String DODATKOWE_KODY_KRESKOWE) {
        this.DODATKOWE_KODY_KRESKOWE = DODATKOWE_KODY_KRESKOWE;
    }

    public void setSKLADNIKI(String SKLADNIKI) {
        this.SKLADNIKI = SKLADNIKI;
    }

    public List<DodatkowyKodKreskowyDbVO> fillDodatkoweKodyList() {
        if (StringUtils.isEmpty(DODATKOWE_KODY_KRESKOWE)) return new ArrayList<DodatkowyKodKreskowyDbVO>();
        List<DodatkowyKodKreskowyDbVO> result = new ArrayList<>();
        // "590:6;591:12" gives two rows, barcodes 590 and 591 with amounts 6 and 12; an entry with
        // a second colon splits into three parts and is skipped.
        String []kody = DODATKOWE_KODY_KRESKOWE.split(";");
        for (String kod : kody) {
            DodatkowyKodKreskowyDbVO vo = new DodatkowyKodKreskowyDbVO();
            String []oneKod = kod.split(":");
            if (oneKod.length != 2) continue;
            vo.setKodKreskowy(oneKod[0]);
            vo.setIlosc(FormatUtils.parseDecimal(oneKod[1]));
            result.add(vo);
        }
        return result;
    }

    public List<ParametryTowaruDbVO> fillParametryTowaru() {
        if (StringUtils.isEmpty(params)) return new ArrayList<ParametryTowaruDbVO>();
        List<ParametryTowaruDbVO> result = new ArrayList<>();
        String []parms = params.split(";");
        for (String param : parms) {
            String []oneParm = param.split(":");
            ParametryTowaruDbVO vo = new ParametryTowaruDbVO();
            // Rows are tied to this product's id; parameter values containing ":" are dropped by
            // the length check.
            vo.setTowarId(getId());
            if (oneParm.length != 2) continue;
            vo.setNazwa(oneParm[0]);
            vo.setWartosc(oneParm[1]);
            result.add(vo);
        }
        return result;
    }

    public List<SkladnikDbVO> fillSkladniki() {
        if (StringUtils.isEmpty(SKLADNIKI)) return new ArrayList<SkladnikDbVO>();
        List<SkladnikDbVO> result = new ArrayList<>();
        String []parms = SKLADNIKI.split(";");
        for (String param : parms) {
            SkladnikDbVO vo = new SkladnikDbVO();
            String []oneParm = param.split(":");
            vo.setTowarId(getId());
            if (oneParm.length != 2) continue;
            // A non-numeric component id makes Long.parseLong throw NumberFormatException, which
            // ends the whole method rather than skipping the entry.
            vo.setSkladnikId(Long.parseLong(oneParm[0]));
            vo.setIlosc(FormatUtils.parseDecimal(oneParm[1]));
            result.add(vo);
        }
        return result;
    }
}
