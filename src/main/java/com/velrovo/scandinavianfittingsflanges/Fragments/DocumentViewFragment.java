/*
 * Lists the user's projects and opens a project's document catalog, asking for a password when the
 * row requires one. When online, onCreateView calls setDatas to fetch the project rows into
 * docArray, createListView to show them through ProjectListAdapter and wire the tap handler, and
 * enterCertificates to wire the button that opens the order screen. A tap stores the row's catalog
 * ID as "clgID" in the "AppDocs" preferences, after a server password check where needed. It then
 * pushes DocumentListViewFragment, which reads that key to load its documents.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class DocumentViewFragment extends BaseFragment {
	private ListView docListView;
	private View parentView;
	private ResideMenu resideMenu;
	/**
	 * Project rows: column 0 is the name, column 1 the flag for whether a catalog password is
	 * needed, and column 2 the catalog ID.
	 */
	JSONArray docArray = new JSONArray();
	/**
	 * Result of the latest password check; it is reset on every OK press, so an earlier success
	 * cannot carry over.
	 */
	JSONArray arrayCheck = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.documentview_fragment, container, false);
		setHasOptionsMenu(true);

		// Portrait here; navigate switches to landscape for the document table.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if(mActivity.isOnline()) {
			// Runs first because createListView builds its rows from docArray.
			setDatas();
			createListView();
			enterCertificates();
		}
		return parentView;
	}

	public void setDatas()
	{
		SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
		String cmpID = prefs.getString("countryNumber", "");
		String userIDString = prefs.getString("userID", "");
		String passIDString = prefs.getString("passID", "");
		String prIDString = prefs.getString("prID", "");
		String titleString = prefs.getString("title", "");
		String subTitleString = prefs.getString("subTitle", "");

		((AppMainListActivity) getActivity()).init(titleString, subTitleString);


		String url = "http://www.docs-portal.example/servlets/vliphone.vliphoneLoginCheck_ProjectView?";

		JSONObject object = null;
		try {
			// get() blocks until JSONLoadTask finishes; an interruption or a task failure is only
			// printed, and docArray stays as it was.
			object = new JSONLoadTask().execute(url
					+ "cmpMID=" + cmpID + "&usrID=" + Uri.encode(userIDString) + "&psw="
					+ Uri.encode(passIDString) + "&prID=" +prIDString).get();
			System.out.println(url
					+ "cmpMID=" + cmpID + "&usrID=" + userIDString
					+ "&prID=" +prIDString);

			try {
				docArray = object.getJSONArray("JsonData");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}


	}
    public void createListView(){

        ArrayList<ProjectListResults> projectResult = GetProjectResults();
        docListView = (ListView) parentView.findViewById(R.id.document_listview);
        docListView.setAdapter(new ProjectListAdapter(getActivity(), projectResult));


        //For Login Dialog Box
		docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {

				JSONArray array = new JSONArray();

				final JSONArray finalArray;
				try {
					// If the row cannot be read, array stays an empty JSONArray, getString(1)
					// below throws, and the tap does nothing.
					array = (JSONArray) docArray.get(position);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Copied into a final variable so the dialog's anonymous listener can capture it,
				// since array itself is reassigned.
				finalArray = array;
				try {
					// Only the exact text "true" in column 1 asks for a password; any other value
					// opens the catalog directly.
					if(array.getString(1).equals("true")) {

						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						final EditText input = new EditText(getActivity());


						alert.setTitle("Input Password");
						alert.setView(input);
						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The entry is trimmed, so surrounding spaces are not sent.
								String value = input.getText().toString().trim();

								SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = prefs.edit();
								String cmpID = prefs.getString("countryNumber", "");
								String prID = prefs.getString("prID", "");

								String url = "http://www.docs-portal.example/servlets/vliphone.vliphoneLoginProjectCatalogListCheck?";
								String clgid = "";
								// A check that fails to load counts as a wrong password.
								arrayCheck = new JSONArray().put("0");
								try {
									// Column 2 is the catalog ID being checked; it is stored as
									// "clgID" only when the check succeeds.
									clgid = finalArray.get(2).toString();

								JSONObject object = null;


								object = new JSONLoadTask().execute(url
										+ "cmpMID=" + cmpID + "&prID=" + prID + "&clgid="
										+ clgid + "&clgPsw=" + Uri.encode(value)).get();


								arrayCheck = object.getJSONArray("JsonData");


								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									// Access is granted only when the first element reads as "1";
									// getString also turns a numeric 1 into "1".
									if(arrayCheck.getString(0).equals("1")) {
										    edit.putString("clgID", clgid);
											// commit stores the ID before navigate runs, so the
											// new fragment's setDatas requests this catalog.
											edit.commit();
											navigate(view);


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
						SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit =  prefs.edit();

						edit.putString("clgID",array.getString(2));
						edit.commit();
						navigate(view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
        }
		
		/**
		 * Builds one ProjectListResults per row from columns 0 and 1. The tap handler indexes
		 * docArray by list position, so the two line up only when no row is left out here.
		 */
		private ArrayList<ProjectListResults> GetProjectResults() {
        ArrayList<ProjectListResults> results = new ArrayList<ProjectListResults>();
        
        for (int i=0; i< docArray.length(); i++) {
            try {
            	ProjectListResults sr = new ProjectListResults();
                sr.setName(String.valueOf(docArray.getJSONArray(i).get(0)));
				sr.setLoginList(String.valueOf(docArray.getJSONArray(i).get(1)));

                results.add(sr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results;
    }


	/**
	 * The button is wired only when online, because onCreateView calls this only then; it pushes
	 * OrderFragment under the same ListViewItem_7 key that navigate uses.
	 */
	public void enterCertificates() {
				parentView.findViewById(R.id.stre_button).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							mActivity.pushFragments(AppConstants.ListViewItem_7, new OrderFragment(), true, true);
							
					}
				});
		}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Adds the menu_main items that onOptionsItemSelected handles.
		inflater.inflate(R.menu.menu_main, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Handle the back button
		resideMenu = mActivity.getResideMenu();
		// resideMenu is fetched on every selection, just before the action_open_menu case may use
		// it.
		switch (item.getItemId()) {

			case android.R.id.home:
				mActivity.onBackPressed();
				return true;
			case R.id.action_settings:
				mActivity.logout();
				return true;
			case R.id.action_open_menu:
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				return true;
			case R.id.action_about_us:
				mActivity.openAboutUs();
				return true;
			case R.id.action_catalog:
				mActivity.openCatalog();
				return true;
				case R.id.action_search_global:
					mActivity.openSearch();
					return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Pushes the document table, marks the tapped row as selected and switches to landscape;
	 * DocumentListViewFragment also requests landscape itself when online.
	 */
	public void navigate(View view) {

			mActivity.pushFragments(AppConstants.ListViewItem_7, new DocumentListViewFragment(), true, true);


		view.setSelected(true);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}
} // Class ends
