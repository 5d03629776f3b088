/*
 * Fetches one sales order from a remote servlet and shows it in landscape as an expandable table
 * of order lines, each opening into certificate and heat rows, above a panel with the order
 * number, registration date and sales person. When the device is online, onCreateView calls
 * setDatas, which blocks until the download finishes and fills itemInfoArray and orderInfoArray.
 * GetOrderResults then turns itemInfo into rows for OrderExpandAdapter, and setOrderDetails fills
 * the panel and sales-person list from orderInfo. The options menu opens and closes that panel,
 * and counter records which state it is in. Tapping a heat row makes the adapter build a
 * certificate request and start a PDF download.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListViewFragment extends BaseFragment {
    /**
     * Holds the order lines; the close-all button collapses its groups through this reference.
     */
    ExpandableListView orderExp;
    /**
     * Each element is read as [groupArray, childArray], where groupArray[0] holds the item columns
     * at indexes 1 to 7 and childArray holds certInfo/heatInfo objects.
     */
    JSONArray itemInfoArray = new JSONArray();
    /**
     * Element 0 holds order number and registration date; element 1 holds sales-person rows,
     * indexed by the clicked position in orderDetailListView.
     */
    JSONArray orderInfoArray = new JSONArray();
    /**
     * Filled on each sales-person click and handed to the contact screen.
     */
    JSONArray salesDetailArray = null;
    private ListView orderDetailListView;
    private View parentView;
    /**
     * Appended unencoded as the tr request parameter, so it has to be assigned before the view is
     * created.
     */
    String trString;
    /**
     * 0 while the details panel is closed, 1 while it is open; the menu handler flips it.
     */
    int counter;
    /**
     * Copied into every row so the adapter can size cells without a Context.
     */
    int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.parentView = inflater.inflate(R.layout.orderlistview_fragment, container, false);

        // Keeps this instance, and so the downloaded arrays, across configuration changes such as
        // the forced landscape switch below.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        final AppMainListActivity parentActivity  = (AppMainListActivity) getActivity();
        parentActivity.disableLeft();
        // Everything else runs only when online; offline the bare layout is returned and
        // orderDetailListView is never assigned.
        if(mActivity.isOnline()){
        // Runs first because every step below reads the arrays it fills.
        setDatas();

        counter = 0;

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         // Read once here and stored for the row objects built in GetOrderResults.
         screenWidth = displaymetrics.widthPixels;

        final TextView itemHeader = (TextView) this.parentView.findViewById(R.id.item_header);
        final TextView descriptionHeader = (TextView) this.parentView.findViewById(R.id.description_header);
        final TextView qtyOrdHeader = (TextView) this.parentView.findViewById(R.id.qtyOrd_header);
        final TextView qtyDelHeader = (TextView) this.parentView.findViewById(R.id.qtyDel_header);
        final TextView cddHeader = (TextView) this.parentView.findViewById(R.id.cdd_header);
        final TextView eddHeader = (TextView) this.parentView.findViewById(R.id.edd_header);
        final TextView statusHeader = (TextView) this.parentView.findViewById(R.id.status_header);


        // The shares add up to 100 percent and match the factors used in getGroupView, so headers
        // line up with the cells; on a 1280 px screen the description gets 384 px and each date
        // column 160 px.
        itemHeader.setWidth(settingWidthOfTextView(10f)); // 10%
        descriptionHeader.setWidth(settingWidthOfTextView(30f)); // 30%
        qtyOrdHeader.setWidth(settingWidthOfTextView(10f)); // 10%
        qtyDelHeader.setWidth(settingWidthOfTextView(10f)); // 10%
        cddHeader.setWidth(settingWidthOfTextView(12.5f)); // 12.5%
        eddHeader.setWidth(settingWidthOfTextView(12.5f)); // 12.5%
        statusHeader.setWidth(settingWidthOfTextView(15f)); // 15%

            // Tablets get larger 15sp header text; phones keep the layout's size.
            if (AppMainListActivity.isTablet(getActivity().getApplicationContext())) {
                itemHeader.setTextSize(15f);
                descriptionHeader.setTextSize(15f);
                qtyOrdHeader.setTextSize(15f);
                qtyDelHeader.setTextSize(15f);
                cddHeader.setTextSize(15f);
                eddHeader.setTextSize(15f);
                statusHeader.setTextSize(15f);
            }

        // Built from itemInfoArray, so it depends on setDatas having run above.
        ArrayList<OrderExpandResults> orderExpandResults = GetOrderResults ();

        orderExp = (ExpandableListView) this.parentView.findViewById(R.id.orderlist_listview);
        orderExp.setAdapter(new OrderExpandAdapter(getActivity(), orderExpandResults));

        ImageButton closeAll = (ImageButton) this.parentView.findViewById(R.id.close_all);
        closeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A throwaway adapter over the same list is built only to read the group count;
                // its constructor resets the shared static list to this same list.
                OrderExpandAdapter orderExpandAdapter = new OrderExpandAdapter(getActivity(), orderExpandResults);
                int count = orderExpandAdapter.getGroupCount();
                for ( int i = 0; i < count; i++ )
                    orderExp.collapseGroup(i);
            }
        });

        // Must run before the listener below, because it is what assigns orderDetailListView.
        setOrderDetails();

        /************* ListView Item Click Listener ************/
        this.orderDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position indexes orderInfo[1]; on a JSONException the field
                    // keeps its previous value, initially null, and that value is still passed on.
                    salesDetailArray = orderInfoArray.getJSONArray(1).getJSONArray(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ContactInfoFragment infoContact = new ContactInfoFragment();
                // The array is set directly on the new fragment before it is pushed.
                infoContact.contactInfoArray = salesDetailArray;
                ((AppMainListActivity)getActivity()).pushFragments(AppConstants.ListViewItem_7,
                        infoContact, true, true);
            }
        });
    }

        return this.parentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.orderlist_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_order:
                // With counter at 0 the panel opens and the title changes to the close text;
                // otherwise it closes and the title reverts.
                if(counter==0){
                    showOrderDetails();
                    setHasOptionsMenu(true);
                    item.setTitle("Close Order");
                    counter++;
                }else {
                    closeOrderDetails();
                    item.setTitle("Show Order");
                    counter--;
                }
                break;
            // The home button behaves like the back button.
            case android.R.id.home: {
                AppMainListActivity app = (AppMainListActivity) getActivity();
                    app.onBackPressed();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Reads company number, user ID, password and header texts from the private "AppDocs"
     * preferences, each defaulting to an empty string, then downloads the order JSON.
     */
    public void setDatas() {
        String url = "http://www.orders.example/servlets/vliphone.vliphoneLoginTransactSO_2?";
        JSONObject objectValue = new JSONObject();

        SharedPreferences prefs = getActivity().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
        String cmpID = prefs.getString("countryNumber", "");
        String userIDString = prefs.getString("userID", "");
        String passIDString = prefs.getString("passID", "");
        String titleString = prefs.getString("title", "");
        String subTitleString = prefs.getString("subTitle", "");

        ((AppMainListActivity) getActivity()).init(titleString, subTitleString);

        try {
            // User ID and password are URL-encoded, while cmpID and trString go in as they are.
            // get() blocks until the task ends; if it is interrupted or fails, objectValue stays
            // the empty object created above.
            objectValue = new OrderJsonLoadTask().
                    execute(url + "cmpMID=" + cmpID + "&usrID=" + Uri.encode(userIDString) + "&psw="
                            + Uri.encode(passIDString) + "&tr=" + trString).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        try {
            assert objectValue != null;
            // A missing key throws JSONException, which is caught; the array whose key is missing
            // keeps its earlier value, and both start out empty.
            itemInfoArray = objectValue.getJSONArray("itemInfo");
            orderInfoArray = objectValue.getJSONArray("orderInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a share of the current display width in whole pixels, truncated; with 1920 px and
     * 12.5 this gives 240.
     */
    public int settingWidthOfTextView(float percent){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int scrWidth = displaymetrics.widthPixels;

        int widthOfTextView = (int) (scrWidth * (percent /100));

        return  widthOfTextView;
    }

    /**
     * Maps each itemInfo element to one row: element i is [[[x, item, description, qtyOrd, qtyDel,
     * cdd, edd, status], ...], children], and index 0 of the inner row is not read. An element
     * that fails to parse is logged and skipped, so the list can be shorter than itemInfoArray.
     */
    private ArrayList<OrderExpandResults> GetOrderResults() {
        ArrayList<OrderExpandResults> results = new ArrayList<>();

        for (int i = 0; i < itemInfoArray.length(); i++){
            try {
                OrderExpandResults sr = new OrderExpandResults();
                sr.setItemNumberString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(1)));
                sr.setDescriptionString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(2)));
                sr.setQtyOrdString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(3)));
                sr.setQtyDelString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(4)));
                sr.setCddString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(5)));
                sr.setEddString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(6)));
                sr.setStatusString(String.valueOf(itemInfoArray.getJSONArray(i).getJSONArray(0).getJSONArray(0).get(7)));
                // The child array feeds the cert and heat rows; the group array is kept for status
                // colouring in the adapter.
                sr.setHeatObj(itemInfoArray.getJSONArray(i).getJSONArray(1));
                sr.setGroupObject(itemInfoArray.getJSONArray(i).getJSONArray(0));
                sr.setScreenWidth(screenWidth);

                results.add(sr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results;

    }

    /**
     * Gives the details panel a height of 200 px and pads the list frame down by the same 200 px
     * so the two do not overlap.
     */
    public void showOrderDetails(){

        RelativeLayout rl = (RelativeLayout) parentView
                .findViewById(R.id.orderDetails);
        FrameLayout fl = (FrameLayout) parentView.findViewById(R.id.OrderListView);

        fl.setPadding(0, 200, 0, 0);

        rl.getLayoutParams().height = 200;
    }

    /**
     * Shrinks the panel to 1 px and removes the padding, undoing showOrderDetails.
     */
    public void closeOrderDetails(){
        RelativeLayout rl = (RelativeLayout) parentView
                .findViewById(R.id.orderDetails);
        FrameLayout fl = (FrameLayout) parentView.findViewById(R.id.OrderListView);

        fl.setPadding(0, 0, 0, 0);

        rl.getLayoutParams().height = 1;

    }

    /**
     * Fills the panel from orderInfo[0], using index 0 as the order number and index 1 as the
     * registration date. On a JSONException both texts are set to null, and the sales-person list
     * is still built.
     */
    public void setOrderDetails() {
        String orderNumberString = null;
        String regDateString = null;

        try {
            orderNumberString = orderInfoArray.getJSONArray(0).getString(0);
            regDateString = orderInfoArray.getJSONArray(0).getString(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView orderTxt = (TextView) parentView.findViewById(R.id.sales_order_txt);
        TextView regDateTxt = (TextView) parentView.findViewById(R.id.order_details_reg_txt);
        TextView regDateTxtTitle = (TextView)parentView.findViewById(R.id.reg_txtTitle);
        TextView orderTxtTitle = (TextView)parentView.findViewById(R.id.sales_txtTitle);

        mActivity.setFontForTxt(orderTxt);
        mActivity.setFontForTxt(regDateTxt);
        mActivity.setFontForTxt(regDateTxtTitle);
        mActivity.setFontForTxt(orderTxtTitle);

        orderTxt.setText(orderNumberString);
        regDateTxt.setText(regDateString);

        ArrayList<SalesPersonResults> empResult = GetEmployeeResults ();

        // Assigned here rather than in onCreateView, which later attaches the click listener to
        // it.
        orderDetailListView = (ListView) parentView.findViewById(R.id.order_details_listview);
        orderDetailListView.setAdapter(new SalesPersonAdapter(getActivity(),empResult));
    }

    /**
     * Uses only the first row of orderInfo[1] and joins its columns 3 and 4 with a space, so
     * "first" and "last" become "first last". The list therefore holds at most one entry, and
     * click position 0 maps back to that same row.
     */
    private ArrayList<SalesPersonResults> GetEmployeeResults (){
        ArrayList<SalesPersonResults> results = new ArrayList<>();
        JSONArray array = new JSONArray();
        try {
            array = orderInfoArray.getJSONArray(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            SalesPersonResults sr = new SalesPersonResults();
            // If orderInfo[1] is missing, array stays empty, this throws, and the returned list is
            // empty.
            sr.setSalesPerson(array.getJSONArray(0).getString(3) + " " + array.getJSONArray(0).getString(4));

            results.add(sr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    // ---------- GROUP HOLDER
	static class ViewHolder {
		/**
		 * Caches the seven column views of a recycled group row so findViewById runs once per
		 * inflated view.
		 */
		TextView txtItem,  txtDes, txtQtyOrd, txtQtyDel, txtCdd, txtEdd, txtStatus;

	}
    // ---------- Child HOLDER
	static class ChildHolder {
		/**
		 * Only two of the four fields are set for any one child: cert and country for certInfo,
		 * lot and heat for heatInfo.
		 */
		TextView txtCert, txtCntry, txtLot ,txtHeat;

	}

	/**
	 * Two-level adapter where groups are order lines and children are the cert/heat objects of
	 * each line.
	 */
	public static class OrderExpandAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater;
		/**
		 * Static, so every adapter instance shares the list the most recent constructor passed in.
		 */
		private static ArrayList<OrderExpandResults> orderArrayList;
		/**
		 * Hold the values of the last tapped heat row until setHeatDatasForView builds the request
		 * from them.
		 */
		String ltn = "";
		String htn;
		String certID;
		String certnm;
		String idxID;
		String prID;
		int screenSize;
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

			// Child count is the length of the group's cert/heat array.
			return orderArrayList.get(groupPosition).getHeatObj().length();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return orderArrayList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			// Returns the group's whole child array whatever childPosition is.
			return orderArrayList.get(groupPosition).getHeatObj();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// IDs are plain positions, which hasStableIds reports as stable.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled; otherwise the holder stored in its
			// tag is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.order_group_cell, null);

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

            // Applies the same width fractions as the headers in onCreateView so columns align.
            screenSize = orderArrayList.get(groupPosition).getScreenWidth() ;

            holder.txtItem.setWidth((int) (screenSize * 0.10f ));
            holder.txtDes.setWidth((int) (screenSize * 0.30f ));
            holder.txtQtyOrd.setWidth((int) (screenSize * 0.10f ));
            holder.txtQtyDel.setWidth((int) (screenSize * 0.10f ));
            holder.txtCdd.setWidth((int) (screenSize * 0.125f ));
            holder.txtEdd.setWidth((int) (screenSize * 0.125f ));
            holder.txtStatus.setWidth((int) (screenSize * 0.15f ));

            JSONArray groupObject = orderArrayList.get(groupPosition).getGroupObject();

            try {
                // Column 7 is the status. "Delivered" rows alternate light gray for even and white
                // for odd positions, so group 3 is white; any other status gets a pink tint.
                if (groupObject.getJSONArray(0).get(7).equals("Delivered")) {
                    if (groupPosition % 2 == 0) convertView.setBackgroundColor(Color.LTGRAY);
                    else convertView.setBackgroundColor(Color.WHITE);
                }else convertView.setBackgroundColor(Color.rgb(220, 200 ,200 ));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
		}

		@Override
		public View getChildView(final int groupPos, int childPos,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Child rows are not recycled: a fresh layout is inflated on every call, chosen by the
			// object's "type" key.
			ChildHolder holder = new ChildHolder();

			JSONArray collectionChildArray = orderArrayList.get(groupPos).getHeatObj();

			JSONObject childObject = null;
            String childType = null;

			try {
                childObject = collectionChildArray.getJSONObject(childPos);
				childType = childObject.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}

            assert childType != null;
            // certInfo holds [certificate, country].
            if (childType.equals("certInfo")) {
                System.out.println("Loaded Cert Cell ");
                convertView = mInflater.inflate(R.layout.cert_cell, null);
                holder.txtCert = (TextView) convertView.findViewById(R.id.cert_Label);
                holder.txtCntry = (TextView) convertView.findViewById(R.id.country_Label);

                try {
                    holder.txtCert.setText(childObject.getJSONArray("certInfo").get(0).toString());
                    holder.txtCntry.setText(childObject.getJSONArray("certInfo").get(1).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (childType.equals("heatInfo")) {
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

                // A final copy so the click listener can read this row's data later.
                final JSONObject heatObject = childObject;

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("--- HEAT");
                        try {
                            // Stores the tapped row's values on the shared adapter fields, which
                            // setHeatDatasForView reads next.
                            ltn = heatObject.getJSONArray("heatInfo").get(0).toString();
                            htn = heatObject.getJSONArray("heatInfo").get(1).toString();
                            certID = heatObject.getJSONArray("heatInfo").get(3).toString();
                            certnm = heatObject.getJSONArray("heatInfo").get(4).toString();
                            idxID = heatObject.getJSONArray("heatInfo").get(5).toString();
                            prID = heatObject.getJSONArray("heatInfo").get(6).toString();
                            setHeatDatasForView();

                            // Marks the tapped row darker gray; the next getChildView for it
                            // inflates a new view and applies the normal colours again.
                            v.setBackgroundColor(Color.rgb(157, 157, 157));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Children take their group's colour so they read as part of that order line.
            JSONArray groupObject = orderArrayList.get(groupPos).getGroupObject();

            try {
                if (groupObject.getJSONArray(0).get(7).equals("Delivered")) {
                    if (groupPos % 2 == 0) convertView.setBackgroundColor(Color.LTGRAY);
                    else convertView.setBackgroundColor(Color.WHITE);
                }else convertView.setBackgroundColor(Color.rgb(220, 200 ,200 ));
            } catch (JSONException e) {
                e.printStackTrace();
            }

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

        /**
         * Builds the certificate request from the stored heat fields and the saved credentials,
         * then starts a download. The context comes from the inflater because this static class
         * has no Fragment or Activity reference.
         */
        private void setHeatDatasForView() {
            SharedPreferences prefs = mInflater.getContext().getSharedPreferences("AppDocs", Context.MODE_PRIVATE);
            String cmpID = prefs.getString("countryNumber", "");
            String userIDString = prefs.getString("userID", "");
            String passIDString = prefs.getString("passID", "");

            String heatUrl = "http://www.orders.example/servlets/vliphone.vliphoneLoginTransactionSOCertificate?";
            // Only user ID, password and certificate name are URL-encoded; the other values go in
            // raw, and ".pdf" is appended after the htn value.
            String heatDocUrl = heatUrl + "cmpMID=" + cmpID + "&usrID=" + Uri.encode(userIDString) + "&psw="
                    + Uri.encode(passIDString) + "&crID=" + certID + "&crnm=" + Uri.encode(certnm) + "&idx=" + idxID
                    + "&pl=" + prID + "&ltn=" + ltn + "&htn=" + htn + ".pdf";

            String fileName = "heat.pdf";
            String fileExtension = ".pdf";

            // The result is handed to DownloadFile under the fixed name heat.pdf, so each tap uses
            // the same file name.
            new DownloadFile(mInflater.getContext(), heatDocUrl, fileName, fileExtension).execute();
        }
    }

}
