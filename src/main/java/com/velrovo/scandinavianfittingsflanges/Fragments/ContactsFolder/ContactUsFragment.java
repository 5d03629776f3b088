/*
 * Shows the list of companies fetched from the office-list service and lets the user open one or
 * run a contact-person search. When online, onCreateView first calls setDatasForStart to fill
 * allCompanies and then setListView, which builds the rows through GetCompanyResults. That order
 * matters because both of those read allCompanies. A row click builds a CountryFragment from the
 * same allCompanies row and pushes it. The menu's search fetches into searchArray through
 * searchDatas and hands that array and the query to a SearchFragment, while the other menu items
 * open the side menu or other screens.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrovo.scandinavianfittingsflanges.AdapterViews.ContactAdapter;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.SalesPersonResults;
import com.velrovo.scandinavianfittingsflanges.AppConstants;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.SearchFolder.SearchFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the companies. Each row of allCompanies is an array: index 0 is the name shown in the list,
 * and index 1 is the cmpMID handed to CountryFragment.
 */
public class ContactUsFragment extends BaseFragment {

    /**
     * Starts empty, so GetCompanyResults yields no rows if the load fails before the first
     * successful response.
     */
    JSONArray allCompanies = new JSONArray();
    private View parentView;
    private ListView countryListView;
    /**
     * Filled by searchDatas and null until the first search.
     */
    JSONArray searchArray = null;
    /**
     * Set only in onQueryTextSubmit, and only when the search returned at least one result.
     */
    public String inputSearch = null;
    /**
     * Fetched again from the activity each time an options item is selected.
     */
    private ResideMenu resideMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.contactus_fragment, container, false);
        setHasOptionsMenu(true);
        ((AppMainListActivity) getActivity()).init("Our Offices", "");
        // Offline, nothing is fetched and the list view never gets an adapter, so the screen shows
        // no rows.
        if(mActivity.isOnline()) {
            setDatasForStart();
            setListView();
        }

        return parentView;
    }

    /**
     * get() waits for the task's result, so this returns only after the response has arrived. On
     * any failure the exception is printed and allCompanies keeps its previous value.
     */
    public void setDatasForStart() {
        // CountryFragment.setDatas queries the same office-list service with a row's cmpMID; here
        // the parameter is 0.
        String url = "http://www.office-directory.example/servlets/vliphone.vliphoneOfficeList?cmpMID=0";
        try {
            JSONObject object = new JSONLoadTask().execute(url).get();
            try {
                allCompanies = object.getJSONArray("JsonData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    public void searchDatas(String searchtxt) {
        // searchtxt is encoded after cpNm=. searchArray is empty on failure.
        String searchURL = "http://www.office-directory.example/servlets/vliphone.vliphoneContactPersonSearch_2?cmpMID=0&cmpID=0&deptID=0&cpNm=";
        System.out.println(searchURL+searchtxt);
        // Reset before the request so that a failed search reports no results instead of reusing
        // the previous search's array.
        searchArray = new JSONArray();
        try {
            JSONObject object = new JSONLoadTask().execute(searchURL+Uri.encode(searchtxt)).get();
            try {
                searchArray = object.getJSONArray("JsonData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * allCompanies must already be loaded. A clicked position is used directly as an index into
     * allCompanies.
     */
    public void setListView() {
        ArrayList<SalesPersonResults> companyResult = GetCompanyResults();
        countryListView = (ListView)parentView.findViewById(R.id.countryListView);
        // Rows are built in allCompanies order, so a list position is the same index in
        // allCompanies.
        countryListView.setAdapter(new ContactAdapter(getActivity(), companyResult));
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CountryFragment countryFragment = new CountryFragment();
                try {
                    // setDatas fetches the chosen company's offices before the fragment is pushed,
                    // so its lists exist when its view is created. Index 1 also becomes cmpMID,
                    // which CountryFragment uses for its own searches.
                    countryFragment.setDatas(  allCompanies.getJSONArray(position).getString(1));
                    countryFragment.cmpMID = allCompanies.getJSONArray(position).getString(1);
                    // CountryFragment shows title as its toolbar title.
                    countryFragment.title = allCompanies.getJSONArray(position).getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The fragment is pushed even if parsing failed, in which case its lists and title
                // stay empty.
                mActivity.pushFragments(AppConstants.ListViewItem_1,countryFragment,true,true);
            }
        });


    }

    /**
     * Builds one row per allCompanies entry, taking its name from index 0. A row that fails to
     * parse is skipped.
     */
    private ArrayList < SalesPersonResults > GetCompanyResults(){
        ArrayList < SalesPersonResults > results = new ArrayList<SalesPersonResults> ();
        for(int i = 0; i < allCompanies.length(); i++){
            try{
                SalesPersonResults sr = new SalesPersonResults();
                sr.setSalesPerson( allCompanies.getJSONArray(i).getString(0));
                results.add(sr);
            }catch( JSONException e ){
                e.printStackTrace();
            }
        }
        return results;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu_side_bar, menu);

        MenuItem searchItem = menu.findItem(R.id.action_global_search);
        // The search box is the action view of the global search item in the inflated menu.
        final SearchView searchView = (SearchView) searchItem.getActionView();

        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning true with no work means typing does nothing until the query is
                // submitted.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty result shows a dialog; otherwise the results open in SearchFragment.
                if(mActivity.isOnline()) {
                    // checkForReplacement rewrites the query before it is sent, but the unmodified
                    // query is what gets stored, shown and passed on.
                    searchDatas(mActivity.checkForReplacement(query));
                    if (searchArray.length() == 0) {
                        showNoResults();
                    } else {
                        inputSearch = query;
                        // The hint keeps the submitted query visible in the search box.
                        searchView.setQueryHint(query);
                        SearchFragment searchFragment = new SearchFragment();
                        searchFragment.searchArray = searchArray;
                        searchFragment.inputSearch = query;
                        mActivity.pushFragments(AppConstants.ListViewItem_1, searchFragment,true,true);
                    }
                }

                // Returning true tells SearchView the submit was handled, so it runs no default
                // search action. When offline nothing else happens.
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id returns the superclass result.
        boolean result = true;
        resideMenu = mActivity.getResideMenu();

        switch (item.getItemId()) {
            // Both the home button and the open-menu item open the side menu from the left.
            case android.R.id.home: {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                break;
            }
            case R.id.action_open_menu: {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                break;
            }
            case R.id.action_about_us: {
                mActivity.openAboutUs();
                break;
            }
            case R.id.action_catalog: {
                mActivity.openCatalog();
                break;
            }
                default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

}
