/*
 * Hosts every screen of the app in one fragment container and drives navigation through a
 * left-side ResideMenu. The login state lives as the string "0" or "1" under the key "isLoggedIn"
 * in the private "AppDocs" preferences. onCreate and logout write that flag and then call
 * setUpMenu, which reads it to decide which account items to show. Menu clicks, and public helpers
 * that fragments can call, swap the visible fragment through changeFragment or their own
 * transactions. The class also offers network checks, a custom action-bar title, text
 * transliteration and tablet detection.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

/**
 * Serves as the click listener for every menu item; onClick tells them apart by comparing object
 * identity with the item fields.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Fragment mContent = null;
    private ResideMenu resideMenu;
    private MainActivity mContext;
    ProgressDialog pDialog;
    private ResideMenuItem itemAbout;
    private ResideMenuItem itemContact;
    private ResideMenuItem itemLocations;
    private ResideMenuItem itemVideos;
    private ResideMenuItem itemCatalog;
    private ResideMenuItem itemCalculator;
    private ResideMenuItem itemSearch;
    /**
     * Holds either the "Login" item or the "My Account" item, depending on the flag when setUpMenu
     * last ran.
     */
    private ResideMenuItem itemLogin;
    private ResideMenuItem itemLogout;






    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a restore, super.onCreate lets the fragment manager re-create the fragment that was
        // shown, so no fragment is added by hand in that branch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mContext = this;


        if(savedInstanceState!=null) {
            System.out.println("saved is Something --- > " + savedInstanceState);
            // Restore value of members from saved state
            onRestoreInstanceState(savedInstanceState);

            // The restore branch does not reset the flag, so the menu reflects whatever login
            // state was stored before.
            setUpMenu();
        } else{
            // A fresh launch forces the flag to "0", so every cold start begins logged out; commit
            // writes it synchronously before setUpMenu reads it.
            SharedPreferences prefs = getSharedPreferences("AppDocs",MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("isLoggedIn","0");
            edit.commit();

            // setUpMenu must run in both branches because dispatchTouchEvent sends every touch to
            // resideMenu and needs it non-null.
            changeFragment(new HomeFragment(), "Home");
            setUpMenu();

            Handler handler = new Handler();
            // The 500 ms delay lets the layout and menu attach before the menu slides open on
            // first launch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                }
            }, 500);
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Configures the action bar when the options menu is built but adds no items, so the bar
        // shows only the home/up affordance and no title.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Replaces the action bar contents with an inflated custom layout whose two text views receive
     * the title and subtitle, both in the condensed font.
     */
    public void init(String title, String subTitle){
        actionBar = getSupportActionBar();

        ActionBar.LayoutParams plp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT);
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_phone, null);
        actionBar.setCustomView(customView, plp);
        actionBar.setDisplayShowCustomEnabled(true);
        TextView tv = (TextView) actionBar.getCustomView().findViewById(R.id.title_app);
        TextView tv2 = (TextView) actionBar.getCustomView().findViewById(R.id.sub_title);
        tv.setText(title);
        tv2.setText(subTitle);

        setFontForTxt(tv);
        setFontForTxt(tv2);
    }


    /**
     * Each call builds a new ResideMenu and new item objects and attaches them, replacing the
     * fields, so onClick compares against the latest items. The account items depend on the flag:
     * "1" adds My Account and Logout, "0" adds only Login.
     */
    public void setUpMenu(){
        SharedPreferences prefs = getSharedPreferences("AppDocs",MODE_PRIVATE);

        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_item_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.6f);

        // create menu items;
        itemAbout = new ResideMenuItem(this, R.mipmap.ic_ctaboutus, "About Us");
        itemContact = new ResideMenuItem(this, R.mipmap.ic_ctcontactus, "Contact Us");
        itemLocations = new ResideMenuItem(this, R.mipmap.ic_ctlocations, "Locations");
        itemVideos = new ResideMenuItem(this, R.mipmap.ic_ctproductvideo, "Product Videos");
        itemCatalog = new ResideMenuItem(this, R.mipmap.ic_ctcatalog, "Technical Catalog");
        itemCalculator = new ResideMenuItem(this, R.mipmap.ic_ctcalculator, "Pipe Weight Calculator");
        itemSearch = new ResideMenuItem(this, R.mipmap.ic_ctsearch, "Search");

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



        // The flag is compared as a string, so only the exact values "1" and "0" add account
        // items; any other stored string adds none.
        if(prefs.getString("isLoggedIn", null).equals("1")) {
            System.out.println("-------------->    I am Logged in!!!!!");
            itemLogin = new ResideMenuItem(this, R.mipmap.ic_ctmyaccount, "My Account");
            itemLogout = new ResideMenuItem(this, R.mipmap.ic_ctlogout, "Logout");

            //Add the menus
            resideMenu.addMenuItem(itemLogin, ResideMenu.DIRECTION_LEFT);
            resideMenu.addMenuItem(itemLogout, ResideMenu.DIRECTION_LEFT);

            itemLogout.setOnClickListener(this);
            itemLogin.setOnClickListener(this);


        } else if(prefs.getString("isLoggedIn", null).equals("0")){
            System.out.println(" -------> I am Logged Out");
            itemLogin = new ResideMenuItem(this, R.mipmap.ic_ctlogin, "Login");
            itemLogin.setOnClickListener(this);
            resideMenu.addMenuItem(itemLogin, ResideMenu.DIRECTION_LEFT);
        }

        // Only the left menu has items, so swiping toward the right-hand menu is turned off.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

    }

    /**
     * The open and close callbacks are empty, so the listener has no effect on menu behavior.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };

    // Gives access to the side menu
    public ResideMenu getResideMenu() {
        return resideMenu;
    }

    /**
     * With the right direction already disabled in setUpMenu, this leaves neither swipe direction
     * active. The next setUpMenu call builds a fresh menu and only the right direction is disabled
     * again.
     */
    public void disableLeft(){

        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through the menu first, which lets it detect swipes and taps outside an
        // open menu; the menu decides what reaches the rest of the views.
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Replaces whatever occupies the container with a fade and never adds to the back stack, so
     * these swaps cannot be undone with back. The tag lets onClick find the fragment again later;
     * commit is asynchronous, so the swap happens on a later main-thread pass.
     */
    private void changeFragment(Fragment targetFragment, String currentViewString) {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, targetFragment, currentViewString)
                .setTransitionStyle(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }


    @Override
    public void onClick(View view) {
        System.out.println();
        Fragment taggedFragment;

        if (view == itemAbout){
            changeFragment(new AboutUsFragment(), "AboutUs");


        } else if (view == itemContact){

            // Contacts and Search reuse the fragment already registered under their tag, so state
            // kept on that instance comes back; the other items always create a fresh fragment.
            if(getSupportFragmentManager().findFragmentByTag("Contacts") == null){

                changeFragment(new ContactUsFragment(), "Contacts");
            } else {
                taggedFragment  = getSupportFragmentManager().findFragmentByTag("Contacts");
                changeFragment(taggedFragment, "Contacts");
            }

        } else if (view == itemLocations){
            changeFragment(new LocationFragment(), "Locations");

        }else if (view == itemVideos){
            changeFragment(new ProductVideosFragment(), "ProductVids");


        }else if (view == itemCatalog){
            changeFragment(new TechnicalCatalogFragment(), "TechnicalCat");


        }else if (view == itemCalculator){
            changeFragment(new CalculatorFragment(), "Calculator");

        }else if (view == itemSearch){
            if(getSupportFragmentManager().findFragmentByTag("GlobalSearch") == null){

                changeFragment(new SearchFragment(), "GlobalSearch");
            } else {
                taggedFragment  = getSupportFragmentManager().findFragmentByTag("GlobalSearch");
                changeFragment(taggedFragment, "GlobalSearch");
            }


        }  else if (view == itemLogin){
            SharedPreferences prefs = getSharedPreferences("AppDocs",MODE_PRIVATE);
            // When the flag is "0", a new login screen is shown without a tag; when it is "1", the
            // item reads "My Account" and the code looks up the fragment tagged "Login".
            if(prefs.getString("isLoggedIn", null).equals("0")){
                LoginFragment loginFragment = new LoginFragment();


                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.main_fragment, loginFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

            } else if (prefs.getString("isLoggedIn", null).equals("1")){
                taggedFragment  = getSupportFragmentManager().findFragmentByTag("Login");
                changeFragment(taggedFragment, "Login");
            }


        } else if (view == itemLogout){
            logout();
        }

        // The menu closes after any click, including clicks on no known item.
        resideMenu.closeMenu();
    }

    // Swallows the back key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Shows a progress dialog, then after 2000 ms clears the flag, rebuilds the menu so Login
     * replaces My Account and Logout, and lands on a fresh login screen. The editor is obtained
     * now but only committed inside the delayed task.
     */
    public void logout(){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Logging out ...");
        pDialog.show();

        SharedPreferences prefs = getSharedPreferences("AppDocs",MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();

                edit.putString("isLoggedIn","0");
                edit.commit();

                setUpMenu();

                // Pops entries synchronously until one remains. For example, with 3 entries, two
                // pops bring the count to 1 and the oldest entry survives.
                while(getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStackImmediate();
                }

                LoginFragment login = new LoginFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.main_fragment, login);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

            }
        }, 2000);


    }

    public void setFontForTxt(TextView text){
        // Loads the font from assets on every call rather than caching it.
        Typeface font = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        text.setTypeface(font);
    }

    /**
     * Returns true only when an active network exists and reports itself connected or connecting,
     * available and connected. Otherwise it shows an alert whose button just closes it, and
     * returns false, so callers can stop loading when false comes back.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        else {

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
    }

    public void openCatalog(){
        changeFragment(new TechnicalCatalogFragment(), "TechnicalCat");

    }

    public void openAboutUs(){

        changeFragment(new AboutUsFragment(), "AboutUs");

    }


    public void openSearch(){

        changeFragment(new SearchFragment(), "GlobalSearch");

    }

    /**
     * Unlike changeFragment, this adds the transaction to the back stack, so back returns to the
     * previous screen. It tags the shown fragment "Contacts", so a later Contacts menu click finds
     * and re-shows this fragment instead of creating a new contact screen.
     */
    public void showSearchResults(android.support.v4.app.Fragment departmentFragment){

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_fragment, departmentFragment, "Contacts");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("Contacts");
        ft.commit();

    }
    /**
     * The local dialog shadows the field of the same name and closes after 500 ms on its own
     * timer; it does not wait for any real work.
     */
    public void loadingScreen(){

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading ...");
        pDialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();

            }
        }, 500);


    }
    /**
     * Each replace swaps every occurrence and returns a new string, applied in the listed order.
     * Every replacement is plain ASCII, so no step creates a character a later step would change.
     * For example, "Ærø" becomes "Aeroe". Characters not listed pass through unchanged.
     */
    public String checkForReplacement(String str){
        /*The place will get replaced by:
        Å - Aa
        å - aa
        Ø - Oe
        ø - oe
        Æ - Ae
        æ - ae
        Ö - Oe
        ö - oe
        Ä - Ae
        ä - ae
        ° - o
        – - -
        ž - x
        × - x*/
        String repl;

        repl = str.replace("\u00c5", "Aa");
        repl = repl.replace("\u00e5", "aa");
        repl = repl.replace("\u00d8", "Oe");
        repl = repl.replace("\u00f8", "oe");
        repl = repl.replace("\u00c6", "Ae");
        repl = repl.replace("\u00e6", "ae");
        repl = repl.replace("\u00d6", "Oe");
        repl = repl.replace("\u00f6", "oe");
        repl = repl.replace("\u00c4", "Ae");
        repl = repl.replace("\u00e4", "ae");
        repl = repl.replace("\u00b0", "o");
        repl = repl.replace("\u2013", "-");
        repl = repl.replace("\u017e", "x");
        repl = repl.replace("\u00d7", "x");


        return repl;
    }


    public static boolean isTablet(Context context) {
        // Masks out the screen-size bits and compares them with the large size class, so large and
        // extra-large screens return true while small and normal screens return false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }



}
