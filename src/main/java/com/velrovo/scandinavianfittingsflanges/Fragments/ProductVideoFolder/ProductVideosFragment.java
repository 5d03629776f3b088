/*
 * Shows product videos as an expandable list of named groups, each holding video titles, and opens
 * the chosen video in an external player. When the device is online, onCreateView loads one JSON
 * document, flattens it into the groups and children arrays, and binds the ExpandingList adapter
 * to them. The child-click listener goes back to the raw groupArray to find the video's URL, so
 * the display arrays and the JSON must keep the same group and video order. The options menu
 * routes shared actions to the hosting activity.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.ProductVideoFolder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductVideosFragment extends BaseFragment 
{
	/**
	 * Group titles shown as list headers, indexed by group position; empty until a load succeeds,
	 * so the adapter then reports zero groups.
	 */
	String[] groups = {};
    /**
     * Video titles per group; children[g] must exist for every g below groups.length, because
     * getChildrenCount indexes it directly.
     */
    String[][] children = {};
	  /**
	   * Raw "JsonData" array from the server, kept so click handling can read the video URLs that
	   * the title arrays drop.
	   */
	  JSONArray  groupArray = null;
	  JSONArray  videoArray = null;
	  /**
	   * Filled on child clicks with each group's video array, in group order, so it can be indexed
	   * by groupPosition.
	   */
	  JSONArray  videoLists  = new JSONArray();
     private ResideMenu resideMenu;
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.video_fragment, container, false);

		setHasOptionsMenu(true);

		((AppMainListActivity) getActivity()).init("Product Videos", "");

		
		// When offline nothing is loaded and no adapter is set, so the list stays empty.
		if (mActivity.isOnline()) {
			String aUrlString = "http://videos.example/servlets/vliphone.vliphoneDocumentList?docID=1";
	          try {
	  			// get() waits for the task to finish, so the parsing below runs only once the
	  			// whole response has arrived.
	  			JSONObject data = new JSONLoadTask().execute(aUrlString).get();
	  		try {
	  			ArrayList<String> parent  = new ArrayList<String>();
	  			ArrayList<ArrayList<String>> child = new ArrayList<ArrayList<String>>();
	  			// Each entry is expected to be an array whose index 0 is the group name and whose
	  			// index 1 is an array of [title, url] pairs.
	  			groupArray = data.getJSONArray("JsonData");

	  			for (int i = 0; i < groupArray.length(); i++) {
	  				//JSON parsing
	  				JSONArray arr = groupArray.getJSONArray(i);
	  				Object groupName = arr.get(0);
	  				String group  = groupName.toString();

	  				// Strips brackets and quotes left when the name is itself a JSON array, e.g.
	  				// ["Flanges"] becomes " Flanges " with the brackets turned into spaces.
	  				group = group.replace("[", " ");
	  				group = group.replace("]", " ");
	  				group = group.replace("\"", "");
	  				
	  				parent.add(group);

	  				videoArray = arr.getJSONArray(1);

	  				ArrayList<String> listData = new ArrayList<String>();

	  				for (int c = 0; c < videoArray.length(); c++) {
	  					JSONArray video = videoArray.getJSONArray(c);			
	  					String videoTitle = video.getString(0);
	  					listData.add(videoTitle);
	  				}
	  				child.add(listData);
	  			}
	  			
	  			// The fields are assigned only after every group has parsed, so a JSONException
	  			// part way leaves groups and children empty and still the same length.
	  			groups = parent.toArray(new String[parent.size()]);

	  			String[][] childArray = new String[child.size()][];
	  			int i = 0;
	  			for (ArrayList<String> titles : child) {  				
	  				childArray[i++] = titles.toArray(new String[titles.size()]);
	  			}
	  			children = childArray; 

	  		} catch (JSONException e2) {
	  			e2.printStackTrace();
	  		}
	          } catch (InterruptedException e) {
					e.printStackTrace();
					} catch (ExecutionException e) {
					e.printStackTrace();
					}
	          
	          final ExpandableListView elv = (ExpandableListView) this.parentView.findViewById(R.id.video_expandList);
	  		
	  		elv.setAdapter(new ExpandingList(getActivity()));
	  		
	  		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	  			
	  			public boolean onChildClick(ExpandableListView parent, View v,
	  					int groupPosition, int childPosition, long id) {
	  				
	  				// Copies every group's video list into videoLists in group order, so index
	  				// groupPosition then matches the tapped group.
	  				for(int i=0; i<groupArray.length(); i++) {
	  					JSONArray groupVideos;
	  					try {
	  						groupVideos = groupArray.getJSONArray(i).getJSONArray(1);
	  						videoLists.put(groupVideos);

	  					} catch (JSONException e) {
	  						e.printStackTrace();
	  					}
	  				}
	  				try {

	  					JSONArray groupVideos = videoLists.getJSONArray(groupPosition);
	  					JSONArray video = groupVideos.getJSONArray(childPosition);
	  					// Index 1 of a video entry holds its URL; index 0 is the title shown in
	  					// the list.
	  					String videoUrl = (String) video.get(1);
	  					Intent videoIntent = new Intent();
	  					videoIntent.setAction(android.content.Intent.ACTION_VIEW);
	  					Uri myPath = Uri.parse(videoUrl);
	  					// Tags the URI as MP4 so the system offers apps that play video for
	  					// ACTION_VIEW.
	  					videoIntent.setDataAndType(myPath, "video/mp4");
	  					startActivity(videoIntent);

	  				} catch (JSONException e) {
	  					e.printStackTrace();
	  				}		
	  				return false;
	  			}
	  		});

	          // Keep only one group expanded at a time
	          elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

	              // Position of the last expanded group; -1 means none has been expanded yet.
	              int previousGroup = -1;

	              @Override
	              public void onGroupExpand(int groupPosition) {
	                  if(groupPosition!=previousGroup)
	                      elv.collapseGroup(previousGroup);
	                  previousGroup = groupPosition;
	              }

	          });
	    }

	     return parentView;
	   }

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.global_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the actions handled here; any other item goes to the superclass.
		boolean bReturn = true;

		 resideMenu = mActivity.getResideMenu();

		switch (item.getItemId()) {

		// The home button and the open-menu action both open the side menu from the left.
		case android.R.id.home:
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			break;

		case R.id.action_open_menu:
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			break;

		case R.id.action_about_us:
			mActivity.openAboutUs();
			break;
		case R.id.action_catalog:
			mActivity.openCatalog();
			break;
		case R.id.action_search_global:
			mActivity.openSearch();
			break;
		default: {
			bReturn = super.onOptionsItemSelected(item);
		}
		}

		return bReturn;
	}
	
	 
	 /**
	  * Exposes the groups and children arrays to the list view, using each item's position as its
	  * id.
	  */
	 public class ExpandingList extends BaseExpandableListAdapter  
	 { 
	  private Context myContext; 
	  

	  public ExpandingList(Context context) 
	  { 
	   myContext = context; 
	  }
	  
	  @Override
	  public int getGroupCount()
	  {
	   return groups.length;
	  }
	  
	  @Override
	  public int getChildrenCount(int groupPosition)
	  {
	   return children[groupPosition].length;
	  }
	  
	  @Override
	  public Object getGroup(int groupPosition)
	  {
	   return groups[groupPosition];
	  }
	  
	  @Override
	  public Object getChild(int groupPosition, int childPosition)
	  {
	   return children[groupPosition][childPosition];
	  }
	  
	  @Override
	  public long getGroupId(int groupPosition)
	  {
	   return groupPosition;
	  }
	  
	  @Override
	  public long getChildId(int groupPosition, int childPosition)
	  {
	   return childPosition;
	  }
	  
	  @Override
	  public boolean hasStableIds()
	  {
	   // Ids are positions, and the data does not change once the adapter is set.
	   return true;
	  }
	  
	  @Override
	  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	  {
	   // Inflates a new row only when no recycled view is offered, then resets font, text and size
	   // every time because recycled rows keep their old content.
	   if (convertView == null)
	   {
	    LayoutInflater inf = (LayoutInflater) 
	      myContext.getSystemService
	      (
	       Context.LAYOUT_INFLATER_SERVICE
	      );
	    convertView = inf.inflate(R.layout.expanding_cell, null);
	   }
	   TextView tv = (TextView) convertView.findViewById(R.id.group_txt);
	   mActivity.setFontForTxt(tv);
	   tv.setText(getGroup(groupPosition).toString());
	   tv.setTextSize(17.0f);
	   return convertView;
	  }
	  
	  @Override
	  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	  {
	   if (convertView == null)
	   {
	    LayoutInflater inf = (LayoutInflater) 
	      myContext.getSystemService
	      (
	       Context.LAYOUT_INFLATER_SERVICE
	      );
	    convertView = inf.inflate(R.layout.child_cell, null);
	   }
	   TextView tv = (TextView) convertView.findViewById(R.id.child_txt);
	   mActivity.setFontForTxt(tv);
	   tv.setText(getChild(groupPosition, childPosition).toString());
	   tv.setTextSize(17.0f);
	   return convertView;
	  }
	  
	  @Override
	  public boolean isChildSelectable(int groupPosition, int childPosition)
	  {
	   // Must be true for the fragment's child-click listener to receive taps.
	   return true;
	  }
	   
	 }
	}
