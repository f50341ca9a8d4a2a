/*
 * Renders ElementContents items as rows in one of two layouts, products or catalogue, chosen once
 * in the constructor and used for every row. Because the two layouts need not contain the same
 * views, holder fields may be null, and binding fills only the views that exist. Each row shows a
 * title, text, an optional network logo and a next arrow on alternating background colors. A tap
 * opens the store screen or the login dialog, or asks MainActivity to load the row's next URL.
 */
package com.norrolor.appformatone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norrolor.appformatone.MainActivity;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.activityextra.ActivityStore;
import com.norrolor.appformatone.dialog.DialogLogin;
import com.norrolor.appformatone.model.ElementContents;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.StaticValue;

import java.util.ArrayList;

public class AdapterRecyclerContents extends RecyclerView.Adapter<AdapterRecyclerContents.ViewHolder>{
    protected static final String TAG = AdapterRecyclerContents.class.getSimpleName();

    /**
     * Selector values taken by the three-argument constructor; they are mapped to layout resource
     * ids and not stored as such.
     */
    private static final int LAYOUT_PRODUCTS = 0;
    private static final int LAYOUT_CATALOGUE = 1;

    private Context context;
    private ArrayList<ElementContents> listContents;
    /**
     * Shared Volley image loader from the AppController singleton, fetched once per adapter and
     * used for every logo.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Holds a layout resource id, not the 0/1 selector, which is why onBindViewHolder compares it
     * against R.layout values.
     */
    private int layoutId;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private View transparentOverlay;
        private RelativeLayout layoutParent;
        private NetworkImageView imageLogo;
        private ImageView imageNext;
        private TextView textTitle, textText;
        public View viewHolder;

        public ViewHolder(View viewHolder){
            super(viewHolder);
            this.viewHolder = viewHolder;
            layoutParent = (RelativeLayout) viewHolder.findViewById(R.id.row_contents_layout_parent);
            imageLogo = (NetworkImageView) viewHolder.findViewById(R.id.row_contents_image_logo);
            imageNext = (ImageView) viewHolder.findViewById(R.id.row_contents_image_next);
            textTitle = (TextView) viewHolder.findViewById(R.id.row_contents_text_title);
            textText = (TextView) viewHolder.findViewById(R.id.row_contents_text_text);
            transparentOverlay = viewHolder.findViewById(R.id.row_contents_layer_transparent);
        }
    }

    public AdapterRecyclerContents(Context context){
        this(context, null, LAYOUT_PRODUCTS);
    }

    public AdapterRecyclerContents(Context context, ArrayList<ElementContents> listContents){
        this(context, listContents, LAYOUT_PRODUCTS);
    }

    public AdapterRecyclerContents(Context context, ArrayList<ElementContents> listContents, int layoutId){
        this.context = context;
        this.listContents = listContents;

        switch(layoutId){
            case LAYOUT_PRODUCTS:
                this.layoutId = R.layout.row_contents_products;
                break;
            case LAYOUT_CATALOGUE:
                this.layoutId = R.layout.row_contents_catalog;
                break;
            // Any other selector, e.g. 7, falls back to the products layout.
            default:
                this.layoutId = R.layout.row_contents_products;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Every row uses the same layout, so viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        return(new ViewHolder(v));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        ElementContents contents = this.listContents.get(position);

        if(holder.textTitle != null){
            String title = contents.getTitle();

            holder.textTitle.setText(title);
            holder.textTitle.setTextColor(Color.parseColor(AppSettings.FONT_PRIMARY));

            // Visibility is set both ways on every bind because holders are recycled; a title
            // hidden for a '#' row would otherwise stay hidden when the holder is reused.
            if(this.layoutId == R.layout.row_contents_products)
                holder.textTitle.setVisibility(View.VISIBLE);
            else if(this.layoutId == R.layout.row_contents_catalog){
                // un titolo che inizia con '#' non viene mostrato nel catalogo
                if(title.trim().startsWith("#")){
                    // The check trims first, so "  #promo" is hidden too, while "Promo #1" is
                    // shown; the overlay is hidden together with the title.
                    holder.textTitle.setVisibility(View.GONE);
                    if(holder.transparentOverlay != null)
                        holder.transparentOverlay.setVisibility(View.GONE);
                }
                else{
                    holder.textTitle.setVisibility(View.VISIBLE);
                    if(holder.transparentOverlay != null)
                        holder.transparentOverlay.setVisibility(View.VISIBLE);
                }
            }
        }

        if(holder.textText != null){
            holder.textText.setText(contents.getText());
            holder.textText.setTextColor(Color.parseColor(AppSettings.FONT_SECONDARY));
        }

        // getUrlLogo, like getUrlNext below, is dereferenced through equals, so these fields must
        // be non-null, with an empty string meaning absent.
        if(holder.imageLogo != null){
            // caso in cui non si ha un url, quindi il logo non deve essere mostrato

            if(contents.getUrlLogo().equals(""))
                holder.imageLogo.setVisibility(View.GONE);
            else{
                holder.imageLogo.setVisibility(View.VISIBLE);
                // The stored logo path is relative: "img/a.png" becomes URL_BASE + "/img/a.png".
                holder.imageLogo.setImageUrl(StaticValue.URL_BASE + "/" + contents.getUrlLogo(), this.imageLoader);
            }
        }

        if(holder.layoutParent != null){
            // Rows alternate by position: 0, 2, 4 take COLOR_EVEN and 1, 3, 5 take COLOR_ODD.
            if(position % 2 == 0)
                holder.layoutParent.setBackgroundColor(Color.parseColor(AppSettings.COLOR_EVEN));
            else
                holder.layoutParent.setBackgroundColor(Color.parseColor(AppSettings.COLOR_ODD));
        }

        // The arrow is shown exactly when getUrlNext is non-empty.
        if(holder.imageNext != null)
            holder.imageNext.setVisibility(!contents.getUrlNext().equals("") ? View.VISIBLE : View.GONE);
        setOnClickListener(holder.layoutParent, position);
    }

    @Override
    public int getItemCount(){
        return((this.listContents == null) ? 0 : this.listContents.size());
    }

    @Override
    public long getItemId(int i){
        return(i);
    }

    // Listener sulla riga: apre lo store o carica il contenuto successivo
    private void setOnClickListener(final View v, final int position){
        // The element is looked up once per bind and captured by the listener rather than re-read
        // on each tap.
        final ElementContents contents = this.listContents.get(position);

        v.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Store rows take precedence, so their urlNext is never followed. Both the user id
                // and the email must be set to open ActivityStore; if either is null, the login
                // dialog opens with STATUS_REQUIRED. Rows that are neither store rows nor have a
                // next URL do nothing on tap.
                if(contents.getExtra().equals(StaticValue.TAG_PAGE_STORE)){
                    if(StaticValue.USERID == null || StaticValue.USEREMAIL == null)
                        ((MainActivity) context).showDialogLogin(DialogLogin.STATUS_REQUIRED);
                    else{
                        Intent intent = new Intent(context, ActivityStore.class);
                        context.startActivity(intent);
                    }
                }
                else if(!contents.getUrlNext().equals(""))
                    ((MainActivity) context).loadNewContent(contents.getUrlNext());
            }
        });
    }
}
