/*
 * Lists office locations fetched as JSON and opens the details of a tapped row. onCreateView
 * blocks on setDatas to fill locationArray, maps each entry to a LocationResults row for
 * LocationAdapter, and wires the item click. On phones a click hands the row's JSON array to a new
 * LocationDetailFragment and pushes it. On tablets it instead fills an inline detail pane in this
 * layout, using the same entry layout as the detail fragment, and updates lat, longi, the map
 * marker and the picture. Row positions match locationArray indexes, which the click handler
 * relies on.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.LocationFolder;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AdapterViews.LocationAdapter;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.LocationResults;
import com.velrovo.scandinavianfittingsflanges.AppConstants;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.DownloadImageTask;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.special.ResideMenu.ResideMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends BaseFragment {
	
	private ResideMenu resideMenu;
	private View parentView;
	private View mViewGroup;
	
	/**
	 * Starts empty so GetLocationResults yields no rows if the fetch fails. Each entry is itself
	 * an array whose inner arrays 0 to 3 hold the address text, phone and fax, coordinates and
	 * image data.
	 */
	JSONArray locationArray = new JSONArray();
	GoogleMap googleMap;
	/**
	 * These hold the coordinates of the latest tablet selection. The open-in-maps listener reads
	 * them when clicked, not when it is created.
	 */
	double lat = 0.0, longi= 0.0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.location_fragment, container, false);
		setHasOptionsMenu(true);
		//SET TXT FOR ACTIONBAR
		((AppMainListActivity) getActivity()).init("Acme Locations","");
		
		//TABLET MODE SETTING
		if(AppMainListActivity.isTablet(mActivity.getApplicationContext())){
			//FIRST VIEW - GONE
			mViewGroup = parentView.findViewById(R.id.detail_container);
			// On tablets the inline detail pane stays hidden until a row is tapped. mViewGroup is
			// assigned only here, and the click handler repeats the same tablet check before using
			// it.
			mViewGroup.setVisibility(View.GONE);
		}
		//CHECK INTERNET
		if(mActivity.isOnline()){
			// setDatas must run before GetLocationResults, which reads locationArray. Offline, no
			// request is made and the list gets no adapter, so the screen stays empty.
			setDatas();
			ArrayList<LocationResults> locationResult = GetLocationResults();
			//SET ADAPTER
			ListView lv = (ListView) parentView.findViewById(R.id.location_listView);
			lv.setAdapter(new LocationAdapter(getActivity(), locationResult));
	
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Built on each click but shown only on phones; the tablet branch uses this
					// fragment's own pane instead.
					LocationDetailFragment locationDetailFragment = new LocationDetailFragment();
					
					try {
						// position indexes locationArray directly because GetLocationResults adds
						// exactly one row per entry, including entries that failed to parse.
						JSONArray detailArray = locationArray.getJSONArray(position);
						
						locationDetailFragment.locationArray = detailArray;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				    if(AppMainListActivity.isTablet(getActivity().getApplicationContext())){
				    	
						mViewGroup.setVisibility(View.VISIBLE);
						mViewGroup.setBackgroundResource(R.drawable.detail_container_radius);
						// The cast assumes detail_container_radius inflates to a GradientDrawable.
						// The color is set after the resource so the rounded shape gets a white
						// fill.
						GradientDrawable background = (GradientDrawable) mViewGroup.getBackground();
						background.setColor(Color.WHITE);
						
						// Text and picture are filled first; the coordinates must be read before
						// the map setup below, which uses lat and longi.
						setTxt(position);
						setImage(position);
						
						//SET GOOGLE MAPS LOCATION COORDINATES
						try {
							// Index 0 is latitude and index 1 longitude. On failure, lat and longi
							// keep the previous selection's values.
							longi = locationArray.getJSONArray(position).getJSONArray(2).getDouble(1);
							lat = locationArray.getJSONArray(position).getJSONArray(2).getDouble(0);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						//OPEN IN GOOGLE MAPS ACTIVITY
						ImageButton openGoogleMaps = (ImageButton) parentView.findViewById(R.id.show_in_maps);
						// Registering on each tap replaces the previous listener on the same
						// button.
						openGoogleMaps.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openInGoogleMapsWithLocation(lat, longi);
							}
						});
						
						//SET UP MAP
						setUpMapIfNeeded(position);
						
						//GO & SHOW FRAGMENT
				    }else{
						// Phones push the detail fragment, which reads the entry assigned above.
						mActivity.pushFragments(AppConstants.ListViewItem_2, locationDetailFragment, true, true);
					}
				}
			});
		}
		return parentView;
	}
	
	
	

	/**
	 * Fetches the location list. get() waits for JSONLoadTask to finish, so the calling thread
	 * blocks until the response arrives. If the request or parsing fails, locationArray keeps its
	 * previous value, at first an empty list.
	 */
	public void setDatas() {
		
		String url = "http://www.vendor.example/servlets/vliphone.vliphoneOfficeLocationList";
		
		JSONObject json;
		try {
			json = new JSONLoadTask().execute(url).get();
			
			try {
				// Takes the list from the response's JsonData key; a missing key leaves
				// locationArray unchanged.
				locationArray = json.getJSONArray("JsonData");

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Converts each entry's inner array 0 into a row. Name, address, postal code and area come
	 * from indexes 0 to 3, and country comes from index 4 only when the array has exactly five
	 * items. Example: five items [name, street, 0150, area, country] fill every field, while four
	 * items leave country empty.
	 */
	private ArrayList<LocationResults> GetLocationResults() {

		ArrayList<LocationResults> results = new ArrayList<LocationResults>();

		for(int i =0; i < locationArray.length(); i++){

			try {

				LocationResults sr = new LocationResults();

				if(locationArray.getJSONArray(i).getJSONArray(0).length() == 5){
					
					sr.setName(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(0)).trim());
					sr.setAddress(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(1)).trim());
					sr.setPostal(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(2)).trim());
					sr.setArea(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(3)).trim());
					sr.setCountry(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(4)).trim());
				
				}else{

					sr.setName(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(0)).trim());
					sr.setAddress(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(1)).trim());
					sr.setPostal(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(2)).trim());
					sr.setArea(String.valueOf(locationArray.getJSONArray(i).getJSONArray(0).get(3)).trim());
					sr.setCountry("");
				}
				
				results.add(sr);

			} catch (JSONException e) {
				// A location whose entries throw gets an empty row, so rows keep locationArray's
				// positions.
				results.add(new LocationResults());
				e.printStackTrace();
			}


		}
		return results;
	}

	/***--OPTIONS MENU - CREATE***/
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.global_menu, menu);
	}
	
	/***--OPTIONS MENU - ACTIONS CLICK LISTENER***/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		resideMenu = mActivity.getResideMenu();
		switch (item.getItemId()) {
		// Both the home button and the open-menu action open the side menu from the left; the
		// remaining actions delegate to the activity.
		case android.R.id.home:
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			break;

		case R.id.action_open_menu:
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			break;

		case R.id.action_about_us:
			mActivity.openAboutUs();
			break;
			
		case R.id.action_catalog:
			mActivity.openCatalog();
			break;

		case R.id.action_search_global:
			mActivity.openSearch();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	
	
	/**
	 * Fills the inline tablet pane from entry position, mirroring the detail fragment's text setup
	 * but using the pane's detail views. It also replaces the action bar title with the location
	 * name. All reads share one try, so a failing field leaves later views unchanged, possibly
	 * still showing the previous selection's text.
	 */
	private void setTxt(int position) {
		TextView nameTxt = (TextView) parentView.findViewById(R.id.detailName);
		mActivity.setFontForTxt(nameTxt);

		TextView addressTxt = (TextView) parentView.findViewById(R.id.detailAddress);
		mActivity.setFontForTxt(addressTxt);
		
		TextView postalTxt = (TextView) parentView.findViewById(R.id.detailPostal);
		mActivity.setFontForTxt(postalTxt);

		TextView areatxt = (TextView) parentView.findViewById(R.id.detailArea);
		mActivity.setFontForTxt(areatxt);
		
		TextView countryTxt = (TextView) parentView.findViewById(R.id.detailCountry);
		mActivity.setFontForTxt(countryTxt);

		TextView phoneTxt = (TextView) parentView.findViewById(R.id.detailPhone);
		TextView faxtxt = (TextView) parentView.findViewById(R.id.detailFax);


		try {
			nameTxt.setText(locationArray.getJSONArray(position).getJSONArray(0).get(0).toString().trim());
			//SET MAIN TOP ACTIONBAR TXT
			((AppMainListActivity) getActivity()).init(locationArray.getJSONArray(position).getJSONArray(0).get(0).
					toString().trim(), "");
			addressTxt.setText(locationArray.getJSONArray(position).getJSONArray(0).get(1).toString().trim());
			postalTxt.setText(locationArray.getJSONArray(position).getJSONArray(0).get(2).toString().trim());
			areatxt.setText(locationArray.getJSONArray(position).getJSONArray(0).get(3).toString().trim());

			
			phoneTxt.setText(locationArray.getJSONArray(position).getJSONArray(1).get(0).toString().trim());
			faxtxt.setText(locationArray.getJSONArray(position).getJSONArray(1).get(1).toString().trim());

			// Clearing the country when it is absent matters here, because the pane is reused and
			// would otherwise keep the previous selection's country.
			if(locationArray.getJSONArray(position).getJSONArray(0).length() == 5){
				
				countryTxt.setText(locationArray.getJSONArray(position).getJSONArray(0).get(4).toString().trim());
				
			}else{
				countryTxt.setText("");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Uses the same lookup as the detail fragment, but for entry position and the pane's
	 * ctry_image view. A saved file in SFFGroupFiles is decoded directly; otherwise
	 * DownloadImageTask fetches it from the URL built from entry 3. If the file name resolves
	 * outside that folder, the view keeps its current picture.
	 */
	private void setImage(int position) {
		
		String imageUrl = "http://www.vendor.example/servlets/vliphone.vliphoneOfficeLocationListPicture?";
		String url = null;
		String fileName = null;


		try{

			url = imageUrl + "cpid=" + locationArray.getJSONArray(position).getJSONArray(3).get(1)+"&deptID="+
					locationArray.getJSONArray(position).getJSONArray(3).get(2);

			fileName = locationArray.getJSONArray(position).getJSONArray(3).get(0).toString();

		}catch (JSONException e){
			e.printStackTrace();
		}
		//IMAGE DIRECTORY AND FILE PATH
		File file = new File(Environment.getExternalStorageDirectory(), "SFFGroupFiles");
		File myFile = new File(file.getAbsolutePath()+"/" + fileName);
		if(!isInsideFolder(file, myFile)){
			return;
		}

		
		//USE THE SAVED IMAGE IF PRESENT, OTHERWISE DOWNLOAD IT
		if(myFile.exists()){

			System.out.println("File exists: " + fileName);

			//DECODE THE FILE SAVED IN THE DIRECTORY TO AN IMAGE
			ImageView imageView = (ImageView) parentView.findViewById(R.id.ctry_image);

			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath() + "/"
					+ fileName));
		}else{

			DownloadImageTask imageTask = new DownloadImageTask(
					(ImageView) parentView.findViewById(R.id.ctry_image), fileName);

			imageTask.execute(url);
		}
		
	}
	
	/**
	 * Checks the canonical-path prefix with a trailing separator, as the detail fragment does. A
	 * target such as SFFGroupFiles/../a.png fails, and so does any path that cannot be resolved.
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
	 * Locale.ENGLISH keeps the decimal point as '.', so it cannot be confused with the comma
	 * between latitude and longitude.
	 */
	public void openInGoogleMapsWithLocation(final double latitude, final double longitude) {
		//Create a Uri from an intent string. Use the result to create an Intent.
		String uri = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		startActivity(intent);
	}
	
	
	/**
	 * position is passed through only for the marker title; the coordinates come from the lat and
	 * longi fields set by the click handler.
	 */
	private void setUpMapIfNeeded(int position) {

		SupportMapFragment mMapFragment = ((SupportMapFragment) getChildFragmentManager().
				findFragmentById(R.id.map_location));
		googleMap = mMapFragment.getMap();// map is the instance of the google map now you can do all your stuff
		if (googleMap != null) {
			setUpMap(lat, longi, position);
		}
	}
	
	
	private void setUpMap(double latitude, double longitude, int position) {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		LatLng latLng = new LatLng(latitude, longitude);
		// Superseded by the zoom-14 move below to the same point.
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

		// latitude and longitude must be of type double
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom
				(
						new LatLng(latitude, longitude)
					 , 14
		));
		
		String name = null;
		try {
			name = locationArray.getJSONArray(position).getJSONArray(0).getString(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Removes markers from earlier selections so the reused map shows only the current
		// location.
		googleMap.clear();
		googleMap.addMarker(new MarkerOptions()
		.position(new LatLng(latitude, longitude))
		.title(name)
				);
	}
}
