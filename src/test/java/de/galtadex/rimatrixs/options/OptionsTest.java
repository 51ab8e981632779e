/*
 * Checks the options screen of one building: the three options it lists with their label, name and
 * description, that a checked option reaches the session by its name, and that the check survives
 * going back from the solution.
 */
package de.galtadex.rimatrixs.options;

import static de.galtadex.rimatrixs.Wizard.all;
import static de.galtadex.rimatrixs.Wizard.click;
import static de.galtadex.rimatrixs.Wizard.idle;
import static de.galtadex.rimatrixs.Wizard.texts;
import static de.galtadex.rimatrixs.Wizard.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.CheckBox;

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
public class OptionsTest {

	/**
	 * Collects the check box states in layout order, so index i is the i-th option row.
	 */
	private static List<Boolean> checked(ViewGroup options) {
		List<Boolean> checked = new ArrayList<Boolean>();
		for (CheckBox box : all(options, CheckBox.class)) {
			checked.add(box.isChecked());
		}
		return checked;
	}

	@Test
	public void optionsOfTheBuildingStayCheckedWhenShownAgain() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toRequirement(main);
		Wizard.toVariants(main, 1, true, 25);
		ViewGroup options = Wizard.toOptions(main);
		assertEquals(main.getString(R.string.l4_title), main.getActionBar().getTitle());
		assertEquals(Arrays.asList(
				"P1", "Access control", "Card readers and a log of every door.",
				"P2", "Fire detection", "Early smoke detection by air sampling.",
				"P3", "Monitoring", "Temperature, humidity and power watched around the clock."), texts(options));

		// Box 1 is the second row, Fire detection, which is why the session then holds that name
		// alone.
		all(options, CheckBox.class).get(1).performClick();
		click(main, R.id.buttonNext_solution);
		assertEquals(Arrays.asList("Fire detection"), SessionData.getInstance().options);

		main.onBackPressed();
		idle();
		final ViewGroup shownAgain = (ViewGroup) main.findViewById(R.id.listViewOptions);
		// The list is rebuilt from its loader on return, so the test waits for all three rows
		// before it reads the boxes.
		waitFor(() -> shownAgain.getChildCount() == 3);
		assertEquals(Arrays.asList(false, true, false), checked(shownAgain));
	}
}
