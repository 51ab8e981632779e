/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves: a support-v4
 * FragmentActivity with getSupportActionBar(). Its menu inflater reads each item's
 * app:actionProviderClass, and the activity and its fragments get a menu whose items are
 * SupportMenuItems carrying that provider, so MenuItemCompat.getActionProvider answers for them.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.v4.app.FragmentActivity;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.ActionProvider;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActionBarActivity extends FragmentActivity {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private ActionBar mActionBar;

	/** action providers of the inflated menu items, by item id */
	private final SparseArray<ActionProvider> mActionProviders = new SparseArray<ActionProvider>();

	public ActionBar getSupportActionBar() {
		if (mActionBar == null) {
			mActionBar = new ActionBar(getActionBar());
		}
		return mActionBar;
	}

	@Override
	public MenuInflater getMenuInflater() {
		// Each call returns a new inflater, which reads the menu resource a second time only to
		// collect the action providers; appcompat's own inflater sets up the items and their
		// providers in one pass.
		return new MenuInflater(this) {
			@Override
			public void inflate(int menuRes, Menu menu) {
				super.inflate(menuRes, menu);
				readActionProviders(menuRes);
			}
		};
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, wrap(featureId, menu));
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return super.onPreparePanel(featureId, view, wrap(featureId, menu));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (super.onMenuItemSelected(featureId, item)) {
			return true;
		}
		ActionProvider provider = mActionProviders.get(item.getItemId());
		return provider != null && provider.onPerformDefaultAction();
	}

	private void readActionProviders(int menuRes) {
		XmlResourceParser parser = getResources().getXml(menuRes);
		try {
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
					continue;
				}
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					if ("actionProviderClass".equals(parser.getAttributeName(i))
							&& !ANDROID_NS.equals(parser.getAttributeNamespace(i))) {
						ActionProvider provider = (ActionProvider) Class.forName(parser.getAttributeValue(i))
								.getConstructor(Context.class).newInstance(this);
						// Providers are keyed by android:id, so items without an id all go under
						// key 0 and the last one read wins; in appcompat each item keeps its own
						// provider.
						mActionProviders.put(parser.getAttributeResourceValue(ANDROID_NS, "id", 0), provider);
					}
				}
			}
		} catch (Exception e) {
			throw new InflateException("Error reading the action providers of the menu", e);
		} finally {
			parser.close();
		}
	}

	private Menu wrap(int featureId, final Menu menu) {
		if (featureId != Window.FEATURE_OPTIONS_PANEL) {
			return menu;
		}
		return (Menu) Proxy.newProxyInstance(Menu.class.getClassLoader(), new Class<?>[] { Menu.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result = call(menu, Menu.class, method, args);
						return result instanceof MenuItem ? wrap((MenuItem) result) : result;
					}
				});
	}

	private MenuItem wrap(final MenuItem item) {
		return (MenuItem) Proxy.newProxyInstance(SupportMenuItem.class.getClassLoader(),
				new Class<?>[] { SupportMenuItem.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getSupportActionProvider")) {
							return mActionProviders.get(item.getItemId());
						}
						Object result = call(item, MenuItem.class, method, args);
						return result == item ? proxy : result;
					}
				});
	}

	/** calls the method of the given type that the proxy's method names, on the real object */
	private static Object call(Object target, Class<?> type, Method method, Object[] args) throws Throwable {
		try {
			Method real = method.getDeclaringClass() == Object.class ? method
					: type.getMethod(method.getName(), method.getParameterTypes());
			return real.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
