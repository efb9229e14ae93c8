/*
 * Carries one name and value pair attached to a towarId. It is filled either from a database
 * cursor row or, for nazwa and wartosc, from the XML elements Nazwa and Wartosc through Simple XML
 * annotations. id and towarId have no XML mapping, so XML-built instances keep them at 0 until the
 * setters run.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import org.simpleframework.xml.Element;

public class ParametryTowaruDbVO
{
    long    id;
    long    towarId;
    @Element(name = "Nazwa")
    String 	nazwa;
    @Element(name = "Wartosc")
    String 	wartosc;

	public ParametryTowaruDbVO()
	{
	}

	public long getId()
	{
		return id;
	}

	public String getNazwa()
	{
		return nazwa;
	}

	public long getTowarId()
	{
		return towarId;
	}

	public String getWartosc()
	{
		return wartosc;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setNazwa(String nazwa)
	{
		this.nazwa = nazwa;
	}

	public void setTowarId(long towarId)
	{
		this.towarId = towarId;
	}

	public void setWartosc(String wartosc)
	{
		this.wartosc = wartosc;
	}

	/**
	 * Reads the row the cursor is currently positioned on, so the caller must move the cursor
	 * first; getColumnIndex returns -1 for an absent name, so the query must select ID, TOWAR_ID,
	 * NAZWA and WARTOSC.
	 */
	public ParametryTowaruDbVO( Cursor cursor)
	{
		this.id 		= cursor.getLong( 		cursor.getColumnIndex( "ID" ) );
		this.towarId 	= cursor.getLong( 		cursor.getColumnIndex( "TOWAR_ID" ) );
		this.nazwa 		= cursor.getString( 	cursor.getColumnIndex( "NAZWA" ) );
		this.wartosc 	= cursor.getString( 	cursor.getColumnIndex( "WARTOSC" ) );
	}

}
