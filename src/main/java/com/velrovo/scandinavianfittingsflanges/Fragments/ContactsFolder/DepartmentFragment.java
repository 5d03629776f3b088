/*
 * Displays a city's departments and their people in a DepAdapter list, and lets the user search
 * inside that department. onCreateView only renders what setDatas already loaded, along with the
 * title and search ids the caller set. A submitted query runs the search at once: with hits it
 * hands results and query to a new SearchFragment pushed on the ListViewItem_1 stack; with none it
 * shows the no-results dialog. The options menu also opens the side menu, the about-us screen and
 * the catalog.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrovo.scandinavianfittingsflanges.AdapterViews.DepAdapter;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.DepResults;
import com.velrovo.scandinavianfittingsflanges.AppConstants;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.SearchFolder.SearchFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;


import org.json.JSONArray;

/**
 * Shows one city's departments and their people. CountryFragment calls setDatas and sets the
 * fields below before pushing it.
 */
public class DepartmentFragment extends BaseFragment {
    private View parentView;
    private ResideMenu resideMenu;
    /**
     * Starts as an empty array so fromArray gets a valid array and the list is simply empty when
     * nothing was loaded.
     */
    JSONArray departmentArray = new JSONArray();
    /**
     * Null until the first search; every search replaces it with a non-null array.
     */
    JSONArray searchArray = null;
    String cmpMID_forSearch = "";
    String deptID_forSearch = "";
    String cmpID = "";
    String title = "";
    String inputSearch = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.department_fragment, container, false);
        setHasOptionsMenu(true);
        ((AppMainListActivity) getActivity()).init(title, "");
        // setDatas must have run before this view is created.
        ListView departmentListView = (ListView) parentView.findViewById(R.id.department_listView);
        departmentListView.setAdapter(new DepAdapter(getActivity(), DepResults.fromArray(departmentArray)));
        return parentView;
    }

    /**
     * Loads the departments and people of one city. On failure departmentArray keeps its value.
     */
    public void setDatas(String cmpMID, String deptID) {
        String url = "http://www.office-directory.example/servlets/vliphone.vliphoneDepartmentList?cmpMID=";
        // Example: cmpMID "12" and deptID "3" append cmpMID=12&deptID=3. Neither value is
        // URL-encoded, so both must be plain tokens.
        departmentArray = JSONLoadTask.jsonData(url + cmpMID + "&deptID=" + deptID, departmentArray);
    }

    /**
     * Searches this department only. On failure searchArray is empty.
     */
    private void searchDatas(String searchtxt) {
        String searchURL = "http://www.office-directory.example/servlets/vliphone.vliphoneContactPersonSearch_2?";
        // The query passes through the activity's checkForReplacement first, and only that result
        // is URL-encoded; the three ids are appended as they are.
        String newSearchText = mActivity.checkForReplacement(searchtxt);
        // The fresh empty fallback means a failed request and a search with no hits both reach the
        // caller as length 0.
        searchArray = JSONLoadTask.jsonData(searchURL + "cmpMID=" + cmpID + "&cmpID=" + cmpMID_forSearch
                + "&deptID=" + deptID_forSearch + "&cpNm=" + Uri.encode(newSearchText), new JSONArray());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu_side_bar, menu);

        MenuItem searchItem = menu.findItem(R.id.action_global_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Typing alone triggers nothing; true marks the change as handled.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Offline, isOnline shows its dialog and nothing is searched.
                if (mActivity.isOnline()) {
                    searchDatas(query);
                    // With zero hits the user stays on this screen; the results screen is built
                    // only when there is something to show.
                    if (searchArray.length() == 0) {
                        showNoResults();
                    } else {
                        inputSearch = query;
                        searchView.setQueryHint(query);
                        SearchFragment searchFragment = new SearchFragment();
                        // Handed over by field before the push, because SearchFragment reads both
                        // in its onCreateView.
                        searchFragment.searchArray = searchArray;
                        searchFragment.inputSearch = query;
                        // Pushed onto the ListViewItem_1 stack, which need not be the stack this
                        // department screen is on.
                        mActivity.pushFragments(AppConstants.ListViewItem_1, searchFragment, true, true);
                    }
                }
                // True whether online or not, so the SearchView runs no default submit handling of
                // its own.
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Fetched on each selection rather than cached, since the activity can rebuild its menu
        // (LoginFragment calls setUpMenu).
        resideMenu = mActivity.getResideMenu();

        switch (item.getItemId()) {
            case android.R.id.home: {
                mActivity.onBackPressed();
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
                // Unhandled ids take the base class's answer; every handled id returns true.
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }
}
