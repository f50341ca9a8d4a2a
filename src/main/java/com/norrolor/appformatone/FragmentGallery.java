/*
 * Shows a two-column grid of gallery images loaded from one JSON URL with Volley. onCreateView
 * builds the URL without a language segment, finds the views and calls loadGallery. Offline,
 * loadGallery shows only the offline image; online, it sends the request. The response is written
 * to the shared cache under that URL and then parsed by populateGallery into a new grid adapter.
 * The offline path does not read that cache.
 */
package com.norrolor.appformatone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.norrolor.appformatone.adapter.AdapterRecyclerGallery;
import com.norrolor.appformatone.model.ElementGallery;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.ConnectionDetector;
import com.norrolor.appformatone.util.StaticValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGallery extends Fragment {
    protected static final String TAG = FragmentGallery.class.getSimpleName();

    private RecyclerView recyclerGallery;
    private ImageView imageOffline;

    // adapter per la griglia
    private AdapterRecyclerGallery adapterRecyclerGallery;

    /**
     * Request URL of the gallery, also used as its cache key.
     */
    private String urlGallery;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // dall'xml al Fragment
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        adapterRecyclerGallery = new AdapterRecyclerGallery(getActivity());

        // url della gallery
        urlGallery = StaticValue.URL_BASE_JSON + StaticValue.URL_GALLERY;

        initializeViews(rootView);

        // caricamento della gallery
        loadGallery();

        return rootView;
    }

    private void initializeViews(View rootView) {
        recyclerGallery = (RecyclerView) rootView.findViewById(R.id.gallery_gridrecycler);
        imageOffline = (ImageView) rootView.findViewById(R.id.gallery_image_offline);

        // Two columns per row.
        recyclerGallery.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    private void loadGallery() {
        // se la connessione non è disponibile
        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
            // Offline, only the placeholder image is shown; the grid stays hidden.
            recyclerGallery.setVisibility(View.GONE);
            imageOffline.setVisibility(View.VISIBLE);

        } else {
            imageOffline.setVisibility(View.GONE);
            recyclerGallery.setVisibility(View.VISIBLE);
            volleyGallery();
        }
    }

    /**
     * Expects a top-level JSON array of objects, each needing both a file path and a thumbnail
     * path. A missing field or bad JSON throws; the exception is only logged, no adapter is set,
     * and the grid keeps whatever it showed before.
     */
    private void populateGallery(String input) {

        try {

            ArrayList<ElementGallery> listGallery = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(input);

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ElementGallery elementGallery = new ElementGallery(jsonObject.getString(StaticValue.GALLERY_JSON_FILEPATH), jsonObject.getString(StaticValue.GALLERY_JSON_THUMBPATH));
                listGallery.add(elementGallery);
            }

            // adapter con dati
            adapterRecyclerGallery = new AdapterRecyclerGallery(getActivity(), listGallery);
            // The grid's own size does not depend on its items, so RecyclerView can skip measuring
            // itself when items change.
            recyclerGallery.setHasFixedSize(true);
            recyclerGallery.setAdapter(adapterRecyclerGallery);

        } catch (final JSONException e) {
            Log.e(TAG, "volleyGallery -> errore formato json: " + e.toString());
        }
    }

    private void volleyGallery() {
        Log.d(TAG, "volleyGallery -> url: " + urlGallery);

        // Start request string volley
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlGallery, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the user left the screen before the answer came
                if (getActivity() == null) return;

                // aggiornamento cache gallery
                SharedPreferences settings = getActivity().getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Stored under the same URL the request used, replacing any earlier copy.
                editor.putString(urlGallery, response);
                editor.apply();

                populateGallery(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the grid stays as it was.
                VolleyLog.e(TAG, "volleyGallery -> onErrorResponse -> Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Empty, because the GET carries no body.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Set timeout
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));

        // Add request string volley alla coda
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
