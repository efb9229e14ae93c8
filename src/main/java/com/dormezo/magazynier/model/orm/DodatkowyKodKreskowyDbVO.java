/*
 * Holds one extra barcode for a product (towarId) with an optional quantity. It is filled either
 * by Simple XML, which maps only KodKreskowy and Ilosc, or from a database row through the Cursor
 * constructor.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;

import app.prefs.FormatUtils;

public class DodatkowyKodKreskowyDbVO
{
    long id;
    long towarId;
    @Element(name = "KodKreskowy")
    String kodKreskowy;
    @Element(name = "Ilosc", required = false)
    BigDecimal ilosc;

    public DodatkowyKodKreskowyDbVO()
    {
    }

    public long getId()
    {
        return this.id;
    }

    public BigDecimal getIlosc()
    {
        return this.ilosc;
    }

    public String getKodKreskowy()
    {
        return this.kodKreskowy;
    }

    public long getTowarId()
    {
        return this.towarId;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setIlosc(BigDecimal ilosc)
    {
        this.ilosc = ilosc;
    }

    public void setKodKreskowy(String kodKreskowy)
    {
        this.kodKreskowy = kodKreskowy;
    }

    public void setTowarId(long towarId)
    {
        this.towarId = towarId;
    }

    /**
     * Columns are looked up by name, so the query must select ID, TOWAR_ID, KOD_KRESKOWY and
     * ILOSC; ILOSC is read as text and turned into a BigDecimal by FormatUtils.parseDecimal.
     */
    public DodatkowyKodKreskowyDbVO(final Cursor cursor)
    {
        id = cursor.getLong(cursor.getColumnIndex("ID"));
        towarId = cursor.getLong(cursor.getColumnIndex("TOWAR_ID"));
        kodKreskowy = cursor.getString(cursor.getColumnIndex("KOD_KRESKOWY"));
        ilosc = FormatUtils.parseDecimal(cursor.getString(cursor.getColumnIndex("ILOSC")));
    }
}
