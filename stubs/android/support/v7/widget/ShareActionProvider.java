/*
 * Stand-in for appcompat-v7's ShareActionProvider, which no registry here serves: it holds the
 * share intent, and choosing its menu item offers that intent in a chooser.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class ShareActionProvider extends ActionProvider {

	private final Context mContext;
	private Intent mShareIntent;

	public ShareActionProvider(Context context) {
		super(context);
		mContext = context;
	}

	public void setShareIntent(Intent shareIntent) {
		mShareIntent = shareIntent;
	}

	@Override
	public View onCreateActionView() {
		// no view of its own: the menu item shows its title
		return null;
	}

	@Override
	public boolean onPerformDefaultAction() {
		if (mShareIntent == null) {
			return false;
		}
		// Appcompat offers targets in a submenu instead.
		mContext.startActivity(Intent.createChooser(mShareIntent, null));
		return true;
	}
}
