/*
 * Robolectric tests that walk MainActivity through the shared Wizard helpers to the variants
 * screen and check what it shows and what it stores. The arguments to Wizard.toVariants decide
 * which pages appear, and their 25 comes back as the last value in the requirement text. pages()
 * and powerRange() read the ViewPager and the TextSwitcher. Each test checks the pages, the power
 * range, the requirement dialog, the variant kept in the SessionData singleton, the module data
 * sheet and what the back button does. Every scenario starts again from Wizard.start().
 */
package de.galtadex.rimatrixs.variants;

import static de.galtadex.rimatrixs.Wizard.all;
import static de.galtadex.rimatrixs.Wizard.click;
import static de.galtadex.rimatrixs.Wizard.idle;
import static de.galtadex.rimatrixs.Wizard.text;
import static de.galtadex.rimatrixs.Wizard.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import de.galtadex.rimatrixs.MainActivity;
import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;
import de.galtadex.rimatrixs.Wizard;
import de.galtadex.rimatrixs.views.DetailDescriptionView;
import de.galtadex.rimatrixs.views.ModuleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VariantsTest {

	/** The pages' modules as they show them: "count title range" each. */
	private static Set<List<String>> pages(ViewPager pager) {
		// A set is used because the test does not care about page order: two pages match by list
		// equality, so module order inside a page still counts, and two identical pages would
		// merge into one entry.
		Set<List<String>> pages = new HashSet<List<String>>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			List<String> modules = new ArrayList<String>();
			for (ModuleView module : all(pager.getChildAt(i), ModuleView.class)) {
				// The texts of one module are joined by spaces, for example count "1", title
				// "Double 6" and range "21 to 40 kW" become "1 Double 6 21 to 40 kW".
				modules.add(String.join(" ", texts(module)));
			}
			pages.add(modules);
		}
		return pages;
	}

	/**
	 * The switcher's last text: under Robolectric's ViewAnimator shadow the real switcher writes each
	 * new text into the view that getNextView() names.
	 */
	private static String powerRange(MainActivity main) {
		TextSwitcher switcher = (TextSwitcher) main.findViewById(R.id.textSwitcherPowerRange);
		return ((TextView) switcher.getNextView()).getText().toString();
	}

	@Test
	public void variantsThatFitWithTheirModulesAndRequirements() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toRequirement(main);
		ViewPager pager = Wizard.toVariants(main, 0, true, 25);
		assertEquals(main.getString(R.string.l3_title), main.getActionBar().getTitle());
		// The adapter count has to agree with the two distinct pages expected below, since the set
		// alone would hide a repeated page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(new HashSet<List<String>>(Arrays.asList(
				Arrays.asList("1 Double 6 21 to 40 kW"),
				Arrays.asList("1 Double 6 21 to 40 kW", "2 Single 6 parallel 10 to 40 kW"))), pages(pager));
		assertEquals("This variant covers 21 to 40 kW", powerRange(main));
		// Moving to the second page, the one with two parallel Single 6 modules, widens the range
		// from 21 to 40 kW to 10 to 40 kW; idle() runs the pending main-looper work before the
		// switcher is read.
		pager.setCurrentItem(1);
		idle();
		assertEquals("This variant covers 10 to 40 kW", powerRange(main));

		click(main, R.id.buttonRequirement);
		// The requirement message is read as the dialog's own view, cast to TextView, and not
		// through a message getter.
		View message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The format arguments are the room name, two availability words and the value 25 that was
		// passed to toVariants.
		assertEquals(main.getString(R.string.l3_req_text, "Security room", "available", "not available", 25),
				((TextView) message).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		click(main, R.id.buttonNext_options);
		// The second page is still current here, so Next stores the variant with id 3 in the
		// session singleton.
		assertEquals(3, SessionData.getInstance().variant.getId());
	}

	@Test
	public void upsAndBuildingPickTheVariants() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toRequirement(main);
		// Only the second argument changes from the first test, yet only the single-module page is
		// left.
		ViewPager pager = Wizard.toVariants(main, 2, true, 25);
		assertEquals(new HashSet<List<String>>(Arrays.asList(Arrays.asList("1 Double 6 21 to 40 kW"))), pages(pager));

		main = Wizard.start();
		Wizard.toRequirement(main);
		// With these arguments and 45 as the last value, the modules become Double 9 and the
		// ranges 31 to 60 and 10 to 60 kW.
		pager = Wizard.toVariants(main, 0, false, 45);
		assertEquals(new HashSet<List<String>>(Arrays.asList(
				Arrays.asList("1 Double 9 31 to 60 kW"),
				Arrays.asList("1 Double 9 31 to 60 kW", "2 Single 9 parallel 10 to 60 kW"))), pages(pager));
	}

	@Test
	public void tappingAModuleOpensItsDataSheet() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toRequirement(main);
		ViewPager pager = Wizard.toVariants(main, 0, true, 25);
		// all() searches the whole pager, so index 0 is the first ModuleView it finds, here a
		// Double 6.
		ModuleView module = all(pager, ModuleView.class).get(0);
		// The click goes to the module's child at index 4, not to the module view itself; idle()
		// then lets the data-sheet screen open.
		module.getChildAt(4).performClick();
		idle();

		assertEquals(main.getString(R.string.l2_header), main.getActionBar().getTitle());
		assertEquals("Double 6", text(main, R.id.textViewModule));
		assertEquals(main.getString(R.string.double6_desc), text(main, R.id.textViewDesc));
		List<List<String>> rows = new ArrayList<List<String>>();
		for (DetailDescriptionView row : all(main.findViewById(R.id.linearLayoutSpec), DetailDescriptionView.class)) {
			rows.add(texts(row));
		}
		// Each spec row gives label, value and unit, in the order of the rows in linearLayoutSpec.
		assertEquals(Arrays.asList(Arrays.asList("Racks", "12", "x 42 U"), Arrays.asList("Cooling capacity", "40", "kW"),
				Arrays.asList("Footprint", "13.5", "m²")), rows);
		ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.videoView1));
		// The expected URI is built from the package name and the raw resource id of the module's
		// video.
		assertEquals("android.resource://de.galtadex.rimatrixs/" + R.raw.double6, video.getVideoURIString());
		// START in the shadow shows that playback was started when the data sheet opened.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		main.onBackPressed();
		idle();
		// Back from the data sheet returns to the variants title, not to an earlier step.
		assertEquals(main.getString(R.string.l3_title), main.getActionBar().getTitle());
	}

	@Test
	public void backBeforeTheVariantsLoadReturnsToThePower() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toRequirement(main);
		click(main, R.id.buttonNext_power);
		Wizard.type(main, R.id.editTextPower, "25");
		// Next is clicked through clickBeforeLoad, and back is pressed straight after it.
		Wizard.clickBeforeLoad(main, R.id.buttonNext_variants);
		main.onBackPressed();
		idle();
		assertEquals(main.getString(R.string.l2_title), main.getActionBar().getTitle());
		// Leaving that early must not store a variant in the session.
		assertNull(SessionData.getInstance().variant);
	}
}
