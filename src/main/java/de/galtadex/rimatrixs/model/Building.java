package de.galtadex.rimatrixs.model;

import java.io.Serializable;

/**
 * The building chosen on the requirement screen: its database id and its displayed name.
 */
public class Building implements Serializable {

	/**
	 * Kept fixed so that a building serialized into saved state can still be read back after the
	 * class changes.
	 */
	private static final long serialVersionUID = 4270183749012547218L;
	private final long id;
	private final String name;

	public Building(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
