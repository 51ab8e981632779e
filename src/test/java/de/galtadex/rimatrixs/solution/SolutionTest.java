/*
 * Checks the solution screen and the screens behind its buttons: the pager's images and monthly
 * PUE chart, the closing of the cursors it reads, the share text, the payback figures with their
 * edits, currency and fallbacks, and the mail buttons. Each test runs the standard path through
 * Wizard.toSolution or a variant of it. Results are read from views, from the session and from the
 * intents that Robolectric records.
 */
package de.galtadex.rimatrixs.solution;

import static de.galtadex.rimatrixs.Wizard.all;
import static de.galtadex.rimatrixs.Wizard.click;
import static de.galtadex.rimatrixs.Wizard.idle;
import static de.galtadex.rimatrixs.Wizard.menu;
import static de.galtadex.rimatrixs.Wizard.select;
import static de.galtadex.rimatrixs.Wizard.text;
import static de.galtadex.rimatrixs.Wizard.texts;
import static de.galtadex.rimatrixs.Wizard.type;
import static de.galtadex.rimatrixs.Wizard.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import de.galtadex.rimatrixs.MainActivity;
import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;
import de.galtadex.rimatrixs.Wizard;
import de.galtadex.rimatrixs.views.ChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SolutionTest {

	/**
	 * Finds the shown view with that label inside the fragment container and clicks it, so buttons
	 * are pressed by their visible text.
	 */
	private static void press(MainActivity main, int label) {
		withText(main.findViewById(R.id.fragment_container), main.getString(label)).performClick();
		idle();
	}

	/** The text that choosing the share item offers. */
	private static String shared(MainActivity main) {
		// Clicking share must start a chooser that wraps a plain-text send intent, and the summary
		// is that intent's text extra.
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_share));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static String hint(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getHint().toString();
	}

	private static List<String> roi(MainActivity main) {
		return Arrays.asList(text(main, R.id.textViewPowerCostsYear), text(main, R.id.textViewInfraCostsYear),
				text(main, R.id.textViewPowerCostsLifecycle), text(main, R.id.textViewInfraCostsLifecycle),
				text(main, R.id.textViewROI));
	}

	@Test
	public void solutionShowsTheImagesAndThePueChart() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toSolution(main);
		assertEquals(main.getString(R.string.l5_title), main.getActionBar().getTitle());
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Selecting the last page and idling attaches the pages that are searched below.
		pager.setCurrentItem(2);
		idle();
		List<Integer> images = new ArrayList<Integer>();
		for (ImageView image : all(pager, ImageView.class)) {
			images.add(shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		assertEquals(Arrays.asList(R.drawable.v_variante2, R.drawable.klimazone1), images);

		// zone 1 by month: AAAABBCCBAAA; with UPS at 40 kW A is 1.22, B 1.32, C 1.48; 65 px for 1
		ChartView chart = all(pager, ChartView.class).get(0);
		List<Integer> bars = new ArrayList<Integer>();
		// The chart's second child holds the bars, and the first view of that subtree is the
		// container itself, so items 1 to 12 are the months. Rounding 1.22 × 65 = 79.3 gives 79,
		// 1.32 × 65 = 85.8 gives 86, and 1.48 × 65 = 96.2 gives 96.
		for (View bar : all(chart.getChildAt(1), View.class).subList(1, 13)) {
			bars.add(bar.getLayoutParams().height);
		}
		assertEquals(Arrays.asList(79, 79, 79, 79, 86, 86, 96, 96, 86, 79, 79, 79), bars);
		assertTrue(texts(chart).contains(main.getString(R.string.average_pue, "1.29")));
		// The average covers twelve months: (7 × 1.22 + 3 × 1.32 + 2 × 1.48) / 12 = 15.46 / 12 ≈
		// 1.2883, shown rounded as 1.29.
		assertEquals(1.2883f, SessionData.getInstance().avgPue, 0.0001f);
	}

	@Test
	public void solutionClosesTheCursorsItReads() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toSolution(main);
		// The errors recorded so far are the baseline, so only new unclosed cursors from
		// rebuilding the pages count.
		int open = ShadowCloseGuard.getErrors().size();
		// coming back builds the chart and both image pages again
		press(main, R.string.b5_price);
		main.onBackPressed();
		idle();
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void shareOffersTheSummary() throws Exception {
		MainActivity main = Wizard.start();
		// Share appears only once the solution is reached.
		assertFalse(menu(main).findItem(R.id.action_share).isVisible());
		Wizard.toSolution(main);
		assertTrue(menu(main).findItem(R.id.action_share).isVisible());
		assertEquals("Country: Germany\nLocation: Berlin\nBuilding: Security room\nUPS: available\n"
				+ "Cooling: not available\nkW per rack: 25 kW\n\nOptions:\nnone\nSolution:\n1 x Double 6\n", shared(main));
	}

	@Test
	public void summaryListsEachOptionAndModule() throws Exception {
		MainActivity main = Wizard.start();
		select(main, R.id.continentsSpinner, 2);
		Wizard.toRequirement(main);
		click(main, R.id.toggleButtonCooling);
		// This run uses Japan, cooling, no UPS and 45 kW with the second variant, and the options
		// picked are the first and the fourth.
		ViewPager pager = Wizard.toVariants(main, 0, false, 45);
		pager.setCurrentItem(1);
		idle();
		ViewGroup options = Wizard.toOptions(main);
		all(options, CheckBox.class).get(0).performClick();
		all(options, CheckBox.class).get(3).performClick();
		click(main, R.id.buttonNext_solution);
		// Each checked option and each module gets its own line, and each module is prefixed with
		// its count.
		assertEquals("Country: Japan\nLocation: Berlin\nBuilding: Security room\nUPS: not available\n"
				+ "Cooling: available\nkW per rack: 45 kW\n\nOptions:\nAccess control\nFire extinguishing\n\n"
				+ "Solution:\n1 x Double 9\n2 x Single 9 parallel\n", shared(main));
	}

	@Test
	public void paybackIsRecomputedOnEveryEditAndKept() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toSolution(main);
		press(main, R.string.b5_price);
		assertEquals(main.getString(R.string.b5_price), main.getActionBar().getTitle());
		assertEquals("€", text(main, R.id.textViewPowerCostsUnit));
		// At the standard power price, the lifecycle figures are about ten times the yearly ones,
		// so 56.429,00 € becomes 564.289,98 €, which matches the lifecycle hint of 10.
		assertEquals(Arrays.asList("56.429,00\u00a0€", "12.629,00\u00a0€", "564.289,98\u00a0€", "126.289,98\u00a0€",
				"Payback after 34.6 months"), roi(main));

		// Halving the price from the 0.20 standard to 0.1 halves the yearly and lifecycle costs
		// and roughly doubles the payback, from 34.6 to 69.3 months.
		type(main, R.id.editTextPowerCosts, "0.1");
		List<String> cheaper = Arrays.asList("28.214,50\u00a0€", "6.314,50\u00a0€", "282.144,99\u00a0€", "63.144,99\u00a0€",
				"Payback after 69.3 months");
		assertEquals(cheaper, roi(main));

		// Going back and reopening the price screen must show the typed price and the same
		// results, so these values outlive the fragment.
		main.onBackPressed();
		idle();
		press(main, R.string.b5_price);
		assertEquals("0.1", text(main, R.id.editTextPowerCosts));
		assertEquals(cheaper, roi(main));
	}

	@Test
	public void paybackFallsBackToStandardsAndNeverBelowZero() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toSolution(main);
		press(main, R.string.b5_price);
		// The hints show the standard values used while a field is empty: lifecycle, power price,
		// customer PUE and own investment.
		assertEquals(Arrays.asList("10", "0.20", "2.00", "0.00"), Arrays.asList(hint(main, R.id.editTextLifecycle),
				hint(main, R.id.editTextPowerCosts), hint(main, R.id.editTextPUE), hint(main, R.id.editTextInvest)));
		List<String> standard = roi(main);
		type(main, R.id.editTextLifecycle, "5");
		// Five years gives half the ten-year lifecycle cost: 564.289,98 € / 2 = 282.144,99 €.
		assertEquals("282.144,99\u00a0€", text(main, R.id.textViewPowerCostsLifecycle));
		type(main, R.id.editTextLifecycle, "");
		// Clearing the field falls back to the standard value, not to zero.
		assertEquals(standard, roi(main));

		// no saving: the customer's PUE is lower than the solution's
		type(main, R.id.editTextPUE, "1");
		assertEquals("Payback after 0 months", text(main, R.id.textViewROI));
		// the customer's own investment covers the price
		type(main, R.id.editTextPUE, "");
		type(main, R.id.editTextInvest, "100000");
		assertEquals("Payback after 0 months", text(main, R.id.textViewROI));
	}

	@Test
	public void paybackInDollarsOutsideEurope() throws Exception {
		MainActivity main = Wizard.start();
		select(main, R.id.continentsSpinner, 2);
		Wizard.toSolution(main);
		press(main, R.string.b5_price);
		// With continent 2, the unit is the dollar and the figures use US number format, and the
		// different amounts show that the chosen country also changes the computation.
		assertEquals("$", text(main, R.id.textViewInvestUnit));
		assertEquals(Arrays.asList("$58,691.99", "$14,891.99", "$586,919.91", "$148,919.91",
				"Payback after 50.4 months"), roi(main));
	}

	@Test
	public void mailButtonsStartAMailToTheirOffice() throws Exception {
		MainActivity main = Wizard.start();
		Wizard.toSolution(main);
		String summary = shared(main);
		press(main, R.string.b5_contact);
		click(main, R.id.buttonSendInternational);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(Arrays.asList("international@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		// Both buttons send the same summary that share offers, each to its own recipient.
		assertEquals(summary, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(main.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		click(main, R.id.buttonSendNational);
		mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Arrays.asList("national@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

		// From here, Robolectric refuses to start activities that no installed app can handle, so
		// the mail intent fails and the activity must show the failure toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(main, R.id.buttonSendNational);
		assertEquals(main.getString(R.string.msg_fail_send_mail), ShadowToast.getTextOfLatestToast());
	}
}
