/*
 * Home screen that locks the activity to portrait, clears the title bar, and wires two buttons:
 * login replaces the fragment with LoginFragment and records the current list item, and the menu
 * button opens the side menu. The options menu routes the same shared actions as the other
 * fragments.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.StartView;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velrovo.scandinavianfittingsflanges.AppConstants;
import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.LoginFragment;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

public class HomeFragment extends BaseFragment {

	private ResideMenu resideMenu;
	
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.home, container, false);

		// Asks the host activity to stay portrait while this screen is shown.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setHasOptionsMenu(true);

		((AppMainListActivity) getActivity()).init("", "");

		Button loginButton = (Button)parentView.findViewById(R.id.login_button);

		// Loads the font from the app's assets each time the view is created and applies it only
		// to the login button.
		Typeface  typeface = Typeface.createFromAsset(getActivity().getAssets(), "RobotoCondensed-Regular.ttf");

		loginButton.setTypeface(typeface);
		
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				LoginFragment  logFragment 	= new LoginFragment();
			
				mActivity.changeFragment(logFragment);
				
				// Set after the switch so the activity knows which list entry is active.
				mActivity.mCurrentListItem = AppConstants.ListViewItem_7;
			}
		});
		
		setUpViews();

		return parentView;
	}

	private void setUpViews() {

		 // Fetched here so the menu button's click listener can use it.
		 resideMenu = mActivity.getResideMenu();

		Button menuButton;

		menuButton = (Button) parentView.findViewById(R.id.home_button);
		mActivity.setFontForTxt(menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});

	}



	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.global_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bReturn = true;

		// Fetched again so the menu works even if setUpViews has not set it.
		resideMenu = mActivity.getResideMenu();

		switch (item.getItemId())
		{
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
		{
			// Items not handled here go to the default handling.
			bReturn = super.onOptionsItemSelected(item);
		}
		}

		return bReturn;
	}
}
