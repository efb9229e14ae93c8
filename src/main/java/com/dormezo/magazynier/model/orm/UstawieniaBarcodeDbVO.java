/*
 * Value object for one barcode setting row: a numeric id, a configuration string and a decimal
 * precision. It is filled either from explicit values or, through the Cursor constructor, from the
 * current row of a database query; callers then read or replace the three fields through the
 * getters and setters.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import java.math.BigDecimal;

import app.prefs.FormatUtils;

public class UstawieniaBarcodeDbVO {
	private Long id;
	
	private String konfiguracja;
	
	private BigDecimal precyzja;

	public Long getId() {
		return id;
	}

	public String getKonfiguracja() {
		return konfiguracja;
	}

	public BigDecimal getPrecyzja() {
		return precyzja;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setKonfiguracja(String konfiguracja) {
		this.konfiguracja = konfiguracja;
	}

	public void setPrecyzja(BigDecimal precyzja) {
		this.precyzja = precyzja;
	}
	
	public UstawieniaBarcodeDbVO(Long id, String konfiguracja,
			BigDecimal precyzja) {
		super();
		this.id = id;
		this.konfiguracja = konfiguracja;
		this.precyzja = precyzja;
	}

	/**
	 * Leaves id null, unlike the three-argument constructor.
	 */
	public UstawieniaBarcodeDbVO(String konfiguracja, BigDecimal precyzja) {
		super();
		this.konfiguracja = konfiguracja;
		this.precyzja = precyzja;
	}

	public UstawieniaBarcodeDbVO(Cursor cursor) {
		// Expects columns ID, KONFIGURACJA and PRECYZJA in the cursor. PRECYZJA is read as text
		// and converted through FormatUtils.parseDecimal.
		this.id = cursor.getLong(cursor.getColumnIndex("ID")); 
		this.konfiguracja = cursor.getString(cursor.getColumnIndex("KONFIGURACJA"));
		// Whatever FormatUtils.parseDecimal returns for the stored text becomes precyzja
		// unchanged.
		this.precyzja = FormatUtils.parseDecimal(cursor.getString(cursor.getColumnIndex("PRECYZJA")));
	}

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public UstawieniaBarcodeDbVO() {
		super();
	}
	
	
}
