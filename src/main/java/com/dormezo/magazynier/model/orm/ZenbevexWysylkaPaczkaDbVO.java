/*
 * Describes one package of a shipment, tied to a document by dokumentId, with weight, description,
 * three dimensions, a label and a waybill number. It is built empty for setters or read from a
 * cursor row, where column names can carry a prefix for joined queries.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

public class ZenbevexWysylkaPaczkaDbVO
{
	long id;
	long dokumentId;

	/**
	 * Weight and dimensions are boxed so they can be left unset as null through the setters; the
	 * cursor constructor always autoboxes getInt results, so after a database read they are never
	 * null.
	 */
	Integer waga;
	String opis;
	Integer rozmiarX;
	Integer rozmiarY;
	Integer rozmiarZ;
	String etykieta;
	String numerListuPrzewozowego;

	public ZenbevexWysylkaPaczkaDbVO()
	{
	}

	public long getDokumentId()
	{
		return dokumentId;
	}

	public String getEtykieta()
	{
		return etykieta;
	}

	public long getId()
	{
		return id;
	}

	public String getNumerListuPrzewozowego()
	{
		return numerListuPrzewozowego;
	}

	public String getOpis()
	{
		return opis;
	}

	public Integer getRozmiarX()
	{
		return rozmiarX;
	}

	public Integer getRozmiarY()
	{
		return rozmiarY;
	}

	public Integer getRozmiarZ()
	{
		return rozmiarZ;
	}

	public Integer getWaga()
	{
		return waga;
	}

	public void setDokumentId(long dokumentId)
	{
		this.dokumentId = dokumentId;
	}

	public void setEtykieta(String etykieta)
	{
		this.etykieta = etykieta;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setNumerListuPrzewozowego(String numerListuPrzewozowego)
	{
		this.numerListuPrzewozowego = numerListuPrzewozowego;
	}

	public void setOpis(String opis)
	{
		this.opis = opis;
	}

	public void setRozmiarX(Integer rozmiarX)
	{
		this.rozmiarX = rozmiarX;
	}

	public void setRozmiarY(Integer rozmiarY)
	{
		this.rozmiarY = rozmiarY;
	}

	public void setRozmiarZ(Integer rozmiarZ)
	{
		this.rozmiarZ = rozmiarZ;
	}

	public void setWaga(Integer waga)
	{
		this.waga = waga;
	}

	public ZenbevexWysylkaPaczkaDbVO(Cursor cursor)
	{
		this(cursor, "");
	}

	/**
	 * The identifiers are read with getInt, so they never exceed the int range. etykieta is not
	 * among the columns read, so it stays null after this constructor until setEtykieta runs.
	 */
	public ZenbevexWysylkaPaczkaDbVO(Cursor cursor, String prefix)
	{
		this.id 						= cursor.getInt(	cursor.getColumnIndex(prefix+"ID") );
		this.dokumentId 				= cursor.getInt(	cursor.getColumnIndex(prefix+"DOKUMENT_ID") );
		this.waga 						= cursor.getInt(	cursor.getColumnIndex(prefix+"WAGA") );
		this.opis 						= cursor.getString(	cursor.getColumnIndex(prefix+"OPIS") );
		this.rozmiarX 					= cursor.getInt(	cursor.getColumnIndex(prefix+"ROZMIAR_X") );
		this.rozmiarY 					= cursor.getInt(	cursor.getColumnIndex(prefix+"ROZMIAR_Y") );
		this.rozmiarZ 					= cursor.getInt(	cursor.getColumnIndex(prefix+"ROZMIAR_Z") );

		// The waybill number comes from the column named COLUMN_NUMER_LISTU_PRZEWOZOWEGO, with the
		// prefix placed in front of that name.
		this.numerListuPrzewozowego 	= cursor.getString(	cursor.getColumnIndex(prefix+"COLUMN_NUMER_LISTU_PRZEWOZOWEGO") );
	}
}
