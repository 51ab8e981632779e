/*
 * Checks the first screen after launch: its title, the hidden level bar, the country list that
 * follows the chosen continent, and the next button that the location field enables.
 */
package de.galtadex.rimatrixs.country;

import static de.galtadex.rimatrixs.Wizard.enabled;
import static de.galtadex.rimatrixs.Wizard.idle;
import static de.galtadex.rimatrixs.Wizard.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.galtadex.rimatrixs.MainActivity;
import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.Wizard;
import de.galtadex.rimatrixs.model.Country;

@RunWith(RobolectricTestRunner.class)
public class CountrySelectionTest {

	@Test
	public void startShowsTheCountryScreen() throws Exception {
		MainActivity main = Wizard.start();
		assertEquals(main.getString(R.string.l_title), main.getActionBar().getTitle());
		assertEquals(View.GONE, main.findViewById(R.id.levelContainer).getVisibility());

		Spinner continents = (Spinner) main.findViewById(R.id.continentsSpinner);
		Spinner countries = (Spinner) main.findViewById(R.id.countriesSpinner);
		// Choosing continent 2 reloads the country spinner with four countries, with India third
		// and in zone 4.
		continents.setSelection(2);
		idle();
		assertEquals(4, countries.getCount());
		Country india = (Country) countries.getItemAtPosition(2);
		assertEquals("India", india.getName());
		assertEquals(4, india.getZone());

		// Next stays off while the location is empty, even though a country is chosen.
		assertFalse(enabled(main, R.id.buttonNext_requirement));
		type(main, R.id.editTextLocation, "Mumbai");
		assertTrue(enabled(main, R.id.buttonNext_requirement));
		// Clearing the text disables next again, so the check runs on each edit and not only once.
		type(main, R.id.editTextLocation, "");
		assertFalse(enabled(main, R.id.buttonNext_requirement));
	}
}
