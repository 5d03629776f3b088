/*
 * Shows the logged-in user's orders for the chosen project, then opens an order's lines or a
 * scanned packing list. When online at creation, it reads company, credentials, prID, title and
 * subtitle from the AppDocs preferences, sets the title bar, loads the orders, and measures the
 * screen width, which is copied into every OrderResults row. A tapped row passes its fourth
 * element to OrderListViewFragment. A scan started by the button returns through onActivityResult
 * as a PackingListScanFragment. Both screens are pushed on the ListViewItem_7 stack.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrovo.scandinavianfittingsflanges.AdapterViews.OrderAdapter;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.OrderResults;
import com.velrovo.scandinavianfittingsflanges.AppConstants;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The user's orders of the chosen project (rows [orderNo, clientRef, status, tr]). A tapped order
 * shows its lines; the scan button asks the barcode scanner app for a packing list number.
 */
public class OrderFragment extends BaseFragment {
    private View parentView;
    /**
     * Stays empty when offline, since setDatas is then never called.
     */
    JSONArray orderArray = new JSONArray();
    /**
     * Pixel width, 0 until measured.
     */
    int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.order_fragment, container, false);
        setHasOptionsMenu(true);

        // Offline, nothing is loaded and the list gets no adapter or click handler, but the scan
        // button below is still wired.
        if (mActivity.isOnline()) {
            setDatas();

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // widthPixels is the width in the current orientation, measured once per view
            // creation.
            screenWidth = displaymetrics.widthPixels;

            createListView();
        }

        parentView.findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's, so AppMainListActivity forwards the result to this fragment.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                getActivity().startActivityForResult(intent, 0);
            }
        });
        return parentView;
    }

    public void setDatas() {
        // A missing key reads as an empty string and is sent as an empty parameter.
        SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
        String cmpID = prefs.getString("countryNumber", "");
        String userIDString = prefs.getString("userID", "");
        String passIDString = prefs.getString("passID", "");
        String prIDString = prefs.getString("prID", "");
        String titleString = prefs.getString("title", "");
        String subTitleString = prefs.getString("subTitle", "");

        ((AppMainListActivity) getActivity()).init(titleString, subTitleString);

        String url = "http://www.orders.example/servlets/vliphone.vliphoneLoginTransactSOList?";
        // Only the user ID and password are URL-encoded; cmpMID and prID are appended as stored.
        orderArray = JSONLoadTask.jsonData(url + "cmpMID=" + cmpID + "&usrID=" + Uri.encode(userIDString)
                + "&psw=" + Uri.encode(passIDString) + "&prID=" + prIDString, orderArray);
    }

    public void createListView() {
        ListView lv = (ListView) parentView.findViewById(R.id.order_listview);
        lv.setAdapter(new OrderAdapter(getActivity(), GetOrderResults()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderListViewFragment orderList = new OrderListViewFragment();
                try {
                    // Index 3 holds the tr value. If the row fails to parse, trString is left
                    // unset and the fragment is still pushed.
                    orderList.trString = orderArray.getJSONArray(position).getString(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mActivity.pushFragments(AppConstants.ListViewItem_7, orderList, true, true);
            }
        });
    }

    private ArrayList<OrderResults> GetOrderResults() {
        ArrayList<OrderResults> results = new ArrayList<OrderResults>();
        for (int i = 0; i < orderArray.length(); i++) {
            try {
                OrderResults sr = new OrderResults();
                // A row missing any of its first three strings throws here and is left out of the
                // list.
                sr.setOrderNo(orderArray.getJSONArray(i).getString(0));
                sr.setClientRef(orderArray.getJSONArray(i).getString(1));
                sr.setStatus(orderArray.getJSONArray(i).getString(2));
                // The same width goes into every row.
                sr.setScreenWidth(screenWidth);
                results.add(sr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result is taken as a scan whatever its requestCode; a cancelled scan
        // pushes nothing.
        if (resultCode == Activity.RESULT_OK) {
            PackingListScanFragment pkFragment = new PackingListScanFragment();
            // SCAN_RESULT is the extra in which the barcode scanner app returns the decoded text.
            pkFragment.scanString = data.getStringExtra("SCAN_RESULT");
            mActivity.pushFragments(AppConstants.ListViewItem_7, pkFragment, true, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back through the activity's stack handling.
                mActivity.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
