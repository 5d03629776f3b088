/*
 * Robolectric tests for the order screens reached from the first project through stre_button. They
 * cover the order list, the expandable order lines with certificate rows, the order and
 * packing-list detail panels toggled from the options menu, PDF downloads, and the call, SMS and
 * mail buttons of a contact. openOrders logs in and opens OrderFragment; every test starts with
 * it. scan answers the scanner intent through receiveResult. menuItem builds the options menu
 * fresh from the activity, and click dispatches an item as the action bar would, so menu state is
 * read back from the app.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder.ContactInfoFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.OrderFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.OrderListViewFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.PackingListScanFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestBase {

	@Test
	public void orderLinesDetailsCertificatesAndSalesContact() throws Exception {
		openOrders();
		// Row texts must match exactly, trailing spaces included.
		assertEquals(Arrays.asList("SO-24001 PO-7781 Partly delivered ", "SO-24002 PO-7790 Open "),
				rowTexts((ListView) view(R.id.order_listview)));
		tapRow((ListView) view(R.id.order_listview), 0);
		assertTrue(shown() instanceof OrderListViewFragment);
		ExpandableListView lines = view(R.id.orderlist_listview);
		assertEquals(Color.LTGRAY, colour(lines, 0));
		assertEquals(Color.rgb(220, 200, 200), colour(lines, 1));
		// Expanding group 0 adds its children at flat positions 1 and 2: the certificate row and
		// the heat row.
		tapRow(lines, 0);
		assertTrue(lines.isGroupExpanded(0));
		assertEquals(Arrays.asList("EN10204-3.1 Norway ", "L-17 H-48213 "), rowTexts(lines).subList(1, 3));
		view(R.id.close_all).performClick();
		assertFalse(lines.isGroupExpanded(0));
		// The adapter of an ExpandableListView counts flat rows, so 2 means only the two group
		// rows remain after close_all.
		assertEquals(2, lines.getAdapter().getCount());

		// The same item object is clicked twice. Its title must flip between Show and Close Order
		// while the details panel height goes between 200 and 1.
		MenuItem order = menuItem(R.id.action_order);
		assertEquals("Show Order", order.getTitle());
		click(order);
		assertEquals(200, view(R.id.orderDetails).getLayoutParams().height);
		assertEquals("Close Order", order.getTitle());
		assertEquals("SO-24001", text(R.id.sales_order_txt));
		assertEquals("2024-02-12", text(R.id.order_details_reg_txt));
		ListView contacts = view(R.id.order_details_listview);
		assertEquals(Arrays.asList("Sales Person Kari Aasen "), rowTexts(contacts));
		click(order);
		assertEquals(1, view(R.id.orderDetails).getLayoutParams().height);

		tapRow(lines, 0);
		// The heat row at flat position 2 is built fresh and clicked directly, so its listener
		// must be on the row view. It downloads heat.pdf.
		lines.getAdapter().getView(2, null, lines).performClick();
		Intent pdf = download();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertTrue(pdf.getData().getPath().endsWith("/SFFGroupFiles/heat.pdf"));

		// The contacts list from the details panel still works after the panel is closed, and
		// opens that person's contact card.
		tapRow(contacts, 0);
		assertTrue(shown() instanceof ContactInfoFragment);
		assertEquals("Phone: +47 22 11 00 01\nMobile: +47 900 11 001\nE-mail: kari.aasen@nordic-fittings.example",
				text(R.id.contactinfo_txt));
		assertTrue(rowTexts((ListView) view(R.id.contactinfo_listview)).get(0).startsWith("Aasen Kari Sales Manager"));
	}

	@Test
	public void scannedPackingListShowsLinesDetailsOrderAndPdf() throws Exception {
		openOrders();
		// Packing list 7001 has two groups; row 1 is the second line item.
		scan("7001");
		assertTrue(shown() instanceof PackingListScanFragment);
		ExpandableListView lines = view(R.id.packingList_listView);
		assertEquals(2, lines.getAdapter().getCount());
		assertTrue(rowTexts(lines).get(1).startsWith("EL-90-100 Elbow 90 deg DN100 SCH40"));

		// The two panels exclude each other: showing the order details collapses the packing-list
		// details to height 1.
		click(menuItem(R.id.action_pldetails));
		assertEquals(200, view(R.id.pklistDetailContainer).getLayoutParams().height);
		assertTrue(shadowOf((WebView) view(R.id.pk_list_detail_html)).getLastLoadData().data
				.contains("Packing list 7001"));
		click(menuItem(R.id.action_order));
		assertEquals(1, view(R.id.pklistDetailContainer).getLayoutParams().height);
		assertEquals(200, view(R.id.pklistOrderDetailContainer).getLayoutParams().height);
		assertEquals("SO-24001", text(R.id.sales_order_txt));
		assertEquals("2024-02-12", text(R.id.order_details_reg_txt));

		click(menuItem(R.id.action_dl_pk));
		Intent pdf = download();
		assertEquals("application/pdf", pdf.getType());
		assertTrue(pdf.getData().getPath().endsWith("/SFFGroupFiles/PKList.pdf"));

		activity.onBackPressed();
		idle();
		assertTrue(shown() instanceof OrderFragment);
		// An unknown number gives an alert, and the order details then list no contacts.
		scan("9999");
		assertEquals("Packing List number is NOT defined in the system!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(menuItem(R.id.action_order));
		assertEquals(0, ((ListView) view(R.id.order_details_listview)).getCount());
	}

	@Test
	public void anOrderOpenedWithTheServerUnreachableShowsNoLines() throws Exception {
		openOrders();
		// The server goes down after the order list has loaded, so the order still opens, but with
		// no lines and no contacts.
		serverDown();
		tapRow((ListView) view(R.id.order_listview), 0);
		assertTrue(shown() instanceof OrderListViewFragment);
		assertEquals(0, ((ExpandableListView) view(R.id.orderlist_listview)).getAdapter().getCount());
		assertEquals(0, ((ListView) view(R.id.order_details_listview)).getCount());
	}

	@Test
	public void contactInfoCallsTextsAndMails() throws Exception {
		openOrders();
		scan("7001");
		click(menuItem(R.id.action_order));
		tapRow((ListView) view(R.id.order_details_listview), 0);
		assertTrue(shown() instanceof ContactInfoFragment);
		ListView person = view(R.id.contactinfo_listview);
		// The row is built fresh, so each button's listener must be set on the row view itself.
		View row = person.getAdapter().getView(0, null, person);

		row.findViewById(R.id.phone_button).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Phone", "Mobile"), Arrays.asList(shadowOf(call).getItems()));
		// Choosing item 1, Mobile, must call the mobile number.
		shadowOf(call).clickOnItem(1);
		Intent intent = startedIntent();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:+47 900 11 001", intent.getDataString());

		row.findViewById(R.id.sms_button).performClick();
		intent = startedIntent();
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		assertEquals("+47 900 11 001", intent.getStringExtra("address"));

		row.findViewById(R.id.email_button).performClick();
		// The started intent is a chooser holding the mail intent in EXTRA_INTENT, as
		// Intent.createChooser builds it.
		intent = startedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto", intent.getScheme());
		assertEquals("kari.aasen@nordic-fittings.example", intent.getData().getSchemeSpecificPart());
	}

	/** Logs demo in and opens project 101's orders. */
	private void openOrders() {
		// Unlike LoginTest.login, no company is picked, so sign-in uses the spinner's default
		// entry.
		startApp();
		tap("Login");
		((EditText) view(R.id.user_txtField)).setText("demo");
		((EditText) view(R.id.password_txtField)).setText("flange1");
		view(R.id.sign_in_button).performClick();
		idle();
		tapRow((ListView) view(R.id.projectlist_listView), 0);
		view(R.id.stre_button).performClick();
		idle();
		assertTrue(shown() instanceof OrderFragment);
	}

	/** Taps scan and answers as the scanner app would. */
	private void scan(String number) {
		view(R.id.scan_button).performClick();
		Intent scan = startedIntent();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// Delivers RESULT_OK with the number as SCAN_RESULT, as the scanner app would return it,
		// so the activity's result handling runs.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", number));
		idle();
	}

	/** The shown screen's options menu item, as the action bar builds it. */
	private MenuItem menuItem(int id) {
		// A new RoboMenu on each call, filled by onCreatePanelMenu, so titles reflect the current
		// state of the activity and its fragments.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu.findItem(id);
	}

	private void click(MenuItem item) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static int colour(AbsListView list, int position) {
		// Throws ClassCastException if the row background is not a plain ColorDrawable.
		return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
	}
}
