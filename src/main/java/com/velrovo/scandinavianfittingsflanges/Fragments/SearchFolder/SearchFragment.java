/*
 * Shows the people found by a person search as DepAdapter rows, and lets the user search again
 * from the action bar. When a caller sets searchArray and inputSearch before showing it, the list
 * and subtitle come from them. Otherwise the list starts with no adapter and an empty subtitle. A
 * submitted query searches every company, replaces searchArray, updates the subtitle and hint, and
 * rebuilds the list in place, so no new fragment is pushed. An empty result still replaces the
 * list before the no-results dialog appears.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.SearchFolder;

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
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;


import org.json.JSONArray;

/**
 * Lists people found by a search. Other screens hand over searchArray and inputSearch; opened
 * empty, its own search looks through all companies.
 */
public class SearchFragment extends BaseFragment {
    private View parentView;
    private ListView searchListView;
    private ResideMenu resideMenu;
    /**
     * Null means nothing to show yet; after any search it is never null again, since the fallback
     * is a new empty array.
     */
    public JSONArray searchArray = null;
    /**
     * Used as the subtitle; null shows as an empty one.
     */
    public String inputSearch = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.search_fragment, container, false);
        setHasOptionsMenu(true);
        ((AppMainListActivity) getActivity()).init("Search", inputSearch != null ? inputSearch : "");
        searchListView = (ListView) parentView.findViewById(R.id.search_listView);
        // Without results the ListView gets no adapter at all and shows nothing.
        if (searchArray != null) {
            setListView();
        }
        return parentView;
    }

    private void setListView() {
        // A new adapter on each call, so a search replaces the rows instead of adding to them.
        searchListView.setAdapter(new DepAdapter(getActivity(), DepResults.fromArray(searchArray)));
    }

    /**
     * Searches all companies. On failure searchArray is empty.
     */
    private void searchDatas(String searchtxt) {
        String searchURL = "http://www.office-directory.example/servlets/vliphone.vliphoneContactPersonSearch_2?cmpMID=0&cmpID=0&deptID=0&cpNm=";
        // Example: a query that comes out of checkForReplacement as "ann b" is sent as
        // cpNm=ann%20b; the fixed prefix needs no encoding.
        String newSearchText = mActivity.checkForReplacement(searchtxt);
        searchArray = JSONLoadTask.jsonData(searchURL + Uri.encode(newSearchText), new JSONArray());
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
                // True consumes each keystroke, so no search runs until submit.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Offline, isOnline shows its dialog and nothing is searched.
                if (mActivity.isOnline()) {
                    searchDatas(query);
                    inputSearch = query;
                    searchView.setQueryHint(query);
                    ((AppMainListActivity) getActivity()).init("Search", query);
                    // Rebuilt before the empty check, so a search with no hits clears the previous
                    // results rather than leaving them behind the dialog.
                    setListView();
                    if (searchArray.length() == 0) {
                        showNoResults();
                    }
                }
                // True in every case, including offline, so the SearchView takes no default submit
                // action.
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Fetched on each selection rather than cached, since the activity can rebuild its menu.
        resideMenu = mActivity.getResideMenu();

        switch (item.getItemId()) {
            // Back pops to the screen that pushed the results; alone on its stack, back opens
            // the side menu.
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
                // Other ids return the base class's answer; the handled ones return true.
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }
}
