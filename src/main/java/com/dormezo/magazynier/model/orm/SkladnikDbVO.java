/*
 * Links a towarId to a skladnikId with a decimal quantity, built empty or from a cursor row whose
 * quantity column is stored as text.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import java.math.BigDecimal;

import app.prefs.FormatUtils;

public class SkladnikDbVO
{
	long id;
	long towarId;
	long skladnikId;
	/**
	 * Starts at zero, so a default-constructed instance has a usable quantity; only setIlosc(null)
	 * can make it null.
	 */
	BigDecimal ilosc = BigDecimal.ZERO;

	public SkladnikDbVO()
	{
	}

	public long getId()
	{
		return id;
	}

	public BigDecimal getIlosc()
	{
		return ilosc;
	}

	public long getSkladnikId()
	{
		return skladnikId;
	}

	public long getTowarId()
	{
		return towarId;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setIlosc(BigDecimal ilosc)
	{
		this.ilosc = ilosc;
	}

	public void setSkladnikId(long skladnikId)
	{
		this.skladnikId = skladnikId;
	}

	public void setTowarId(long towarId)
	{
		this.towarId = towarId;
	}

	public SkladnikDbVO(Cursor cursor)
	{
		this( cursor, "" );
	}

	/**
	 * The identifiers are read with getInt, so they never exceed the int range even though the
	 * fields are long; ILOSC is read as a string and converted by FormatUtils.parseDecimal.
	 */
	public SkladnikDbVO(Cursor cursor, String prefix)
	{
		this.id 			= cursor.getInt( 		cursor.getColumnIndex( prefix + "ID" ) );
		this.towarId		= cursor.getInt( 		cursor.getColumnIndex( prefix + "TOWAR_ID" ) );
		this.skladnikId 	= cursor.getInt( 		cursor.getColumnIndex( prefix + "SKLADNIK_ID" ) );
		this.ilosc 			= FormatUtils.parseDecimal( cursor.getString( cursor.getColumnIndex( prefix + "ILOSC" ) ) );
	}
}
