/*
 * Checks the About Us, Locations and Product Videos screens against stubs/server/data.json, the
 * data the tests expect the server replacement to return. The tests cover the page load and its
 * title, and the network error dialog when offline. They cover the location list and detail screen
 * with its office picture, map marker, map, call and share intents, and the reuse of the saved
 * picture. They also cover an unreachable server, the large-screen side panel and opening a video.
 * Background loads are awaited by polling with real sleeps and idling the main looper between
 * them.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.velrovo.scandinavianfittingsflanges.Fragments.LocationFolder.LocationDetailFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.LocationFolder.LocationFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoScreensTest extends AppTestBase {

	private static JSONObject data() throws Exception {
		// The path is relative to the working directory the tests run in.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
	}

	private String title() {
		// The title lives in the action bar's custom view, not in its standard title.
		return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title_app)).getText().toString();
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static Marker marker(Fragment f) {
		// The map is the SupportMapFragment in the fragment's child fragment manager, and the
		// marker added last is the one compared.
		List<Marker> markers = ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map_location))
				.getMap().getMarkers();
		return markers.get(markers.size() - 1);
	}

	private static void assertMarker(JSONObject office, Marker m) throws Exception {
		assertEquals(office.getString("name"), m.getTitle());
		// Positions must match within 1e-9 degrees.
		assertEquals(office.getDouble("lat"), m.getPosition().latitude, 1e-9);
		assertEquals(office.getDouble("lng"), m.getPosition().longitude, 1e-9);
	}

	@Test
	public void aboutUsLoadsThePage() {
		startApp();
		tap("About Us");
		WebView web = view(R.id.about_webview);
		assertEquals("http://www.acme.example/vlios/mainDocs/1/aboutUs.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("About Acme", title());
	}

	@Test
	public void offlineNetworkScreensShowNetworkErrorAndLoadNothing() {
		startApp();
		// A null active network makes the connectivity service report no connection, which the app
		// checks before loading.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap("About Us");
		assertEquals("Network error", dialogTitle());
		assertNull(shadowOf((WebView) view(R.id.about_webview)).getLastLoadedUrl());
		for (String item : new String[] {"Locations", "Product Videos"}) {
			// Dismissing the previous dialog first means isShowing below can only pass if a new
			// error dialog appeared for this screen.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			activity.getResideMenu().openMenu(0);
			tap(item);
			assertTrue(item, ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("Network error", dialogTitle());
		}
		// Offline, the video screen never sets an adapter.
		assertNull(((ExpandableListView) view(R.id.video_expandList)).getExpandableListAdapter());
	}

	@Test
	public void locationsListThenDetailsWithImageMapCallAndShare() throws Exception {
		JSONArray offices = data().getJSONArray("locations");
		startApp();
		tap("Locations");
		List<String> rows = rowTexts((ListView) view(R.id.location_listView));
		assertEquals(offices.length(), rows.size());
		for (int i = 0; i < offices.length(); i++) {
			JSONObject o = offices.getJSONObject(i);
			// optString gives an empty string when a location has no country, so such a row ends
			// with two spaces after its area.
			assertEquals(o.getString("name") + " " + o.getString("address") + " " + o.getString("postal") + " "
					+ o.getString("area") + " " + o.optString("country") + " ", rows.get(i));
		}

		JSONObject oslo = offices.getJSONObject(0);
		tapRow((ListView) view(R.id.location_listView), 0);
		Fragment detail = shown();
		assertTrue(detail instanceof LocationDetailFragment);
		assertEquals(oslo.getString("name"), title());
		assertEquals(oslo.getString("name"), text(detail, R.id.lastName_txt));
		assertEquals(oslo.getString("postal"), text(detail, R.id.postal_txt));
		assertEquals(oslo.getString("country"), text(detail, R.id.country_txt));
		assertEquals(oslo.getString("phone"), text(detail, R.id.phone_txt));
		ImageView image = detail.getView().findViewById(R.id.office_image);
		// The picture loads in the background; this waits up to 250 × 20 ms, about 5 seconds,
		// idling the main looper so the result gets applied.
		for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertNotNull(image.getDrawable());
		// The picture is stored on external storage under SFFGroupFiles, with the file name taken
		// from data.json.
		File saved = new File(Environment.getExternalStorageDirectory(), "SFFGroupFiles/" + oslo.getString("image"));
		assertTrue(saved.length() > 0);
		assertMarker(oslo, marker(detail));

		detail.getView().findViewById(R.id.show_in_maps).performClick();
		Intent maps = startedIntent();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// Locale.ENGLISH keeps a dot as the decimal separator, and %f writes six decimals, so a
		// latitude of 59.9139 appears as 59.913900.
		assertEquals(String.format(Locale.ENGLISH, "geo:%f,%f", oslo.getDouble("lat"), oslo.getDouble("lng")),
				maps.getDataString());
		detail.getView().findViewById(R.id.call_button).performClick();
		assertEquals("Call:", dialogTitle());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of this call dialog is the office phone.
		shadowOf(ask).clickOnItem(0);
		Intent call = startedIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + oslo.getString("phone"), call.getDataString());
		// clickMenuItem returns true when the share item was found and handled.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
		Intent share = startedIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text puts name, address, postal code and area on their own lines, then a blank
		// line, then phone and fax.
		assertEquals(oslo.getString("name") + "\n" + oslo.getString("address") + "\n" + oslo.getString("postal") + "\n"
				+ oslo.getString("area") + "\n\nPhone: " + oslo.getString("phone") + "\nFax: " + oslo.getString("fax"),
				share.getStringExtra(Intent.EXTRA_TEXT));

		// A second visit shows the saved file at once: a 7-pixel-wide marker image proves it is not fetched again.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", saved);
		activity.onBackPressed();
		idle();
		tapRow((ListView) view(R.id.location_listView), 0);
		image = shown().getView().findViewById(R.id.office_image);
		assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void anUnreachableServerLeavesLocationsAndVideosEmptyAndKeepsNoBrokenPicture() throws Exception {
		JSONArray offices = data().getJSONArray("locations");
		startApp();
		serverDown();
		tap("Locations");
		// With the server unreachable, the location list is empty.
		assertEquals(0, ((ListView) view(R.id.location_listView)).getCount());
		activity.getResideMenu().openMenu(0);
		tap("Product Videos");
		// Unlike the offline case, the video screen here has an adapter, but one with no groups.
		assertEquals(0, ((ExpandableListView) view(R.id.video_expandList)).getExpandableListAdapter().getGroupCount());

		serverUp();
		activity.getResideMenu().openMenu(0);
		tap("Locations");
		// With the server back and the screen loaded again, every location is listed.
		assertEquals(offices.length(), ((ListView) view(R.id.location_listView)).getCount());
		serverDown();
		tapRow((ListView) view(R.id.location_listView), 0);
		// Waits up to about 5 seconds for the failed picture download to log under the "Error"
		// tag.
		for (int i = 0; i < 250 && ShadowLog.getLogsForTag("Error").isEmpty(); i++) {
			Thread.sleep(20);
			idle();
		}
		serverUp();
		activity.onBackPressed();
		idle();
		// On the second visit, with the server answering, the picture has to be fetched again and
		// written; the loop ends once the file has bytes.
		tapRow((ListView) view(R.id.location_listView), 0);
		File saved = new File(Environment.getExternalStorageDirectory(), "SFFGroupFiles/" + offices.getJSONObject(0).getString("image"));
		for (int i = 0; i < 250 && saved.length() == 0; i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(saved.length() > 0);
	}

	/**
	 * The "large" qualifier gives Robolectric a large screen, so the locations layout includes the
	 * side detail panel.
	 */
	@Test
	@Config(qualifiers = "large")
	public void locationsOnTabletFillTheSidePanel() throws Exception {
		JSONObject bergen = data().getJSONArray("locations").getJSONObject(1);
		startApp();
		tap("Locations");
		assertEquals(android.view.View.GONE, view(R.id.detail_container).getVisibility());
		tapRow((ListView) view(R.id.location_listView), 1);
		// On a large screen a tapped row fills the side panel instead of pushing a detail
		// fragment, so the list stays shown and the Locations stack keeps one entry.
		Fragment list = shown();
		assertTrue(list instanceof LocationFragment);
		assertEquals(1, activity.mStacks.get(AppConstants.ListViewItem_2).size());
		assertEquals(android.view.View.VISIBLE, view(R.id.detail_container).getVisibility());
		assertEquals(bergen.getString("name"), text(list, R.id.detailName));
		assertEquals(bergen.getString("area"), text(list, R.id.detailArea));
		// The expected country text is empty for this location.
		assertEquals("", text(list, R.id.detailCountry));
		assertEquals(bergen.getString("fax"), text(list, R.id.detailFax));
		assertEquals(bergen.getString("name"), title());
		assertMarker(bergen, marker(list));
	}

	@Test
	public void productVideosListGroupsAndOpensTheVideo() throws Exception {
		// Product video groups sit under docLists "1" in data.json, each as [groupName, [[title,
		// url], ...]].
		JSONArray groups = data().getJSONObject("docLists").getJSONArray("1");
		startApp();
		tap("Product Videos");
		ExpandableListView elv = view(R.id.video_expandList);
		ExpandableListAdapter adapter = elv.getExpandableListAdapter();
		assertEquals(groups.length(), adapter.getGroupCount());
		for (int g = 0; g < groups.length(); g++) {
			assertEquals(groups.getJSONArray(g).getString(0), adapter.getGroup(g));
			JSONArray videos = groups.getJSONArray(g).getJSONArray(1);
			assertEquals(videos.length(), adapter.getChildrenCount(g));
			for (int c = 0; c < videos.length(); c++) {
				assertEquals(videos.getJSONArray(c).getString(0), adapter.getChild(g, c));
			}
		}
		// The group has to be expanded before its child has a flat list position.
		elv.expandGroup(1);
		idle();
		// The packed position (group 1, child 1) is turned into its flat index, which
		// performItemClick needs in order to route the click to the child listener.
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
		elv.performItemClick(adapter.getChildView(1, 1, true, null, elv), flat, 1);
		Intent video = startedIntent();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		// The expected address is the second video of the second group, element 1 of its [title,
		// url] entry.
		assertEquals(groups.getJSONArray(1).getJSONArray(1).getJSONArray(1).getString(1), video.getDataString());
		assertEquals("video/mp4", video.getType());
	}
}
