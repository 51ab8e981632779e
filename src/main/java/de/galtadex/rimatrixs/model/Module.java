/*
 * Holds one module of a variant: id, title, power range, drawable resource id, count and summed
 * price, all fixed at construction. Modules order by title, which Variant.getModules uses when
 * sorting.
 */
package de.galtadex.rimatrixs.model;

import java.io.Serializable;

public class Module implements Serializable, Comparable<Module> {

	private static final long serialVersionUID = 1029050698026634956L;
	private int id, powerMin, powerMax, drawableResId, count;
	private String title;
	/**
	 * Added up across a variant's modules by Variant.getPrice.
	 */
	private float priceSum;
	
	public Module(int id, String title, int powerMin, int powerMax, int drawableResId, int count, float priceSum) {
		this.id = id;
		this.title = title;
		this.powerMin = powerMin;
		this.powerMax = powerMax;
		this.drawableResId = drawableResId;
		this.count = count;
		this.priceSum = priceSum;
	}
	
	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getPowerMin() {
		return powerMin;
	}
	
	public int getPowerMax() {
		return powerMax;
	}
	
	public int getDrawableResId() {
		return drawableResId;
	}
	
	public int getCount() {
		return count;
	}
	
	public float getPriceSum() {
		return priceSum;
	}

	/**
	 * Alphabetical by title using String.compareTo, which is case-sensitive; a null title throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(Module another) {
		return title.compareTo(another.title);
	}
}
