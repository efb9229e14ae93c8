/*
 * Holds a warehouse identifier, a name and a symbol as a plain mutable value object that can be
 * passed wherever a DocumentLine is expected; it has no cursor or copy constructor.
 */
package com.dormezo.magazynier.model.orm;

import items.DocumentLine;

public class MagazynDbVO implements DocumentLine
{
	int magId;
    String nazwa;
    String symbol;

	public int getMagId()
	{
		return magId;
	}

	public String getNazwa()
	{
		return nazwa;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setMagId(int magId)
	{
		this.magId = magId;
	}

	public void setNazwa(String nazwa)
	{
		this.nazwa = nazwa;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}
}
