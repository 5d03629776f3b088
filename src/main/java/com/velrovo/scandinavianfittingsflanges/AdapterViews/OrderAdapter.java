/*
 * Binds a list of OrderResults to three-column rows and reuses recycled rows through a ViewHolder
 * tag. Each call fills the columns, sizes them from the screen width stored on the entry, and
 * shades the row by its position.
 */
package com.velrovo.scandinavianfittingsflanges.AdapterViews;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.R;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
    
    /**
     * Static, so a newly constructed adapter replaces the list for all instances.
     */
    private static ArrayList<OrderResults> orderArrayList;
    
    private LayoutInflater mInflater;
     
    public OrderAdapter(Context context, ArrayList<OrderResults> results) {
        orderArrayList = results;
        mInflater = LayoutInflater.from(context);
 
    }
 
    public int getCount() {
        return orderArrayList.size();
    }
 
    public Object getItem(int position) {
        return orderArrayList.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_cell, null);
            holder = new ViewHolder();
            holder.txtOrd = (TextView) convertView.findViewById(R.id.orderNoTxt);
            holder.txtClr = (TextView) convertView.findViewById(R.id.clientRefTxt);
            holder.txtSts = (TextView) convertView.findViewById(R.id.statusTxt);
             
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
         
        holder.txtOrd.setText(orderArrayList.get(position).getOrderNo());
        holder.txtClr.setText(orderArrayList.get(position).getClientRef());
        holder.txtSts.setText(orderArrayList.get(position).getStatus());
        // The widths split the stored width 25/50/25: a width of 800 gives columns of 200, 400 and
        // 200.
        int screenSize = orderArrayList.get(position).getScreenWidth();
        
        holder.txtOrd.setWidth((int) (screenSize * 0.25f));
        holder.txtClr.setWidth((int) (screenSize * 0.5f));
        holder.txtSts.setWidth((int) (screenSize * 0.25f));

        // The shading alternates: position 4 gives 0 and light grey, position 5 gives 1 and white.
        // Setting it on every call overrides the colour a recycled row carried.
        int colorPos = position % 2;
        convertView.setBackgroundColor(colorPos == 0 ? Color.LTGRAY : Color.WHITE);
        
        return convertView;
    }
         
    /**
     * Holds the three column views, which are found once per inflated row.
     */
    static class ViewHolder {
        TextView txtOrd;
        TextView txtClr;
        TextView txtSts;
    }
}
