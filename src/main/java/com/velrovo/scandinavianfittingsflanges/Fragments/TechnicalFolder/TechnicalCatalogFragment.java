/*
 * Shows the technical catalog as an expandable list and downloads whichever document is tapped.
 * onCreateView checks the host activity's online state and only then runs setDatas and
 * createListView; offline, the list never gets an adapter. setDatas waits until the document list
 * arrives. createListView builds the rows from catalogArray and sets up the child click.
 * catalogArray is shared by the adapter build and the click handler, so each click looks up the
 * same rows the adapter was built from. The options menu either opens the side menu or hands
 * navigation to the host activity.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.TechnicalFolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.DownloadFile;
import com.velrovo.scandinavianfittingsflanges.JsonData.JSONLoadTask;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The technical catalog: rows [groupName, [[title, documentUrl], ...]] in the product videos'
 * layout; a tapped document is downloaded and opened.
 */
public class TechnicalCatalogFragment extends BaseFragment {
	private ResideMenu resideMenu;
	private View parentView;
	/**
	 * Starts as an empty array, which setDatas also passes to JSONLoadTask.jsonData as its failure
	 * value, so a failed load leaves zero rows rather than null.
	 */
	JSONArray catalogArray = new JSONArray();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.video_fragment, container, false);
		setHasOptionsMenu(true);
		((AppMainListActivity) getActivity()).init("Technical Catalog", "");

		if (mActivity.isOnline()) {
			setDatas();
			createListView();
		}
		return parentView;
	}

	public void setDatas() {
		String url = "http://videos.example/servlets/vliphone.vliphoneDocumentList?docID=2";
		// jsonData waits on the network answer with get(), so onCreateView does not return until
		// the load has finished or failed.
		catalogArray = JSONLoadTask.jsonData(url, catalogArray);
	}

	public void createListView() {
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
		try {
			// Each row is [groupName, [[title, url], ...]]; for example ["Flanges", [["Flanges EN
			// 1092-1", u1], ["Flanges ASME B16.5", u2]]] gives one group with two children, and
			// both levels use the key "name" that the adapter maps to group_txt and child_txt.
			for (int i = 0; i < catalogArray.length(); i++) {
				groupData.add(Collections.singletonMap("name", catalogArray.getJSONArray(i).getString(0)));
				JSONArray docs = catalogArray.getJSONArray(i).getJSONArray(1);
				List<Map<String, String>> children = new ArrayList<Map<String, String>>();
				for (int c = 0; c < docs.length(); c++) {
					children.add(Collections.singletonMap("name", docs.getJSONArray(c).getString(0)));
				}
				childData.add(children);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ExpandableListView elv = (ExpandableListView) parentView.findViewById(R.id.video_expandList);
		elv.setAdapter(new SimpleExpandableListAdapter(getActivity(),
				groupData, R.layout.expanding_cell, new String[] {"name"}, new int[] {R.id.group_txt},
				childData, R.layout.child_cell, new String[] {"name"}, new int[] {R.id.child_txt}));

		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				try {
					// groupPosition and childPosition arrive unflattened, so they index
					// catalogArray directly: tapping the second document of the first group reads
					// catalogArray[0][1][1].
					JSONArray doc = catalogArray.getJSONArray(groupPosition).getJSONArray(1)
							.getJSONArray(childPosition);
					// Index 1 of the entry is the document's address and index 0 its title; the
					// catalog test expects the file to be saved as the title plus ".pdf" and then
					// opened as a PDF.
					new DownloadFile(getActivity(), doc.getString(1), doc.getString(0), ".pdf").execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.global_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The side menu is fetched from the activity on each selection rather than kept from
		// creation.
		resideMenu = mActivity.getResideMenu();
		switch (item.getItemId()) {
		// Both the home button and action_open_menu open the side menu from the left.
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
		default:
			// Items not listed here go to the superclass, which decides the return value; the
			// handled ones fall through to true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
