/*
 * Shows a project catalog's documents as a landscape table and downloads the one the user taps.
 * When online, onCreateView calls setDatas, which reads the saved login and catalog IDs from the
 * "AppDocs" preferences, fetches the catalog list and keeps its "JsonData" rows in docArray. It
 * then sizes the header cells as percentages of the screen width, and GetDocResults turns each row
 * into a DocResults for DocListAdapter. A tap reads that row's document ID, name and extension
 * from the same docArray and passes a download URL to DownloadFile, so docArray must be filled
 * before createListView runs.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AdapterViews.DocListAdapter;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.DocResults;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.DownloadFile;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListViewFragment extends BaseFragment {
    private View parentView;
    ProgressDialog progressDialog;
    private ResideMenu resideMenu;
    /**
     * Starts as an empty array, so a failed fetch or a missing "JsonData" key leaves the table
     * with no rows rather than a null array.
     */
    JSONArray docArray = new JSONArray();
    /**
     * Pixel width measured in onCreateView and copied into every DocResults row.
     */
    int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.documentlistview_fragment, container, false);
        // The fragment object and its fields survive activity recreation, but onCreateView still
        // runs again and fetches again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        AppMainListActivity parentActivity = (AppMainListActivity) getActivity();
        parentActivity.disableLeft();

        // When offline, nothing is fetched: the layout is returned with unsized headers and no
        // adapter.
        if (this.mActivity.isOnline()) {
            // Blocks until the fetch ends, so docArray is ready before createListView reads it.
            setDatas();

                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;


            TextView documentHeader = (TextView) parentView.findViewById(R.id.documentHeader);
            TextView descriptionHeader = (TextView) parentView.findViewById(R.id.descriptionHeader);
            TextView regDateHeader = (TextView) parentView.findViewById(R.id.regdateHeader);
            TextView statusHeader = (TextView) parentView.findViewById(R.id.statusHeader);
            TextView commentHeader = (TextView) parentView.findViewById(R.id.commentHeader);

            // Each call measures the display again; on a screen 1280 pixels wide the five headers
            // get 320, 384, 192, 192 and 256 pixels.
            documentHeader.setWidth(settingWidthOfTextView(25));
            descriptionHeader.setWidth(settingWidthOfTextView(30));
            regDateHeader.setWidth(settingWidthOfTextView(15));
            statusHeader.setWidth(settingWidthOfTextView(15));
            commentHeader.setWidth(settingWidthOfTextView(20));

            if (AppMainListActivity.isTablet(getActivity().getApplicationContext())) {
                // setTextSize with a bare float uses scaled pixels, so tablets get 15sp headers
                // while phones keep the layout's size.
                documentHeader.setTextSize(15.0f);
                descriptionHeader.setTextSize(15.0f);
                regDateHeader.setTextSize(15.0f);
                statusHeader.setTextSize(15.0f);
                commentHeader.setTextSize(15.0f);
            }
            createListView();
        }

        return parentView;
    }

    public void createListView()
    {
        ArrayList<DocResults> docResult = GetDocResults();
        final ListView lv = (ListView) parentView.findViewById(R.id.doc_listView);

        lv.setAdapter(new DocListAdapter(getActivity(), docResult));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                try {

                    // Column 6 of the tapped row is the document ID sent to the server. The list
                    // position indexes docArray directly, which lines up only while GetDocResults
                    // converted every row.
                    setCatalogDatas(docArray.getJSONArray(position).getString(6), position);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                view.setBackgroundColor(Color.LTGRAY);

            }
        });
    }


    /**
     * Columns 0 to 4 become the document, description, registration date, status and comment, each
     * made text by String.valueOf, so a JSON null shows as "null". A row that lacks any of these
     * columns throws JSONException and is left out.
     */
    private ArrayList<DocResults> GetDocResults() {
        ArrayList<DocResults> results = new ArrayList<DocResults>();

        for (int i=0; i< docArray.length(); i++) {
            try {
                DocResults sr = new DocResults();
                sr.setDoc(String.valueOf(docArray.getJSONArray(i).get(0)));
                sr.setDes(String.valueOf(docArray.getJSONArray(i).get(1)));
                sr.setReg(String.valueOf(docArray.getJSONArray(i).get(2)));
                sr.setStatus(String.valueOf(docArray.getJSONArray(i).get(3)));
                sr.setComment(String.valueOf(docArray.getJSONArray(i).get(4)));
                // Each row receives the whole array, not only its own row.
                sr.setJsonDatas(docArray);
                sr.setScreenWidth(screenWidth);

                results.add(sr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results;
    }
    /**
     * Any missing preference key becomes an empty string and is sent as such. Only the user ID and
     * password are URI-encoded; the other IDs go into the query as stored. The title pair is
     * applied before the network call.
     */
    public void setDatas()
    {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
            String cmpID = prefs.getString("countryNumber", "");
            String userIDString = prefs.getString("userID", "");
            String passIDString = prefs.getString("passID", "");
            String prIDString = prefs.getString("prID", "");
            String clgIDString = prefs.getString("clgID", "");
            String titleString = prefs.getString("title", "");
            String subTitleString = prefs.getString("subTitle", "");

            ((AppMainListActivity) getActivity()).init(titleString, subTitleString);


            String url = "http://www.docs-portal.example/servlets/vliphone.vliphoneLoginProjectCatalogList?";

            // get() waits on the calling thread for the JSONLoadTask result; an interruption or a
            // task failure is only printed, and docArray keeps its previous contents.
            JSONObject object = new JSONLoadTask().execute(url + "cmpMID=" + cmpID + "&usrID=" + Uri.encode(userIDString) + "&psw=" + Uri.encode(passIDString)
                    + "&prID=" + prIDString + "&clgid=" + clgIDString).get();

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


    /**
     * Converts a percentage of the current display width to pixels, truncating toward zero.
     * Because percentWidth is a float, 25/100 gives 0.25 rather than integer 0; at a width of
     * 1080, 25 gives 270.
     */
    public int settingWidthOfTextView(float percentWidth)
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int scrWidth = displaymetrics.widthPixels;

        int widthOfTextView = (int)(scrWidth *(percentWidth/100));
        return widthOfTextView;
    }



    /**
     * No menu resource is inflated here, so the home button is the only item handled below.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                AppMainListActivity appMainListActivity = (AppMainListActivity) getActivity();
                appMainListActivity.onBackPressed();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the document-view URL for docID from the saved company, user and password values,
     * then starts DownloadFile with the row's name (column 0) and extension (column 7). If the row
     * cannot be read, both stay empty strings and the download still starts.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setCatalogDatas(String docID, int position) {
        String catalogString ="";
        SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
        String cmpID = prefs.getString("countryNumber", "");
        String userIDString = prefs.getString("userID", "");
        String passIDString = prefs.getString("passID", "");



        catalogString = "http://www.docs-portal.example/servlets/vliphone.vliphoneLoginProjectCatalogListDocView?";
       String docViewUrl = catalogString + "cmpMID=" + cmpID+ "&usrID=" +Uri.encode(userIDString) + "&psw=" + Uri.encode(passIDString)
               + "&docID=" + docID;

        String fileName="";
        String fileExtension="";

        // column 0 holds the document name, column 7 its file extension
        try {
            fileName = docArray.getJSONArray(position).get(0).toString();
            fileExtension = docArray.getJSONArray(position).get(7).toString();
            System.out.println(docArray.getJSONArray(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new DownloadFile(mActivity, docViewUrl, fileName, fileExtension).execute();

    }

}
