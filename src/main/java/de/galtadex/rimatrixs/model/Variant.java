/*
 * Holds a variant's id and power range together with a list of modules that grows through
 * addModule. getModules sorts that list by module title before returning it, and getPrice adds up
 * each module's priceSum. Equality is by id only.
 */
package de.galtadex.rimatrixs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Variant implements Serializable {

	private static final long serialVersionUID = -6891374030268719003L;
	private int id, powerMin, powerMax;
	/**
	 * Returned directly by getModules, so callers see and can change this same list.
	 */
	private List<Module> modules;
	
	public Variant(int id, int powerMin, int powerMax) {
		this.id = id;
		this.powerMin = powerMin;
		this.powerMax = powerMax;
		this.modules = new ArrayList<>();
	}
	
	public int getId() {
		return id;
	}
	
	public int getPowerMin() {
		return powerMin;
	}

	public int getPowerMax() {
		return powerMax;
	}
	
	public void addModule(Module module) {
		modules.add(module);
	}
	
	/**
	 * Sorts the stored list in place on every call, so the order of addModule calls is not kept.
	 */
	public List<Module> getModules() {
		Collections.sort(modules);
		return modules;
	}
	
	/**
	 * 
	 * @return The total price of all modules
	 */
	public float getPrice() {
		// An empty variant costs 0; e.g. modules priced 100.5 and 200 give 300.5.
		float price = 0;
		for(Module module : modules) {
			price += module.getPriceSum();
		}
		return price;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result;
		
		if(o instanceof Variant) {
			Variant variant = (Variant) o;
			// Only ids are compared; power range and modules are ignored.
			result = this.id == variant.getId();
		} else {
			result = super.equals(o);
		}
		return result;
	}
}
