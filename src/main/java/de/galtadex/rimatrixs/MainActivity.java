/*
 * Hosts every screen of the app in one fragment container. It swaps fragments when layout click
 * handlers and menu items fire, and turns the session's selections into a mail intent. The first
 * launch adds the country selection fragment; each navigation method replaces the current fragment
 * and pushes the transaction onto the back stack. SessionData is the shared state: it is written
 * into the saved-state bundle and reinstalled as the singleton when the activity is recreated.
 * getShareIntent reads it to compose the mail text, and sendMail adds the recipient chosen by the
 * pressed button.
 */
package de.galtadex.rimatrixs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.galtadex.rimatrixs.country.ContrySelectionFragment;
import de.galtadex.rimatrixs.dialog.ImpressumDialogFragment;
import de.galtadex.rimatrixs.mail.MailFragment;
import de.galtadex.rimatrixs.model.Module;
import de.galtadex.rimatrixs.options.OptionsFragment;
import de.galtadex.rimatrixs.power.PowerFragment;
import de.galtadex.rimatrixs.requirement.RequirementFragment;
import de.galtadex.rimatrixs.solution.ROIFragment;
import de.galtadex.rimatrixs.solution.SolutionFragment;
import de.galtadex.rimatrixs.variants.ModuleDetailFragment;
import de.galtadex.rimatrixs.variants.VariantsFragment;
import de.galtadex.rimatrixs.views.ModuleView;

@SuppressLint("NewApi")
public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment itself, so adding here too would place a second copy in the container.
		if (savedInstanceState == null) {// first
			Fragment fragment = new ContrySelectionFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		}

		if (savedInstanceState != null) {
			// Reinstalls the serialized session as the singleton so restored fragments see the
			// values gathered earlier; if the bundle has no such entry, null is stored and the
			// next getInstance creates an empty session.
			SessionData data = (SessionData) savedInstanceState.getSerializable("SessionData");
			SessionData.setInstance(data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears queued crouton messages together with the activity.
		Crouton.cancelAllCroutons();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back; SessionData and every object it references
		// must stay serializable for this to succeed.
		outState.putSerializable("SessionData", SessionData.getInstance());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the imprint and about items are handled here; any other item is passed to the
		// superclass and its result returned.
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.action_imprint:
			// null is passed because showImprint does not use its view argument.
			showImprint(null);
			break;
		case R.id.action_about:
			showLicence();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;

	}

	/**
	 * Method that is called when a button to navigate between screens is
	 * selected
	 * 
	 * @param view
	 *            - the button that was selected
	 */
	public void next(View view) {
		Fragment fragment = null;
		switch (view.getId()) {
		case R.id.buttonNext_requirement:
			fragment = new RequirementFragment();
			break;
		case R.id.buttonNext_solution:
			fragment = new SolutionFragment();
			break;
		case R.id.buttonNext_variants:
			fragment = new VariantsFragment();
			break;
		case R.id.buttonNext_power:
			fragment = new PowerFragment();
			break;
		case R.id.buttonNext_options:
			fragment = new OptionsFragment();
			// The options screen receives the id of the building chosen earlier as an argument, so
			// SessionData.building must already be set when this button is pressed.
			Bundle args = new Bundle();
			long id = SessionData.getInstance().building.getId();
			args.putLong("building_id", id);
			fragment.setArguments(args);
			break;
		default:
			break;
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The four animations are enter, exit, pop-enter and pop-exit: forward steps slide in from
		// the right, and going back reverses the direction.
		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left,
				R.anim.slide_out_right);
		transaction.replace(R.id.fragment_container, fragment);
		// Putting the transaction on the back stack lets the back button restore the previous
		// screen using the pop animations.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Method that is called when the imageview to get technical information is
	 * selected
	 * 
	 * @param view
	 *            - the view (imageview) within the Layout that was selected
	 */
	public void tecData(View view) {
		Log.i(VariantsFragment.class.getName(),
				"tecData " + view.getClass().getName());
		// The clicked image must be a direct child of a ModuleView, because the module for the
		// detail screen is taken from that parent.
		ModuleView mv = (ModuleView) view.getParent();
		Module m = mv.getModule();
		ModuleDetailFragment fragment = ModuleDetailFragment.newInstance(m);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Detail screens zoom in over a fading screen and zoom out on back, unlike the sliding
		// step navigation.
		transaction.setCustomAnimations(R.anim.zoom_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				R.anim.zoom_out);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Method that is called when the Return on Invest should be displayed
	 * 
	 * @param view
	 */
	public void showROI(View view) {
		ROIFragment fragment = new ROIFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.zoom_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				R.anim.zoom_out);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Method that is called when the contact view is clicked
	 * 
	 * @param view
	 */
	public void showMailContact(View view) {
		MailFragment fragment = new MailFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.zoom_in,
				android.R.anim.fade_out, android.R.anim.fade_in,
				R.anim.zoom_out);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Method to build and show the Licence dialog with all licences of used
	 * libraries
	 */
	private void showLicence() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String name = getString(R.string.licence_1_name);
		String url = getString(R.string.licence_1_url);
		String copyright = getString(R.string.licence_1_copyright);
		String licence = getString(R.string.licence_1_licence);
		String formatedLicence = getString(R.string.licence_pattern, name, url,
				copyright, licence);
		StringBuffer html = new StringBuffer(formatedLicence);
		html.append("<hr>");

		name = getString(R.string.licence_2_name);
		url = getString(R.string.licence_2_url);
		copyright = getString(R.string.licence_2_copyright);
		licence = getString(R.string.licence_2_licence);
		formatedLicence = getString(R.string.licence_pattern, name, url,
				copyright, licence);
		html.append(formatedLicence);

		html.append("<hr>");

		name = getString(R.string.licence_3_name);
		url = getString(R.string.licence_3_url);
		copyright = getString(R.string.licence_3_copyright);
		licence = getString(R.string.licence_3_licence);
		formatedLicence = getString(R.string.licence_pattern, name, url,
				copyright, licence);
		html.append(formatedLicence);

		// The assembled HTML is rendered by a WebView set as the dialog's content view.
		WebView wv = new WebView(this);
		wv.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
		builder.setView(wv);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void showImprint(View view) {
		DialogFragment dialog = new ImpressumDialogFragment();
		dialog.show(getSupportFragmentManager(), "ImpressumDialog");
	}

	/**
	 * Implementation of the sending of a mail. It puts all user data in the mail
	 * and adds a particular mail address based on the source (button)
	 * 
	 * @param view
	 *            - Button that was selected
	 */
	public void sendMail(View view) {
		String reciever = null;
		switch (view.getId()) {
		// Each send button maps to its own address string; any other view returns without sending
		// anything.
		case R.id.buttonSendInternational:// we support more then one receiver
			reciever = getString(R.string.l6_contact_international_email);
			break;
		case R.id.buttonSendNational:
			reciever = getString(R.string.l6_contact_national_email);
			break;
		default:
			return;
		}

		Intent sendIntent = getShareIntent();
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { reciever });
		// Overriding the text/plain type from getShareIntent limits the chooser to mail apps; if
		// no app handles it, startActivity throws and a short toast reports the failure.
		sendIntent.setType("message/rfc822");
		try {
			startActivity(sendIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this,
					getString(R.string.msg_fail_send_mail),
					Toast.LENGTH_SHORT).show();	 
		}
	}

	/**
	 * Build the result of the previous steps of the user as {@link Intent} in
	 * order to send it via mail to an office.
	 * 
	 * @return the {@link Intent} for mail sending
	 */
	public Intent getShareIntent() {
		// Every value is read straight from the session singleton, so country, building, options
		// and variant must have been set by earlier screens before this runs.
		String land = SessionData.getInstance().country.getName();
		String location = SessionData.getInstance().location;
		String office = SessionData.getInstance().building.getName();
		String erweiterungsmodule;

		if (SessionData.getInstance().ups) {
			erweiterungsmodule = getString(R.string.l3_available);
		} else {
			erweiterungsmodule = getString(R.string.l3_unavailable);
		}

		String kuehlung;
		if (SessionData.getInstance().cooling) {
			kuehlung = getString(R.string.l3_available);
		} else {
			kuehlung = getString(R.string.l3_unavailable);
		}
		// The int power is concatenated with the unit string, so a power of 5 becomes "5" followed
		// by the l_kw text.
		String kwProRack = SessionData.getInstance().power
				+ getString(R.string.l_kw);

		String optionen = "";
		// An empty options list yields a fixed message; otherwise each option ends up on its own
		// line.
		if (SessionData.getInstance().options.isEmpty()) {
			optionen = getString(R.string.mail_no_options);
		} else {
			for (String option : SessionData.getInstance().options) {
				optionen += option + "\n";
			}
		}
		String loesung = "";
		// Each module adds one line of count and title, e.g. count 2 and title X give "2 x X"
		// followed by a newline.
		for (Module module : SessionData.getInstance().variant.getModules()) {
			loesung += module.getCount() + " x " + module.getTitle() + "\n";
		}

		String subject = getString(R.string.mail_subject);
		// The eight values fill the mail_result_text placeholders in this order: country,
		// location, office, ups, cooling, power, options and solution.
		String mail = getString(R.string.mail_result_text, land, location,
				office, erweiterungsmodule, kuehlung, kwProRack, optionen,
				loesung);
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, mail);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.setType("text/plain");
		return sendIntent;
	}

}
