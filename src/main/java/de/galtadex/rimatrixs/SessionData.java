package de.galtadex.rimatrixs;

import de.galtadex.rimatrixs.model.Building;
import de.galtadex.rimatrixs.model.Country;
import de.galtadex.rimatrixs.model.Variant;

import java.io.Serializable;
import java.util.List;

/**
 * This class holds all data that is gathered throughout one session and is
 * required to be available on multiple screens. USed as singleton since user
 * should not be able to have multiple session simultaneously
 * 
 */
public class SessionData implements Serializable {

	/**
	 * Public fields are filled screen by screen. Only MainActivity.onSaveInstanceState persists
	 * them, so each field must stay Serializable.
	 */
	public Country country;
	public Building building;
	public int selectedContinentPos;
	public String location;
	public boolean ups;
	public boolean cooling;
	public int power;
	public List<String> options;
	public float avgPue;
	public Variant variant;
	private static SessionData instance;
	public String roi_powerCostsInput;
	public String roi_customerPueInput;
	public String roi_investInput;
	public String roi_lifecycleInput;

	/**
	 * Getter for the singleton instance
	 * 
	 * @return session data (either new or still open one)
	 */
	public static SessionData getInstance() {
		// Creates the instance lazily. After setInstance(null) the next call starts a new, empty
		// session.
		if (instance == null) {
			instance = new SessionData();
		}
		return instance;
	}

	/**
	 * Setter for the instance
	 * 
	 * @param sessionData
	 *            - new session data
	 */
	public static void setInstance(SessionData sessionData){
		instance = sessionData;
	}
	/**
	 * Private so that getInstance stays the only way to obtain a session.
	 */
	private SessionData() {
	}

	/**
	 * Default Serial version UID
	 */
	private static final long serialVersionUID = -7517172605315766354L;



}
