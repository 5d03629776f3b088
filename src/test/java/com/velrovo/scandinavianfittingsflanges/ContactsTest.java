/*
 * Walks the Contact Us screens from company, to country and city, to a department list of people.
 * It checks that each person's SMS, email and phone buttons start the matching intents, or refuse
 * when the person lacks that contact. It also checks that a search from each screen is limited to
 * that screen's company or city, and it covers global search and an unreachable server. search
 * submits a query through the SearchView in the options menu; found and noResults wrap it with
 * checks on the screen that follows and on the results dialog.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder.CountryFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder.DepartmentFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.SearchFolder.SearchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTestBase {

	@Test
	public void contactUsLeadsToPeopleWhoseButtonsSendIntents() {
		startApp();
		tap("Contact Us");
		ListView companies = view(R.id.countryListView);
		assertEquals(Arrays.asList("Nordic Fittings AS ", "Baltic Flanges ApS "), rowTexts(companies));
		tapRow(companies, 0);
		ExpandableListView countries = view(R.id.country_expandList);
		// ["Sweden"] keeps a space where each bracket was
		assertEquals(Arrays.asList("Norway ", " Sweden  "), rowTexts(countries));
		// Expanding the first country adds its two cities below it, so flat row 1 is then the
		// first city, and tapping it opens that city's department list.
		tapRow(countries, 0);
		assertEquals(Arrays.asList("Norway ", "Oslo ", "Bergen ", " Sweden  "), rowTexts(countries));
		tapRow(countries, 1);
		assertTrue(shown() instanceof DepartmentFragment);
		ListView people = view(R.id.department_listView);
		// names reads either a department header or a person shown as last name then first name.
		assertEquals(Arrays.asList("Sales", "Aasen Kari", "Berg Lars", "Logistics", "Dahl Ingrid"), names(people));

		View kari = people.getAdapter().getView(1, null, people);
		// Enabled buttons show an icon other than the "false" one.
		assertNotEquals(R.mipmap.ic_button_sms_false, background(kari, R.id.sms_button));
		assertNotEquals(R.mipmap.ic_button_email_false, background(kari, R.id.email_button));
		kari.findViewById(R.id.sms_button).performClick();
		Intent sms = startedIntent();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("+47 900 11 001", sms.getStringExtra("address"));
		kari.findViewById(R.id.email_button).performClick();
		// The email intent comes wrapped in a chooser, and the mailto intent is its EXTRA_INTENT.
		Intent chooser = startedIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("kari.aasen@nordic-fittings.example", mail.getData().getSchemeSpecificPart());
		kari.findViewById(R.id.phone_button).performClick();
		assertEquals("Call:", dialogTitle());
		// Item 1 of the call dialog is the same number the SMS intent used.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent call = startedIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+47 900 11 001", call.getDataString());

		View lars = people.getAdapter().getView(2, null, people);
		assertEquals(R.mipmap.ic_button_sms_false, background(lars, R.id.sms_button));
		// Disabled buttons start nothing. The assertNull below covers this click, the email click
		// and the dialog item together: startedIntent has already drained the earlier intents, so
		// null is left only if none of these three started an activity.
		lars.findViewById(R.id.sms_button).performClick();
		View ingrid = people.getAdapter().getView(4, null, people);
		assertEquals(R.mipmap.ic_button_email_false, background(ingrid, R.id.email_button));
		ingrid.findViewById(R.id.email_button).performClick();
		ingrid.findViewById(R.id.phone_button).performClick();
		AlertDialog noNumber = ShadowAlertDialog.getLatestAlertDialog();
		// A person without a phone gets a one-item dialog with an apology instead of numbers.
		assertEquals(Arrays.asList("Sorry, this person is not available."), Arrays.asList(shadowOf(noNumber).getItems()));
		shadowOf(noNumber).clickOnItem(0);
		assertNull(startedIntent());
	}

	@Test
	public void searchFromEachContactScreenFindsPeopleInItsScope() {
		startApp();
		tap("Contact Us");
		// On the company list the search spans every company, so a person from another company's
		// city is found.
		noResults("zzz");
		assertEquals(Arrays.asList("Quality, Aarhus", "Jensen Soeren"), found("Jensen"));
		activity.onBackPressed();
		idle();
		tapRow((ListView) view(R.id.countryListView), 0);
		assertTrue(shown() instanceof CountryFragment);
		noResults("Jensen"); // another company's person
		// On a company's country screen the results list each matching department as "department,
		// city", followed by its people.
		assertEquals(Arrays.asList("Sales, Oslo", "Berg Lars", "Sales, Bergen", "Hoeyland Erik"), found("er"));
		activity.onBackPressed();
		idle();
		ExpandableListView countries = view(R.id.country_expandList);
		tapRow(countries, 0);
		tapRow(countries, 1);
		assertTrue(shown() instanceof DepartmentFragment);
		noResults("Hoeyland"); // another city's person
		// On a city's department screen only that city is searched.
		assertEquals(Arrays.asList("Sales, Oslo", "Berg Lars"), found("er"));
	}

	@Test
	public void globalSearchFoldsNordicLettersAndListsPeople() {
		startApp();
		tap("Search");
		assertSame(top(AppConstants.ListViewItem_6), shown());
		// The query spelled with Å finds the person whose stored last name is spelled with Aa.
		search("Åsen");
		assertEquals(Arrays.asList("Sales, Oslo", "Aasen Kari"), names((ListView) view(R.id.search_listView)));
		Dialog before = ShadowDialog.getLatestDialog();
		search("zzz");
		// A new dialog object proves the no-results dialog came from this search and not from an
		// earlier one.
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertEquals("No results found", dialogTitle());
	}

	@Test
	public void anUnreachableServerLeavesContactScreensEmpty() throws Exception {
		startApp();
		serverDown();
		tap("Contact Us");
		// With the server unreachable, the company list simply has no rows.
		assertEquals(0, ((ListView) view(R.id.countryListView)).getCount());
		serverUp();
		activity.getResideMenu().openMenu(0);
		// Going to the calculator and back to Contact Us gives a company list that loads, now that
		// the server answers.
		tap("Pipe Weight Calculator");
		activity.getResideMenu().openMenu(0);
		tap("Contact Us");
		tapRow((ListView) view(R.id.countryListView), 0);
		ExpandableListView countries = view(R.id.country_expandList);
		tapRow(countries, 0);
		// The server goes down only after the country list has loaded, so the department screen is
		// the one that fails to load.
		serverDown();
		tapRow(countries, 1);
		assertTrue(shown() instanceof DepartmentFragment);
		assertEquals(0, ((ListView) view(R.id.department_listView)).getCount());
		// A search with the server down reports no results, both on the department screen and,
		// after going back, on the country screen.
		noResults("Berg");
		activity.onBackPressed();
		idle();
		noResults("Berg");
		activity.onBackPressed();
		idle();
		tapRow((ListView) view(R.id.countryListView), 0);
		assertTrue(shown() instanceof CountryFragment);
		// The company list from earlier is still shown, but opening a company loads its countries
		// anew and finds none.
		assertEquals(0, ((ExpandableListView) view(R.id.country_expandList)).getExpandableListAdapter().getGroupCount());
	}

	private void search(String text) {
		// Idling first runs any pending main-looper work before the options menu is read.
		idle();
		SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu()
				.findItem(R.id.action_global_search).getActionView();
		// Passing true submits the query, as pressing the search key would.
		searchView.setQuery(text, true);
		idle();
	}

	/** Searches from the shown screen, expects the results screen on the Contact Us stack. */
	private List<String> found(String text) {
		search(text);
		assertTrue(shown() instanceof SearchFragment);
		assertSame(top(AppConstants.ListViewItem_1), shown());
		return names((ListView) view(R.id.search_listView));
	}

	private void noResults(String text) {
		// The shown screen must stay the same: a search with no hits stays on it and only shows
		// the dialog.
		Object screen = shown();
		Dialog before = ShadowDialog.getLatestDialog();
		search(text);
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertEquals("No results found", dialogTitle());
		assertSame(screen, shown());
	}

	/** Department headers and "last first" names of a DepAdapter list. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = row.findViewById(R.id.lastName_txt);
			// Header rows have no lastName_txt, so their dpt_text is read instead.
			names.add((name != null ? name : (TextView) row.findViewById(R.id.dpt_text)).getText().toString());
		}
		return names;
	}

	private static int background(View row, int button) {
		// Robolectric records which resource a drawable was created from, which tells the "false"
		// icon apart from the enabled one.
		return shadowOf(row.findViewById(button).getBackground()).getCreatedFromResId();
	}
}
