/*
 * Stores one shipping configuration: account fields, sender company and address, label print
 * settings, a test flag and an API licence number. Instances are built empty and filled through
 * setters, or read from a cursor row with optional column-name prefixing. toString joins the
 * sender company and address into one display line.
 */
package com.dormezo.magazynier.model.orm;

import android.database.Cursor;

public class ZenbevexKonfiguracjaDbVO
{
	long    id;
	int     typ;
	String  nazwaKonfiguracji;
	String  nazwaUzytkownika;
	String  haslo;
	String  numer;
	String  nazwaFirmy;
	String  nip;
	String  numerTelefonu;
	String adres;
	String miasto;
	String kodPocztowy;
	String kraj;

	/**
	 * The print and package settings use boxed types so a setter can leave them unset as null; the
	 * cursor constructor always fills them with boxed primitives, so they are never null after a
	 * database read.
	 */
	String rodzajPaczki;
	Double szerokoscDruku;
	Double dlugoscDruku;
	Integer dpi;

	/**
	 * Defaults to true for the empty constructor; the cursor constructor overwrites it.
	 */
	Boolean czyTest = true;

	String numerLicencjiApi;

	public ZenbevexKonfiguracjaDbVO()
	{
	}

	public String getAdres()
	{
		return adres;
	}

	public Boolean getCzyTest()
	{
		return czyTest;
	}

	public Double getDlugoscDruku()
	{
		return dlugoscDruku;
	}

	public Integer getDpi()
	{
		return dpi;
	}

	public String getHaslo()
	{
		return haslo;
	}

	public long getId()
	{
		return id;
	}

	public String getKodPocztowy()
	{
		return kodPocztowy;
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

	public String getNazwaKonfiguracji()
	{
		return nazwaKonfiguracji;
	}

	public String getNazwaUzytkownika()
	{
		return nazwaUzytkownika;
	}

	public String getNip()
	{
		return nip;
	}

	public String getNumer()
	{
		return numer;
	}

	public String getNumerLicencjiApi()
	{
		return numerLicencjiApi;
	}

	public String getNumerTelefonu()
	{
		return numerTelefonu;
	}

	public String getRodzajPaczki()
	{
		return rodzajPaczki;
	}

	public Double getSzerokoscDruku()
	{
		return szerokoscDruku;
	}

	public int getTyp()
	{
		return typ;
	}

	public void setAdres(String adres)
	{
		this.adres = adres;
	}

	public void setCzyTest(Boolean czyTest)
	{
		this.czyTest = czyTest;
	}

	public void setDlugoscDruku(Double dlugoscDruku)
	{
		this.dlugoscDruku = dlugoscDruku;
	}

	public void setDpi(Integer dpi)
	{
		this.dpi = dpi;
	}

	public void setHaslo(String haslo)
	{
		this.haslo = haslo;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setKodPocztowy(String kodPocztowy)
	{
		this.kodPocztowy = kodPocztowy;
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

	public void setNazwaKonfiguracji(String nazwaKonfiguracji)
	{
		this.nazwaKonfiguracji = nazwaKonfiguracji;
	}

	public void setNazwaUzytkownika(String nazwaUzytkownika)
	{
		this.nazwaUzytkownika = nazwaUzytkownika;
	}

	public void setNip(String nip)
	{
		this.nip = nip;
	}

	public void setNumer(String numer)
	{
		this.numer = numer;
	}

	public void setNumerLicencjiApi(String numerLicencjiApi)
	{
		this.numerLicencjiApi = numerLicencjiApi;
	}

	public void setNumerTelefonu(String numerTelefonu)
	{
		this.numerTelefonu = numerTelefonu;
	}

	public void setRodzajPaczki(String rodzajPaczki)
	{
		this.rodzajPaczki = rodzajPaczki;
	}

	public void setSzerokoscDruku(Double szerokoscDruku)
	{
		this.szerokoscDruku = szerokoscDruku;
	}

	public void setTyp(int typ)
	{
		this.typ = typ;
	}

	@Override
	public String toString()
	{
		// Uses plain string concatenation, so a null field appears as the text "null"; for
		// example, company "F", address "U 1", postal code "00-000" and city "M" give "F, U 1,
		// 00-000 M".
		return getNazwaFirmy() + ", " + getAdres() + ", " + getKodPocztowy() + " " + getMiasto();
	}

	public ZenbevexKonfiguracjaDbVO(Cursor cursor)
	{
		this(cursor, "");
	}

	/**
	 * The id is read with getInt, so it never exceeds the int range; getDouble and getInt results
	 * are autoboxed into the Double and Integer fields.
	 */
	public ZenbevexKonfiguracjaDbVO(Cursor cursor, String prefix)
	{
		this.id 					= cursor.getInt(	cursor.getColumnIndex(prefix+"ID") );
		this.typ 					= cursor.getInt(	cursor.getColumnIndex(prefix+"TYP") );
		this.nazwaKonfiguracji 		= cursor.getString(	cursor.getColumnIndex(prefix+"NAZWA_KONFIGURACJI") );
		this.nazwaUzytkownika 		= cursor.getString(	cursor.getColumnIndex(prefix+"NAZWA_UZYTKOWNIKA") );
		this.haslo 					= cursor.getString(	cursor.getColumnIndex(prefix+"HASLO") );
		this.numer 					= cursor.getString(	cursor.getColumnIndex(prefix+"NUMER") );

		this.nazwaFirmy 			= cursor.getString(	cursor.getColumnIndex(prefix+"NAZWA_FIRMY") );
		this.nip 					= cursor.getString(	cursor.getColumnIndex(prefix+"NIP") );
		this.numerTelefonu 			= cursor.getString(	cursor.getColumnIndex(prefix+"NUMER_TELEFONU") );
		this.adres 					= cursor.getString(	cursor.getColumnIndex(prefix+"ADRES") );
		this.miasto 				= cursor.getString(	cursor.getColumnIndex(prefix+"MIASTO") );
		this.kodPocztowy 			= cursor.getString(	cursor.getColumnIndex(prefix+"KOD_POCZTOWY") );
		this.kraj 					= cursor.getString(	cursor.getColumnIndex(prefix+"KRAJ") );

		this.rodzajPaczki 			= cursor.getString(	cursor.getColumnIndex(prefix+"RODZAJ_PACZKI") );
		this.szerokoscDruku 		= cursor.getDouble(	cursor.getColumnIndex(prefix+"SZEROKOSC_DRUKU") );
		this.dlugoscDruku 			= cursor.getDouble(	cursor.getColumnIndex(prefix+"DLUGOSC_DRUKU") );
		this.dpi 					= cursor.getInt(	cursor.getColumnIndex(prefix+"DPI") );

		this.numerLicencjiApi	= cursor.getString(	cursor.getColumnIndex(prefix+"NUMER_LICENCJI_API") );

		// CZY_TEST is read as an integer, and only the value 1 gives true; 0 or any other integer
		// gives false.
		this.czyTest 				= cursor.getInt( 	cursor.getColumnIndex(prefix + "CZY_TEST" ) ) == 1;
	}
}
