/*
 * Gives UI tests a running server replacement and helpers that act on the real activity through
 * its views. The helpers find TextViews by exact text in the visible tree, tap them or tap list
 * rows, and then idle the paused main looper so the app's posted work runs before the next
 * assertion. serverDown and serverUp swap the http.proxyPort system property, and serverUp also
 * runs after every test. The remaining helpers read the fragment stacks, the latest dialog and the
 * activities the app started.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import companyserver.CompanyServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement and drives the real activity as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<AppMainListActivity> controller;
	protected AppMainListActivity activity;
	private String serverPort;

	@BeforeClass
	public static void startServer() {
		// Runs once per test class, before any of its tests.
		CompanyServer.start();
	}

	/** Points the app at a free port where nothing listens: online, but the server can't be reached. */
	protected void serverDown() throws IOException {
		// Saves the current value for serverUp; calling serverDown twice without serverUp in
		// between would save the dead port instead.
		serverPort = System.getProperty("http.proxyPort");
		// Port 0 lets the system pick a free port; closing the socket at once leaves that port
		// with no listener, so connections to it are refused.
		ServerSocket unused = new ServerSocket(0);
		unused.close();
		System.setProperty("http.proxyPort", String.valueOf(unused.getLocalPort()));
	}

	@After
	public void serverUp() {
		// serverPort is null when nothing is swapped, so an explicit serverUp followed by the
		// @After call restores the port only once.
		if (serverPort != null) {
			System.setProperty("http.proxyPort", serverPort);
			serverPort = null;
		}
	}

	protected AppMainListActivity startApp() {
		// setup() takes the activity through create, start and resume, and makes it visible.
		controller = Robolectric.buildActivity(AppMainListActivity.class).setup();
		activity = controller.get();
		// 600 ms of fake time lets delayed startup work run before the test looks at the screen.
		idle(600);
		return activity;
	}

	protected static void idle(long millis) {
		// Advances the paused main looper's clock by millis and runs every task that falls due in
		// that span; idle() below runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every visible view under root showing exactly this text. */
	protected static List<TextView> texts(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, text, found);
		return found;
	}

	private static void collect(View view, String text, List<TextView> found) {
		// An invisible view hides its whole subtree, and a match must equal the text exactly, so
		// "Flanges" does not match a view showing "Flanges EN 1092-1".
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}

	protected boolean shows(String text) {
		return !texts(activity.getWindow().getDecorView(), text).isEmpty();
	}

	/** Taps the first visible view showing text, or its nearest clickable parent. */
	protected void tap(String text) {
		List<TextView> found = texts(activity.getWindow().getDecorView(), text);
		if (found.isEmpty()) {
			throw new AssertionError("nothing shows \"" + text + "\"");
		}
		View view = found.get(0);
		// Climbs from the text view to its first clickable ancestor, stopping at the top of the
		// tree where the parent is no longer a View; performClick then runs on whichever view was
		// reached.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	/** Taps a list row by its position, as a finger on the row would. */
	protected void tapRow(AbsListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// A fresh row view is built from the adapter, because an off-screen row may have no view
		// in the list. For an ExpandableListView this is the flat adapter, so positions count
		// expanded children: with group 0 expanded to two children, position 2 is its second
		// child.
		View row = adapter.getView(position, null, list);
		list.performItemClick(row, position, adapter.getItemId(position));
		idle();
	}

	/** The row texts a list's adapter shows, one string per row. */
	protected static List<String> rowTexts(AbsListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(allText(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	protected static String allText(View view) {
		StringBuilder text = new StringBuilder();
		// Each TextView adds its text and one space, in depth-first order, so a row showing "a"
		// and "b" yields "a b " and a single "Flanges" yields "Flanges ".
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(allText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	protected Fragment top(String stack) {
		// The last element of the named stack in activity.mStacks is the fragment most recently
		// pushed on that tab.
		return activity.mStacks.get(stack).lastElement();
	}

	protected Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	protected <T extends View> T view(int id) {
		T view = activity.findViewById(id);
		assertNotNull("view " + id, view);
		return view;
	}

	protected static String dialogTitle() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null when no dialog has been shown; the cast assumes the latest dialog is an
		// AlertDialog.
		return dialog == null ? null : shadowOf((android.app.AlertDialog) dialog).getTitle().toString();
	}

	protected Intent startedIntent() {
		// getNextStartedActivity removes the intent it returns, so each call gives the next intent
		// not yet read, and null once none are left.
		return shadowOf((Activity) activity).getNextStartedActivity();
	}

	/** Waits for a download to finish and returns the intent that opens it. */
	protected Intent download() throws InterruptedException {
		// Polls up to 500 times with 10 ms of real sleep, about 5 seconds, so the background
		// download can finish and its result can run on the main looper.
		for (int i = 0; i < 500; i++) {
			Thread.sleep(10);
			idle();
			Intent intent = startedIntent();
			if (intent != null) {
				return intent;
			}
		}
		throw new AssertionError("nothing opened");
	}
}
