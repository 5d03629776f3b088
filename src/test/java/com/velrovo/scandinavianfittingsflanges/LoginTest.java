/*
 * Robolectric tests that drive the main activity through sign-in, sign-out, the password prompts
 * on protected projects and catalogs, and a document download. They check which fragment is shown,
 * the "AppDocs" preferences and the SFFGroupFiles folder. Each test starts the app through
 * AppTestBase and then uses side-menu taps, list rows and dialog buttons. login fills the login
 * screen, password answers the "Input Password" dialog, and assertLoggedOut is the shared check
 * for both ways of logging out. Some tests call serverDown and serverUp between steps so that the
 * same action is checked with and without the server.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.Fragments.DocumentListViewFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.DocumentViewFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.LoginFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.ProjectListFragment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
	/**
	 * Folder the tests inspect: a document opened from a catalog must land here, and
	 * assertLoggedOut expects logout to remove the whole folder.
	 */
	private final File files = new File(Environment.getExternalStorageDirectory(), "SFFGroupFiles");

	@Test
	public void loginFromHomeOrMenuShowsTheUsersProjects() {
		startApp();
		activity.getResideMenu().closeMenu();
		view(R.id.login_button).performClick();
		idle();
		assertTrue(shown() instanceof LoginFragment);
		// 'flange2' is a wrong password: the failure dialog shows, isLoggedIn stays "0", no userID
		// is stored and the login screen stays.
		login("flange2");
		assertEquals("Login Failed!", dialogTitle());
		assertEquals("0", prefs().getString("isLoggedIn", null));
		assertNull(prefs().getString("userID", null));
		assertTrue(shown() instanceof LoginFragment);

		activity.getResideMenu().openMenu(0);
		tap("Login");
		assertTrue(shown() instanceof LoginFragment);
		login("flange1");
		assertTrue(shown() instanceof ProjectListFragment);
		// The project list must be on top of the ListViewItem_7 stack, the stack assertLoggedOut
		// later expects to be empty.
		assertSame(shown(), top(AppConstants.ListViewItem_7));
		assertEquals("Bergen Offshore AS", ((TextView) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.title_app)).getText().toString());
		List<String> rows = rowTexts((ListView) view(R.id.projectlist_listView));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).startsWith("North Sea Platform "));
		assertTrue(rows.get(1).startsWith("Refinery Upgrade "));
		// A successful login stores the flag "1", company number "1", the user name and the
		// password.
		assertEquals("1", prefs().getString("isLoggedIn", null));
		assertEquals("1", prefs().getString("countryNumber", null));
		assertEquals("demo", prefs().getString("userID", null));
		assertEquals("flange1", prefs().getString("passID", null));
		activity.getResideMenu().openMenu(0);
		assertTrue(shows("My Account"));
		assertTrue(shows("Logout"));
		assertFalse(shows("Login"));
	}

	@Test
	public void anUnreachableServerGivesAnEmptyLoginScreenAndLoginFailed() throws Exception {
		startApp();
		// With the server unreachable before the login screen opens, the company spinner is empty,
		// so login() selects nothing and sign-in still fails.
		serverDown();
		tap("Login");
		assertEquals(0, ((Spinner) view(R.id.company_spinner)).getCount());
		login("flange1");
		assertEquals("Login Failed!", dialogTitle());
		assertTrue(shown() instanceof LoginFragment);
		assertEquals("0", prefs().getString("isLoggedIn", null));
	}

	@Test
	public void logoutFromMenuOrSettingsActionResetsEverything() throws Exception {
		startApp();
		tap("Login");
		login("flange1");
		activity.getResideMenu().openMenu(0);
		tap("Logout");
		assertLoggedOut();

		// assertLoggedOut leaves the login screen shown, so login() works here without a menu tap.
		login("flange1");
		tapRow((ListView) view(R.id.projectlist_listView), 0);
		assertTrue(shown() instanceof DocumentViewFragment);
		// The settings action also logs out, here from inside a project's document view.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
		assertLoggedOut();
	}

	@Test
	public void projectsAndCatalogsAskTheirPasswordsThenADocumentOpens() throws Exception {
		startApp();
		tap("Login");
		login("flange1");
		ListView projects = view(R.id.projectlist_listView);
		// Row 1 is drawn into the view built for row 0, so the adapter must set login_text visible
		// on a reused row too.
		View recycled = projects.getAdapter().getView(0, null, projects);
		assertEquals(View.VISIBLE, projects.getAdapter().getView(1, recycled, projects)
				.findViewById(R.id.login_text).getVisibility());
		tapRow(projects, 1);
		// A wrong password keeps the project list. The accepted one opens the document view with
		// the project name as subtitle.
		password("pr101");
		assertEquals("Login Failed!", dialogTitle());
		assertTrue(shown() instanceof ProjectListFragment);
		tapRow(projects, 1);
		password("pr&102");
		assertTrue(shown() instanceof DocumentViewFragment);
		assertEquals("Refinery Upgrade", ((TextView) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.sub_title)).getText().toString());
		assertTrue(rowTexts((ListView) view(R.id.document_listview)).get(0).startsWith("Specifications "));
		activity.onBackPressed();
		idle();

		// Project 0 opens with no password dialog to answer.
		tapRow((ListView) view(R.id.projectlist_listView), 0);
		assertTrue(shown() instanceof DocumentViewFragment);
		ListView catalogs = view(R.id.document_listview);
		tapRow(catalogs, 1);
		password("clg7");
		assertEquals("Login Failed!", dialogTitle());
		tapRow(catalogs, 1);
		password("clg+77");
		assertTrue(shown() instanceof DocumentListViewFragment);
		assertEquals(1, ((ListView) view(R.id.doc_listView)).getCount());
		activity.onBackPressed();
		idle();
		tapRow((ListView) view(R.id.document_listview), 0);
		ListView docs = view(R.id.doc_listView);
		// Row 1, a document marked For review, must have the background colour 250, 230, 180.
		assertTrue(rowTexts(docs).get(1).startsWith("ISO-101-07 Piping isometric 2024-02-20 For review Rev B"));
		assertEquals(Color.rgb(250, 230, 180),
				((ColorDrawable) docs.getAdapter().getView(1, null, docs).getBackground()).getColor());

		tapRow(docs, 0);
		// The tapped document must be saved as a non-empty GA-101-01.pdf in the folder and offered
		// to a PDF viewer through ACTION_VIEW with that path.
		Intent open = download();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		File doc = new File(files, "GA-101-01.pdf");
		assertEquals(doc.getPath(), open.getData().getPath());
		assertTrue(doc.length() > 0);

		// Going to Contact Us and back through My Account must show the same document list object.
		// Back then pops through the document view to the project list.
		activity.getResideMenu().openMenu(0);
		tap("Contact Us");
		activity.getResideMenu().openMenu(0);
		tap("My Account");
		assertSame(top(AppConstants.ListViewItem_7), shown());
		assertTrue(shown() instanceof DocumentListViewFragment);
		activity.onBackPressed();
		idle();
		assertTrue(shown() instanceof DocumentViewFragment);
		activity.onBackPressed();
		idle();
		assertTrue(shown() instanceof ProjectListFragment);
	}

	@Test
	public void passwordChecksAndScreensWithTheServerUnreachableOpenNothing() throws Exception {
		startApp();
		tap("Login");
		login("flange1");
		tapRow((ListView) view(R.id.projectlist_listView), 1);
		password("pr&102");
		assertTrue(shown() instanceof DocumentViewFragment);
		activity.onBackPressed();
		idle();
		// After one successful open, serverDown makes the same correct password fail. An
		// unprotected project still opens, but its catalog list is empty.
		serverDown();
		tapRow((ListView) view(R.id.projectlist_listView), 1);
		password("pr&102");
		assertEquals("Login Failed!", dialogTitle());
		assertTrue(shown() instanceof ProjectListFragment);
		tapRow((ListView) view(R.id.projectlist_listView), 0);
		assertTrue(shown() instanceof DocumentViewFragment);
		assertEquals(0, ((ListView) view(R.id.document_listview)).getCount());
		activity.onBackPressed();
		idle();

		serverUp();
		tapRow((ListView) view(R.id.projectlist_listView), 0);
		tapRow((ListView) view(R.id.document_listview), 1);
		password("clg+77");
		assertTrue(shown() instanceof DocumentListViewFragment);
		activity.onBackPressed();
		idle();
		serverDown();
		tapRow((ListView) view(R.id.document_listview), 1);
		password("clg+77");
		assertEquals("Login Failed!", dialogTitle());
		assertTrue(shown() instanceof DocumentViewFragment);
	}

	/**
	 * Same preferences file StartAndMenuTest seeds; mode 0 is Context.MODE_PRIVATE.
	 */
	private SharedPreferences prefs() {
		return activity.getSharedPreferences("AppDocs", 0);
	}

	/** Signs demo in with company "1" through the login screen. */
	private void login(String password) {
		// The company is matched by label. The loop does not stop at a match, so with duplicate
		// labels the last one wins, and with no match the selection is left as it was.
		Spinner companies = view(R.id.company_spinner);
		for (int i = 0; i < companies.getCount(); i++) {
			if ("Nordic Fittings AS".equals(companies.getItemAtPosition(i))) {
				companies.setSelection(i);
			}
		}
		((EditText) view(R.id.user_txtField)).setText("demo");
		((EditText) view(R.id.password_txtField)).setText(password);
		view(R.id.sign_in_button).performClick();
		idle();
	}

	/** Answers the "Input Password" dialog. */
	private void password(String text) {
		// The title check makes the test fail here if the newest dialog is not the password
		// prompt.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Input Password", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void assertLoggedOut() throws Exception {
		// The folder and the file are created after the logout tap but before idling, so the later
		// exists() check shows that logout deletes the folder together with its contents.
		files.mkdirs();
		assertTrue(new File(files, "GA-101-01.pdf").createNewFile());
		// Logout shows a dialog that must still be open now and closed after 2000 ms of idling.
		// The checks on state follow.
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		idle(2000);
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("0", prefs().getString("isLoggedIn", null));
		assertTrue(shown() instanceof LoginFragment);
		assertTrue(activity.mStacks.get(AppConstants.ListViewItem_7).isEmpty());
		assertFalse(files.exists());
		activity.getResideMenu().openMenu(0);
		assertTrue(shows("Login"));
		assertFalse(shows("Logout"));
		activity.getResideMenu().closeMenu();
	}
}
