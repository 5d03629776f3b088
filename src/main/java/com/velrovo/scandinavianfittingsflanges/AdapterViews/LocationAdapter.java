/*
 * Binds a list of LocationResults to rows with five text fields. getView inflates and styles a row
 * only when no view is passed in, and keeps that row's text views in a ViewHolder tag. It then
 * refills every field from the entry at that position.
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

public class LocationAdapter extends BaseAdapter {

	/**
	 * Static, so a newly constructed adapter replaces the list for all instances.
	 */
	private static ArrayList<LocationResults> locationArrayList;

	private LayoutInflater mInflater;

	public LocationAdapter(Context context, ArrayList<LocationResults> results) {
		locationArrayList = results;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return locationArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return locationArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Fonts are applied only at inflation; a recycled row keeps the typeface it was given
		// then.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.location_cell, null);
			holder = new ViewHolder();

			// The inflater's context must be an AppMainListActivity, since that class supplies
			// setFontForTxt.
			AppMainListActivity parentActivity = (AppMainListActivity) mInflater.getContext();

			holder.txtName = (TextView) convertView.findViewById(R.id.lastName_txt);
			parentActivity.setFontForTxt(holder.txtName);
			holder.txtAddress = (TextView) convertView.findViewById(R.id.address_txt);
			parentActivity.setFontForTxt(holder.txtAddress);

			holder.txtPostal = (TextView) convertView.findViewById(R.id.postal_txt);
			parentActivity.setFontForTxt(holder.txtPostal);
			holder.txtArea = (TextView) convertView.findViewById(R.id.area_txt);
			parentActivity.setFontForTxt(holder.txtArea);
			holder.txtCountry = (TextView) convertView.findViewById(R.id.country_txt);
			parentActivity.setFontForTxt(holder.txtCountry);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All five fields are set on every call, so a recycled row shows no text left over from
		// its previous position.
		holder.txtName.setText(locationArrayList.get(position).getName());
		holder.txtAddress.setText(locationArrayList.get(position).getAddress());
		holder.txtPostal.setText(locationArrayList.get(position).getPostal());
		holder.txtArea.setText(locationArrayList.get(position).getArea());
		holder.txtCountry.setText(locationArrayList.get(position).getCountry());

		return convertView;
	}

	/**
	 * Caches the view lookups so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtAddress;
		TextView txtPostal;
		TextView txtArea;
		TextView txtCountry;
	}

}
