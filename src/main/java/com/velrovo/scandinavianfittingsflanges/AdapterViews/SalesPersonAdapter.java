/*
 * Binds a list of SalesPersonResults to contact rows that pair a role label with a name. getView
 * always inflates a new row and styles it through the AppMainListActivity context. It labels the
 * first row "Sales Person" and every later row "Expeditor(s)".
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

public class SalesPersonAdapter extends BaseAdapter {
	
	private static ArrayList<SalesPersonResults> salesArrayList;
	
	private LayoutInflater mInflater;
	
	public SalesPersonAdapter(Context context, ArrayList<SalesPersonResults> results) {
		salesArrayList = results;
		mInflater = LayoutInflater.from(context);
		
	}
	
	public int getCount() {
		return salesArrayList.size();
	}
	
	public Object getItem(int position) {
		return salesArrayList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		holder = new ViewHolder();
		// The passed convertView is ignored, so every call builds and styles a new row.
		convertView = mInflater.inflate(R.layout.order_contact_detail_cell, null);
		holder.txtDep = (TextView) convertView.findViewById(R.id.sales_person_txt);
		holder.txtSalesPerson = (TextView) convertView.findViewById(R.id.employee_txt);
		
		AppMainListActivity parentActivity = (AppMainListActivity) mInflater.getContext();
		parentActivity.setFontForTxt(holder.txtDep);
		parentActivity.setFontForTxt(holder.txtSalesPerson);
		
		// The label depends only on position: three entries read Sales Person, Expeditor(s),
		// Expeditor(s).
		if (position == 0) {
			holder.txtDep.setText("Sales Person");
		} else {
			holder.txtDep.setText("Expeditor(s)");
		}
		holder.txtSalesPerson.setText(salesArrayList.get(position).getSalesPerson());
		// The tag is stored but never read here, since rows are not reused.
		convertView.setTag(holder);
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView txtDep;
		TextView txtSalesPerson;
	}
}
