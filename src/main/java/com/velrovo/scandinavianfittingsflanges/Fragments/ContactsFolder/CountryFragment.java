/*
 * Shows one company's offices as an expandable list, with countries as groups and their cities as
 * children, and opens a DepartmentFragment for a tapped city. setDatas must run before the view is
 * created. It fetches the office list for a cmpMID, fills parent and child, and converts them into
 * groups and children, which the ExpandingList adapter reads by position. A child click looks the
 * city row up again through cityLists and passes its fields and cmpMID to the new fragment. Only
 * one group stays expanded at a time, and the menu's search looks up contact persons within cmpMID
 * and opens a SearchFragment.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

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

public class CountryFragment extends BaseFragment {
    private View parentView;
    String ext="";
    /**
     * Rows from JsonData: index 0 is the country label and index 1 is the array of that country's
     * city rows.
     */
    JSONArray countryArray = null;
    /**
     * After setDatas this holds only the last country's cities.
     */
    JSONArray cityArray = null;
    /**
     * Filled on child clicks, not by setDatas; see onChildClick.
     */
    JSONArray cityLists = new JSONArray();
    /**
     * Set by the caller. It is used as cmpMID in searches and passed on as the department
     * fragment's cmpID.
     */
    String cmpMID = "";
    JSONArray searchArray = null;
    /**
     * Shown as the toolbar title in onCreateView.
     */
    String title = "";

    /**
     * Adapter data, left as empty arrays until setDatas succeeds, so the list then shows no
     * groups.
     */
    String[] groups = {};
    String[][] children = {};
    private ResideMenu resideMenu;

    /**
     * Working lists that setDatas appends to. They are never cleared, so a second call adds the
     * same countries again.
     */
    ArrayList<String> parent = new ArrayList<String>();
    final ArrayList<ArrayList<String>> child = new ArrayList<ArrayList<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.country_fragment, container, false);
        setHasOptionsMenu(true);
        ((AppMainListActivity) getActivity()).init(title, "");
        // Locks this screen to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ExpandableListView elv=(ExpandableListView) parentView.findViewById(R.id.country_expandList);
        // The adapter reads the groups and children fields when the list asks for rows. Nothing
        // here notifies the list of later changes, so setDatas is expected to have run already.
        elv.setAdapter(new ExpandingList(getActivity()));
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Every click appends all countries' city arrays to cityLists again. With 3
                // countries, cityLists holds 6 entries after two clicks. groupPosition still
                // indexes the first pass, which matches countryArray order.
                for (int i = 0; i< countryArray.length(); i++) {
                    try {
                        JSONArray cities = countryArray.getJSONArray(i).getJSONArray(1);
                        cityLists.put(cities);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                DepartmentFragment toDepartments = new DepartmentFragment();
                try {
                    // City row layout: index 0 is the name, and indexes 1 and 2 are passed on. For
                    // a city row [name, a, b], the call is setDatas(a, b), and a and b are also
                    // stored for the department search.
                    toDepartments.setDatas((String)cityLists.getJSONArray(groupPosition).getJSONArray(childPosition).get(1),(String)cityLists.getJSONArray(groupPosition).getJSONArray(childPosition).get(2));
                    toDepartments.cmpMID_forSearch = (String)cityLists.getJSONArray(groupPosition).getJSONArray(childPosition).get(1);
                    toDepartments.deptID_forSearch = (String)cityLists.getJSONArray(groupPosition).getJSONArray(childPosition).get(2);
                    // cmpID is this fragment's cmpMID, not the city's index 1.
                    toDepartments.cmpID = cmpMID;
                    toDepartments.title = cityLists.getJSONArray(groupPosition).getJSONArray(childPosition).get(0).toString();
                    // Cleared so the department screen starts with no search text.
                    toDepartments.inputSearch = null;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mActivity.pushFragments(AppConstants.ListViewItem_1, toDepartments, true, true);
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Kept in the listener, so it tracks the last expanded group for this list; -1 means
            // none has been expanded yet.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding group 2 after group 0 collapses group 0; expanding the same group
                // again collapses nothing.
                if (groupPosition != previousGroup)
                    elv.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });


        return parentView;
    }

    public void setDatas(final String cmpID) {
        // The company's cmpMID is appended as the query value.
        String url = "http://www.office-directory.example/servlets/vliphone.vliphoneOfficeList?cmpMID=";
        try {
            JSONObject object = new JSONLoadTask().execute(url+cmpID).get();
            try {
                countryArray = object.getJSONArray("JsonData");

                for (int i = 0; i < countryArray.length(); i++) {
                    JSONArray arr = countryArray.getJSONArray(i);
                    // The label may itself be a JSON array. Its text form has brackets and quotes
                    // removed, so ["Norway"] becomes " Norway " with the spaces left in place.
                    String countryString = arr.get(0).toString();
                    countryString = countryString.replace("["," ");
                    countryString = countryString.replace("]"," ");
                    countryString = countryString.replace("\"","");
                    parent.add(countryString);

                    cityArray = arr.getJSONArray(1);
                    ArrayList<String> listData = new ArrayList<String>();
                    for (int c = 0; c < cityArray.length(); c++) {
                        // Only each city's name at index 0 is shown; the rest of the row is read
                        // later from countryArray on click.
                        listData.add(cityArray.getJSONArray(c).getString(0));
                    }
                    // parent and child grow in step, one entry per country, so the cities of group
                    // i are child i.
                    child.add(listData);
                }
                // groups and children are replaced only after the whole loop succeeds. A JSON
                // error jumps to the catch and leaves them as they were, even though parent and
                // child may already hold some new entries.
                groups = parent.toArray(new String[parent.size()]);
                String[][] childrenArray = new String[child.size()][];
                int i = 0;
                for (ArrayList<String> childNames : child) {
                    childrenArray[i++] = childNames.toArray(new String[childNames.size()]);
                }
                children = childrenArray;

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
     * Fetches only when online. Otherwise searchArray keeps its previous value; a failed fetch
     * leaves it empty.
     */
    private void searchDatas(String searchtxt) {
        String searchURL = "http://www.office-directory.example/servlets/vliphone.vliphoneContactPersonSearch_2?";
        // The rewritten text is what gets sent, while onQueryTextSubmit shows and passes on the
        // raw query.
        String newSearchText = mActivity.checkForReplacement(searchtxt);
        if(mActivity.isOnline()){
            searchArray = new JSONArray();
            try {
                // cmpMID limits the search to this company, and cmpID and deptID are sent as 0.
                JSONObject object = new JSONLoadTask().execute(searchURL+"cmpMID="+cmpMID+"&cmpID=0&deptID=0&cpNm="+Uri.encode(newSearchText)).get();
                try {
                    searchArray = object.getJSONArray("JsonData");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Positions map straight into groups and children, so group i has children[i].length children.
     */
    public class ExpandingList extends BaseExpandableListAdapter {

        private Context myContext;

        public ExpandingList(Context context) {
            myContext=context;
        }

        @Override
        public int getGroupCount() {
            return groups.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];


        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just the positions, and hasStableIds reports them as stable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;


            // A new cell is inflated only when no recycled view is offered. The font and text are
            // set either way, because a recycled cell may still hold another group's text.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.expanding_cell, null);
            }
            TextView tvGroupName = (TextView)v.findViewById(R.id.group_txt);
            mActivity.setFontForTxt(tvGroupName);

            tvGroupName.setText(getGroup(groupPosition).toString());

            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;


            // Same recycling rule as for group cells, using the child layout.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.child_cell, null);
            }

            TextView tvGroupName = (TextView)v.findViewById(R.id.child_txt);
            mActivity.setFontForTxt(tvGroupName);
            tvGroupName.setText(getChild(groupPosition,childPosition).toString());

            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps city rows enabled, so taps reach the child click listener.
            return true;
        }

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
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // searchDatas checks connectivity itself. The second check here skips the result
                // handling when offline, where searchArray may still hold an earlier search or be
                // null.
                searchDatas(query);
                if(mActivity.isOnline()) {
                    if (searchArray.length() == 0) {
                        showNoResults();
                    } else {
                        // Keeps the submitted query visible as the search box hint.
                        searchView.setQueryHint(query);
                        SearchFragment searchFragment = new SearchFragment();
                        searchFragment.searchArray = searchArray;
                        searchFragment.inputSearch = query;
                        mActivity.pushFragments(AppConstants.ListViewItem_1, searchFragment, true, true);
                    }
                }
                // Returning true marks the submit as handled, so SearchView runs no default
                // action.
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
            // Unlike on the company list, home here goes back to the previous screen instead of
            // opening the side menu.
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
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }
}
