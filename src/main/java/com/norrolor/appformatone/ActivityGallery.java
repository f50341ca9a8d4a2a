/*
 * Shows a full-screen, swipeable gallery of the ElementGallery items passed in the launching
 * Intent. onCreate reads the list and an optional start index from the extras, then finds the
 * pager and builds its adapters. The pager must be found before initializeAdapters runs, because
 * that method sets the adapter on it. The gallery adapter is wrapped in an AdapterPagerInfinite,
 * and only that wrapper is handed to the ViewPager.
 */
package com.norrolor.appformatone;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.norrolor.appformatone.adapter.AdapterPagerGallery;
import com.norrolor.appformatone.model.ElementGallery;
import com.norrolor.widget.adapter.AdapterPagerInfinite;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityGallery extends AppCompatActivity implements View.OnClickListener, Serializable {
    protected static final String TAG = ActivityGallery.class.getSimpleName();

    public static final String EXTRA_GALLERY = "extra_gallery";
    public static final String EXTRA_POSITION = "extra_position";

    //CONTENITORI
    private ArrayList<ElementGallery> listGallery;
    /**
     * -1 means that no start page was asked for. It is both the field default and the getIntExtra
     * fallback, so a missing extra leaves the pager on its first item.
     */
    private int positionStart = -1;

    //VIEWS
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        listGallery = getIntent().getParcelableArrayListExtra(EXTRA_GALLERY);
        positionStart = getIntent().getIntExtra(EXTRA_POSITION, -1);

        initializeViews();
        initializeAdapters();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            default:
                Log.e(TAG, "onClick -> nessuna funzione associata alla pressione di questa view");
                break;
        }
    }

    /////////////////////////
    //INIZIALIZZAZIONE
    ////////////////////////

    private void initializeViews()
    {
        pager = (ViewPager)findViewById(R.id.gallery_pager);
    }

    private void initializeAdapters()
    {
        //MISURO LO SCHERMO DEL DISPOSITIVO
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Only the screen height in pixels goes to the gallery adapter; the width that getSize
        // also fills in is not used.
        int height = size.y;

        //GALLERY ADAPTER
        AdapterPagerGallery adapterPagerDefault = new AdapterPagerGallery(getApplicationContext(), listGallery, 0, height);
        AdapterPagerInfinite adapterPagerInfinite = new AdapterPagerInfinite(adapterPagerDefault);
        pager.setAdapter(adapterPagerInfinite);
        // The index is applied through the wrapping AdapterPagerInfinite, not to listGallery
        // directly.
        if(positionStart != -1)
            pager.setCurrentItem(positionStart);
    }
}
