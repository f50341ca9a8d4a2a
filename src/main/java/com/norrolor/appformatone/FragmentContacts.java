/*
 * Shows one contact entry from AppSettings.CLIENT_DATAS. It fills in the name and address, marks
 * the entry's position on a Google map, and shows action buttons for phone, mail, web, social
 * link, directions and sharing. The entry is picked by contactIndex, which must be set before the
 * view is created, since initializeViews reads it straight away. The map arrives asynchronously in
 * onMapReady. Both onMapReady and onResume call enableMyLocation, which turns on the my-location
 * layer only when the map is ready and both location permissions are granted. The login button
 * toggles between opening MainActivity's login dialog and logging out, which clears the cached
 * user in SharedPreferences and StaticValue.
 */
package com.norrolor.appformatone;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrolor.appformatone.dialog.DialogDefault;
import com.norrolor.appformatone.dialog.DialogLogin;
import com.norrolor.appformatone.util.AndroidIntent;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.PermissionUtils;
import com.norrolor.appformatone.util.StaticValue;

public class FragmentContacts extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener {
    protected static final String TAG = FragmentContacts.class.getSimpleName();

    //VIEWS
    private SupportMapFragment supportMapFragment;
    private ImageButton buttonTelephone;
    private ImageButton buttonMail;
    private ImageButton buttonWeb;
    private ImageButton buttonSocial;
    private Button buttonLogin;
    private Button buttonBroughtMe;
    private ImageButton buttonShare;
    private TextView textFactoryName, textFactoryAddress;

    //VARIABILI
    private AndroidIntent androidIntent;
    private boolean permissionDenied = false;
    /**
     * Null until onMapReady runs; enableMyLocation checks for this because onResume may come
     * before the map is ready.
     */
    private GoogleMap googleMap;
    /**
     * Index into AppSettings.CLIENT_DATAS, used by every button and label. It defaults to the
     * first entry, and an index outside the list throws on the first get.
     */
    private int contactIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        // Built before initializeViews, so the click handlers that open maps, dial, mail, URLs and
        // share always have it.
        androidIntent = new AndroidIntent(getActivity());

        initializeViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");

        // On the first resume the map is usually not ready yet, so this call just logs. The later
        // call in onMapReady enables the layer. Later resumes pick up permissions granted in the
        // meantime.
        enableMyLocation();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The marker, its title and the camera all use the selected entry's coordinates, zoomed to
        // StaticValue.GOOGLE_MAP_ZOOM.
        LatLng posizione = new LatLng(AppSettings.CLIENT_DATAS.get(contactIndex).getLatitude(), AppSettings.CLIENT_DATAS.get(contactIndex).getLongitude());
        googleMap.addMarker(new MarkerOptions().position(posizione).title(AppSettings.CLIENT_DATAS.get(contactIndex).getMarkerName()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(posizione, StaticValue.GOOGLE_MAP_ZOOM));

        // The listener is set before enableMyLocation so the my-location button is wired up as
        // soon as it appears.
        googleMap.setOnMyLocationButtonClickListener(this);
        enableMyLocation();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.contact_button_login:
                // A null USERID means logged out. The cast requires the host activity to be
                // MainActivity, otherwise it throws ClassCastException.
                if(StaticValue.USERID == null)
                {
                    //LOGGATI
                    ((MainActivity)getActivity()).showDialogLogin(DialogLogin.STATUS_DEFAULT);
                }
                else
                {
                    //SCOLLEGATI
                    final DialogDefault dialogDefault = new DialogDefault();
                    dialogDefault.setTextTitle(getString(R.string.dialog_logout_title));
                    dialogDefault.setText(getString(R.string.dialog_logout_description));
                    dialogDefault.addPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //RESET CACHE
                            SharedPreferences settings = getActivity().getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // Putting null into a SharedPreferences editor removes the key, so
                            // both cached values disappear once apply writes them asynchronously.
                            editor.putString(StaticValue.CACHE_NAME_USERID, null);
                            editor.putString(StaticValue.CACHE_NAME_EMAIL, null);
                            editor.apply();

                            //RESET STATIC VALUE
                            StaticValue.USERID = null;
                            StaticValue.USEREMAIL = null;

                            //CHANGE TEXT BUTTON
                            buttonLogin.setText(getString(R.string.contact_button_login));

                            dialogDefault.dismiss();
                        }
                    });
                    dialogDefault.show(getActivity().getFragmentManager(), "dialog");
                }

                break;
            case R.id.contact_button_brought_me:
                // Directions use the marker name as the label, with the same coordinates shown on
                // the map.
                androidIntent.openMaps(AppSettings.CLIENT_DATAS.get(contactIndex).getMarkerName(), AppSettings.CLIENT_DATAS.get(contactIndex).getLatitude(), AppSettings.CLIENT_DATAS.get(contactIndex).getLongitude());
                break;
            case R.id.contact_button_telephone:
                androidIntent.openDial(AppSettings.CLIENT_DATAS.get(contactIndex).getTelephone());
                break;
            case R.id.contact_button_mail:
                String mailTo = AppSettings.CLIENT_DATAS.get(contactIndex).getMail();
                // The subject is the localized subject text followed by a space and
                // AppSettings.APPNAME.
                String mailSubject = String.format("%s %s", getString(R.string.contact_mail_subject), AppSettings.APPNAME);
                androidIntent.openMail(mailTo, mailSubject);
                break;
            case R.id.contact_button_social:
                androidIntent.openUrl(AppSettings.CLIENT_DATAS.get(contactIndex).getUrl());
                break;
            case R.id.contact_button_web:
                androidIntent.openUrl(AppSettings.CLIENT_DATAS.get(contactIndex).getWeb());
                break;
            case R.id.contact_button_share:
                // The share text is "<app name> - <localized text>", sent with
                // AppSettings.URL_SHARE as the link.
                String message = AppSettings.APPNAME + " - " + getActivity().getResources().getString(R.string.text_share_application);
                String urlToShare = AppSettings.URL_SHARE;

                androidIntent.openShareLink(urlToShare, message);
                break;
            default:
                Log.e(TAG, "onClick -> nessuna funzione associata alla pressione di questa view");
                break;
        }
    }

    ////////////////////////
    /// OVERRIDE
    ///////////////////////
    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default behaviour and move the camera to the user's
        // location.
        return false;
    }

    ////////////////////////////////
    //INIZIALIZZAZIONE
    ///////////////////////////////

    private void initializeViews(View rootView)
    {
        // The map fragment is declared inside this fragment's layout, so it is found through the
        // child FragmentManager, not through rootView.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.contact_fragment_map);
        buttonTelephone = (ImageButton)rootView.findViewById(R.id.contact_button_telephone);
        buttonMail = (ImageButton)rootView.findViewById(R.id.contact_button_mail);
        buttonWeb = (ImageButton)rootView.findViewById(R.id.contact_button_web);
        buttonSocial = (ImageButton)rootView.findViewById(R.id.contact_button_social);
        buttonShare = (ImageButton)rootView.findViewById(R.id.contact_button_share);
        buttonLogin = (Button)rootView.findViewById(R.id.contact_button_login);
        buttonBroughtMe = (Button)rootView.findViewById(R.id.contact_button_brought_me);
        textFactoryName = (TextView)rootView.findViewById(R.id.contact_text_factory_name);
        textFactoryAddress = (TextView)rootView.findViewById(R.id.contact_text_factory_address);

        // Name and address take their colours from AppSettings.FONT_PRIMARY and FONT_SECONDARY,
        // parsed as colour strings.
        textFactoryName.setText(AppSettings.CLIENT_DATAS.get(contactIndex).getFactoryname());
        textFactoryAddress.setText(AppSettings.CLIENT_DATAS.get(contactIndex).getAddress());

        textFactoryName.setTextColor(Color.parseColor(AppSettings.FONT_PRIMARY));
        textFactoryAddress.setTextColor(Color.parseColor(AppSettings.FONT_SECONDARY));

        // Hides the buttons that have no data before any listeners are attached.
        setVisibility();

        // The map loads asynchronously; onMapReady is called on this fragment when it is ready.
        supportMapFragment.getMapAsync(this);

        buttonLogin.setOnClickListener(this);
        buttonBroughtMe.setOnClickListener(this);
        buttonTelephone.setOnClickListener(this);
        buttonWeb.setOnClickListener(this);
        buttonSocial.setOnClickListener(this);
        buttonMail.setOnClickListener(this);
        buttonShare.setOnClickListener(this);
    }

    /**
     * A button is hidden when its value is blank after trimming. The social button needs both a
     * type and a URL. The login button shows only when CONTACTS_SEND_DATA is exactly 1, and in
     * that case it reads as logout if a USERID is already cached.
     */
    private void setVisibility()
    {
        if(AppSettings.CLIENT_DATAS.get(contactIndex).getTelephone().trim().isEmpty())
            buttonTelephone.setVisibility(View.GONE);

        if(AppSettings.CLIENT_DATAS.get(contactIndex).getWeb().trim().isEmpty())
            buttonWeb.setVisibility(View.GONE);

        if(AppSettings.CLIENT_DATAS.get(contactIndex).getType().trim().isEmpty() || AppSettings.CLIENT_DATAS.get(contactIndex).getUrl().trim().isEmpty())
            buttonSocial.setVisibility(View.GONE);

        if(AppSettings.CLIENT_DATAS.get(contactIndex).getMail().trim().isEmpty())
            buttonMail.setVisibility(View.GONE);

        //android impostazioni app
        if(AppSettings.CONTACTS_SEND_DATA != 1)
            buttonLogin.setVisibility(View.GONE);
        else
        {
            //già loggati
            if(StaticValue.USERID != null)
                buttonLogin.setText(getString(R.string.contact_button_logout));
        }
    }

    /**
     * Public so other code can refresh the button label after the login state changes; it looks
     * only at StaticValue.USERID.
     */
    public void userLogginUpdate()
    {
        if(StaticValue.USERID != null)
        {
            buttonLogin.setText(getString(R.string.contact_button_logout));
        }
        else
        {
            //scollegati
            buttonLogin.setText(getString(R.string.contact_button_login));
        }
    }

    /**
     * Fine location is checked first, then coarse, and the first one missing ends the check. The
     * my-location layer is enabled only when both are granted and googleMap is set.
     */
    public void enableMyLocation()
    {
        // Check if location permission is granted
        //PERMESSI CON SUPPORTO ANCHE v4.
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "missing FINE location");
            // Permission to access the location is missing.
            PermissionUtils.PermissionDeniedDialog.newInstance(StaticValue.PERMISSION_REQUEST_FINE_LOCATION, false);
        } else if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "missing COARSE location");
            // Permission to access the location is missing.
            PermissionUtils.PermissionDeniedDialog.newInstance(StaticValue.PERMISSION_REQUEST_COARSE_LOCATION, false);
        } else if (googleMap != null) {
            Log.e(TAG, "enabling myLocation button");
            // Reached only when both permissions are granted and onMapReady has already stored the
            // map.
            googleMap.setMyLocationEnabled(true);
            // Access to the location has been granted to the app.
        } else {
            // This is the normal path when onResume runs before the map is ready.
            Log.e(TAG, "something went wrong : googleMap is null");
        }
    }

    /**
     * Must be called before the fragment's view is created, because initializeViews and onMapReady
     * read contactIndex then.
     */
    public void setContactIndex(int contactIndex) {
        this.contactIndex = contactIndex;
    }
}
