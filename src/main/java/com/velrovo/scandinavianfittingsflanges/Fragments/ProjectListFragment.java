/*
 * Shows the projects available to the stored user and opens a chosen project's documents.
 * onCreateView first calls setDatas, which fetches the project data with the saved credentials and
 * waits for the reply. It then uses the data for the title and the list, so setDatas must run
 * before createListView. The loaded array holds the title at index 0 and the project entries at
 * index 1. Each entry has a name at 0, a password flag at 1 and a project id at 2. A tap either
 * opens directly, or first checks a typed password with a second request, and then saves the
 * project's keys to the "AppDocs" preferences before pushing DocumentViewFragment.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.velrovo.scandinavianfittingsflanges.AdapterViews.ProjectListAdapter;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.ProjectListResults;
import com.velrovo.scandinavianfittingsflanges.AppConstants;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListFragment extends BaseFragment {
	private ResideMenu resideMenu;
	private ListView projectListView;
	private View parentView;
	/**
	 * projectListArray starts empty, so if loading fails, get(0) throws a caught JSONException and
	 * the title stays "".
	 */
	JSONArray projectListArray = new JSONArray(), arrayCheck = null;
	String title = "";

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.projectlist_fragment, container,
				false);

		setHasOptionsMenu(true);
		// execute(...).get() inside setDatas blocks the UI thread until the request finishes.
		setDatas();
		try {
			title = projectListArray.get(0).toString();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		((AppMainListActivity) getActivity()).init(title, "");
		createListView();

		return parentView;
	}

	public void setDatas() {
		// Load the project list for the stored user
		String url = "http://www.acme.example/servlets/vliphone.vliphoneLoginCheck_ProjectList?";
		try {
			SharedPreferences prefs = getActivity().getSharedPreferences(
					"AppDocs", Context.MODE_PRIVATE);
			// Missing preference values become "". User and password are URI-encoded but cmpID is
			// appended as stored.
			String cmpID = prefs.getString("countryNumber", "");
			String userIDString = prefs.getString("userID", "");
			String passIDString = prefs.getString("passID", "");

			JSONObject object = new JSONLoadTask().execute(
					url + "cmpMID=" + cmpID + "&usrID=" + Uri.encode(userIDString)
							+ "&psw=" + Uri.encode(passIDString)).get();
			try {
				projectListArray = object.getJSONArray("JsonData");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}
	}

	public void createListView() {
		// Builds the list rows from projectListArray, so setDatas must already have filled it.
		ArrayList<ProjectListResults> projectResult = GetProjectResults();
		projectListView = (ListView) parentView
				.findViewById(R.id.projectlist_listView);
		ProjectListAdapter objAdapter = new ProjectListAdapter(getActivity(),
				projectResult);
		projectListView.setAdapter(objAdapter);

		projectListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, final View v,
					final int position, long arg3) {

				JSONArray array = new JSONArray();

				try {
					// The tap position indexes element 1 directly. If the lookup fails, array
					// stays empty, getString(1) throws, and the catch at the end makes the tap do
					// nothing.
					array = (JSONArray) projectListArray.getJSONArray(1).get(
							position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Index 1 tells whether the project needs a password
				try {
					String needsPassword = array.getString(1);

					// The flag is compared as text, so any value other than "true" opens the
					// project without a password.
					if (needsPassword.equals("true")) {

						// The anonymous dialog listener can capture only final locals, hence this
						// copy.
						final JSONArray finalArray = array;
						AlertDialog.Builder alert = new AlertDialog.Builder(
								getActivity());
						final EditText input = new EditText(getActivity());
						alert.setTitle("Input Password");
						input.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						alert.setView(input);
						alert.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										// Surrounding spaces in the typed password are dropped
										// before it is sent.
										String value = input.getText()
												.toString().trim();

										SharedPreferences prefs = getActivity()
												.getSharedPreferences(
														"AppDocs", Context.MODE_PRIVATE);
										SharedPreferences.Editor ed = prefs
												.edit();

										String cmpID = prefs.getString(
												"countryNumber", "");
										String prID = "";
										String url = "http://www.acme.example/servlets/vliphone.vliphoneLoginCheckProject?";
										JSONObject object;
										// A check that fails to load counts as a wrong password.
										arrayCheck = new JSONArray().put("0");
										try {
											// The project id comes from index 2 of the entry.
											prID = finalArray.get(2)
													.toString();
											object = new JSONLoadTask()
													.execute(
															url + "cmpMID="
																	+ cmpID
																	+ "&prID="
																	+ prID
																	+ "&prPsw="
																	+ Uri.encode(value))
													.get();

											arrayCheck = object
													.getJSONArray("JsonData");

										} catch (InterruptedException e) {
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										try {
											// Only a first element of exactly "1" counts as
											// success. A reply of ["0"] or the default set above
											// both lead to showLoginFailed.
											if (arrayCheck.getString(0)
													.equals("1")) {
												// Stores the same three keys as the no-password
												// branch.
												ed.putString("prID", prID);
												ed.putString("title", title);
												ed.putString("subTitle",
														finalArray.getString(0));

												// commit writes synchronously, so the values are
												// saved before the next fragment is pushed.
												ed.commit();
												mActivity
														.pushFragments(
																AppConstants.ListViewItem_7,
																new DocumentViewFragment(),
																true, true);

											} else {

												showLoginFailed();

											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});
						alert.show();

					} else {

						SharedPreferences prefs = getActivity()
								.getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = prefs.edit();
						// Saving into SharedPrefernces
						ed.putString("prID", array.getString(2));

						ed.putString("title", title);
						ed.putString("subTitle", array.getString(0));

						ed.commit();

						v.setSelected(true);

						mActivity.pushFragments(AppConstants.ListViewItem_7,
								new DocumentViewFragment(), true, true);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// onOptionsItemSelected below handles this menu's items, including the settings item,
		// which logs out.
		inflater.inflate(R.menu.menu_main, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		resideMenu = mActivity.getResideMenu();
		switch (item.getItemId()) {
		case android.R.id.home:
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			break;
		case R.id.action_settings:
			// The settings item logs out rather than opening settings.
			mActivity.logout();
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
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Builds the list entries (name and login flag) from the loaded project data.
	 * 
	 * @return
	 */
	private ArrayList<ProjectListResults> GetProjectResults() {
		ArrayList<ProjectListResults> results = new ArrayList<ProjectListResults>();
		ProjectListResults sr;
		try {
			// Element 1 is read again on each pass. If it is missing, the outer catch returns an
			// empty list.
			for (int i = 0; i < projectListArray.getJSONArray(1).length(); i++) {
				try {
					sr = new ProjectListResults();
					sr.setName(String.valueOf(projectListArray.getJSONArray(1)
							.getJSONArray(i).get(0)));
					// String.valueOf turns a JSON boolean true into "true". An entry that throws
					// is skipped, so the rows after it shift up one place relative to the
					// positions used on tap.
					sr.setLoginList(String.valueOf(projectListArray
							.getJSONArray(1).getJSONArray(i).get(1)));
					results.add(sr);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return results;
	}
}
