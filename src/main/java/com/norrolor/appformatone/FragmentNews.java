/*
 * Shows a news page from JSON, fetched from the server when online and read from a copy cached in
 * shared preferences when offline. Pages form a stack of URLs: loadNewNews pushes one and
 * removeNews pops one, and both reload the top page through loadNews. When online, volleyNews
 * caches the raw response under the page URL and hands it to populateNews; when offline, loadNews
 * reads that same cache entry. populateNews picks either a list adapter or a page adapter from the
 * response's layout field.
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
import com.norrolor.appformatone.adapter.AdapterRecyclerNews;
import com.norrolor.appformatone.adapter.AdapterRecyclerPage;
import com.norrolor.appformatone.model.ElementNews;
import com.norrolor.appformatone.model.ElementPage;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.ConnectionDetector;
import com.norrolor.appformatone.util.StaticValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNews extends Fragment implements View.OnClickListener {


    protected static final String TAG = FragmentNews.class.getSimpleName();


    /**
     * Index of the top of listUrlNews; loadNewNews and removeNews move it in step with the list's
     * size, so it names the last URL pushed.
     */
    private int positionNews = 0;

    /**
     * Stack of full page URLs without any query string, with the root news URL at entry 0;
     * removeNews refuses to pop when only one entry is left. The same strings are the cache keys
     * in shared preferences.
     */
    private ArrayList<String> listUrlNews;


    private RecyclerView recyclerNews;

    private ImageView imageOffline;


    private AdapterRecyclerNews adapterRecyclerNews;

    private AdapterRecyclerPage adapterRecyclerPage;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        // Rebuilt on every view creation, so it then holds only the root page.
        this.listUrlNews = new ArrayList<>();

        this.listUrlNews.add(StaticValue.URL_BASE_JSON + "/" + StaticValue.LANGUAGE + StaticValue.URL_NEWS);

        this.initializeViews(rootView);

        this.loadNews();

        return rootView;


    }


    @Override
    public void onClick(View view) {

    }


    private void initializeViews(View rootView) {

        this.recyclerNews = (RecyclerView) rootView.findViewById(R.id.news_recycler);

        this.imageOffline = (ImageView) rootView.findViewById(R.id.news_image_offline);


        // Item changes don't resize the recycler itself, so it can skip re-measuring.
        this.recyclerNews.setHasFixedSize(true);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());


        this.recyclerNews.setLayoutManager(mLayoutManager);


    }


    private void loadNews() {


        // Offline shows the cached response for the top URL, or the offline image if there is
        // none; online always refetches, and volleyNews refreshes the cache.
        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {


            SharedPreferences settings = getActivity().getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);

            // A missing key and an empty cached string both read as "", and both lead to the
            // offline image.
            String cache = settings.getString(this.listUrlNews.get(this.positionNews), "");

            if (cache.equals("")) {

                this.recyclerNews.setVisibility(View.GONE);

                this.imageOffline.setVisibility(View.VISIBLE);

            } else {

                this.imageOffline.setVisibility(View.GONE);

                this.recyclerNews.setVisibility(View.VISIBLE);

                this.populateNews(cache);


            }


        } else {

            this.imageOffline.setVisibility(View.GONE);

            this.recyclerNews.setVisibility(View.VISIBLE);

            this.volleyNews();


        }


    }


    /**
     * Parses a response holding a layout string and a data array, and installs a new adapter built
     * from it in place of the previous one. Any JSONException, such as a missing data array or a
     * missing field in any item, is logged and leaves the recycler showing what it had before.
     */
    private void populateNews(String input) {


        try {

            JSONObject jsonObject = new JSONObject(input);

            String layout;

            if (jsonObject.has(StaticValue.NEWS_JSON_LAYOUT)) {

                layout = jsonObject.getString(StaticValue.NEWS_JSON_LAYOUT);

            } else {

                // With no layout field the empty string matches neither layout below, so no
                // adapter is set.
                layout = new String();

            }


            JSONArray jsonArray = jsonObject.getJSONArray(StaticValue.NEWS_JSON_DATA);


            if (layout.equals(StaticValue.LAYOUT_LIST)) {


                ArrayList<ElementNews> listNews = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);

                    // Every item needs date, title and url; if any one is absent getString throws
                    // and the whole page is dropped.
                    ElementNews elementNews = new ElementNews(jsonObjectData.getString(StaticValue.NEWS_JSON_DATE), jsonObjectData.getString(StaticValue.NEWS_JSON_TITLE), jsonObjectData.getString(StaticValue.NEWS_JSON_URL));

                    listNews.add(elementNews);

                }


                this.adapterRecyclerNews = new AdapterRecyclerNews(getActivity(), listNews);

                this.recyclerNews.setAdapter(this.adapterRecyclerNews);


            } else if (layout.equals(StaticValue.LAYOUT_PAGE)) {


                ArrayList<ElementPage> listContents = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);


                    String key = jsonObjectData.getString(StaticValue.PAGE_JSON_KEY);

                    String value = jsonObjectData.getString(StaticValue.PAGE_JSON_VALUE);


                    // One element per item, with only the field named by its key filled; an item
                    // with KEY_NONE or an unmatched key still adds an empty element.
                    ElementPage elementPage = new ElementPage();

                    switch (key) {

                        case ElementPage.KEY_NONE:

                            Log.e(FragmentNews.TAG, "volleyContents -> nessuna chiave corrispondente per il valore in input");

                            break;

                        case ElementPage.KEY_TITLE:

                            elementPage.setTitle(value);

                            break;


                        case ElementPage.KEY_TEXT:

                            elementPage.setText(value);

                            break;


                        case ElementPage.KEY_IMAGE:

                            elementPage.setUrlImage(value);

                            break;


                        case ElementPage.KEY_LINK:

                            elementPage.setLink(value);

                            break;


                        case ElementPage.KEY_DATE:

                            elementPage.setDate(value);

                            break;


                        case ElementPage.KEY_DIVIDER:

                            elementPage.setDivider(value);

                            break;


                    }


                    listContents.add(elementPage);


                }


                this.adapterRecyclerPage = new AdapterRecyclerPage(getActivity(), listContents);

                this.recyclerNews.setAdapter(this.adapterRecyclerPage);


            }


        } catch (JSONException e) {

            Log.e(FragmentNews.TAG, "volleyNews -> errore formato json: " + e.toString());

        }


    }


    /**
     * Pushes a page: with stack [root] at position 0, a call leaves [root, page] at position 1 and
     * loads page. The argument is a path appended after the base URL and language, built the same
     * way as the root URL.
     */
    public void loadNewNews(String urlNews) {

        this.listUrlNews.add(StaticValue.URL_BASE_JSON + "/" + StaticValue.LANGUAGE + urlNews);

        this.positionNews++;

        this.loadNews();

    }


    /**
     * Pops the top page and reloads the one below it, returning true; for example [root, a] at
     * position 1 becomes [root] at 0. Returns false and changes nothing when only the root is
     * left.
     */
    public boolean removeNews() {


        boolean flag;

        if (this.listUrlNews.size() == 1) {

            flag = false;

        } else {

            this.listUrlNews.remove(this.positionNews);

            this.positionNews--;

            this.loadNews();

            flag = true;

        }


        return flag;


    }


    public int getPositionNews() {

        return this.positionNews;

    }


    private void volleyNews() {

        // Token and user id are sent only in the query string, e.g.
        // ".../it/eventi?sistema=ANDROID&token=abc&ID_utente=7".
        // The page this request is for: the stack may change before the answer comes.
        final String urlNews = this.listUrlNews.get(this.positionNews);
        // urlNews, without the query string, stays the cache key, so cached entries don't depend
        // on token or user id.
        String tempUrl = String.format("%s?sistema=ANDROID&token=%s&ID_utente=%s", urlNews, StaticValue.TOKEN, StaticValue.USERID);


        Log.d(FragmentNews.TAG, "volleyNews -> url: " + this.listUrlNews.get(this.positionNews));


        StringRequest stringRequest = new StringRequest(Request.Method.GET, tempUrl, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {


                // the user left the screen before the answer came
                if (getActivity() == null) return;

                // cache the response under its url for offline use
                SharedPreferences settings = getActivity().getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();

                editor.putString(urlNews, response);

                editor.apply();


                // shown only while that page is still the one on screen
                if (urlNews.equals(listUrlNews.get(positionNews))) FragmentNews.this.populateNews(response);


            }


        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError volleyError) {

                VolleyLog.e(FragmentNews.TAG, "volleyNews -> onErrorResponse -> Error: " + volleyError.getMessage());


            }


        }) {

            // No body parameters; everything sent is in the URL.
            @Override

            protected Map<String, String> getParams() throws AuthFailureError {


                return new HashMap<>();


            }


        };


        // Timeout of 5000 ms, zero retries and backoff multiplier 1: a slow or failed request is
        // abandoned after one attempt and only logged, leaving the screen as it was.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));


        AppController.getInstance().addToRequestQueue(stringRequest);


    }


}
