package de.galtadex.rimatrixs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app inside Robolectric as a user would: started from the manifest's launcher intent,
 * moved on by its own buttons, read from what its views show.
 */
public final class Wizard {

	private Wizard() {
	}

	/** MainActivity as the launcher intent names it, for a new user with an empty session. */
	@SuppressWarnings("unchecked")
	public static ActivityController<MainActivity> launch() throws Exception {
		// The session is set through a static setter, so it is cleared to keep one test's values
		// from carrying into the next.
		SessionData.setInstance(null);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is read from the launcher intent, so the tests start whatever activity the
		// manifest launches.
		Class<MainActivity> activity = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
		return Robolectric.buildActivity(activity, launcher);
	}

	public static MainActivity start() throws Exception {
		MainActivity main = launch().setup().get();
		idle();
		return main;
	}

	/** Runs what the main thread has to do, animations included. */
	public static void idle() {
		// Advancing the clock by one second also runs posts delayed up to a second, such as
		// animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits for what a loader's thread delivers to the main thread. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 300 rounds of idling and a 10 ms sleep give the loader's thread at least three seconds
		// before the test fails.
		for (int i = 0; i < 300; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The sleep lets the background thread run; idling alone only drains the main looper.
			Thread.sleep(10);
		}
		fail("timed out");
	}

	public static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/** Clicks and builds the next screen at once, before its loader's rows reach the main thread. */
	public static void clickBeforeLoad(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// The fragment is built without idling the looper, so the loader's result is still waiting
		// in the queue.
		main.getSupportFragmentManager().executePendingTransactions();
	}

	public static void type(MainActivity main, int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
		idle();
	}

	public static void select(MainActivity main, int spinnerId, int position) {
		((Spinner) main.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	public static boolean enabled(MainActivity main, int id) {
		return main.findViewById(id).isEnabled();
	}

	public static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** From the country screen, with the location Berlin, to the loaded building list. */
	public static Spinner toRequirement(MainActivity main) throws Exception {
		type(main, R.id.editTextLocation, "Berlin");
		click(main, R.id.buttonNext_requirement);
		final Spinner buildings = (Spinner) main.findViewById(R.id.spinnerBuilding);
		// The test database holds exactly three buildings.
		waitFor(() -> buildings.getCount() == 3);
		return buildings;
	}

	/** From the requirement screen to the loaded variants of the building at that position. */
	public static ViewPager toVariants(MainActivity main, int building, boolean ups, int power) throws Exception {
		select(main, R.id.spinnerBuilding, building);
		if (ups) {
			click(main, R.id.toggleButtonUPS);
		}
		click(main, R.id.buttonNext_power);
		type(main, R.id.editTextPower, Integer.toString(power));
		click(main, R.id.buttonNext_variants);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() > 0);
		return pager;
	}

	/** From the variants screen to the loaded options. */
	public static ViewGroup toOptions(MainActivity main) throws Exception {
		click(main, R.id.buttonNext_options);
		final ViewGroup options = (ViewGroup) main.findViewById(R.id.listViewOptions);
		waitFor(() -> options.getChildCount() > 0);
		return options;
	}

	/** Germany, Berlin, security room with UPS, 25 kW, the first variant, no options: the solution. */
	public static void toSolution(MainActivity main) throws Exception {
		toRequirement(main);
		toVariants(main, 0, true, 25);
		toOptions(main);
		click(main, R.id.buttonNext_solution);
	}

	/** The views of that type under the given one, in layout order. */
	public static <T extends View> List<T> all(View view, Class<T> type) {
		// The walk is depth first with the view itself first, which gives layout order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The texts that the views under the given one show, empty ones left out. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView textView : all(view, TextView.class)) {
			// isShown is false when the view or any ancestor is hidden, so text on other pages or
			// gone views is left out.
			if (textView.isShown() && textView.getText().length() > 0) {
				texts.add(textView.getText().toString());
			}
		}
		return texts;
	}

	/** The shown view with that text under the given one. */
	public static TextView withText(View view, String text) {
		for (TextView textView : all(view, TextView.class)) {
			if (textView.isShown() && textView.getText().toString().equals(text)) {
				return textView;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	/** The options menu that the action bar shows. */
	public static Menu menu(MainActivity main) {
		// Only the first action menu view in the window is used.
		return all(main.getWindow().getDecorView(), ActionMenuView.class).get(0).getMenu();
	}
}
