/*
 * Shows an about page in a WebView and offers the shared options menu. onCreateView inflates the
 * layout and sets the activity title. It loads the page only when the activity reports a network
 * connection. Menu selections are turned into navigation calls on the hosting activity or into
 * opening its side menu.
 */
package com.velrovo.scandinavianfittingsflanges.Fragments.AboutUsFolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrovo.scandinavianfittingsflanges.AppMainListActivity;
import com.velrovo.scandinavianfittingsflanges.BaseFragment;
import com.velrovo.scandinavianfittingsflanges.R;
import com.special.ResideMenu.ResideMenu;

public class AboutUsFragment extends BaseFragment {
	private View parentView;
	private ResideMenu resideMenu;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		parentView = inflater.inflate(R.layout.about_us, container, false);
		 ((AppMainListActivity) getActivity()).init("About Acme", "");		
		// When offline no URL is loaded, so the WebView stays blank.
		if (mActivity.isOnline()) {
			
				String url = "http://www.acme.example/vlios/mainDocs/1/aboutUs.html";
				WebView webView = (WebView) parentView.findViewById(R.id.about_webview);
				webView.loadUrl(url);
			
		}
		// Without this call the fragment is not asked to build the options menu, so the two menu
		// methods below would never run.
		setHasOptionsMenu(true);
		return parentView;
	}
	
	/**
	 * Loads every requested URL in the same view and returns true, which tells the WebView the
	 * navigation was handled here.
	 */
	private class MyWebViewClient extends WebViewClient
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        view.loadUrl(url);
	        return true;
	    }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.global_menu, menu);
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
		    // The side menu is fetched from the activity on each selection instead of being kept
		    // from creation.
		    resideMenu = mActivity.getResideMenu();
	    	switch (item.getItemId()) {
	        // The home button and the open-menu item do the same thing: both open the side menu
	        // from the left.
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

	        // Unknown items go to the superclass; returning true below marks every matched item as
	        // handled.
	        default:
	            return super.onOptionsItemSelected(item);
	    	}
	    return true;
	    }
}
