/*
 * Holds a country's name and numeric zone, and derives its currency from the zone at construction:
 * zone 1 gives EURO, any other zone gives USD.
 */
package de.galtadex.rimatrixs.model;

import java.io.Serializable;

public class Country implements Serializable {

	private static final long serialVersionUID = -8721291422691194814L;
	private static final int EUROPE = 1;
	private final String name;
	private final int zone;
	private Currency currency;

	public Country(int zone, String name) {
		this.zone = zone;
		this.name = name;
		setCurrency();
	}

	/**
	 * Called once from the constructor after zone is assigned; e.g. zone 1 yields EURO, zone 3
	 * yields USD.
	 */
	private void setCurrency() {
		switch(zone) {
			case EUROPE:
				this.currency = Currency.EURO;
				break;
			default:
				this.currency = Currency.USD;
		}
	}
	
	public int getZone() {
		return this.zone;
	}

	public String getName() {
		return this.name;
	}

	public Currency getCurrency() {
		return this.currency;
	}
	
	/**
	 * Countries are equal when their names match; zone and currency are not compared.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result;
		
		if(o instanceof Country) {
			Country c = (Country) o;
			result = this.name.equals(c.getName());
		} else {
			// For null or non-Country arguments this is Object identity, which returns false.
			result = super.equals(o);
		}
		return result;
	}
	
	public static enum Currency {
		EURO, USD;
	}
}
