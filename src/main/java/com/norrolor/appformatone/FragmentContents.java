/*
 * Shows a stack of JSON-driven content screens in one RecyclerView. listUrlContents holds one URL
 * per level and positionContents points at the level on screen. loadNewContents pushes a level and
 * removeContent pops one, and both then call loadContents. loadContents chooses between the
 * SharedPreferences cache (when offline) and a Volley request (when online). Both paths end in
 * populateContents, which parses the JSON and installs either a list adapter or a page adapter,
 * depending on the response's layout field. The stack is first built in onCreateView, so the
 * public navigation methods rely on the view having been created.
 */
package com.norrolor.appformatone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.norrolor.appformatone.adapter.AdapterRecyclerContents;
import com.norrolor.appformatone.adapter.AdapterRecyclerPage;
import com.norrolor.appformatone.model.ElementContents;
import com.norrolor.appformatone.model.ElementPage;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.ConnectionDetector;
import com.norrolor.appformatone.util.StaticValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentContents extends Fragment implements View.OnClickListener {
    protected static final String TAG = FragmentContents.class.getSimpleName();

    /**
     * Stack of content URLs with the root at index 0. Each entry is the JSON base URL, a slash,
     * the current language and a relative path. The same string is also the cache key that
     * loadContents reads and volleyContents writes.
     */
    private ArrayList<String> listUrlContents;
    private RecyclerView recyclerContents;
    private ImageView imageOffline;

    // dichiarazione adapter personalizzato
    private AdapterRecyclerContents adapterRecyclerContents;
    private AdapterRecyclerPage adapterRecyclerPage;

    /**
     * Index of the level on screen. loadNewContents and removeContent keep it equal to
     * listUrlContents.size() - 1: it is 0 with one entry and 1 after one push.
     */
    private int positionContents = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // dall'xml al Fragment
        View rootView = inflater.inflate(R.layout.fragment_contents, container, false);

        // pila degli url dei contenuti
        listUrlContents = new ArrayList<>();
        // Root level of the stack; removeContent never pops it, because it refuses to go below one
        // entry.
        listUrlContents.add(StaticValue.URL_BASE_JSON + "/" + StaticValue.LANGUAGE + StaticValue.URL_CONTENTS);

        // Must run before loadContents, which toggles the visibility of recyclerContents and
        // imageOffline and so needs both views found.
        initializeViews(rootView);

        // caricamento dei contenuti
        loadContents();

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    private void initializeViews(View rootView) {
        recyclerContents = (RecyclerView) rootView.findViewById(R.id.contents_recycler);
        imageOffline = (ImageView) rootView.findViewById(R.id.contents_image_offline);

        recyclerContents.setHasFixedSize(false);
        recyclerContents.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with a null data list so the recycler has an adapter before any data arrives;
        // populateContents later replaces it with a new adapter.
        adapterRecyclerContents = new AdapterRecyclerContents(getActivity(), null, AppSettings.PRODUCTS_LAYOUT);
        recyclerContents.setAdapter(adapterRecyclerContents);
    }

    private void loadContents() {
        // se la connessione non è disponibile
        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
            SharedPreferences settings = getActivity().getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);
            // Looks up the current level's cached JSON under its bare URL, the key volleyContents
            // writes; an empty string means nothing was cached.
            String cache = settings.getString(listUrlContents.get(positionContents), "");

            // se non esiste la cache
            if (cache.equals("")) {
                recyclerContents.setVisibility(View.GONE);
                imageOffline.setVisibility(View.VISIBLE);

                // altrimenti visualizza i contenuti in cache
            } else {
                imageOffline.setVisibility(View.GONE);
                recyclerContents.setVisibility(View.VISIBLE);
                // Cached text is parsed exactly like a fresh response, so an offline screen looks
                // the same as the last online one.
                populateContents(cache);
            }

            // se la connessione è disponibile
        } else {
            imageOffline.setVisibility(View.GONE);
            recyclerContents.setVisibility(View.VISIBLE);
            // The online path never reads the cache first; the previous adapter stays on screen
            // until the response arrives.
            volleyContents();
        }
    }

    /**
     * Expects a JSON object with an optional layout string and a required data array. A missing
     * layout becomes "" and falls to default, leaving the current adapter in place. A missing data
     * array or malformed text throws JSONException, which is only logged, so the screen keeps its
     * previous contents.
     */
    private void populateContents(String input) {

        try {

            JSONObject jsonObject = new JSONObject(input);
            String layout;

            if(jsonObject.has(StaticValue.CONTENTS_JSON_LAYOUT)) {
                layout = jsonObject.getString(StaticValue.CONTENTS_JSON_LAYOUT);
            } else {
                layout = "";
            }


            JSONArray jsonArray = jsonObject.getJSONArray(StaticValue.CONTENTS_JSON_DATA);

            // seleziona layout
            switch(layout) {
                // List layout: each array item becomes one ElementContents row. Any of its five
                // fields may be absent and is then stored as "", so one incomplete item does not
                // abort the list.
                case StaticValue.LAYOUT_LIST:
                    ArrayList<ElementContents> listContents = new ArrayList<>();

                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);

                        String extra;
                        if(jsonObjectData.has(StaticValue.CONTENTS_JSON_EXTRA)) {
                            extra = jsonObjectData.getString(StaticValue.CONTENTS_JSON_EXTRA);
                        } else {
                            extra = "";
                        }

                        String image;
                        if(jsonObjectData.has(StaticValue.CONTENTS_JSON_IMAGE)) {
                            image = jsonObjectData.getString(StaticValue.CONTENTS_JSON_IMAGE);
                        } else {
                            image = "";
                        }

                        String title;
                        if(jsonObjectData.has(StaticValue.CONTENTS_JSON_TITLE)) {
                            title = jsonObjectData.getString(StaticValue.CONTENTS_JSON_TITLE);
                        } else {
                            title = "";
                        }

                        String text;
                        if(jsonObjectData.has(StaticValue.CONTENTS_JSON_TEXT)) {
                            text = jsonObjectData.getString(StaticValue.CONTENTS_JSON_TEXT);
                        } else {
                            text = "";
                        }

                        String nextUrl;
                        if(jsonObjectData.has(StaticValue.CONTENTS_JSON_URL)) {
                            nextUrl = jsonObjectData.getString(StaticValue.CONTENTS_JSON_URL);
                        } else {
                            nextUrl = "";
                        }

                        ElementContents elementContents = new ElementContents(extra, image, title, text, nextUrl);
                        listContents.add(elementContents);
                    }

                    // adapter con dati
                    adapterRecyclerContents = new AdapterRecyclerContents(getActivity(), listContents, AppSettings.PRODUCTS_LAYOUT);
                    recyclerContents.setAdapter(adapterRecyclerContents);
                    adapterRecyclerContents.notifyDataSetChanged();

                    break;

                // Page layout: each array entry is a key/value pair. getString requires both, so
                // an entry missing either one throws and aborts the whole page through the catch
                // below.
                case StaticValue.LAYOUT_PAGE:
                    ArrayList<ElementPage> listContentsPage = new ArrayList<>();

                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);

                        String key = jsonObjectData.getString(StaticValue.PAGE_JSON_KEY);
                        String value = jsonObjectData.getString(StaticValue.PAGE_JSON_VALUE);

                        // One ElementPage per entry, with only the field named by its key set. An
                        // image and a title therefore arrive as two separate rows.
                        ElementPage elementPage = new ElementPage();

                        switch(key) {
                            case ElementPage.KEY_IMAGE:
                                elementPage.setUrlImage(value);
                                break;
                            case ElementPage.KEY_DIVIDER:
                                elementPage.setDivider(value);
                                break;
                            case ElementPage.KEY_TITLE:
                                elementPage.setTitle(value);
                                break;
                            case ElementPage.KEY_DATE:
                                elementPage.setDate(value);
                                break;
                            case ElementPage.KEY_TEXT:
                                elementPage.setText(value);
                                break;
                            case ElementPage.KEY_LINK:
                                elementPage.setLink(value);
                                break;
                            case ElementPage.KEY_SHARE:
                                // The share value is relative and is prefixed with URL_BASE. For
                                // example, "/item/7" becomes URL_BASE followed by "/item/7".
                                elementPage.setShare(StaticValue.URL_BASE + value);
                                break;
                            // Both KEY_NONE and unrecognised keys still add an empty ElementPage
                            // to the list; only KEY_NONE is logged.
                            case ElementPage.KEY_NONE:
                                Log.e(TAG, "volleyContents -> nessuna chiave corrispondente per il valore in input");
                                break;
                            default:
                                break;
                        }

                        listContentsPage.add(elementPage);
                    }

                    // adapter con dati
                    adapterRecyclerPage = new AdapterRecyclerPage(getActivity(), listContentsPage);
                    recyclerContents.setAdapter(adapterRecyclerPage);

                    break;

                default:
                    break;
            }

        } catch (final JSONException e) {
            Log.e(TAG, "volleyContents -> errore formato json: " + e.toString());
        }
    }

    /**
     * Pushes a level built the same way as the root, then shows it. For example, with two levels
     * positionContents goes from 1 to 2, and the new URL sits at index 2.
     */
    public void loadNewContents(String urlContents) {
        listUrlContents.add(StaticValue.URL_BASE_JSON + "/" + StaticValue.LANGUAGE + urlContents);
        positionContents++;
        loadContents();
    }

    /**
     * Pops the top level and reloads the one beneath it, returning true. When only the root
     * remains it returns false and leaves the stack unchanged. For example, size 3 with position 2
     * removes index 2, sets position 1 and reloads index 1.
     */
    public boolean removeContent() {
        if(listUrlContents.size() == 1) {
            return false;
        } else {
            listUrlContents.remove(positionContents);
            positionContents--;
            loadContents();
            return true;
        }
    }

    /**
     * Depth of the level on screen, 0 at the root.
     */
    public int getPositionContents() {
        return positionContents;
    }

    /**
     * Requests the current level with GET, carrying system, token, user ID and store in the query
     * string; the response both updates the cache and, if still relevant, the screen.
     */
    private void volleyContents() {
        // lo store viene inviato solo per la pagina iniziale
        String userStore = "0";
        // With one URL on the stack this sends AppSettings.STORE; with two or more the store stays
        // "0".
        if(listUrlContents.size() == 1) {
            userStore = AppSettings.STORE;
        }
        // Query parameters are added only to the request URL. The cache key stays the bare URL, so
        // the cached entry does not depend on the token or user ID.
        // The level this request is for: the stack may change before the answer comes.
        final String urlContents = listUrlContents.get(positionContents);
        // For example, a level URL U becomes U?sistema=ANDROID&token=…&ID_utente=…&store=…, with
        // the token, user ID and store values filled in.
        String tempUrl = String.format("%s?sistema=ANDROID&token=%s&ID_utente=%s&store=%s", urlContents, StaticValue.TOKEN, StaticValue.USERID, userStore);
        Log.d(TAG, "volleyContents -> url: " + listUrlContents.get(positionContents));
        Log.e(TAG, "volleyContents -> store: " + StaticValue.USERID + " size: " + listUrlContents.size() );

        // Start request string volley
        StringRequest stringRequest = new StringRequest(Request.Method.GET, tempUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.err.println(TAG + " -> volleyContents -> response: " + response);
                Log.e(TAG, "volleyContents -> response: " + response);
                // the user left the screen before the answer came
                if (getActivity() == null) return;

                // aggiornamento cache contenuti
                SharedPreferences settings = getActivity().getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);
                // The null check just above must come first, since getSharedPreferences needs the
                // activity.
                SharedPreferences.Editor editor = settings.edit();
                // Stored under the same bare-URL key that loadContents reads when offline, that of
                // the level the request was for.
                editor.putString(urlContents, response);
                editor.apply();

                // shown only while that level is still the one on screen
                if (urlContents.equals(listUrlContents.get(positionContents))) populateContents(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; nothing changes on screen and the cache is not tried
                // as a fallback.
                VolleyLog.e(TAG, "volleyContents -> onErrorResponse -> Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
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
