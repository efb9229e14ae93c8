/*
 * Represents a product line with identifier, symbol, barcode, name, quantity and unit, usable as a
 * DocumentLine. Instances come from a cursor row, from a copy of another instance, or from a
 * barcode alone. The selected flag is UI-side state that neither the cursor nor the copy
 * constructor carries over.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import items.DocumentLine;

import app.prefs.FormatUtils;

import java.math.BigDecimal;

public class TowarDbVO implements DocumentLine
{
	long    id;
	String 	symbol;
	String 	kodKreskowy;
	String 	nazwa;
	BigDecimal 	ilosc;
	String jednostkaMiary;
	/**
	 * Not read from the cursor and not copied, so every constructed instance starts unselected.
	 */
	private boolean selected = false;

	public TowarDbVO()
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

	/**
	 * Returns "" instead of null, so callers can concatenate or compare the unit without a null
	 * check.
	 */
	public String getJednostkaMiary()
	{
		String string = jednostkaMiary;
		if ( string == null ) {
			string = "";
		}
		return string;
	}

	public String getKodKreskowy()
	{
		return kodKreskowy;
	}

	public String getNazwa()
	{
		return nazwa;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public boolean isSelected()
	{
		return( this.selected );
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setIlosc(BigDecimal ilosc)
	{
		this.ilosc = ilosc;
	}

	public void setJednostkaMiary(String jednostkaMiary)
	{
		this.jednostkaMiary = jednostkaMiary;
	}

	public void setKodKreskowy(String kodKreskowy)
	{
		this.kodKreskowy = kodKreskowy;
	}

	public void setNazwa(String nazwa)
	{
		this.nazwa = nazwa;
	}

	public void setSelected( boolean value )
	{
		this.selected = value;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	/**
	 * Because getJednostkaMiary is used, a null unit in the source becomes "" in the copy, and
	 * selected stays false rather than following the source; ilosc shares the same BigDecimal,
	 * which is immutable.
	 */
	public TowarDbVO(TowarDbVO vo)
	{
		this.id				= vo.getId();
		this.symbol 		= vo.getSymbol();
		this.kodKreskowy 	= vo.getKodKreskowy();
		this.nazwa 			= vo.getNazwa();
		this.ilosc			= vo.getIlosc();
		this.jednostkaMiary = vo.getJednostkaMiary();
	}

	/**
	 * The id is read with getInt, so it stays within the int range; ILOSC is stored as text and
	 * parsed by FormatUtils.parseDecimal.
	 */
	public TowarDbVO(Cursor cursor, String prefix)
	{
		this.id 			= cursor.getInt( 		cursor.getColumnIndex(prefix+"ID") );
		this.symbol 		= cursor.getString( 	cursor.getColumnIndex(prefix+"SYMBOL") );
		this.kodKreskowy 	= cursor.getString( 	cursor.getColumnIndex(prefix+"KOD_KRESKOWY") );
		this.nazwa 			= cursor.getString(		cursor.getColumnIndex(prefix+"NAZWA") );
		this.ilosc			= FormatUtils.parseDecimal( cursor.getString( cursor.getColumnIndex(prefix+"ILOSC") ) );
		this.jednostkaMiary = cursor.getString(		cursor.getColumnIndex(prefix+"JEDNOSTKA_MIARY") );
	}

	public TowarDbVO(Cursor cursor)
	{
		this(cursor, "");
	}

	/**
	 * Only the barcode is set; the id is 0 and the other fields, including ilosc, stay null.
	 */
	public TowarDbVO(String kodKreskowy)
	{
		this.kodKreskowy = kodKreskowy;
	}
}
