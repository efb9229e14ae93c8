/*
 * A product copied from a TowarDbVO and extended with an additional barcode, a per-package amount
 * and a parameter list, each set separately after construction.
 */
package com.dormezo.magazynier.model;

import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import java.math.BigDecimal;
import java.util.List;

public class TowarVO extends TowarDbVO {
    String dodatkowyKod;
    BigDecimal iloscWOpakowaniu;

    /**
     * The copy constructor leaves the three added fields null until their setters are called.
     */
    public TowarVO(TowarDbVO x) {
        super(x);
    }


    public void setIloscWOpakowaniu(BigDecimal iloscWOpakowaniu) {
        this.iloscWOpakowaniu = iloscWOpakowaniu;
    }
    public BigDecimal getIloscWOpakowaniu() {
        return iloscWOpakowaniu;
    }

    public String getDodatkowyKod() {
        return dodatkowyKod;
    }

    public void setDodatkowyKod(String dodatkowyKod) {
        this.dodatkowyKod = dodatkowyKod;
    }

    List<ParametryTowaruDbVO> params;

    public List<ParametryTowaruDbVO> getParams() {
        return params;
    }

    public void setParams(List<ParametryTowaruDbVO> params) {
        this.params = params;
    }


}
