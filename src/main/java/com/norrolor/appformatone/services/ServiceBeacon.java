package com.norrolor.appformatone.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.ConnectionDetector;
import com.norrolor.appformatone.util.StaticValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService whose worker thread is kept busy so the beacon library can keep delivering ranging
 * callbacks. At most one message per service instance.
 */
public class ServiceBeacon  extends IntentService implements BeaconConsumer {
    protected static final String TAG = ServiceBeacon.class.getSimpleName();

    // indica al receiver l'azione da compiere in caso di identificazione del beacon
    public static final String BROADCAST_ACTION_BEACON = "com.myapp.broadcast_action.FOO";

    // test del beacon
    private static final String URL_TEST = "http://test.example/app_test/beacon_test.php";

    // indice il messaggio
    public static final String EXTRA_MESSAGE = "com.myapp.extra.PARAM_B";


    // gestisce l'incontro fra lo scan di monitoring e il service
    private BeaconManager beaconManager;

    /**
     * Set after the first sighting, so later ranging callbacks send no further request or offline
     * message.
     */
    private boolean beaconFound = false;

    // the worker thread that onHandleIntent keeps busy, interrupted in onDestroy
    private volatile Thread worker;

    public ServiceBeacon() {
        super("ServiceBeacon");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate -> avvio del Service");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Releases the binding made in onHandleIntent, the only place beaconManager is assigned;
        // a service stopped before that has none.
        if (beaconManager != null) beaconManager.unbind(this);
        // ends the loop that keeps onHandleIntent running, then the worker's looper
        if (worker != null) worker.interrupt();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The super call is still needed: it queues the intent for onHandleIntent.
        super.onStartCommand(intent, flags, startId);

        // START_REDELIVER_INTENT riconsegna l'ultimo intent anziché un valore nullo
        // dopo il riavvio del service da parte del sistema.
        return START_REDELIVER_INTENT;

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        worker = Thread.currentThread();

        // binding col servizio per usare la gestione automatica del monitoring
        beaconManager = BeaconManager.getInstanceForApplication(this);

        /*
        iBeacon layout
        ->  2 => 0215 prefix iBeacon Apple in HEX
        ->  4 => UUID (16 byte)
        -> 20 => MAJOR (2 byte)
        -> 22 => MINOR (2 byte)
        -> 24 => potenza TX
        */
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));


        // Bind only after the iBeacon parser is registered, so ranging decodes that layout.
        // onBeaconServiceConnect runs once the binding is up.
        beaconManager.bind(this);
        try {
            // Keeps onHandleIntent from returning; an IntentService stops itself when it returns,
            // which would end ranging. Only an interrupt, from onDestroy, exits the loop.
            while(true) {
                Thread.sleep(5000);
            }

        } catch (InterruptedException e) {
            Log.e(TAG, "onHandleIntent -> interruzione ciclo");
        }
    }


    @Override
    public void onBeaconServiceConnect() {

        Log.e(TAG, "onBeaconServiceConnect -> boh");

        beaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> iBeacons, Region region) {
                // The callback can fire with an empty collection on each scan cycle. Only the
                // first beacon in iteration order is looked at.
                if (iBeacons.size() > 0) {
                    Log.e(TAG, "onBeaconServiceConnect -> beacon individuato");
                    Beacon beacon = iBeacons.iterator().next();

                    String mServiceUUID = beacon.getId1().toString();

                    if (!beaconFound) {
                        Log.e(TAG, "onBeaconServiceConnect -> avvio richiesta http");

                        // The language comes from the "AppFormatoneCache" preferences, defaulting
                        // to "it".
                        SharedPreferences settings = ServiceBeacon.this.getSharedPreferences(StaticValue.APPLICATION_CACHE, MODE_PRIVATE);
                        if (ConnectionDetector.isNetworkAvailable(getApplicationContext())) {
                            volleyMessage(settings.getString(StaticValue.CACHE_NAME_LANGUAGE, StaticValue.LANGUAGE_IT));
                        } else {
                            showNotification(getString(R.string.beacon_message_offline));
                        }

                        beaconFound = true;
                    }

                }
            }
        });
        try {
            // A region with all identifiers null matches any beacon decoded by the registered
            // layouts.
            beaconManager.startRangingBeaconsInRegion(new Region("here", null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String message) {
        // Nothing is sent when beacons are disabled. A local broadcast reaches only receivers in
        // this process registered for BROADCAST_ACTION_BEACON.
        if (AppSettings.isBeaconEnabled()) {
            Intent intent = new Intent(BROADCAST_ACTION_BEACON);
            intent.putExtra(EXTRA_MESSAGE, message);

            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
            bm.sendBroadcast(intent);
        }
    }

    private void volleyMessage(final String language) {
        if (AppSettings.isBeaconEnabled()) {
            // "%lingua%" is replaced by the language code. replaceAll reads it as a regex, and it
            // holds no special characters.
            String urlMessage = AppSettings.BEACON_MESSAGE.replaceAll("%lingua%", language);
            Log.d(TAG, "volleyGallery -> url: " + urlMessage);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, urlMessage, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The response must be a JSON object with a string "testo"; any parse
                        // failure falls back to the offline message.
                        showNotification(jsonObject.getString(StaticValue.BEACON_JSON_MESSAGE));

                    } catch (JSONException e) {
                        Log.e(TAG, "volleyMessage -> onResponse -> errore nel fromato JSON: " + e.toString());
                        showNotification(getString(R.string.beacon_message_offline));
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e(TAG, "volleyGallery -> onErrorResponse -> Error: " + error.getMessage());
                    showNotification(getString(R.string.beacon_message_offline));
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Empty map: the request carries nothing beyond the URL.
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // Timeout of 5000 ms and zero retries: one attempt, then the error listener shows the
            // offline message.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }
}
