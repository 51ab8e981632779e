/*
 * Checks the power screen's limits. The next button is enabled only for a whole number from 10 up
 * to a maximum, which is 40 with UPS and 60 without, and the screen shows that maximum.
 */
package de.galtadex.rimatrixs.power;

import static de.galtadex.rimatrixs.Wizard.click;
import static de.galtadex.rimatrixs.Wizard.enabled;
import static de.galtadex.rimatrixs.Wizard.text;
import static de.galtadex.rimatrixs.Wizard.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.galtadex.rimatrixs.MainActivity;
import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.Wizard;

@RunWith(RobolectricTestRunner.class)
public class PowerTest {

	/**
	 * Brings a fresh activity to the power screen for the default building, turning UPS on only
	 * when asked to.
	 */
	private MainActivity toPower(boolean ups) throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toRequirement(main);
		if (ups) {
			click(main, R.id.toggleButtonUPS);
		}
		click(main, R.id.buttonNext_power);
		return main;
	}

	/**
	 * Types a value and reports whether next became enabled, so each case takes one line.
	 */
	private boolean accepts(MainActivity main, String power) {
		type(main, R.id.editTextPower, power);
		return enabled(main, R.id.buttonNext_variants);
	}

	@Test
	public void nextOnlyForAWholeNumberFromTenToTheMaximumWithUps() throws Exception {
		MainActivity main = toPower(true);
		assertEquals(main.getString(R.string.l2_title), main.getActionBar().getTitle());
		assertEquals(main.getString(R.string.l2_max, 40), text(main, R.id.textViewMaxPower));
		assertEquals(false, enabled(main, R.id.buttonNext_variants));
		assertEquals(true, accepts(main, "10"));
		assertEquals(true, accepts(main, "40"));
		assertEquals(false, accepts(main, "9"));
		assertEquals(false, accepts(main, "41"));
		// Decimals, negatives, a value past the int range and empty input are all refused rather
		// than clamped.
		assertEquals(false, accepts(main, "2.5"));
		assertEquals(false, accepts(main, "-20"));
		assertEquals(false, accepts(main, "99999999999"));
		assertEquals(false, accepts(main, ""));
	}

	@Test
	public void withoutUpsTheMaximumIsHigher() throws Exception {
		MainActivity main = toPower(false);
		assertEquals(main.getString(R.string.l2_max, 60), text(main, R.id.textViewMaxPower));
		assertEquals(true, accepts(main, "60"));
		assertEquals(false, accepts(main, "61"));
	}
}
