/*
 * Robolectric tests of the main activity as a whole, driving the wizard through the Wizard helpers
 * from the country screen to the solution. They check the level bar, the imprint and licence
 * dialogs from the menu, the back button walking each step with its entered values, and the
 * session rebuilt from saved state once the process is gone. Each test starts a fresh activity
 * with an empty session. Screens whose rows come from another thread are awaited with waitFor
 * rather than with idle alone.
 */
package de.galtadex.rimatrixs;

import static de.galtadex.rimatrixs.Wizard.click;
import static de.galtadex.rimatrixs.Wizard.enabled;
import static de.galtadex.rimatrixs.Wizard.idle;
import static de.galtadex.rimatrixs.Wizard.select;
import static de.galtadex.rimatrixs.Wizard.text;
import static de.galtadex.rimatrixs.Wizard.type;
import static de.galtadex.rimatrixs.Wizard.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.galtadex.rimatrixs.model.Country;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Reads a toggle's state, which shows whether the UPS and cooling choices survive going back.
	 */
	private static boolean checked(MainActivity main, int id) {
		return ((ToggleButton) main.findViewById(id)).isChecked();
	}

	/** The dialog that choosing that menu item shows. */
	private static AlertDialog fromMenu(MainActivity main, int item) {
		// The item must be visible in the action bar menu, not only present in it, for the test to
		// pass.
		assertTrue(Wizard.menu(main).findItem(item).isVisible());
		shadowOf(main).clickMenuItem(item);
		// Idles so the dialog is shown before the latest one is fetched.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** The fifths of the level bar that its filled part covers, as drawn. */
	private static int filledFifths(MainActivity main) {
		ImageView bar = (ImageView) main.findViewById(R.id.level);
		Drawable filled = ((LayerDrawable) bar.getDrawable().getCurrent()).getDrawable(1);
		// Both checks make the division exact: on a 500 px bar a fifth is 100 px, so a filled
		// width of 300 px gives 3, while 250 px fails instead of rounding down.
		assertEquals(0, bar.getWidth() % 5);
		assertEquals(0, filled.getBounds().width() % (bar.getWidth() / 5));
		return filled.getBounds().width() / (bar.getWidth() / 5);
	}

	@Test
	public void levelBarFillsOneFifthMoreOnEachStep() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toRequirement(main);
		assertEquals(1, filledFifths(main));
		click(main, R.id.buttonNext_power);
		assertEquals(2, filledFifths(main));
		// A valid power has to be typed first, because the power screen's next button is otherwise
		// disabled.
		type(main, R.id.editTextPower, "25");
		click(main, R.id.buttonNext_variants);
		assertEquals(3, filledFifths(main));
		Wizard.toOptions(main);
		assertEquals(4, filledFifths(main));
		click(main, R.id.buttonNext_solution);
		assertEquals(5, filledFifths(main));
	}

	@Test
	public void imprintFromTheMenu() throws Exception {
		MainActivity main = Wizard.start();
		AlertDialog dialog = fromMenu(main, R.id.action_imprint);
		assertEquals(main.getString(R.string.impressum_text), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void licencesOfTheThreeLibrariesFromTheMenu() throws Exception {
		MainActivity main = Wizard.start();
		AlertDialog dialog = fromMenu(main, R.id.action_about);
		String html = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
		for (int library : new int[] { R.string.licence_1_name, R.string.licence_2_name, R.string.licence_3_name }) {
			assertTrue(html.contains("<h3>" + main.getString(library) + "</h3>"));
		}
		assertTrue(html.contains(main.getString(R.string.licence_3_copyright)));
		assertTrue(html.contains(main.getString(R.string.licence_apache)));
	}

	@Test
	public void backWalksTheStepsWithTheirValues() throws Exception {
		MainActivity main = Wizard.start();
		// Continent 2 and country 2 pick India, so going back is checked against a country that is
		// not the default.
		select(main, R.id.continentsSpinner, 2);
		select(main, R.id.countriesSpinner, 2);
		Wizard.toRequirement(main);
		click(main, R.id.toggleButtonCooling);
		ViewPager pager = Wizard.toVariants(main, 1, true, 30);
		pager.setCurrentItem(1);
		idle();
		Wizard.toOptions(main);
		click(main, R.id.buttonNext_solution);

		main.onBackPressed();
		idle();
		assertEquals(main.getString(R.string.l4_title), main.getActionBar().getTitle());
		main.onBackPressed();
		final ViewPager variants = (ViewPager) main.findViewById(R.id.pager);
		// The variants come from a loader on another thread, so idling alone may miss them, and
		// waitFor polls until both pages are there.
		waitFor(() -> variants.getAdapter().getCount() == 2);
		assertEquals(1, variants.getCurrentItem());
		main.onBackPressed();
		idle();
		assertEquals("30", text(main, R.id.editTextPower));
		assertTrue(enabled(main, R.id.buttonNext_variants));
		main.onBackPressed();
		final Spinner buildings = (Spinner) main.findViewById(R.id.spinnerBuilding);
		// The building list reloads as well, and the selected position only means something once
		// its three rows are in.
		waitFor(() -> buildings.getCount() == 3);
		assertEquals(1, buildings.getSelectedItemPosition());
		assertTrue(checked(main, R.id.toggleButtonUPS));
		assertTrue(checked(main, R.id.toggleButtonCooling));
		main.onBackPressed();
		idle();
		assertEquals(main.getString(R.string.l_title), main.getActionBar().getTitle());
		// Back on the first screen, the level bar is hidden again.
		assertEquals(View.GONE, main.findViewById(R.id.levelContainer).getVisibility());
		assertEquals(2, ((Spinner) main.findViewById(R.id.continentsSpinner)).getSelectedItemPosition());
		assertEquals("India", ((Country) ((Spinner) main.findViewById(R.id.countriesSpinner)).getSelectedItem()).getName());
		assertEquals("Berlin", text(main, R.id.editTextLocation));
	}

	@Test
	public void sessionComesBackAfterTheProcessIsGone() throws Exception {
		ActivityController<MainActivity> controller = Wizard.launch().setup();
		MainActivity main = controller.get();
		Wizard.toRequirement(main);
		click(main, R.id.toggleButtonUPS);
		click(main, R.id.buttonNext_power);
		type(main, R.id.editTextPower, "30");

		Bundle state = new Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		// the system keeps the state as a parcel, and a new process starts with no session
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
		// Without the app's class loader, the unparcelled bundle could not rebuild the app's own
		// classes stored in it.
		saved.setClassLoader(MainActivity.class.getClassLoader());
		parcel.recycle();

		// launch() clears the session, so every value asserted below has to come back from the
		// saved bundle alone.
		main = Wizard.launch().setup(saved).get();
		idle();
		SessionData session = SessionData.getInstance();
		assertEquals("Berlin", session.location);
		assertEquals("Germany", session.country.getName());
		assertEquals("Security room", session.building.getName());
		assertTrue(session.ups);
		// The activity restores onto the power screen, so the country screen's location field is
		// not in the hierarchy.
		assertNull(main.findViewById(R.id.editTextLocation));
		assertEquals(main.getString(R.string.l2_max, 40), text(main, R.id.textViewMaxPower));
		assertEquals("30", text(main, R.id.editTextPower));
	}
}
