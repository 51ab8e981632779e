/*
 * Stand-in for appcompat-v7's ActionBar, which no registry here serves: only the members that the
 * app calls, handed on to the window's own action bar.
 */
package android.support.v7.app;

public class ActionBar {

	private final android.app.ActionBar mActionBar;

	ActionBar(android.app.ActionBar actionBar) {
		mActionBar = actionBar;
	}

	public void setTitle(int resId) {
		mActionBar.setTitle(resId);
	}
}
