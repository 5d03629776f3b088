/*
 * Hosts the app's screens in one fragment container behind a left side menu and keeps one fragment
 * stack per menu entry, keyed by the AppConstants strings. onClick picks an entry, records it in
 * mCurrentListItem and either pushes the entry's root fragment or re-shows the top of its stack;
 * onBackPressed and popFragments then work on that stack. A login flag in the AppDocs preferences
 * decides which account items setUpMenu adds, so it is written before any menu is built. Public
 * helpers cover fonts, network checks, action-bar titles, text transliteration and removing the
 * SFFGroupFiles directory.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovo.scandinavianfittingsflanges.Fragments.AboutUsFolder.AboutUsFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.CalculatorFolder.CalculatorFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.ContactsFolder.ContactUsFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.LocationFolder.LocationFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.LoginFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.ProductVideoFolder.ProductVideosFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.SearchFolder.SearchFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.StartView.HomeFragment;
import com.velrovo.scandinavianfittingsflanges.Fragments.TechnicalFolder.TechnicalCatalogFragment;
import com.velrovo.scandinavianfittingsflanges.Stack.StackListData;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.util.HashMap;
import java.util.Stack;

public class AppMainListActivity extends AppCompatActivity implements
		View.OnClickListener {
	private ResideMenu resideMenu;
	/**
	 * Key of the menu entry whose stack back navigation, popFragments and onActivityResult use;
	 * null until the first menu click, while the startup HomeFragment is shown outside any stack.
	 */
	public String mCurrentListItem;
	public ResideMenuItem itemLogin;
	private ResideMenuItem itemLogout;
	private ResideMenuItem itemContact;
	private ResideMenuItem itemLocations;
	private ResideMenuItem itemCalculator;
	private ResideMenuItem itemVideos;
	private ResideMenuItem itemAbout;
	private ResideMenuItem itemSearch;
	private ResideMenuItem itemCatalog;
	/**
	 * Set and cleared only by menuListener; onBackPressed reads it to fall back to default back
	 * handling while the menu is open.
	 */
	public boolean isMenuOpen;
	/**
	 * One fragment stack per AppConstants key, rebuilt empty by setStack; the top element of a
	 * stack is the fragment shown for that entry.
	 */
	public HashMap<String, Stack<Fragment>> mStacks;
	// fragments
	Fragment mContent = null;
	/**
	 * Progress dialog of logout, dismissed by its delayed task.
	 */
	ProgressDialog pDialog;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// A null bundle means a fresh start, so cached files, stacks and the login flag are reset;
		// a recreated activity takes its state from onRestoreInstanceState instead.
		if (savedInstanceState == null) {
			// SFFGroupFiles on external storage is where DownloadImageTask saves images, so each
			// fresh start begins with none of them.
			File dir = new File(Environment.getExternalStorageDirectory(),
                    "SFFGroupFiles");
			deleteDirectory(dir);

			setStack();

			SharedPreferences prefs = getSharedPreferences("AppDocs",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// The flag must exist before setUpMenu runs, because setUpMenu calls equals on
			// getString with a null default.
			editor.putString("isLoggedIn", "0");

			// commit stores the value before returning, so setUpMenu below reads "0" and adds the
			// Login item.
			editor.commit();

			// how we display throughout the app
			changeFragment(new HomeFragment());

			// init the menu
			setUpMenu();
			// Opens the side menu 500 ms later, so it is first shown over the home screen.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				}

			}, 500);
		} else {
			// Called directly so mStacks exists before the menu is built; the framework calls
			// onRestoreInstanceState again after onStart, which rebuilds the stacks from the same
			// saved data.
			onRestoreInstanceState(savedInstanceState);
			setUpMenu();
		}

	}

	/**
	 * Replaces the container content without touching any stack, so the shown fragment is not
	 * tracked for back navigation; onCreate uses it for the home screen.
	 */
	public void changeFragment(Fragment targetFragment) {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_fragment, targetFragment)
				.setTransitionStyle(
						FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State goes to the StackListData singleton, not the bundle, and only the current entry's
		// stack is kept; the other stacks come back empty on restore. With no entry chosen yet the
		// key is null and HashMap.get returns null, so a null stack is stored.
		StackListData stackData = StackListData.getInstance();
		stackData.setCurrentListItem(mCurrentListItem);
		stackData.setStacks(mStacks.get(mCurrentListItem));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// setStack first replaces all stacks with empty ones, then the saved stack is put back
		// under its saved key.
		setStack();
		StackListData stackData = StackListData.getInstance();
		mCurrentListItem = stackData.getCurrentListItem();
		mStacks.put(stackData.getCurrentListItem(), stackData.getStacks());
	}

	public void setStack() {
		// A new map with nine empty stacks, one per AppConstants key; any fragments held by the
		// previous map are dropped.
		mStacks = new HashMap<String, Stack<Fragment>>(); // frangaments stacks
		mStacks.put(AppConstants.ListViewItem_0, new Stack<Fragment>());
		mStacks.put(AppConstants.ListViewItem_1, new Stack<Fragment>());
		mStacks.put(AppConstants.ListViewItem_2, new Stack<Fragment>());
		mStacks.put(AppConstants.ListViewItem_3, new Stack<Fragment>());
		mStacks.put(AppConstants.ListViewItem_4, new Stack<Fragment>());
		mStacks.put(AppConstants.ListViewItem_5, new Stack<Fragment>());
		mStacks.put(AppConstants.ListViewItem_6, new Stack<Fragment>());
		mStacks.put(AppConstants.ListViewItem_7, new Stack<Fragment>());
		mStacks.put(AppConstants.ListViewItem_8, new Stack<Fragment>());
	}

	public void setUpMenu() {

		SharedPreferences prefs = getSharedPreferences("AppDocs", MODE_PRIVATE);
		// Each call builds and attaches a new ResideMenu, which lets logout call this again to
		// swap the account items.
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_item_background);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.6f);

		// create menu items;
		itemAbout = new ResideMenuItem(this, R.mipmap.ic_ctaboutus,
				"About Us");
		itemContact = new ResideMenuItem(this, R.mipmap.ic_ctcontactus,
				"Contact Us");
		itemLocations = new ResideMenuItem(this, R.mipmap.ic_ctlocations, "Locations");
		itemVideos = new ResideMenuItem(this, R.mipmap.ic_ctproductvideo, "Product Videos");
		itemCatalog = new ResideMenuItem(this, R.mipmap.ic_ctcatalog,
				"Technical Catalog");
		itemCalculator = new ResideMenuItem(this, R.mipmap.ic_ctcalculator, "Pipe Weight Calculator");
		itemSearch = new ResideMenuItem(this, R.mipmap.ic_ctsearch,
				"Search");
		itemAbout.setOnClickListener(this);
		itemContact.setOnClickListener(this);
		itemLocations.setOnClickListener(this);
		itemVideos.setOnClickListener(this);
		itemCatalog.setOnClickListener(this);
		itemCalculator.setOnClickListener(this);
		itemSearch.setOnClickListener(this);

		resideMenu.addMenuItem(itemAbout, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemContact, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemLocations, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemVideos, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemCatalog, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemCalculator, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemSearch, ResideMenu.DIRECTION_LEFT);
		// Flag "1" adds My Account and Logout, "0" adds Login, and any other value adds no account
		// item; a missing flag makes getString return null and equals throw.
		if (prefs.getString("isLoggedIn", null).equals("1")) {
			itemLogin = new ResideMenuItem(this, R.mipmap.ic_ctmyaccount,
					"My Account");
			itemLogout = new ResideMenuItem(this, R.mipmap.ic_ctlogout,
					"Logout");
			resideMenu.addMenuItem(itemLogin, ResideMenu.DIRECTION_LEFT);
			resideMenu.addMenuItem(itemLogout, ResideMenu.DIRECTION_LEFT);
			itemLogout.setOnClickListener(this);
			itemLogin.setOnClickListener(this);
		} else if (prefs.getString("isLoggedIn", null).equals("0")) {
			itemLogin = new ResideMenuItem(this, R.mipmap.ic_ctlogin,
					"Login");
			itemLogin.setOnClickListener(this);
			resideMenu.addMenuItem(itemLogin, ResideMenu.DIRECTION_LEFT);
		}
		// Only the left menu is used, so the right swipe direction is turned off.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes through the menu, so resideMenu must be set before the first touch;
		// both onCreate branches call setUpMenu for that.
		return resideMenu.dispatchTouchEvent(ev);
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	/**
	 * Turns off opening the left menu by swiping; openMenu calls are not affected by this setting.
	 */
	public void disableLeft() {
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
	}

	/**
	 * tag picks the stack only when shouldAdd is true; the fragment is always shown, so with
	 * shouldAdd false it is displayed without being recorded and tag has no effect. A tag outside
	 * the nine keys makes get return null and push throw.
	 */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {
		if (shouldAdd)
			mStacks.get(tag).push(fragment);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAnimate)
			ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.main_fragment, fragment);
		ft.commit();
	}

	/**
	 * Needs at least two fragments on the current stack: with [A, B, C] it reads elementAt(1) = B
	 * before the pop removes C, then shows B with a fade. onBackPressed calls it only when the
	 * size is above 1.
	 */
	public void popFragments() {

		/*
		 * Select the second last fragment in current tab's stack.. which will
		 * be shown after the fragment transaction given below
		 */
		Fragment fragment = mStacks.get(mCurrentListItem).elementAt(
				mStacks.get(mCurrentListItem).size() - 2);

		/* pop current fragment from stack.. */
		mStacks.get(mCurrentListItem).pop();

		/*
		 * We have the target fragment in hand.. Just show it.. Show a standard
		 * navigation animation
		 */
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.main_fragment, fragment);
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		// No entry chosen yet, so there is no stack to go back through and the menu opens instead.
		if (mCurrentListItem == null) {
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
		} else {
			if (isMenuOpen) {
				// Back while the menu is open goes to the activity's default back handling.
				super.onBackPressed();
			} else {
				// An empty stack, as for the Login and Logout entries, which never push with
				// shouldAdd true, has nothing to go back to.
				if (mStacks.get(mCurrentListItem).size() == 0) {
					resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
				} else {
					// The top fragment is cast to BaseFragment and asked first; true means it
					// handled back itself. Every fragment pushed on a stack must be a BaseFragment
					// or the cast throws.
					if (!((BaseFragment) mStacks.get(mCurrentListItem)
							.lastElement()).onBackPressed()) {
						// At the root fragment the menu opens instead of popping, so back never
						// empties a stack.
						if (mStacks.get(mCurrentListItem).size() == 1) {
							resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
						} else if (mStacks.get(mCurrentListItem).size() > 1) {
							popFragments();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// forward the result to the top fragment of the current stack

		if (mStacks.get(mCurrentListItem).size() != 0) {
			// Results go only to the top fragment of the current entry's stack and super is not
			// called; with an empty stack the result is dropped.
			mStacks.get(mCurrentListItem)
					.lastElement().onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Keeps isMenuOpen in step with the menu for onBackPressed.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
			isMenuOpen = true;
		}

		@Override
		public void closeMenu() {
			isMenuOpen = false;
		}
	};

	@Override
	public void onClick(View view) {
		// Maps the clicked menu item to its AppConstants key by comparing view identity with each
		// item field.
		String listId = null;
		if (view == itemAbout) {
			listId = AppConstants.ListViewItem_0;
		}
		if (view == itemContact) {
			listId = AppConstants.ListViewItem_1;
		}
		if (view == itemLocations) {
			listId = AppConstants.ListViewItem_2;
		}
		if (view == itemVideos) {
			listId = AppConstants.ListViewItem_3;
		}
		if (view == itemCatalog) {
			listId = AppConstants.ListViewItem_4;
		}
		if (view == itemCalculator) {
			listId = AppConstants.ListViewItem_5;
		}
		if (view == itemSearch) {
			listId = AppConstants.ListViewItem_6;
		}
		if (view == itemLogin) {
			listId = AppConstants.ListViewItem_7;
		}
		if (view == itemLogout) {
			listId = AppConstants.ListViewItem_8;
		}

		// Set before pushing, so later back presses use the clicked entry's stack, including for
		// Logout, whose stack stays empty.
		mCurrentListItem = listId;

		// A first visit creates and pushes the entry's root fragment; later visits re-show the top
		// of its stack. Example: the first Search click pushes a SearchFragment (size 1), the next
		// click shows that same instance without pushing.
		if (mStacks.get(listId).size() == 0) {
			if (listId.equals(AppConstants.ListViewItem_0) ) {
				pushFragments(listId, new AboutUsFragment(), false, true);
			} else if (listId.equals(AppConstants.ListViewItem_1)) {
				pushFragments(listId, new ContactUsFragment(), false, true);
			} else if (listId.equals(AppConstants.ListViewItem_2)) {
				pushFragments(listId, new LocationFragment(), false, true);
			} else if (listId.equals(AppConstants.ListViewItem_3)) {
				pushFragments(listId, new ProductVideosFragment(), false, true);
			} else if (listId.equals(AppConstants.ListViewItem_4)) {
				pushFragments(listId, new TechnicalCatalogFragment(), false,
						true);
			} else if (listId.equals(AppConstants.ListViewItem_5)) {
				pushFragments(listId, new CalculatorFragment(), false,
						true);
			} else if (listId.equals(AppConstants.ListViewItem_6)) {
				pushFragments(listId, new SearchFragment(), false, true);
			} else if (listId.equals(AppConstants.ListViewItem_7)) {
				// Login is shown but not pushed, so its stack stays empty and every click creates
				// a new LoginFragment.
				pushFragments(listId, new LoginFragment(), false, false);
			} else if (listId.equals(AppConstants.ListViewItem_8)) {
				// Logout shows no fragment here; logout itself swaps the menu and shows the login
				// screen after its delay.
				logout();
			}
		} else {
			// shouldAdd is false because this fragment is already the top of the stack.
			pushFragments(listId, mStacks.get(listId).lastElement(), false,
					false);
		}
		resideMenu.closeMenu();
	}
	
	/**
	 * Logs out after a fixed 2000 ms delay behind a progress dialog; the delayed task resets the
	 * flag to "0", rebuilds the menu so Login replaces My Account and Logout, clears the Login
	 * stack, shows a new LoginFragment and then deletes the SFFGroupFiles directory.
	 */
	public void logout() {
		pDialog= new ProgressDialog(this);
		pDialog.setMessage("Logging out ...");
		pDialog.show();
		final SharedPreferences prefs = getSharedPreferences(
				"AppDocs", MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
        		pDialog.dismiss();
        		// The flag must be committed before setUpMenu, which reads it to choose the
        		// account items.
        		editor.putString("isLoggedIn", "0");
				editor.commit();
				setUpMenu();
				mStacks.get(AppConstants.ListViewItem_7).removeAllElements();
                // Shown with shouldAdd false, so the Login stack stays empty after the clear
                // above, while mCurrentListItem still names the Logout entry.
                pushFragments(AppConstants.ListViewItem_7, new LoginFragment(), true, false);
                File dir = new File(Environment.getExternalStorageDirectory(),
                        "SFFGroupFiles");
                deleteDirectory(dir);
            }
        }, 2000);
	}

    public void setFontForTxt(TextView textView) {
        // The font is loaded from assets on every call.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        textView.setTypeface(typeFace);
    }

	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();

	    // True only when an active network exists and reports itself connected; otherwise an alert
	    // with a no-op OK button is shown and false is returned, so each failed check also
	    // notifies the user.
	    if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
	    	return true;
	    }
		// AlertDialog for internet connection error
		new AlertDialog.Builder(this)
		.setTitle("Network error")
		.setMessage("You are not connected to the internet!")
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		})
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
	    return false;
	}
	
	/**
	 * Shows the screen with a fade but neither pushes it nor changes mCurrentListItem, so back
	 * still uses the previously chosen entry's stack.
	 */
	public void openCatalog() {
		pushFragments(AppConstants.ListViewItem_4, new TechnicalCatalogFragment(), true, false);
	}
	
	public void openAboutUs() {
		// shouldAdd is false, so the ListViewItem_1 tag leaves every stack unchanged and
		// mCurrentListItem keeps its value.
		pushFragments(AppConstants.ListViewItem_1, new AboutUsFragment(), true, false);
	}
	
	/**
	 * Same first-visit rule as the Search menu item, with a fade only on first creation;
	 * mCurrentListItem and the menu state are left as they are.
	 */
	public void openSearch() {
		if (mStacks.get(AppConstants.ListViewItem_6).size() == 0) {
            pushFragments(AppConstants.ListViewItem_6, new SearchFragment(), true, true);
        } else {
            pushFragments(AppConstants.ListViewItem_6, mStacks.get(AppConstants.ListViewItem_6).lastElement(), false, false);
        }
	}
	
	/**
	 * Replacements run in order, each over the whole string, so every matching character is
	 * expanded: "Måle 90° × 2" becomes "Maale 90o x 2".
	 */
	public String checkForReplacement(String str) {
		str = str.replace("Å", "Aa");
		str = str.replace("å", "aa");
		str = str.replace("Ø", "Oe");
		str = str.replace("ø", "oe");
		str = str.replace("Æ", "Ae");
		str = str.replace("æ", "ae");
		str = str.replace("Ö", "Oe");
		str = str.replace("ö", "oe");
		str = str.replace("Ä", "Ae");
		str = str.replace("ä", "ae");
		str = str.replace("°", "o");
		str = str.replace("–", "-");
		str = str.replace("ž", "x");
		str = str.replace("×", "x");
		return str;
	}

	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout; large (3) and xlarge (4) count as tablets, normal
		// (2) and small (1) do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Sets a custom action bar with a title and subtitle, choosing the tablet or phone layout
	 * through isTablet; both layouts need title_app and sub_title views, and each call inflates a
	 * new view.
	 */
	public void init(String title, String subTitle) {
		actionBar = getSupportActionBar();
		ActionBar.LayoutParams plp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT);

		View customView;
		if (AppMainListActivity.isTablet(getApplicationContext())){
			customView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_tablet, null);
		}
		else{
			customView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_phone, null);
		}
		actionBar.setCustomView(customView, plp);
		actionBar.setDisplayShowCustomEnabled(true);
		TextView tv = (TextView) actionBar.getCustomView().findViewById(R.id.title_app);
		TextView tv2 = (TextView) actionBar.getCustomView().findViewById(R.id.sub_title);
		tv.setText(title);
		tv2.setText(subTitle);
		setFontForTxt(tv);
		setFontForTxt(tv2);
    }

	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();

		// The home-as-up icon is shown and the default title hidden, so the custom view set by
		// init is the only title shown.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		return super.onCreateOptionsMenu(menu);}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);}

	/**
	 * Deletes path and everything below it depth first, so each directory is emptied before its
	 * own delete. Results for children are ignored; the return value only says whether path itself
	 * was removed. A missing path returns false; if listFiles returns null, as for a plain file,
	 * true is returned and nothing is deleted.
	 */
	public boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return(path.delete());
	}
}
