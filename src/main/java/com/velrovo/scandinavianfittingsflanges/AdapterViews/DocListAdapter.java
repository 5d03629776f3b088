/*
 * Binds a list of DocResults to rows of five text columns. getView reuses a passed row through its
 * ViewHolder tag and sizes each column as a share of the screen width stored on the entry. It then
 * paints the row with an RGB colour read from the entry's JSON data.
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

import org.json.JSONArray;
import org.json.JSONException;

public class DocListAdapter extends BaseAdapter {
    
    /**
     * Static, so a newly constructed adapter replaces the list for all instances.
     */
    private static ArrayList<DocResults> documentArrayList;
    private LayoutInflater mInflater;
    /**
     * Kept as a field, but it is rewritten from the current entry on every getView call.
     */
    int screenSize;
     
    public DocListAdapter(Context context, ArrayList<DocResults> results) {
        documentArrayList = results;
        mInflater = LayoutInflater.from(context);
 
    }
 
    public int getCount() {
        return documentArrayList.size();
    }
 
    public Object getItem(int position) {
        return documentArrayList.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; a recycled row brings its holder
        // along as the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.doc_cell_customlist, null);
            holder = new ViewHolder();
            holder.txtDoc = (TextView) convertView.findViewById(R.id.docLabel);
            holder.txtDes = (TextView) convertView.findViewById(R.id.desLabel);
            holder.txtRegDate = (TextView) convertView.findViewById(R.id.regLabel);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.statusLabel);
            holder.txtComment = (TextView) convertView.findViewById(R.id.commentsLabel);
             
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
         
        holder.txtDoc.setText(documentArrayList.get(position).getDoc());
        holder.txtDes.setText(documentArrayList.get(position).getDes());
        holder.txtRegDate.setText(documentArrayList.get(position).getReg());
        holder.txtStatus.setText(documentArrayList.get(position).getStatus());
        holder.txtComment.setText(documentArrayList.get(position).getComment());
        
        // Widths are pixel fractions of the stored width: a width of 1000 gives columns of 250,
        // 300, 150, 150 and 200.
        screenSize = documentArrayList.get(position).getScreenWidth();
        holder.txtDoc.setWidth((int) (screenSize * 0.25f));
        holder.txtDes.setWidth((int) (screenSize * 0.3f));
        holder.txtRegDate.setWidth((int) (screenSize * 0.15f));
        holder.txtStatus.setWidth((int) (screenSize * 0.15f));
        holder.txtComment.setWidth((int) (screenSize * 0.2f));
        

        JSONArray colorObjects = documentArrayList.get(position).getJsonDatas();
        String colors = "";
        try {
            // The colour is element 5 of the inner array at this row's index, stored as an "r,g,b"
            // string. On a JSONException colors stays empty.
            colors = colorObjects.getJSONArray(position).get(5).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For "230,240,255" the parts become 230, 240 and 255. parseInt does not trim, so each
        // part must be a bare integer, and a string with fewer than three parts fails at the
        // missing index.
        String [] colorArray = colors.split(",");
        int red = Integer.parseInt(colorArray[0]);
        int green = Integer.parseInt(colorArray[1]);
        int blue = Integer.parseInt(colorArray[2]);
        // The colour is set on every call, so a recycled row never keeps the previous row's
        // colour.
        convertView.setBackgroundColor(Color.rgb(red, green, blue));
        
        return convertView;
    }
         
    static class ViewHolder {
        TextView txtDoc;
        TextView txtDes;
        TextView txtRegDate;
        TextView txtStatus;
        TextView txtComment;
    }
}
