/*
 * Shows one office location from a JSON array that the caller assigns to locationArray before the
 * view is created. Entry 0 holds name, address, postal code, area and an optional country; entry 1
 * holds phone and fax; entry 2 holds latitude and longitude; entry 3 holds an image file name and
 * two query values. onCreateView fills the text views, reads the coordinates into lat and longi,
 * then places a map marker and loads the office picture from external storage or the network. The
 * call, open-in-maps and share actions later read those same fields and text views, so they depend
 * on onCreateView having run first.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.LocationFolder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.DownloadImageTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.special.ResideMenu.ResideMenu;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class LocationDetailFragment extends BaseFragment{

	private ResideMenu resideMenu;
	private View parentView;

	/**
	 * Assigned directly by the list fragment before this fragment is shown, and null until then.
	 */
	JSONArray locationArray = null;
	TextView phoneTxt = null;
	TextView nameTxt = null;
	GoogleMap googleMap;
	/**
	 * Both default to 0.0 and stay there if entry 2 cannot be read, so the map then centers on
	 * 0,0.
	 */
	double lat = 0.0, longi= 0.0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		parentView = inflater.inflate(R.layout.location_details_fragment, container, false);
		setHasOptionsMenu(true);
		// Runs first because it assigns nameTxt and phoneTxt, which the call dialog below reads.
		setTxt();
		
		//SET GOOGLE MAPS LOCATION COORDINATES
		try {
			// Entry 2 stores latitude at index 0 and longitude at index 1. Both must be set before
			// setUpMapIfNeeded so the camera and marker use them.
			longi = locationArray.getJSONArray(2).getDouble(1);
			lat = locationArray.getJSONArray(2).getDouble(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//SET UP MAPFRAGMENT TO SET LOCATION
		setUpMapIfNeeded();

		//SET OFFICE IMAGE IF AVAILABLE
		setImage();
		
		//OPEN IN GOOGLE MAPS ACTIVITY
		ImageButton openGoogleMaps = (ImageButton) parentView.findViewById(R.id.show_in_maps);
		openGoogleMaps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInGoogleMapsWithLocation(lat, longi);
			}
		});
		
		//CALL CONTACT 
		ImageButton callButton = (ImageButton) parentView.findViewById(R.id.call_button);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog has a single item, the location name, so index 0 is the only index
				// that can be chosen.
				final CharSequence[] dialogList = {nameTxt.getText().toString()};
				AlertDialog.Builder builderDialog = new AlertDialog.Builder(getActivity());
				builderDialog.setTitle("Call:");
				builderDialog.setItems(dialogList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int index) {
						switch (index) {
						case 0:
							// ACTION_CALL places the call at once instead of opening the dialer,
							// using the number text currently shown in phoneTxt.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:" + phoneTxt.getText()));
							startActivity(callIntent);
							break;

						default:
							break;
						}
					}
				});
				builderDialog.setIcon(android.R.drawable.ic_dialog_dialer);
				builderDialog.show();
			}
		});

		return parentView;

	}


	private void setImage() {
		
		String imageUrl = "http://www.vendor.example/servlets/vliphone.vliphoneOfficeLocationListPicture?";
		String url = null;
		String fileName = null;


		try{

			// Entry 3 holds the file name at index 0 and the cpid and deptID query values at
			// indexes 1 and 2. If it cannot be read, url and fileName stay null.
			url = imageUrl + "cpid=" + locationArray.getJSONArray(3).get(1)+"&deptID="+
					locationArray.getJSONArray(3).get(2);

			fileName = locationArray.getJSONArray(3).get(0).toString();

		}catch (JSONException e){
			e.printStackTrace();
		}
		//IMAGE DIRECTORY AND FILE PATH
		File file = new File(Environment.getExternalStorageDirectory(), "SFFGroupFiles");
		File myFile = new File(file.getAbsolutePath()+"/" + fileName);
		// Rejects file names that resolve outside SFFGroupFiles, such as ones containing "../"; no
		// image is shown then.
		if(!isInsideFolder(file, myFile)){
			return;
		}

		//USE THE SAVED IMAGE IF PRESENT, OTHERWISE DOWNLOAD IT
		if(myFile.exists()){

			System.out.println("File exists: " + fileName);

			//DECODE THE FILE SAVED IN THE DIRECTORY TO AN IMAGE
			ImageView imageView = (ImageView) parentView.findViewById(R.id.office_image);

			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath() + "/"
					+ fileName));

		}else{

			DownloadImageTask imageTask = new DownloadImageTask(
					(ImageView) parentView.findViewById(R.id.office_image), fileName);

			imageTask.execute(url);
		}


	}


	/**
	 * Compares canonical paths, which resolve "..", symbolic links and redundant separators. The
	 * trailing separator on base keeps a sibling such as SFFGroupFilesOld from matching by prefix.
	 * Example: folder /sdcard/SFFGroupFiles and target /sdcard/SFFGroupFiles/../x.jpg canonicalize
	 * to /sdcard/x.jpg, which lacks the prefix, so the result is false. An IOException while
	 * resolving also yields false.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * Binds the labels, applies the activity's font to the address block, and copies entries 0 and
	 * 1 into them. All reads share one try, so a JSONException stops at the failing field and
	 * leaves later views with their layout text.
	 */
	private void setTxt() {
		nameTxt = (TextView) parentView.findViewById(R.id.lastName_txt);
		mActivity.setFontForTxt(nameTxt);

		TextView addressTxt = (TextView) parentView.findViewById(R.id.address_txt);
		mActivity.setFontForTxt(addressTxt);
		
		TextView postalTxt = (TextView) parentView.findViewById(R.id.postal_txt);
		mActivity.setFontForTxt(postalTxt);

		TextView areatxt = (TextView) parentView.findViewById(R.id.area_txt);
		mActivity.setFontForTxt(areatxt);
		
		TextView countryTxt = (TextView) parentView.findViewById(R.id.country_txt);
		mActivity.setFontForTxt(countryTxt);


		phoneTxt = (TextView) parentView.findViewById(R.id.phone_txt);
		TextView faxtxt = (TextView) parentView.findViewById(R.id.fax_txt);

		try {
			
			nameTxt.setText(locationArray.getJSONArray(0).get(0).toString().trim());
			
			//SET MAIN TOP ACTIONBAR TXT
			((AppMainListActivity) getActivity()).init(locationArray.getJSONArray(0).get(0).
					toString().trim(), "");
			
			addressTxt.setText(locationArray.getJSONArray(0).get(1).toString().trim());
			postalTxt.setText(locationArray.getJSONArray(0).get(2).toString().trim());
			areatxt.setText(locationArray.getJSONArray(0).get(3).toString().trim());

			phoneTxt.setText(locationArray.getJSONArray(1).get(0).toString().trim());
			faxtxt.setText(locationArray.getJSONArray(1).get(1).toString().trim());
			
			// A country is shown only when entry 0 has exactly five items; with four items the
			// field is cleared.
			if(locationArray.getJSONArray(0).length() == 5){
				
				countryTxt.setText(locationArray.getJSONArray(0).get(4).toString().trim());
				
			}else{
				countryTxt.setText("");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	private void setUpMapIfNeeded() {

		SupportMapFragment mMapFragment = ((SupportMapFragment) getChildFragmentManager().
				findFragmentById(R.id.map_location));
		// When getMap returns null, the map keeps its default view and gets no marker.
		googleMap = mMapFragment.getMap();// map is the instance of the google map now you can do all your stuff
		if (googleMap != null) {
			setUpMap(lat, longi);
		}
	}


	private void setUpMap(double latitude, double longitude) {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		LatLng latLng = new LatLng(latitude, longitude);
		// The next camera move targets the same point with zoom 14, so it supersedes this one.
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

		// latitude and longitude must be of type double
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom
				(
						new LatLng(latitude, longitude)
						, 14
						));
		String name = null;
		try {
			// The marker title uses the untrimmed name, unlike the text views; it stays null if
			// entry 0 cannot be read.
			name = locationArray.getJSONArray(0).getString(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		googleMap.addMarker(new MarkerOptions()
		.position(new LatLng(latitude, longitude))
		.title(name)
				);
	}

	/***--OPTIONS MENU - CREATE***/
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.share_menu, menu);
	}

	/***--OPTIONS MENU - ACTIONS CLICK LISTENER***/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		resideMenu = mActivity.getResideMenu();
		switch (item.getItemId()) {
		// Home goes back here, whereas the list screen opens the side menu for it.
		case android.R.id.home:
			mActivity.onBackPressed();
			break;

		case R.id.action_share:
			shareInfo();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}


	//SHARE TXT INFORMATION WITH VALID RESPONSE APP
	private void shareInfo() {
		// Sends name, address, postal code and area on separate lines, then a blank line, phone
		// and fax; country is not included. If a read throws, the intent is still sent with
		// whatever extras were added before it.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		try {

			sendIntent.putExtra(Intent.EXTRA_SUBJECT,locationArray.getJSONArray(0)
					.get(0).toString().trim());
			sendIntent.putExtra(Intent.EXTRA_TEXT, locationArray.getJSONArray(0).get(0)
					.toString().trim() + "\n" +locationArray.getJSONArray(0).get(1)
					.toString().trim() + "\n" +locationArray.getJSONArray(0).get(2)
					.toString().trim() + "\n" +locationArray.getJSONArray(0).get(3)
					.toString().trim() + "\n\nPhone: " +locationArray.getJSONArray(1).get(0)
					.toString().trim() + "\nFax: " +locationArray.getJSONArray(1).get(1)
					.toString().trim()
					);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}


	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try{

			// Looks up the map in the activity's fragment manager and removes it if found. An
			// IllegalStateException, such as one from committing after state was saved, is
			// swallowed so teardown still completes.
			SupportMapFragment f = ((SupportMapFragment)getActivity().
					getSupportFragmentManager().findFragmentById(R.id.map_location));

			if (f != null)
				getFragmentManager().beginTransaction().remove(f).commit();

		}catch (IllegalStateException e){

		}
	}

	/**
	 * Builds a geo: URI and lets the platform pick an app to view it. Locale.ENGLISH forces a '.'
	 * decimal point, since a locale using ',' would blur into the comma between the two numbers.
	 * %f prints six decimals, so 59.91 and 10.75 become geo:59.910000,10.750000.
	 */
	public void openInGoogleMapsWithLocation(final double latitude, final double longitude) {
		//Create a Uri from an intent string. Use the result to create an Intent.
		String uri = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		startActivity(intent);
	}
}
