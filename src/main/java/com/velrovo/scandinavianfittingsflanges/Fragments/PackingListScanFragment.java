/*
 * Shows one scanned packing list. When the device is online, onCreateView calls setDatas, which
 * fetches the list as JSON using credentials from the "AppDocs" preferences, waits for the reply,
 * and keeps its item, order and HTML parts in fields. GetOrderResults turns the items into rows
 * for an expandable list. The nested adapter draws each item as a group and its certificate and
 * heat entries as children; tapping a heat child downloads that heat's certificate PDF. Menu items
 * toggle an order-details panel and an HTML packing-list panel, and another downloads the
 * packing-list PDF, all reading the fields setDatas filled.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AdapterViews.OrderExpandResults;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.SalesPersonAdapter;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.SalesPersonResults;
import com.velrovo.scandinavianfittingsflanges.AppConstants;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.DownloadFile;
import com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder.ContactInfoFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.OrderJsonLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackingListScanFragment extends BaseFragment {
    private ResideMenu resideMenu;
    private View parentView;
    /**
     * Packing-list identifier sent as the URI-encoded plID parameter, both in the data fetch and
     * in the PDF download.
     */
    String scanString;
    String scanTxtFieldResults = "" ;
    /**
     * Order-panel toggle state: 0 while the panel is collapsed, 1 while it is open; only the
     * action_order branch changes it.
     */
    int counter;
    /**
     * Same 0/1 toggle state as counter, but for the HTML packing-list panel driven by
     * action_pldetails.
     */
    int counterPL;
    /**
     * Display width in pixels read in onCreateView, copied into every OrderExpandResults so the
     * static adapter can size cells without a Context.
     */
    int screenWidth;
    ExpandableListView pkExpandingListView;
    private ListView pkDetailListView;

    /**
     * Sales-person row chosen by the last tap in the order-details list, handed to
     * ContactInfoFragment.
     */
    JSONArray salesDetailArray = null;
    /**
     * Starts as an empty array, so reads made without a server reply fail with a caught
     * JSONException on the missing index.
     */
    JSONArray orderInfoArray = new JSONArray();
    /**
     * Stays null when the reply has no "itemInfo" array; GetOrderResults treats null as an unknown
     * packing list.
     */
    JSONArray itemInfoArray = null;
    String htmlData = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated before the online check, so the fragment always returns a view, just an
        // unfilled one when offline.
        parentView = inflater.inflate(R.layout.packing_list_fragment, container, false);
        // Retain this fragment when activity is recreated
        setRetainInstance(true);
        setHasOptionsMenu(true);

        AppMainListActivity parentActivity = (AppMainListActivity) getActivity();
        parentActivity.disableLeft();

        // Check if connected
        if (this.mActivity.isOnline()) {
            // Must run before GetOrderResults below, because that method reads the itemInfoArray
            // this call fills.
            setDatas();
            counter = 0;
            counterPL = 0;
            // Width is measured right after landscape is requested; the value is stored in
            // screenWidth and later copied into every row.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;

            TextView itemNumberHeader = (TextView) parentView.findViewById(R.id.itemHeader);
            TextView clientArtHeader = (TextView) parentView.findViewById(R.id.clientArtHeader);
            TextView descriptionHeader = (TextView) parentView.findViewById(R.id.descriptionHeader);
            TextView orderedHeader = (TextView) parentView.findViewById(R.id.orderedHeader);
            TextView unitHeader = (TextView) parentView.findViewById(R.id.unitHeader);
            TextView deliveredHeader = (TextView) parentView.findViewById(R.id.deliveredHeader);
            TextView restHeader = (TextView) parentView.findViewById(R.id.restHeader);

            // The seven shares add up to 100 percent of the screen width; on a 1280-pixel display
            // the description header gets 1280 × 0.26 = 332.8, truncated to 332 pixels.
            itemNumberHeader.setWidth(settingWidthOfTextView(8.5f));
            clientArtHeader.setWidth(settingWidthOfTextView(15f));
            descriptionHeader.setWidth(settingWidthOfTextView(26f));
            orderedHeader.setWidth(settingWidthOfTextView(16f));
            unitHeader.setWidth(settingWidthOfTextView(11f));
            deliveredHeader.setWidth(settingWidthOfTextView(13.5f));
            restHeader.setWidth(settingWidthOfTextView(10f));

            // Tablets get a larger header text size; phones keep the size from the layout.
            if (AppMainListActivity.isTablet(this.getActivity().getApplicationContext())){
                itemNumberHeader.setTextSize(15);
                clientArtHeader.setTextSize(15);
                descriptionHeader.setTextSize(15);
                orderedHeader.setTextSize(15);
                unitHeader.setTextSize(15);
                deliveredHeader.setTextSize(15);
                restHeader.setTextSize(15);
            }
            // Declared final so the close-all click listener below can read the same list.
            final ArrayList<OrderExpandResults> orderExpandResults = GetOrderResults();

            pkExpandingListView = (ExpandableListView) parentView.findViewById(R.id.packingList_listView);
            pkExpandingListView.setAdapter(new OrderExpandAdapter(getActivity(), orderExpandResults));

            ImageButton closeAll = (ImageButton) parentView.findViewById(R.id.close_button);
            closeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new adapter is built only to read the group count; its constructor also
                    // replaces the static list shared by all adapters with this same list.
                    OrderExpandAdapter mAdapter = new OrderExpandAdapter(getActivity(), orderExpandResults);
                    int groupCount = mAdapter.getGroupCount();
                    // Collapses every group by index; collapsing a group that is already closed
                    // has no visible effect.
                    for ( int i = 0; i < groupCount; i++ ) {
                        pkExpandingListView.collapseGroup(i);
                    }
                }
            });
        }
        return parentView;
    }

    public void setDatas(){
        final String url = "http://www.portal.example/servlets/vliphone.vliphoneLoginTransactPL_2?";
        SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
        String cmpID = prefs.getString("countryNumber", "");
        String userIDString = prefs.getString("userID", "");
        String passIDString = prefs.getString("passID", "");
        String prIDString = prefs.getString("prID", "");
        String  titleString = prefs.getString("title", "");
        String  subTitleString = prefs.getString("subTitle", "");

        AppMainListActivity parentActivity = (AppMainListActivity) getActivity();
        parentActivity.init(titleString, subTitleString);

        // userID, passID and the scanned ID are URI-encoded, while cmpMID and prID are appended
        // raw; missing preferences become empty strings.
        String plURL = url +
                "cmpMID="+cmpID+
                "&usrID="+Uri.encode(userIDString)+
                "&psw="+Uri.encode(passIDString)+
                "&prID="+prIDString+
                "&plID="+Uri.encode(scanString);

        JSONObject objectValue = new JSONObject();

        try {

            // get() waits on the calling thread until the task finishes; on interruption or task
            // failure objectValue keeps the empty object created above.
            objectValue = new OrderJsonLoadTask().execute(plURL).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        try {
            assert objectValue != null;
            // Reads stop at the first missing key: with an empty reply, "itemInfo" throws at once,
            // so itemInfoArray stays null, orderInfoArray stays empty, htmlData stays null, and
            // GetOrderResults later shows the error dialog.
            itemInfoArray = objectValue.getJSONArray("itemInfo");
            orderInfoArray = objectValue.getJSONArray("orderInfo");
            // get() plus toString() turns any value type stored under "packingDetails" into text
            // for the WebView.
            htmlData = objectValue.get("packingDetails").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a percentage into pixels of the current display width, truncating toward zero; for
     * example, 8.5 on a 1000-pixel screen gives (int) 85.0 = 85.
     */
    public int settingWidthOfTextView (float percent){

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int scrWidth = displaymetrics.widthPixels;
        int widthOfTextView = (int) ((scrWidth) * (percent/100));

        return widthOfTextView;
    }

    private ArrayList<OrderExpandResults> GetOrderResults() {
        ArrayList<OrderExpandResults> results = new ArrayList<>();

        // A null array means the fetch did not yield items, so the user sees an alert and the list
        // gets an empty result.
        if (itemInfoArray == null) {

            new AlertDialog.Builder(getActivity())
                    .setTitle("Error")
                    .setMessage("Packing List number is NOT defined in the system!")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        } else {

            // Each element is a pair: [0] is the group array, whose first row holds the item
            // fields at indices 1 to 7 (index 0 is not read), and [1] is the array of certificate
            // and heat children.
            for (int i = 0; i < itemInfoArray.length(); i++) {
                try {
                    OrderExpandResults sr = new OrderExpandResults();
                    sr.setItemNumberString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(1)));
                    sr.setDescriptionString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(2)));
                    sr.setQtyOrdString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(3)));
                    sr.setQtyDelString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(4)));
                    sr.setCddString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(5)));
                    sr.setEddString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(6)));
                    sr.setStatusString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(7)));
                    sr.setHeatObj(itemInfoArray.getJSONArray(i).getJSONArray(1));
                    sr.setGroupObject(itemInfoArray.getJSONArray(i).getJSONArray(0));
                    sr.setScreenWidth(screenWidth);

                    results.add(sr);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return results;
    }

    /**
     * Caches the seven text views of a group row in the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView txtItem;
        TextView txtDes;
        TextView txtQtyOrd;
        TextView txtQtyDel;
        TextView txtCdd;
        TextView txtEdd;
        TextView txtStatus;
    }

    /**
     * Opens the HTML panel by giving it a fixed height of 200 pixels, then loads htmlData into its
     * WebView.
     */
    public void showPKListDetails(){
        FrameLayout  rl = (FrameLayout) parentView.findViewById(R.id.pklistDetailContainer);
        FrameLayout  fl = (FrameLayout) parentView.findViewById(R.id.pklistContainer);

        fl.setPadding(0,0,0,0);
        rl.getLayoutParams().height = 200 ;

        setHtmlDatas();
    }

    /**
     * Collapses the panel to a height of 1 pixel rather than hiding it.
     */
    public void closePKListDetails(){
        FrameLayout  rl = (FrameLayout) parentView.findViewById(R.id.pklistDetailContainer);
        rl.getLayoutParams().height = 1 ;

        FrameLayout  fl = (FrameLayout) parentView.findViewById(R.id.pklistContainer);
        fl.setPadding(0,0,0,0);
    }

    /**
     * Opens the order panel at 200 pixels and fills it with setOrderDetails each time it is shown.
     */
    public void showPKOrderDetails(){
        RelativeLayout  rl = (RelativeLayout) parentView.findViewById(R.id.pklistOrderDetailContainer);
        FrameLayout  fl = (FrameLayout) parentView.findViewById(R.id.pklistContainer);

        fl.setPadding(0,0,0,0);
        rl.getLayoutParams().height = 200 ;

        setOrderDetails();
    }

    /**
     * Collapses the order panel to a height of 1 pixel, the mirror of showPKOrderDetails.
     */
    public void closePKOrderDetails(){
        RelativeLayout  rl = (RelativeLayout) parentView.findViewById(R.id.pklistOrderDetailContainer);
        rl.getLayoutParams().height = 1 ;

        FrameLayout  fl = (FrameLayout) parentView.findViewById(R.id.pklistContainer);
        fl.setPadding(0,0,0,0);
    }

    /**
     * Fills the order panel from orderInfoArray: element [0] supplies order number and
     * registration date, element [1] the sales-person rows.
     */
    public void setOrderDetails (){

        String orderNumberString = null;
        String regDateString = null;
        try {

            // When orderInfoArray is still empty this throws, and both text views are set to null,
            // which shows as empty text.
            orderNumberString = orderInfoArray.getJSONArray(0).getString(0);
            regDateString = orderInfoArray.getJSONArray(0).getString(1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView orderTxt = (TextView) parentView.findViewById(R.id.sales_order_txt);
        TextView regDateTxt = (TextView) parentView.findViewById(R.id.order_details_reg_txt);
        TextView regDateTxtTitle = (TextView) parentView.findViewById(R.id.reg_txtTitle);
        TextView orderTxtTitle = (TextView) parentView.findViewById(R.id.sales_txtTitle);

        mActivity.setFontForTxt(orderTxt);
        mActivity.setFontForTxt(regDateTxt);
        mActivity.setFontForTxt(regDateTxtTitle);
        mActivity.setFontForTxt(orderTxtTitle);

        orderTxt.setText(orderNumberString);
        regDateTxt.setText(regDateString);

        // GetEmployeeResults yields at most one entry, so the list shows a single sales person.
        final ArrayList<SalesPersonResults> empResult = GetEmployeeResults();
        pkDetailListView = (ListView) parentView.findViewById(R.id.order_details_listview);
        pkDetailListView.setAdapter(new SalesPersonAdapter(getActivity(), empResult));

        pkDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                try {
                    // The tapped position indexes the same orderInfoArray[1] rows the list was
                    // built from; if the read fails, the previous salesDetailArray (null at first)
                    // is passed on.
                    salesDetailArray = orderInfoArray.getJSONArray(1).getJSONArray(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ContactInfoFragment infoContact = new ContactInfoFragment();

                // The whole raw row is handed over, and the activity pushes the contact fragment
                // onto its stack.
                infoContact.contactInfoArray = salesDetailArray;

                ((AppMainListActivity) getActivity()).pushFragments(AppConstants.ListViewItem_7, infoContact, true, true);
            }
        });
    }

    /**
     * Displays whatever setDatas stored under "packingDetails" as an HTML page.
     */
    public void setHtmlDatas(){
        WebView webView = (WebView) parentView.findViewById(R.id.pk_list_detail_html);
        webView.loadData(htmlData, "text/html", "UTF-8");
    }

    /**
     * Builds the sales-person list from orderInfoArray[1], using only its first row.
     */
    private ArrayList<SalesPersonResults> GetEmployeeResults() {
        ArrayList<SalesPersonResults> results = new ArrayList<>();

        JSONArray array = new JSONArray();
        try {
            // On failure array stays empty, so the next block throws too and an empty list is
            // returned.
            array = orderInfoArray.getJSONArray(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            SalesPersonResults sr = new SalesPersonResults();
            // Fields 3 and 4 of the first row are joined with one space to form the displayed
            // name.
            sr.setSalesPerson(array.getJSONArray(0).getString(3) + " " + array.getJSONArray(0).getString(4));

            results.add(sr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Holds the text views of a certificate or heat child row; a new one is made per call and
     * never stored in a tag.
     */
    static class ChildHolder {
        TextView txtLot;
        TextView txtHeat;
        TextView txtCert;
        TextView txtCntry;
    }

    /**
     * Static nested adapter: each group is one OrderExpandResults, and its children are the
     * entries of that result's heat array.
     */
    public static class OrderExpandAdapter extends BaseExpandableListAdapter {
        String ltn = "";
        String htn ;
        String certID ;
        String certnm ;
        String idxID ;
        String prID ;
        int screenSize;

        /**
         * Static, so every adapter instance reads the list passed to the most recent constructor
         * call.
         */
        private static ArrayList<OrderExpandResults> orderArrayList;
        private LayoutInflater mInflater;

        public OrderExpandAdapter(Context context, ArrayList<OrderExpandResults> results) {
            orderArrayList = results;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return orderArrayList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count is the length of the group's heat array, which mixes certificate and
            // heat entries.
            return orderArrayList.get(groupPosition).getHeatObj().length();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return orderArrayList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group's whole child array, not the element at childPosition;
            // getChildView picks the element itself.
            return orderArrayList.get(groupPosition).getHeatObj();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // IDs are plain positions, which stay valid because the list is not changed after the
            // adapter is built.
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

        /**
         * Reuses the recycled row and its ViewHolder when one is passed in, otherwise inflates a
         * new row and tags it with a holder.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pk_group_cell, null);
                holder = new ViewHolder();

                holder.txtItem = (TextView) convertView.findViewById(R.id.item_Label);
                holder.txtDes = (TextView) convertView.findViewById(R.id.des_Label);
                holder.txtQtyOrd = (TextView) convertView.findViewById(R.id.qtyOrd_Label);
                holder.txtQtyDel = (TextView) convertView.findViewById(R.id.qtyDel_Label);
                holder.txtCdd = (TextView) convertView.findViewById(R.id.cdd_Label);
                holder.txtEdd = (TextView) convertView.findViewById(R.id.edd_Label);
                holder.txtStatus = (TextView) convertView.findViewById(R.id.status_Label);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtItem.setText(orderArrayList.get(groupPosition).getItemNumberString());
            holder.txtDes.setText(orderArrayList.get(groupPosition).getDescriptionString());
            holder.txtQtyOrd.setText(orderArrayList.get(groupPosition).getQtyOrdString());
            holder.txtQtyDel.setText(orderArrayList.get(groupPosition).getQtyDelString());
            holder.txtCdd.setText(orderArrayList.get(groupPosition).getCddString());
            holder.txtEdd.setText(orderArrayList.get(groupPosition).getEddString());
            holder.txtStatus.setText(orderArrayList.get(groupPosition).getStatusString());

            // Cell widths use the same shares as the fragment's headers, column by column, so
            // cells line up under them; the shares add up to 1.0.
            screenSize = orderArrayList.get(groupPosition).getScreenWidth();

            holder.txtItem.setWidth((int) (screenSize * 0.085f));
            holder.txtDes.setWidth((int) (screenSize * 0.150f));
            holder.txtQtyOrd.setWidth((int) (screenSize * 0.26f));
            holder.txtQtyDel.setWidth((int) (screenSize * 0.160f));
            holder.txtCdd.setWidth((int) (screenSize * 0.110f));
            holder.txtEdd.setWidth((int) (screenSize * 0.135f));
            holder.txtStatus.setWidth((int) (screenSize * 0.1f));

            // Alternate row colours
            convertView.setBackgroundColor((groupPosition % 2 == 0) ? Color.LTGRAY : Color.WHITE);

            return convertView;
        }

        @Override
        public View getChildView(final int groupPos, final int childPos, boolean b, View convertView, ViewGroup viewGroup) {
            // Child rows are inflated fresh on every call, because certificate and heat rows use
            // different layouts.
            ChildHolder holder = new ChildHolder();

                JSONArray collectionChildArray = orderArrayList.get(groupPos).getHeatObj();
                JSONObject childObject = null;
                String childType = null;

            try {
                // childType stays null when the entry is not an object or has no "type" key.
                childObject = collectionChildArray.getJSONObject(childPos);
                childType = childObject.getString("type");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            assert childType != null;
            // Only "certInfo" and "heatInfo" inflate a layout; for any other type the passed-in
            // convertView is returned unchanged.
            if (childType.equals("certInfo")) {
                System.out.println("Loaded Cert Cell ");
                convertView = mInflater.inflate(R.layout.cert_cell, null);

                holder.txtCert = (TextView) convertView.findViewById(R.id.cert_Label);
                holder.txtCntry = (TextView) convertView.findViewById(R.id.country_Label);

                try {
                    // Certificate rows show element 0 and element 1 of the "certInfo" array in the
                    // cert and country labels.
                    holder.txtCert.setText(childObject.getJSONArray("certInfo").get(0).toString());
                    holder.txtCntry.setText(childObject.getJSONArray("certInfo").get(1).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(childType.equals("heatInfo")){
                System.out.println("Loaded Heat Cell ");
                convertView = mInflater.inflate(R.layout.heat_cell, null);

                holder.txtLot = (TextView) convertView.findViewById(R.id.lot_Label);
                holder.txtHeat = (TextView) convertView.findViewById(R.id.heat_Label);

                try {
                    holder.txtLot.setText(childObject.getJSONArray("heatInfo").get(0).toString());
                    holder.txtHeat.setText(childObject.getJSONArray("heatInfo").get(1).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Copied into a final local so the click listener captures this row's own entry.
                final JSONObject heatObject = childObject;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("--- HEAT");
                        try {
                            // Stores heatInfo elements 0, 1 and 3 to 6 (element 2 is not read) in
                            // adapter fields just before setHeatDatasForView reads them, so this
                            // order of steps matters.
                            ltn = heatObject.getJSONArray("heatInfo").get(0).toString();
                            htn = heatObject.getJSONArray("heatInfo").get(1).toString();
                            certID = heatObject.getJSONArray("heatInfo").get(3).toString();
                            certnm = heatObject.getJSONArray("heatInfo").get(4).toString();
                            idxID = heatObject.getJSONArray("heatInfo").get(5).toString();
                            prID = heatObject.getJSONArray("heatInfo").get(6).toString();

                            setHeatDatasForView();

                            // Darkens the tapped row; the next rebind resets it to the alternating
                            // color.
                            v.setBackgroundColor(Color.rgb(157, 157, 157));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            // Children use their group's parity, so they share the group's shade of light gray or
            // white.
            convertView.setBackgroundColor((groupPos % 2 == 0) ? Color.LTGRAY : Color.WHITE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // Downloads the certificate PDF for the selected heat
        private void setHeatDatasForView(){
            // Reads the same stored credentials as the fragment, through the inflater's Context.
            SharedPreferences prefs = mInflater.getContext().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
            String cmpID = prefs.getString("countryNumber", "");
            String userIDString = prefs.getString("userID", "");
            String passIDString = prefs.getString("passID", "");

            String heatUrl = "http://www.portal.example/servlets/vliphone.vliphoneLoginTransactionSOCertificate?" ;

            // Only user, password and certificate name are URI-encoded; the other values are
            // appended raw, and ".pdf" is attached directly after the htn value.
            String heatDocUrl = heatUrl +
                    "cmpMID="+cmpID+
                    "&usrID="+Uri.encode(userIDString)+
                    "&psw="+Uri.encode(passIDString)+
                    "&crID="+certID+
                    "&crnm="+Uri.encode(certnm)+
                    "&idx="+idxID+
                    "&pl="+prID+
                    "&ltn="+ltn+
                    "&htn="+htn+
                    ".pdf";

            // Every certificate is saved under the same name, "heat.pdf".
            String fileName = "heat.pdf";
            String fileExtension = ".pdf";

            // The download runs asynchronously; this method returns immediately.
            new DownloadFile(this.mInflater.getContext(), heatDocUrl, fileName, fileExtension).execute();

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the packing-list menu to the options menu the superclass built.
        inflater.inflate(R.menu.pklist_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The order and PL items act as toggles whose state lives in counter and counterPL.
        switch (item.getItemId()) {
            case R.id.action_order:
                // Opening the order panel first collapses the HTML panel, so only one panel is
                // expanded at a time.
                if (counter == 0){

                    closePKListDetails();
                    showPKOrderDetails();
                    setHasOptionsMenu(true);

                    // The item title tracks the toggle, flipping between "Close Order" and "Show
                    // Order".
                    item.setTitle("Close Order");
                    counter ++;
                } else {

                    closePKOrderDetails();
                    item.setTitle("Show Order");
                    counter --;
                }
                return true;

            // Starts the packing-list PDF download without changing any panel.
            case R.id.action_dl_pk:
                DownloadPKListPDF();
                return true;

            // Opening the HTML panel first collapses the order panel; counter is left unchanged.
            case R.id.action_pldetails:
                if (counterPL == 0){

                    closePKOrderDetails();
                    showPKListDetails();
                    setHasOptionsMenu(true);

                    item.setTitle("Close PL");
                    counterPL ++;
                } else {

                    closePKListDetails();

                    item.setTitle("PL Details");
                    counterPL --;
                }
                return true;

            // The action-bar home button acts like the back key.
            case android.R.id.home:
                AppMainListActivity app = (AppMainListActivity) getActivity();
                app.onBackPressed();
                return true;

            // Menu items this fragment does not handle go to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the packing-list PDF request with the same parameters as setDatas, sent to a
     * different servlet, and saves the result as "PKList.pdf".
     */
    public void DownloadPKListPDF(){
        SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
        String cmpID = prefs.getString("countryNumber", "");
        String userIDString = prefs.getString("userID", "");
        String passIDString = prefs.getString("passID", "");
        String prIDString = prefs.getString("prID", "");

        String pkListUrl = "http://www.portal.example/servlets/vliphone.vliphoneLoginTransactionPLPDF?" ;

        String pkListDocUrl = pkListUrl +
                "cmpMID="+cmpID+
                "&usrID="+Uri.encode(userIDString)+
                "&psw="+Uri.encode(passIDString)+
                "&prID="+prIDString+
                "&plID="+Uri.encode(scanString);

        // Logs only the base address, without the query that carries the credentials.
        System.out.println("DOC : "+pkListUrl);

        String fileName = "PKList.pdf";
        String fileExtension = ".pdf";

        // DownloadFile runs asynchronously with the activity as its Context.
        new DownloadFile(getActivity(), pkListDocUrl, fileName, fileExtension).execute();

    }
}
