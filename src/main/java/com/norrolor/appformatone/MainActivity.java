/*
 * Hosts a five-page pager with a footer of page buttons and a header with a back button, and runs
 * the beacon service, whose broadcasts become dialogs. onCreate loads app settings and restores
 * language, user and push token from shared preferences into StaticValue. It then builds the JSON
 * base URL, sets up views, pager and colors, and asks for location permission. onPageSelected
 * updates the back button and footer icons. Back presses, from button or key, reach performBack,
 * which pops the current page's stack or finishes the activity.
 */
package com.norrolor.appformatone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norrolor.appformatone.adapter.AdapterPagerMain;
import com.norrolor.appformatone.dialog.DialogBeacon;
import com.norrolor.appformatone.dialog.DialogLogin;
import com.norrolor.appformatone.services.ServiceBeacon;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.Function;
import com.norrolor.appformatone.util.PermissionUtils;
import com.norrolor.appformatone.util.StaticValue;
import com.norrolor.widget.view.ViewPagerNoSwipe;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    protected static final String TAG = MainActivity.class.getSimpleName();


    /**
     * Pager page indices, in the order AdapterPagerMain gives its pages.
     */
    public static final int FRAGMENT_HOME = 0;

    public static final int FRAGMENT_GALLERY = 1;

    public static final int FRAGMENT_CONTENTS = 2;

    public static final int FRAGMENT_NEWS = 3;

    public static final int FRAGMENT_CONTACTS = 4;


    private Function function = new Function();


    /**
     * Message of a beacon dialog that couldn't be shown yet; onResume shows it.
     */
    private String beaconMessage = "";


    /**
     * Set only in onCreate when beacons are enabled, and used only behind that same check.
     */
    private Intent intentBeacon;


    private RelativeLayout layoutHeader;

    private LinearLayout layoutHeaderLogo;

    private LinearLayout linearLayoutFooter;

    private ViewPagerNoSwipe pager;

    private View viewDividerTop;

    private View viewDividerBottom;

    private ImageButton buttonBack;

    private ImageButton buttonInfo;

    private ImageButton buttonHome;

    private ImageButton buttonGallery;

    private ImageButton buttonService;

    private ImageButton buttonNews;

    private ImageButton buttonContacts;

    private ImageView imageProgressCircular;


    /**
     * Page shown before the current change; onPageSelected passes it to changeSelectedIcon as the
     * old page before overwriting it.
     */
    private int adapterPosition = 0;


    private AdapterPagerMain adapterPager;


    /**
     * Set when a beacon dialog couldn't be shown; cleared in onResume once it is.
     */
    private boolean isBannerToShow = false;


    /**
     * Set by showBannerBeacon; once true, the receiver ignores further beacon broadcasts.
     */
    private boolean isBannerShowed = false;


    /**
     * Registered in onCreate through LocalBroadcastManager only when beacons are enabled, so it
     * only hears ServiceBeacon broadcasts in that case.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ServiceBeacon.BROADCAST_ACTION_BEACON)) {


                if (!MainActivity.this.isBannerShowed) {


                    String message = intent.getStringExtra(ServiceBeacon.EXTRA_MESSAGE);


                    try {

                        // The sound is best-effort: any failure is printed and the dialog is still
                        // shown.
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        Ringtone r = RingtoneManager.getRingtone(MainActivity.this.getApplicationContext(), notification);

                        r.play();

                    } catch (Exception e) {

                        e.printStackTrace();

                    }


                    DialogBeacon dialogBeacon = new DialogBeacon();

                    dialogBeacon.setText(message);


                    try {

                        // Showing a dialog commits a fragment transaction, which throws
                        // IllegalStateException once the activity state is saved; in that case the
                        // dialog is deferred.
                        dialogBeacon.show(MainActivity.this.getFragmentManager(), "dialog");

                    } catch (IllegalStateException e) {

                        Log.e(TAG, "broadcastReceiver -> onReceive -> impossibile lanciare il dialog");


                        // show the dialog later, in onResume
                        MainActivity.this.isBannerToShow = true;

                        MainActivity.this.beaconMessage = message;


                    }


                    // The service is stopped after each beacon, whether the dialog was shown or
                    // deferred; onResume starts it again when no dialog is pending.
                    if (AppSettings.isBeaconEnabled()) {


                        MainActivity.this.stopService(intentBeacon);


                    }


                }


            }


        }


    };


    @Override

    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Settings are static and must be loaded before isBeaconEnabled, the colors and the server
        // URL below are read.
        if (AppSettings.CLIENT_DATAS == null || AppSettings.CLIENT_DATAS.isEmpty()) AppSettings.loadSettings(getApplicationContext());


        if (AppSettings.isBeaconEnabled()) {


            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(ServiceBeacon.BROADCAST_ACTION_BEACON);


            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

            localBroadcastManager.registerReceiver(this.broadcastReceiver, intentFilter);


            Log.e(MainActivity.TAG, "onCreate -> avvio service from main");

            this.intentBeacon = new Intent(this, ServiceBeacon.class);

        }


        SharedPreferences settings = getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);


        // Language defaults to LANGUAGE_IT; user id and email stay null when never saved.
        StaticValue.LANGUAGE = settings.getString(StaticValue.CACHE_NAME_LANGUAGE, StaticValue.LANGUAGE_IT);

        StaticValue.USERID = settings.getString(StaticValue.CACHE_NAME_USERID, null);

        StaticValue.USEREMAIL = settings.getString(StaticValue.CACHE_NAME_EMAIL, null);


        Log.e(MainActivity.TAG, "onCreate -> userid: " + StaticValue.USERID);


        // With update 0 the locale is saved and applied without restarting the activity.
        this.changeLanguage(StaticValue.LANGUAGE, 0);


        // A null or empty token falls back to the last one saved, or "" if none; a non-empty token
        // replaces the saved copy.
        String token = FirebaseInstanceId.getInstance().getToken();

        if (token == null) {

            Log.e(MainActivity.TAG, "onCreate -> token nullo");

            StaticValue.TOKEN = settings.getString(StaticValue.CACHE_NAME_TOKEN, "");

        } else if (token.equals("")) {

            Log.e(MainActivity.TAG, "onCreate -> token vuoto");

            StaticValue.TOKEN = settings.getString(StaticValue.CACHE_NAME_TOKEN, "");

        } else {

            Log.e(MainActivity.TAG, "onCreate -> token ricevuto");

            StaticValue.TOKEN = token;

            SharedPreferences.Editor editor = settings.edit();

            editor.putString(StaticValue.CACHE_NAME_TOKEN, token);

            editor.apply();

        }


        // Set before the pager is built, because page fragments such as FragmentNews build their
        // request URLs from URL_BASE_JSON in onCreateView.
        StaticValue.URL_BASE = AppSettings.URL_SERVER;

        StaticValue.URL_BASE_JSON = AppSettings.URL_SERVER + "/json/" + AppSettings.APP_ROUTE;


        this.initializeViews();

        this.initializePager();

        this.loadColors();


        this.checkPermissions(Manifest.permission_group.LOCATION);


    }


    @Override

    public void onResume() {


        super.onResume();

        // Same reload as in onCreate, in case the static settings are empty here.
        if (AppSettings.CLIENT_DATAS == null || AppSettings.CLIENT_DATAS.isEmpty()) AppSettings.loadSettings(getApplicationContext());


        // A pending beacon dialog is shown instead of starting the beacon service; the service
        // starts on a later resume, once the flag is cleared.
        if (this.isBannerToShow && !this.beaconMessage.equals("")) {


            DialogBeacon dialogBeacon = new DialogBeacon();

            dialogBeacon.setText(this.beaconMessage);


            try {

                dialogBeacon.show(this.getFragmentManager(), "dialog");

                // shown now, so the next resume starts the beacon service again
                this.isBannerToShow = false;

            } catch (IllegalStateException e) {

                // The flag stays set on failure, so the next resume tries again.
                Log.e(TAG, "onResume -> impossibile lanciare il dialog");

            }


        } else {


            if (AppSettings.isBeaconEnabled()) {


                this.startService(this.intentBeacon);


            }


        }


    }


    @Override

    protected void onDestroy() {


        super.onDestroy();

        // the receiver registered in onCreate goes with this instance
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);


    }


    @Override

    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {


        Log.e(MainActivity.TAG, "onRequestPermissionsResult");


        // checkPermissions asks for fine location first and for coarse only once fine is granted,
        // so either code can arrive here; the check accepts whichever permission was granted.
        switch (requestCode) {


            // The location codes are the ones checkPermissions uses for fine and coarse location.
            case StaticValue.PERMISSION_REQUEST_READ_STORAGE:

            case StaticValue.PERMISSION_REQUEST_WRITE_STORAGE:


                if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                }


                break;


            case StaticValue.PERMISSION_REQUEST_FINE_LOCATION:

            case StaticValue.PERMISSION_REQUEST_COARSE_LOCATION:


                if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {


                    Log.e(MainActivity.TAG, "FINE location permission granted");


                } else if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {


                    Log.e(MainActivity.TAG, "COARSE location permission granted");


                } else {


                    Log.e(MainActivity.TAG, "location permission denied");


                }


                break;


            default:


                Log.e(MainActivity.TAG, "onRequestPermissionsResult -> permesso richiesto non gestito dall'applicazione");


                break;


        }


    }


    @Override

    public void onClick(View view) {


        // Footer buttons only move the pager; when the page actually changes, the pager listener
        // runs onPageSelected, which updates the icons and header.
        switch (view.getId()) {


            case R.id.main_button_home:


                this.pager.setCurrentItem(MainActivity.FRAGMENT_HOME);


                break;


            case R.id.main_button_gallery:


                this.pager.setCurrentItem(MainActivity.FRAGMENT_GALLERY);


                break;


            case R.id.main_button_service:


                this.pager.setCurrentItem(MainActivity.FRAGMENT_CONTENTS);


                break;


            case R.id.main_button_news:


                this.pager.setCurrentItem(MainActivity.FRAGMENT_NEWS);


                break;


            case R.id.main_button_contacts:


                this.pager.setCurrentItem(MainActivity.FRAGMENT_CONTACTS);


                break;


            case R.id.main_button_back:


                // Same path as the hardware back key in onKeyDown.
                this.performBack();


                break;


            case R.id.main_button_info:


                break;


            default:


                Log.e(MainActivity.TAG, "onClick -> nessuna funzione associata alla pressione di questa view");


                break;


        }


    }


    @Override

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override

    public void onPageSelected(int adapterPosition) {


        this.pager.setCurrentItem(adapterPosition);


        // The parameter shadows the field. updateActionBar first sets the back button from the
        // page's own stack; changeSelectedIcon then gets the field's old value as the previous
        // page, and only afterwards is the field updated.
        this.updateActionBar(adapterPosition);

        this.changeSelectedIcon(this.adapterPosition, adapterPosition);


        this.adapterPosition = adapterPosition;


    }


    @Override

    public void onPageScrollStateChanged(int state) {

    }


    private void initializeViews() {


        this.layoutHeader = (RelativeLayout) findViewById(R.id.main_layout_header);

        this.layoutHeaderLogo = (LinearLayout) findViewById(R.id.main_layout_header_logo);

        this.linearLayoutFooter = (LinearLayout) findViewById(R.id.main_layout_footer);


        this.buttonBack = (ImageButton) findViewById(R.id.main_button_back);

        this.buttonInfo = (ImageButton) findViewById(R.id.main_button_info);

        this.buttonHome = (ImageButton) findViewById(R.id.main_button_home);

        this.buttonGallery = (ImageButton) findViewById(R.id.main_button_gallery);

        this.buttonService = (ImageButton) findViewById(R.id.main_button_service);

        this.buttonNews = (ImageButton) findViewById(R.id.main_button_news);

        this.buttonContacts = (ImageButton) findViewById(R.id.main_button_contacts);


        this.imageProgressCircular = (ImageView) findViewById(R.id.main_image_progress);


        this.pager = (ViewPagerNoSwipe) findViewById(R.id.main_pager);


        this.viewDividerTop = findViewById(R.id.main_view_divider_top);

        this.viewDividerBottom = findViewById(R.id.main_view_divider_bottom);


        // Starts hidden because the first page is home, where changeSelectedIcon also hides it.
        this.layoutHeader.setVisibility(View.GONE);


        // A limit of 5 on each side covers every neighbour a five-page pager can have, so page
        // views and their stacks survive page switches.
        this.pager.setOffscreenPageLimit(5);

        this.pager.addOnPageChangeListener(this);


        this.buttonBack.setOnClickListener(this);

        this.buttonInfo.setOnClickListener(this);

        this.buttonHome.setOnClickListener(this);

        this.buttonGallery.setOnClickListener(this);

        this.buttonService.setOnClickListener(this);

        this.buttonNews.setOnClickListener(this);

        this.buttonContacts.setOnClickListener(this);


    }


    private void initializePager() {

        // performBack, changeSelectedIcon and the public load methods all reach the pages through
        // this adapter.
        this.adapterPager = new AdapterPagerMain(getSupportFragmentManager());

        this.pager.setAdapter(this.adapterPager);


    }


    /**
     * Color.parseColor throws IllegalArgumentException on strings it can't parse, so the settings
     * must hold valid colors such as "#RRGGBB".
     */
    private void loadColors() {


        this.layoutHeader.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));

        this.viewDividerTop.setBackgroundColor(Color.parseColor(AppSettings.COLOR_SECONDARY));

        this.viewDividerBottom.setBackgroundColor(Color.parseColor(AppSettings.COLOR_SECONDARY));


    }


    /**
     * For location, requests fine first and returns; coarse is requested only when fine is already
     * granted, and the answer comes back in onRequestPermissionsResult. For the storage group it
     * checks but requests nothing.
     */
    private void checkPermissions(String permissionGroup) {


        if (permissionGroup.equals(Manifest.permission_group.LOCATION)) {


            if (!this.function.checkAccessFineLocationPermission(getApplicationContext())) {


                PermissionUtils.requestPermission(this, StaticValue.PERMISSION_REQUEST_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, false);


                return;


            }


            if (!this.function.checkAccessCoarseLocationPermission(getApplicationContext())) {


                PermissionUtils.requestPermission(this, StaticValue.PERMISSION_REQUEST_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, false);


                return;


            }


        } else if (permissionGroup.equals(Manifest.permission_group.STORAGE)) {


            if (this.function.checkWriteExternalStoragePermission(getApplicationContext())) {


                if (!this.function.checkReadExternalStoragePermission(getApplicationContext())) {


                    return;


                }


            }


        }


    }


    /**
     * Turns the old page's footer icon off and the new one's on, and shows the header on every
     * page except home. For example, going from home (0) to news (3) gives home its off image,
     * news its on image, and shows the header. Here the back button is only ever shown, when the
     * adapter reports a stack position above 1; hiding it is left to updateActionBar.
     */
    private void changeSelectedIcon(int adapterPositionOld, int adapterPositionNew) {


        if (adapterPositionOld == MainActivity.FRAGMENT_HOME) {


            this.buttonHome.setImageResource(R.drawable.button_home_off);


        } else if (adapterPositionOld == MainActivity.FRAGMENT_GALLERY) {


            this.buttonGallery.setImageResource(R.drawable.button_gallery_off);


        } else if (adapterPositionOld == MainActivity.FRAGMENT_CONTENTS) {


            this.buttonService.setImageResource(R.drawable.button_service_off);


        } else if (adapterPositionOld == MainActivity.FRAGMENT_NEWS) {


            this.buttonNews.setImageResource(R.drawable.button_news_off);


        } else if (adapterPositionOld == MainActivity.FRAGMENT_CONTACTS) {


            this.buttonContacts.setImageResource(R.drawable.button_contact_off);


        }


        this.layoutHeaderLogo.setVisibility(View.VISIBLE);


        if (adapterPositionNew == MainActivity.FRAGMENT_HOME) {


            this.buttonHome.setImageResource(R.drawable.button_home_on);


        } else if (adapterPositionNew == MainActivity.FRAGMENT_GALLERY) {


            this.buttonGallery.setImageResource(R.drawable.button_gallery_on);


        } else if (adapterPositionNew == MainActivity.FRAGMENT_CONTENTS) {


            this.buttonService.setImageResource(R.drawable.button_service_on);


            if (this.adapterPager.getPositionContents() > 1) {


                this.buttonBack.setVisibility(View.VISIBLE);


            }


        } else if (adapterPositionNew == MainActivity.FRAGMENT_NEWS) {


            this.buttonNews.setImageResource(R.drawable.button_news_on);


            if (this.adapterPager.getPositionNews() > 1) {


                this.buttonBack.setVisibility(View.VISIBLE);


            }


        } else if (adapterPositionNew == MainActivity.FRAGMENT_CONTACTS) {


            this.buttonContacts.setImageResource(R.drawable.button_contact_on);


            if (this.adapterPager.getPositionContacts() > 1) {


                this.buttonBack.setVisibility(View.VISIBLE);


            }


        }


        if (adapterPositionNew != MainActivity.FRAGMENT_HOME) this.layoutHeader.setVisibility(View.VISIBLE);


        else this.layoutHeader.setVisibility(View.GONE);


    }


    /**
     * On a page with its own stack, back pops one level. When nothing is left to pop, and always
     * on home and gallery, it stops the beacon service if enabled and closes the activity.
     */
    private void performBack() {


        switch (this.adapterPosition) {


            case MainActivity.FRAGMENT_CONTENTS:


                if (!this.adapterPager.removeContent()) {


                    if (AppSettings.isBeaconEnabled()) {


                        this.stopService(this.intentBeacon);


                    }


                    this.finish();


                } else {


                    if (this.adapterPager.getPositionContents() == 0) {

                        this.buttonBack.setVisibility(View.GONE);

                    }

                }


                break;


            case MainActivity.FRAGMENT_NEWS:


                if (!this.adapterPager.removeNews()) {


                    if (AppSettings.isBeaconEnabled()) {


                        this.stopService(this.intentBeacon);


                    }


                    this.finish();


                } else {


                    // The back button hides once the news stack is back at its root.
                    if (this.adapterPager.getPositionNews() == 0) {

                        this.buttonBack.setVisibility(View.GONE);

                    }

                }


                break;


            case MainActivity.FRAGMENT_CONTACTS:


                if (!this.adapterPager.removeContact()) {


                    if (AppSettings.isBeaconEnabled()) {


                        this.stopService(this.intentBeacon);


                    }


                    this.finish();


                } else {


                    // Any successful contact pop hides the back button, whereas contents and news
                    // wait for position 0.
                    this.buttonBack.setVisibility(View.GONE);


                }


                break;


            case MainActivity.FRAGMENT_HOME:

            case MainActivity.FRAGMENT_GALLERY:

            default:


                if (AppSettings.isBeaconEnabled()) {


                    this.stopService(this.intentBeacon);


                }


                this.finish();


                break;


        }


    }


    /**
     * The back button shows only on the contents or news page when that fragment's stack is above
     * its root (position above 0). It is hidden on every other page or when no fragment comes
     * back. The casts expect the adapter to return FragmentContents and FragmentNews at those
     * indices.
     */
    private void updateActionBar(int adapterPosition) {


        if (adapterPosition == MainActivity.FRAGMENT_CONTENTS && this.adapterPager != null) {


            FragmentContents fragment = (FragmentContents) this.adapterPager.getItem(adapterPosition);


            if (fragment != null) {


                if (fragment.getPositionContents() > 0) {


                    this.buttonBack.setVisibility(View.VISIBLE);


                } else {


                    this.buttonBack.setVisibility(View.GONE);


                }


            } else {


                this.buttonBack.setVisibility(View.GONE);


            }


        } else if (adapterPosition == MainActivity.FRAGMENT_NEWS && this.adapterPager != null) {


            FragmentNews fragment = (FragmentNews) this.adapterPager.getItem(adapterPosition);


            if (fragment != null) {


                if (fragment.getPositionNews() > 0) {


                    this.buttonBack.setVisibility(View.VISIBLE);


                } else {


                    this.buttonBack.setVisibility(View.GONE);


                }


            } else {


                this.buttonBack.setVisibility(View.GONE);


            }


        } else {


            this.buttonBack.setVisibility(View.GONE);


        }


    }


    /**
     * Saves the language, makes it the default locale and pushes it into the resources
     * configuration. With update 1, it starts MainActivity with CLEAR_TOP and finishes this
     * instance, so the screens are rebuilt in the new language. Any other value applies the change
     * in place, as onCreate does with 0.
     */
    public void changeLanguage(String language, int update) {


        SharedPreferences settings = getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);


        SharedPreferences.Editor editor = settings.edit();

        StaticValue.LANGUAGE = language;

        editor.putString(StaticValue.CACHE_NAME_LANGUAGE, StaticValue.LANGUAGE);

        editor.apply();


        Locale locale = new Locale(language);

        Locale.setDefault(locale);


        Resources resources = this.getResources();


        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;


        resources.updateConfiguration(configuration, resources.getDisplayMetrics());


        if (update == 1) {


            Intent mainIntent = new Intent(this, MainActivity.class);


            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            this.startActivity(mainIntent);


            this.finish();


        }


    }


    public void showDialogLogin(int status) {


        DialogLogin dialogLogin = new DialogLogin();


        dialogLogin.setStatus(status);


        dialogLogin.show(this.getFragmentManager(), "dialog");


    }


    public void showBannerBeacon() {


        // From now on the receiver shows no more beacon dialogs for the life of this instance.
        this.isBannerShowed = true;


        this.pager.setCurrentItem(MainActivity.FRAGMENT_HOME);


        this.adapterPager.showBannerBeacon();


    }


    public void loadNewContent(String url) {

        this.adapterPager.loadNewContent(url);

        // Shown at once because a sub-page was just pushed.
        this.buttonBack.setVisibility(View.VISIBLE);

    }


    public void loadNewNews(String url) {

        this.adapterPager.loadNewNews(url);

        this.buttonBack.setVisibility(View.VISIBLE);

    }


    public void loadContacts(int contactIndex) {

        this.adapterPager.loadContacts(contactIndex);

        this.buttonBack.setVisibility(View.VISIBLE);

    }


    public void userLogginUpdate() {


        this.adapterPager.userLogginUpdate();


    }


    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false for every key, back included, so the event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) this.performBack();

        return false;


    }


}
