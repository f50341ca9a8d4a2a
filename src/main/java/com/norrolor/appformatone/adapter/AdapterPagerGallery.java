/*
 * Supplies the pages of a ViewPager from a list of gallery elements. Each page is a new
 * NetworkImageView that loads the element's picture through the app's shared ImageLoader. The view
 * built in instantiateItem is also the key the pager keeps, which is why isViewFromObject compares
 * by identity and destroyItem removes that same view from the container.
 */
package com.norrolor.appformatone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.norrolor.appformatone.model.ElementGallery;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.StaticValue;

import java.util.ArrayList;

/**
 * One page per gallery element, showing its full-size picture from the server. A width or height
 * of 0 fills the pager in that direction.
 */
public class AdapterPagerGallery extends PagerAdapter {
    protected static final String TAG = AdapterPagerGallery.class.getSimpleName();

    private Context context;
    private ArrayList<ElementGallery> listGallery;
    private int width;
    private int height;

    public AdapterPagerGallery(Context context, ArrayList<ElementGallery> listGallery, int width, int height) {
        this.context = context;
        this.listGallery = listGallery;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return listGallery.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView image = new NetworkImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Any width or height not above 0 becomes MATCH_PARENT: width 0 with height 300 gives a
        // page as wide as the pager and 300 px tall.
        image.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        // il percorso del file è relativo al server, come quello delle miniature
        image.setImageUrl(StaticValue.URL_BASE + "/" + listGallery.get(position).getPathFile(), AppController.getInstance().getImageLoader());
        // Views are not reused: each page built here stays in the container until destroyItem
        // removes it.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
