/*
 * Describes a record with an identifier, symbol, NIP, name, address and contact fields, filled
 * from XML through Simple XML annotations, from a database cursor row, or copied from another
 * instance. getText and toString build space-separated strings from whichever fields are non-null,
 * and toString also adds the symbol and a dash-free copy of the NIP. The cursor constructors read
 * columns by name, optionally with a prefix, so the same mapping can read one table's columns out
 * of a joined row.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class RenvotraDbVO {
	/**
	 * Id is mapped as an XML attribute while the other fields are elements; only Nazwa is
	 * required, so an element that is missing from the XML leaves its field null instead of
	 * failing the read.
	 */
	@Attribute(name = "Id")
	long 		id;
	@Element(name = "Symbol", required = false)
	String 		symbol;
	@Element(name = "Nip", required = false)
	String 		nip;
	@Element(name = "Nazwa")
	String 		nazwa;
	@Element(name = "Adres", required = false)
	String 		adres;

	/**
	 * The split address and contact elements use lower-case XML names, unlike the capitalised
	 * elements above, so incoming XML must match that exact spelling.
	 */
	@Element(name = "ulicaNumer", required = false)
	String      ulicaNumer;
	@Element(name = "kodPocztowy", required = false)
	String      kodPocztowy;
	@Element(name = "miejscowosc", required = false)
	String      miejscowosc;
	@Element(name = "telefon", required = false)
	String      telefon;
	@Element(name = "email", required = false)
	String      email;

	public String getAdres() {
		return adres;
	}

	public String getEmail() {
		return email;
	}

	public long getId() {
		return id;
	}

	public String getKodPocztowy() {
		return kodPocztowy;
	}

	public String getMiejscowosc() {
		return miejscowosc;
	}

	public String getNazwa() {
		return nazwa;
	}

	public String getNip() {
		return nip;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getTelefon() {
		return telefon;
	}

	/**
	 * Appends name, address and NIP in that order, each only when non-null and each followed by
	 * one space; for example, a name "A" and NIP "1-2" with a null address give "A 1-2 " with a
	 * trailing space, and an all-null record gives "".
	 */
	public String getText() {
		StringBuilder builder = new StringBuilder();
		if ( getNazwa() != null )
			builder.append(getNazwa() + " ");
		if ( getAdres() != null )
			builder.append(getAdres() + " ");
		if ( getNip() != null )
			builder.append(getNip() + " ");
		return builder.toString();
	}

	public String getUlicaNumer() {
		return ulicaNumer;
	}

	public void setAdres(String adres) {
		this.adres = adres;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setKodPocztowy(String kodPocztowy) {
		this.kodPocztowy = kodPocztowy;
	}

	public void setMiejscowosc(String miejscowosc) {
		this.miejscowosc = miejscowosc;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}

	public void setUlicaNumer(String ulicaNumer) {
		this.ulicaNumer = ulicaNumer;
	}

	/**
	 * Also includes the symbol. When a NIP is present it appears twice, for example "12-34"
	 * followed by "1234", with no trailing space after the second copy; replaceAll treats the dash
	 * as a literal character here.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if ( getNazwa() != null )
			builder.append(getNazwa() + " ");
		if ( getSymbol() != null )
			builder.append(getSymbol() + " ");
		if ( getAdres() != null )
			builder.append(getAdres() + " ");
		if ( getNip() != null ) {
			// NIP both as written and without dashes
			builder.append(getNip() + " ");
			builder.append(getNip().replaceAll("-", ""));
		}
		return builder.toString();
	}

	public RenvotraDbVO()
	{
	}

	/**
	 * Copies every field by reference through the getters; the Strings are immutable, so later
	 * changes through either instance's setters do not affect the other.
	 */
	public RenvotraDbVO(RenvotraDbVO vo)
	{
		this.id 			= vo.getId();
		this.symbol 		= vo.getSymbol();
		this.nip 			= vo.getNip();
		this.nazwa 			= vo.getNazwa();
		this.adres 			= vo.getAdres();
		this.ulicaNumer 	= vo.getUlicaNumer();
		this.kodPocztowy 	= vo.getKodPocztowy();
		this.miejscowosc 	= vo.getMiejscowosc();
		this.telefon 		= vo.getTelefon();
		this.email 			= vo.getEmail();
	}

	/**
	 * Reads unprefixed column names such as ID and NAZWA.
	 */
	public RenvotraDbVO(Cursor cursor)
	{
		this(cursor, "");
	}

	/**
	 * Prefixes every column name, so prefix "R_" reads R_ID, R_NAZWA and so on; every listed
	 * column must be present in the cursor.
	 */
	public RenvotraDbVO(Cursor cursor, String prefix)
	{
		this.id 			= cursor.getLong(		cursor.getColumnIndex(prefix+"ID") );
		this.symbol 		= cursor.getString(		cursor.getColumnIndex(prefix+"SYMBOL") );
		this.nip 			= cursor.getString(		cursor.getColumnIndex(prefix+"NIP") );
		this.nazwa 			= cursor.getString(		cursor.getColumnIndex(prefix+"NAZWA") );
		this.adres 			= cursor.getString(		cursor.getColumnIndex(prefix+"ADRES") );
		this.ulicaNumer 	= cursor.getString(		cursor.getColumnIndex(prefix+"ULICA_NUMER") );
		this.kodPocztowy 	= cursor.getString(		cursor.getColumnIndex(prefix+"KOD_POCZTOWY") );
		this.miejscowosc 	= cursor.getString(		cursor.getColumnIndex(prefix+"MIEJSCOWOSC") );
		this.telefon 		= cursor.getString(		cursor.getColumnIndex(prefix+"TELEFON") );
		this.email 		    = cursor.getString(		cursor.getColumnIndex(prefix+"EMAIL") );
	}

}
