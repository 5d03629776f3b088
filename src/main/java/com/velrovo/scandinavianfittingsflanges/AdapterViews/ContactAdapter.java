/*
 * Feeds a ListView with one row per SalesPersonResults entry, showing its salesPerson text in the
 * child_cell layout. The constructor keeps the caller's list itself rather than a copy, so the
 * adapter reads whatever that list holds. Rows are recycled through a ViewHolder kept in the
 * view's tag, so each new cell is looked up and given the app font only once.
 */
package com.velrovo.scandinavianfittingsflanges.AdapterViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.R;

import java.util.ArrayList;

/**
 * Adapter for the company list of ContactUsFragment: one company name per row.
 */
public class ContactAdapter extends BaseAdapter {

	private ArrayList<SalesPersonResults> companyArrayList;

	private LayoutInflater mInflater;

	public ContactAdapter(Context context, ArrayList<SalesPersonResults> results) {
		companyArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return companyArrayList.size();
	}

	public Object getItem(int position) {
		return companyArrayList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id matches the same entry only while the list
		// order is unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.child_cell, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.child_txt);
			// The inflater's context must be an AppMainListActivity or this cast throws; that
			// activity applies the shared font to each newly inflated cell.
			AppMainListActivity parentActivity = (AppMainListActivity) mInflater.getContext();
			parentActivity.setFontForTxt(holder.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtName.setText(companyArrayList.get(position).getSalesPerson());

		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
	}
}
