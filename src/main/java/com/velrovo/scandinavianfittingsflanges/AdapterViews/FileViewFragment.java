/*
 * Shows the file view screen locked to portrait under the title "Document". Its options menu is
 * routed to the host activity's side menu, about page, catalogue and search. Inflating the view
 * also asks the activity to set up its header, and setHasOptionsMenu makes the fragment receive
 * menu callbacks.
 */
package com.velrovo.scandinavianfittingsflanges.AdapterViews;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

public class FileViewFragment extends BaseFragment
{

	private View parentView;
	private ResideMenu resideMenu;

	/**
	 * TargetApi only silences lint's API-level check for this method; it does not gate whether the
	 * code runs.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		parentView = inflater.inflate(R.layout.file_view, container, false);
		// This locks the whole host activity to portrait, not just this fragment.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The host must be an AppMainListActivity, or this cast fails.
		AppMainListActivity parentActivity = (AppMainListActivity) getActivity();
		parentActivity.init("Document", "");

		setHasOptionsMenu(true);
		return parentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.global_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The side menu is fetched from the inherited mActivity on each selection.
		resideMenu = mActivity.getResideMenu();
		switch (item.getItemId())
		{
			// The home icon and the open-menu action behave the same way.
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
				// Unhandled items go to the superclass; handled items return true to stop further
				// dispatch.
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

}
