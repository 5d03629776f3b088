/*
 * Builds the login screen. When online at creation, it loads the company list and fills the
 * spinner with each row's name, so the spinner position is used to index back into companyArray
 * for cmpMID. Sign-in sends that cmpMID with the trimmed, URL-encoded user ID and password, and
 * treats a reply whose first element is "1" as success. Success saves the credentials and a
 * logged-in flag, has the activity rebuild its side menu and pushes ProjectListFragment. Any other
 * reply, including a failed request, shows the login-failed dialog. Offline, the view comes back
 * with no data and no click handler.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.velrovo.scandinavianfittingsflanges.AppConstants;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Customer login: company (rows [name, cmpMID]), user ID and password. A right login stores them
 * in AppDocs, rebuilds the side menu and shows the user's projects on the login stack.
 */
public class LoginFragment extends BaseFragment {
	private ResideMenu resideMenu;
	private View parentView;
	JSONArray companyArray = new JSONArray();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.login_fragment, container, false);
		setHasOptionsMenu(true);
		((AppMainListActivity) getActivity()).init("Login", "");

		if (mActivity.isOnline()) {
			setDatas();
			setUpViews();
		}
		return parentView;
	}

	public void setDatas() {
		String url = "http://www.office-directory.example/servlets/vliphone.vliphoneOfficeList?cmpMID=0";
		// companyArray is its own fallback, so a failed first load leaves it empty and the spinner
		// shows no companies.
		companyArray = JSONLoadTask.jsonData(url, companyArray);
	}

	public void setUpViews() {
		final Spinner companySpinner = (Spinner) parentView.findViewById(R.id.company_spinner);
		final EditText userTxt = (EditText) parentView.findViewById(R.id.user_txtField);
		final EditText passTxt = (EditText) parentView.findViewById(R.id.password_txtField);
		Button signInButton = (Button) parentView.findViewById(R.id.sign_in_button);

		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < companyArray.length(); i++) {
			try {
				// Only index 0, the company name, is shown; index 1 is read back at sign-in
				// through the selected position.
				names.add(companyArray.getJSONArray(i).getString(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		companySpinner.setAdapter(adapter);

		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.acme.example/servlets/vliphone.vliphoneLoginCheck?";
				// Trimmed, so leading or trailing spaces reach neither the server nor the saved
				// preferences.
				String userID = userTxt.getText().toString().trim();
				String passID = passTxt.getText().toString().trim();
				String cmpMID = "";
				JSONArray arrayCheck = new JSONArray();
				try {
					// With an empty spinner the position is -1 (INVALID_POSITION) and getJSONArray
					// throws, leaving arrayCheck empty, which the check below then treats as a
					// failed login.
					cmpMID = companyArray.getJSONArray(companySpinner.getSelectedItemPosition()).getString(1);
					// Example: cmpMID 5, user "ann b" and password "x&y" go out as
					// cmpMID=5&usrID=ann%20b&psw=x%26y after Uri.encode.
					arrayCheck = JSONLoadTask.jsonData(url + "cmpMID=" + cmpMID
							+ "&usrID=" + Uri.encode(userID) + "&psw=" + Uri.encode(passID), arrayCheck);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// optString returns "" for a missing index, so an empty reply also counts as a
				// failure.
				if (arrayCheck.optString(0).equals("1")) {
					SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("countryNumber", cmpMID);
					edit.putString("userID", userID);
					edit.putString("passID", passID);
					edit.putString("isLoggedIn", "1");
					// commit writes synchronously, so the keys exist before setUpMenu runs and
					// before OrderFragment later reads countryNumber, userID and passID.
					edit.commit();

					mActivity.setUpMenu();
					// The current item is switched to the ListViewItem_7 tab before pushing onto
					// that same stack.
					mActivity.mCurrentListItem = AppConstants.ListViewItem_7;
					mActivity.pushFragments(AppConstants.ListViewItem_7, new ProjectListFragment(), true, true);
				} else {
					showLoginFailed();
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.global_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		resideMenu = mActivity.getResideMenu();
		switch (item.getItemId()) {
		case android.R.id.home:
			// On this top-level screen, home opens the side menu instead of going back.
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
			// Unhandled ids return the base class's result; the handled ones break out to return
			// true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
