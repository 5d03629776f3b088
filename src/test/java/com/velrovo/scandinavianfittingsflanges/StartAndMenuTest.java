/*
 * Robolectric tests for start-up, the side menu's per-item fragment stacks, Back, the home button
 * and options actions, recreation, and ConfigHelper lookups. The first test builds the activity
 * itself rather than calling startApp, so that a logged-in flag and a leftover file can be planted
 * before onCreate runs. The others start through AppTestBase and read the activity's mStacks,
 * mCurrentListItem and isMenuOpen directly.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.os.Environment;
import android.widget.ListView;

import com.velrovo.scandinavianfittingsflanges.Fragments.AboutUsFolder.AboutUsFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.CalculatorFolder.CalculatorFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder.ContactUsFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder.CountryFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.SearchFolder.SearchFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.TechnicalFolder.TechnicalCatalogFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.ConfigHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndMenuTest extends AppTestBase {

	@Test
	public void startShowsHomeThenOpensMenuAndResetsLoginAndFiles() throws Exception {
		// Leftovers from an earlier run: a file in SFFGroupFiles and isLoggedIn "1". Start-up must
		// reset the flag to "0" and delete the folder.
		File dir = new File(Environment.getExternalStorageDirectory(), "SFFGroupFiles");
		dir.mkdirs();
		File left = new File(dir, "old.pdf");
		assertTrue(left.createNewFile());
		RuntimeEnvironment.getApplication().getSharedPreferences("AppDocs", 0).edit()
				.putString("isLoggedIn", "1").commit();

		controller = Robolectric.buildActivity(AppMainListActivity.class).setup();
		activity = controller.get();
		assertTrue(view(R.id.login_button).isShown());
		assertTrue(view(R.id.home_button).isShown());
		assertTrue(activity.getSupportActionBar().getCustomView().findViewById(R.id.title_app) != null);
		// The menu must still be closed after 400 ms and open after 600 ms.
		idle(400);
		assertFalse(activity.isMenuOpen);
		idle(200);
		assertTrue(activity.isMenuOpen);
		// A fresh start offers these eight entries and no Logout.
		for (String item : new String[] {"About Us", "Contact Us", "Locations", "Product Videos",
				"Technical Catalog", "Pipe Weight Calculator", "Search", "Login"}) {
			assertTrue(item, shows(item));
		}
		assertFalse(shows("Logout"));
		assertEquals("0", activity.getSharedPreferences("AppDocs", 0).getString("isLoggedIn", null));
		assertFalse(left.exists());
		assertFalse(dir.exists());
	}

	@Test
	public void sideMenuKeepsOneStackPerItemAndBackPopsOrOpensMenu() {
		startApp();
		tap("Contact Us");
		assertTrue(shown() instanceof ContactUsFragment);
		assertFalse(activity.isMenuOpen);
		tapRow((ListView) view(R.id.countryListView), 0);
		idle();
		assertTrue(shown() instanceof CountryFragment);
		// Opening a country pushes onto the Contact Us stack, giving it two entries.
		assertEquals(2, activity.mStacks.get(AppConstants.ListViewItem_1).size());

		activity.getResideMenu().openMenu(0);
		tap("Pipe Weight Calculator");
		assertTrue(shown() instanceof CalculatorFragment);
		activity.getResideMenu().openMenu(0);
		tap("Contact Us");
		// Leaving for another item and coming back shows the same top fragment object.
		assertSame(top(AppConstants.ListViewItem_1), shown());

		activity.onBackPressed();
		idle();
		assertEquals(1, activity.mStacks.get(AppConstants.ListViewItem_1).size());
		assertTrue(shown() instanceof ContactUsFragment);
		// With one fragment left, Back opens the menu instead of popping.
		activity.onBackPressed();
		assertTrue(activity.isMenuOpen);
	}

	@Test
	public void homeMenuButtonAndOptionsActionsDoWhatTheySay() {
		startApp();
		activity.getResideMenu().closeMenu();
		view(R.id.home_button).performClick();
		assertTrue(activity.isMenuOpen);
		activity.getResideMenu().closeMenu();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about_us));
		idle();
		assertTrue(shown() instanceof AboutUsFragment);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_catalog));
		idle();
		assertTrue(shown() instanceof TechnicalCatalogFragment);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_search_global));
		idle();
		assertTrue(shown() instanceof SearchFragment);
		// The search action puts SearchFragment on top of the ListViewItem_6 stack.
		assertSame(top(AppConstants.ListViewItem_6), shown());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_open_menu));
		assertTrue(activity.isMenuOpen);
	}

	@Test
	public void rotationKeepsOnlyTheCurrentStack() {
		startApp();
		tap("Pipe Weight Calculator");
		activity.getResideMenu().openMenu(0);
		tap("Contact Us");
		ContactUsFragment contacts = (ContactUsFragment) shown();
		// After recreation the current item and its top fragment object must be kept.
		// ListViewItem_5's stack must come back empty.
		controller.recreate();
		activity = controller.get();
		idle();
		assertEquals(AppConstants.ListViewItem_1, activity.mCurrentListItem);
		assertSame(contacts, top(AppConstants.ListViewItem_1));
		assertEquals(0, activity.mStacks.get(AppConstants.ListViewItem_5).size());
		assertTrue(shown() instanceof ContactUsFragment);
		tapRow((ListView) view(R.id.countryListView), 0);
		assertTrue(shown() instanceof CountryFragment);
		assertEquals(2, activity.mStacks.get(AppConstants.ListViewItem_1).size());
	}

	@Test
	public void configHelperFindsValuesAndNestedMaps() {
		Map<String, Object> inner = new HashMap<String, Object>();
		inner.put("port", 8080);
		Map<String, Object> dict = new HashMap<String, Object>();
		dict.put("host", "www.acme.example");
		dict.put("server", inner);

		// GetValue returns values as text, so the int 8080 gives "8080", and a missing key gives
		// "".
		assertEquals("www.acme.example", ConfigHelper.GetValue("host", dict));
		assertEquals("8080", ConfigHelper.GetValue("port", ConfigHelper.GetDictForKey("server", dict)));
		assertEquals("", ConfigHelper.GetValue("missing", dict));
		assertNull(ConfigHelper.GetDictForKey("missing", dict));
		// GetDictForKey gives null both for a missing key and for a key whose value is not a map.
		assertNull(ConfigHelper.GetDictForKey("host", dict));
	}
}
