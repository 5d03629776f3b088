/*
 * Binds a list of ProjectListResults to name rows that mark entries needing a login. getView
 * reuses rows through a ViewHolder and sets the name. It then looks up the login label and picks
 * the background from the entry's login flag and from whether the device is a tablet.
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

public class ProjectListAdapter extends BaseAdapter {
	/**
	 * Static, so a newly constructed adapter replaces the list for all instances.
	 */
	private static ArrayList<ProjectListResults> projectArrayList;

	private LayoutInflater mInflater;

	public ProjectListAdapter(Context context, ArrayList<ProjectListResults> results) {
		projectArrayList = results;
		mInflater = LayoutInflater.from(context);
		System.out.println("mInflater");

	}

	public int getCount() {
		return projectArrayList.size();
	}

	public Object getItem(int position) {
		return projectArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The context must be an AppMainListActivity, since it supplies the fonts.
		AppMainListActivity parentActivity = (AppMainListActivity) mInflater.getContext();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dpt_cell, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.dpt_text);
			parentActivity.setFontForTxt(holder.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtName.setText(projectArrayList.get(position).getName());

		String loginString = projectArrayList.get(position).getLoginList();
		// The login label is not cached in the holder, so it is looked up on every call.
		final TextView loginTxt = (TextView) convertView.findViewById(R.id.login_text);

		// Only the exact string "true" counts as set; "TRUE" or "yes" take the normal branch.
		if (loginString.equals("true")) {
			loginTxt.setVisibility(View.VISIBLE);
			if (AppMainListActivity.isTablet(mInflater.getContext()))
				convertView.setBackgroundResource(R.drawable.cell_loginrequired_m);
			else

				convertView.setBackgroundResource(R.drawable.cell_required);
		} else {
			// Both branches set the background and the label's visibility, because a recycled row
			// may still carry the other state.
			convertView.setBackgroundResource(R.drawable.cell_normal);
			loginTxt.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
	}
}
