package de.galtadex.rimatrixs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app inside Robolectric as a user would: started from the manifest's launcher intent,
 * moved on by its own buttons.
 */
public final class Wizard {

	private Wizard() {
	}

	/** A new user's start: an empty session and MainActivity from the launcher intent. */
	@SuppressWarnings("unchecked")
	public static MainActivity start() throws Exception {
		SessionData.setInstance(null);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<MainActivity> activity = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(activity, launcher).setup().get();
		idle();
		return main;
	}

	/** Runs what the main thread has to do, animations included. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits for what a loader's thread delivers to the main thread. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	public static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		idle();
	}

	public static void type(MainActivity main, int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
		idle();
	}

	public static boolean enabled(MainActivity main, int id) {
		View view = main.findViewById(id);
		return view.isEnabled();
	}
}
