/*
 * Holds the recipient data for one shipment, linked to a configuration by konfiguracjaId and to a
 * document by dokumentId. It is read from a cursor row or filled by setters. getText builds a
 * one-line address, and isEmpty reports whether any field needed for that address is blank.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import app.prefs.StringUtils;

public class ZenbevexWysylkaDbVO
{
	long id;
	long konfiguracjaId;
	long dokumentId;
	String nazwaFirmy;
	String nip;
	String numerTelefonu;
	String adres;
	String miasto;
	String kodPocztowy;
	String kraj;
	/**
	 * invoiceNo is read from the INVOICE_NO column but is left out of getText and isEmpty.
	 */
	String invoiceNo;

	public ZenbevexWysylkaDbVO()
	{
	}

	public String getAdres()
	{
		return adres;
	}

	public long getDokumentId()
	{
		return dokumentId;
	}

	public long getId()
	{
		return id;
	}

	public String getInvoiceNo()
	{
		return invoiceNo;
	}

	public String getKodPocztowy()
	{
		return kodPocztowy;
	}

	public long getKonfiguracjaId()
	{
		return konfiguracjaId;
	}

	public String getKraj()
	{
		return kraj;
	}

	public String getMiasto()
	{
		return miasto;
	}

	public String getNazwaFirmy()
	{
		return nazwaFirmy;
	}

	public String getNip()
	{
		return nip;
	}

	public String getNumerTelefonu()
	{
		return numerTelefonu;
	}

	/**
	 * Each part is added only when non-null: company and address are followed by ", ", and postal
	 * code and city by a space. For example, "F", "U 1", "00-000" and "M" give "F, U 1, 00-000 M "
	 * with a trailing space, and a null address drops only its own part.
	 */
	public String getText()
	{
		StringBuilder builder = new StringBuilder();
		if ( getNazwaFirmy() != null )
			builder.append(getNazwaFirmy() + ", ");
		if ( getAdres() != null )
			builder.append(getAdres() + ", ");

		if ( getKodPocztowy() != null )
			builder.append(getKodPocztowy() +" ");
		if ( getMiasto() != null )
			builder.append(getMiasto() + " ");
		return builder.toString();
	}

	/**
	 * Returns true when any one of the four fields is blank by StringUtils.isBlank, not only when
	 * all of them are; NIP, phone, country and invoice number are not checked.
	 */
	public boolean isEmpty()
	{
		return StringUtils.isBlank(getNazwaFirmy()) || StringUtils.isBlank( getAdres() ) || StringUtils.isBlank( getKodPocztowy()) || StringUtils.isBlank( getMiasto() );
	}

	public void setAdres(String adres)
	{
		this.adres = adres;
	}

	public void setDokumentId(long dokumentId)
	{
		this.dokumentId = dokumentId;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setInvoiceNo(String invoiceNo)
	{
		this.invoiceNo = invoiceNo;
	}

	public void setKodPocztowy(String kodPocztowy)
	{
		this.kodPocztowy = kodPocztowy;
	}

	public void setKonfiguracjaId(long konfiguracjaId)
	{
		this.konfiguracjaId = konfiguracjaId;
	}

	public void setKraj(String kraj)
	{
		this.kraj = kraj;
	}

	public void setMiasto(String miasto)
	{
		this.miasto = miasto;
	}

	public void setNazwaFirmy(String nazwaFirmy)
	{
		this.nazwaFirmy = nazwaFirmy;
	}

	public void setNip(String nip)
	{
		this.nip = nip;
	}

	public void setNumerTelefonu(String numerTelefonu)
	{
		this.numerTelefonu = numerTelefonu;
	}

	public ZenbevexWysylkaDbVO(Cursor cursor)
	{
		this(cursor, "");
	}

	/**
	 * The three identifiers are read with getInt, so they never exceed the int range; every listed
	 * column, including INVOICE_NO, must be present in the cursor after the prefix is applied.
	 */
	public ZenbevexWysylkaDbVO(Cursor cursor, String prefix)
	{
		this.id 					= cursor.getInt(	cursor.getColumnIndex(prefix+"ID") );
		this.konfiguracjaId 		= cursor.getInt(	cursor.getColumnIndex(prefix+"KONFIGURACJA_ID") );
		this.dokumentId 			= cursor.getInt(	cursor.getColumnIndex(prefix+"DOKUMENT_ID") );
		this.nazwaFirmy 			= cursor.getString(	cursor.getColumnIndex(prefix+"NAZWA_FIRMY") );
		this.nip 					= cursor.getString(	cursor.getColumnIndex(prefix+"NIP") );
		this.numerTelefonu 			= cursor.getString(	cursor.getColumnIndex(prefix+"NUMER_TELEFONU") );
		this.adres 					= cursor.getString(	cursor.getColumnIndex(prefix+"ADRES") );
		this.miasto 				= cursor.getString(	cursor.getColumnIndex(prefix+"MIASTO") );
		this.kodPocztowy 			= cursor.getString(	cursor.getColumnIndex(prefix+"KOD_POCZTOWY") );
		this.kraj 					= cursor.getString(	cursor.getColumnIndex(prefix+"KRAJ") );
		this.invoiceNo 				= cursor.getString(	cursor.getColumnIndex(prefix+"INVOICE_NO") );
	}
}
