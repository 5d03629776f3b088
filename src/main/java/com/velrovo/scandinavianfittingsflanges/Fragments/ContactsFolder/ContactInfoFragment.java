/*
 * Shows one contact whose data the caller must put in contactInfoArray before the view is created.
 * Fields are read by index with optString, so a missing index yields an empty string instead of an
 * exception. They are reordered into a single DepAdapter row and also written out as text below
 * it. The home button returns through the activity.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AdapterViews.DepAdapter;
import com.velrovo.scandinavianfittingsflanges.AdapterViews.DepResults;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.R;

import org.json.JSONArray;

/**
 * One order contact, contactInfoArray = [contactType, personId, occupation, firstName, lastName,
 * phone, mobile, email], shown in DepAdapter's person cell (call, SMS, e-mail) with its numbers.
 */
public class ContactInfoFragment extends BaseFragment {
    public JSONArray contactInfoArray;
    private View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.contactinfo_fragment, container, false);
        // Needed so this fragment receives onOptionsItemSelected for the home button.
        setHasOptionsMenu(true);

        String occupation = contactInfoArray.optString(2);
        String firstName = contactInfoArray.optString(3);
        String lastName = contactInfoArray.optString(4);
        String phone = contactInfoArray.optString(5);
        String mobile = contactInfoArray.optString(6);
        String email = contactInfoArray.optString(7);

        // The person as a DepAdapter "cpl" row.
        JSONArray person = new JSONArray().put("cpl").put(lastName).put(firstName)
                .put(occupation).put(mobile).put(email).put(phone);
        ListView lv = (ListView) parentView.findViewById(R.id.contactinfo_listview);
        // fromArray expects an array of rows, so the one person row is wrapped in an outer array.
        // fromArray stores that outer array in each result's dptObj, which is where DepAdapter
        // reads the row type by position, so the wrapper must hold exactly this row at index 0.
        lv.setAdapter(new DepAdapter(getActivity(), DepResults.fromArray(new JSONArray().put(person))));

        TextView infoTxt = (TextView) parentView.findViewById(R.id.contactinfo_txt);
        mActivity.setFontForTxt(infoTxt);
        // Same three values as the cell, shown as labelled lines; an absent field shows as an
        // empty label.
        infoTxt.setText("Phone: " + phone + "\nMobile: " + mobile + "\nE-mail: " + email);
        return parentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routed through the activity so its stack handling, not this fragment, decides
                // which screen comes back.
                mActivity.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
