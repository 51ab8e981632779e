/*
 * Checks the requirement screen: the buildings in database order, the info text of the selected
 * building only, the choices written to the session on next, and back pressed before the building
 * list has loaded.
 */
package de.galtadex.rimatrixs.requirement;

import static de.galtadex.rimatrixs.Wizard.click;
import static de.galtadex.rimatrixs.Wizard.select;
import static de.galtadex.rimatrixs.Wizard.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.galtadex.rimatrixs.MainActivity;
import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;
import de.galtadex.rimatrixs.Wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequirementTest {

	@Test
	public void buildingsInOrderWithTheirInfoOnAChange() throws Exception {
		MainActivity main = Wizard.start();
		Spinner buildings = Wizard.toRequirement(main);
		assertEquals(main.getString(R.string.l1_title), main.getActionBar().getTitle());
		assertEquals(View.VISIBLE, main.findViewById(R.id.levelContainer).getVisibility());

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < buildings.getCount(); i++) {
			// Reads each row as the drop-down renders it, since the spinner's own view shows only
			// the selected row.
			names.add(((TextView) buildings.getAdapter().getDropDownView(i, null, buildings)).getText().toString());
		}
		assertEquals(Arrays.asList("Security room", "Existing building", "Container"), names);
		View screen = main.getWindow().getDecorView();
		String containerInfo = main.getString(R.string.gebaeude_container_info);
		// Before any change, the first building's info is not among the shown texts, so info only
		// appears after the selection changes.
		assertFalse(texts(screen).contains(main.getString(R.string.gebaeude_sicherheitsraum_info)));

		select(main, R.id.spinnerBuilding, 2);
		assertTrue(texts(screen).contains(containerInfo));
		select(main, R.id.spinnerBuilding, 1);
		assertTrue(texts(screen).contains(main.getString(R.string.gebaeude_bestandsimmobilie_info)));
		// Picking another building replaces the info text rather than adding to it.
		assertFalse(texts(screen).contains(containerInfo));

		click(main, R.id.toggleButtonCooling);
		click(main, R.id.buttonNext_power);
		SessionData session = SessionData.getInstance();
		// Position 1 maps to building id 3, so ids come from the rows and not from spinner
		// positions.
		assertEquals(3, session.building.getId());
		assertEquals("Existing building", session.building.getName());
		assertFalse(session.ups);
		assertTrue(session.cooling);
	}

	@Test
	public void backBeforeTheBuildingsLoadReturnsToTheCountry() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.type(main, R.id.editTextLocation, "Berlin");
		// Builds the requirement screen without waiting for its loader, so back arrives while the
		// building rows are still pending, and the session must still hold no building.
		Wizard.clickBeforeLoad(main, R.id.buttonNext_requirement);
		main.onBackPressed();
		Wizard.idle();
		assertEquals(main.getString(R.string.l_title), main.getActionBar().getTitle());
		assertNull(SessionData.getInstance().building);
	}
}
