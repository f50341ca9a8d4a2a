/*
 * Fills a grid of photo thumbnails from ElementGallery items and loads each one over the network
 * through the shared Volley image loader. When a network connection is available, tapping a
 * thumbnail opens ActivityGallery with the whole list and the tapped position, so the full view
 * can start at that photo.
 */
package com.norrolor.appformatone.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norrolor.appformatone.ActivityGallery;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.model.ElementGallery;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.ConnectionDetector;
import com.norrolor.appformatone.util.StaticValue;

import java.util.ArrayList;

public class AdapterRecyclerGallery extends RecyclerView.Adapter<AdapterRecyclerGallery.ViewHolder>{
    protected static final String TAG = AdapterRecyclerGallery.class.getSimpleName();
    private Context context;
    /**
     * Starts as an empty list so getItemCount works before data arrives; the two-argument
     * constructor replaces it with the caller's list as given.
     */
    private ArrayList<ElementGallery> listGallery;
    /**
     * Fetched at construction and fetched again in onBindViewHolder if it is still null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private NetworkImageView image;
        public View viewHolder;

        public ViewHolder(View viewHolder){
            super(viewHolder);
            this.viewHolder = viewHolder;
            image = (NetworkImageView) viewHolder.findViewById(R.id.grid_gallery_image);
        }
    }

    public AdapterRecyclerGallery(Context context){
        this.context = context;
        this.listGallery = new ArrayList<>();
    }

    public AdapterRecyclerGallery(Context context, ArrayList<ElementGallery> listGallery){
        this(context);
        this.listGallery = listGallery;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_gallery, parent, false);

        return(new ViewHolder(v));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        ElementGallery photo = this.listGallery.get(position);

        // An empty thumbnail path skips loading and clears the cell. Otherwise the URL is URL_BASE + "/" + path, e.g.
        // "t/1.jpg" gives URL_BASE + "/t/1.jpg".
        if(!photo.getPathThumb().equals("")){
            // Covers the case where AppController returned no loader when the field was
            // initialized.
            if(imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
            holder.image.setImageUrl(StaticValue.URL_BASE + "/" + photo.getPathThumb(), imageLoader);
        }
        // a recycled cell drops the thumbnail of its previous item
        else holder.image.setImageUrl(null, imageLoader);

        // The listener is set on the image view itself, so the thumbnail is the tap target.
        setOnClickListener(holder.image, position);
    }

    @Override
    public int getItemCount(){
        // size is called directly on the field, so the list passed to the two-argument constructor
        // must be non-null.
        return(listGallery.size());
    }

    @Override
    public long getItemId(int i){
        return(i);
    }

    // Listener sull'immagine che apre la galleria alla posizione selezionata
    private void setOnClickListener(final View v, final int position){
        v.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Without a network connection the tap does nothing.
                if(ConnectionDetector.isNetworkAvailable(context)){
                    Intent intent = new Intent(context, ActivityGallery.class);
                    // The whole list goes into the intent, so ElementGallery must be Parcelable;
                    // together with EXTRA_POSITION, e.g. 4, the receiving activity gets both the
                    // list and the photo that was tapped.
                    intent.putParcelableArrayListExtra(ActivityGallery.EXTRA_GALLERY, listGallery);
                    intent.putExtra(ActivityGallery.EXTRA_POSITION, position);

                    context.startActivity(intent);
                }
            }
        });
    }
}
