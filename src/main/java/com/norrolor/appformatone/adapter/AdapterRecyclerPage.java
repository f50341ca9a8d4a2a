/*
 * Turns a list of ElementPage items into article rows, one row layout per item kind.
 * getItemViewType maps each item's key to a local view-type constant, and onCreateViewHolder
 * inflates the matching layout for it. onBindViewHolder then fills only the child view for that
 * kind. setOnClickListener gives image, link and share views their actions by view id: a one-image
 * gallery, a browser view of the link, or the system share chooser. Item positions are captured
 * when a row is bound, so the list has to stay in step with the adapter's notifications.
 */
package com.norrolor.appformatone.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norrolor.appformatone.ActivityGallery;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.model.ElementGallery;
import com.norrolor.appformatone.model.ElementPage;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.StaticValue;

import java.util.ArrayList;

public class AdapterRecyclerPage extends RecyclerView.Adapter<AdapterRecyclerPage.ViewHolder> {

    protected static final String TAG = AdapterRecyclerPage.class.getSimpleName();

    /**
     * View-type values used only between getItemViewType and onCreateViewHolder; they only need to
     * be distinct from each other.
     */
    private static final int KEY_IMAGE   = 0;
    private static final int KEY_DIVIDER = 2;
    private static final int KEY_TITLE   = 3;
    private static final int KEY_DATE    = 4;
    private static final int KEY_TEXT    = 5;
    private static final int KEY_LINK    = 6;
    private static final int KEY_SHARE   = 7;
    /**
     * Returned for any key that getItemViewType does not recognise; onCreateViewHolder's default
     * case gives it the row_article_none layout.
     */
    private static final int KEY_NONE    = 8;

    private Context context;
    private ArrayList<ElementPage> listPage;

    /**
     * Taken from the app-wide controller when the adapter is built; onBindViewHolder fetches it
     * again if it is ever null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Keeps the caller's list reference itself, so changes the caller makes to it show up here
     * once the adapter is notified.
     */
    public AdapterRecyclerPage(Context context, ArrayList<ElementPage> listPage) {

        this.context  = context;
        this.listPage = listPage;
    }

    /**
     * With a null list, getItemCount returns 0, so nothing is ever bound or looked up.
     */
    public AdapterRecyclerPage(Context context) {
        this(context, null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // KEY_NONE and any other unknown type fall to the default layout.
        switch (viewType) { // restituito da getItemViewType

            case KEY_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_image, parent, false);
                break;
            case KEY_DIVIDER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_divider, parent, false);
                break;
            case KEY_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_title, parent, false);
                break;
            case KEY_DATE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_date, parent, false);
                break;
            case KEY_TEXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_text, parent, false);
                break;
            case KEY_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_link, parent, false);
                break;
            case KEY_SHARE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_share, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_none, parent, false);
                break;
        }

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // in base all'elemento grafico si impostano in maniera singola ogni
        // elemento il suo testo, link o in generale i contenuti dell'articolo
        ElementPage page = listPage.get(position);

        // Switches on the ElementPage key rather than the view type; getItemViewType derived that
        // type from the same key, so the holder field used here is the one found in the inflated
        // layout.
        switch (page.getKey()) {

            case ElementPage.KEY_IMAGE:
                if (imageLoader == null) {
                    imageLoader = AppController.getInstance().getImageLoader();
                }
                // Image paths are relative, so the base URL is joined with a slash: base B and
                // path img/a.jpg load B/img/a.jpg.
                holder.image.setImageUrl(StaticValue.URL_BASE + "/" + page.getUrlImage(), imageLoader);
                setOnClickListener(holder.image, position);
                break;
            case ElementPage.KEY_DIVIDER:
                break;
            case ElementPage.KEY_TITLE:
                holder.textTitle.setText(page.getTitle());
                // Color.parseColor throws IllegalArgumentException if the configured string is not
                // a colour it can parse, such as #RRGGBB.
                holder.textTitle.setTextColor(Color.parseColor(AppSettings.FONT_PRIMARY));
                break;
            case ElementPage.KEY_DATE:
                holder.textDate.setText(page.getDate());
                break;
            case ElementPage.KEY_TEXT:
                // The item text may hold HTML markup, which is turned into styled spans instead of
                // being shown as raw tags.
                holder.textText.setText(Html.fromHtml(page.getText()));
                holder.textText.setTextColor(Color.parseColor(AppSettings.FONT_SECONDARY));
                break;
            case ElementPage.KEY_LINK:

                // Builds the same base-plus-slash URL as the image case, here only to choose and
                // show the label.
                String tempUrl = String.format("%s/%s", StaticValue.URL_BASE, page.getLink());
                SpannableString content;

                // The check is a case-insensitive substring test, so B/docs/File.PDF shows the
                // localised download label instead of the URL.
                if (tempUrl.toLowerCase().contains(".pdf")) {
                    content = new SpannableString(context.getString(R.string.text_download_attached));

                } else {
                    content = new SpannableString(tempUrl);
                }

                // Underlines the whole label, from index 0 to its length, so it reads as a link.
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                holder.textLink.setText(content);
                // The click handler rebuilds the URL from page.getLink() and does not use the
                // label text.
                setOnClickListener(holder.textLink, position);

                break;
            case ElementPage.KEY_SHARE:

                // Only a listener is attached here; the share view's text comes from its layout.
                setOnClickListener(holder.buttonShare, position);
                break;
            default:
                Log.e(TAG, "onBindViewHolder -> nessun elemento associato a questa chiave");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listPage == null ? 0 : listPage.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // viene passata a onCreateViewHolder
        switch (listPage.get(position).getKey()) {
            case ElementPage.KEY_IMAGE:
                return KEY_IMAGE;
            case ElementPage.KEY_DIVIDER:
                return KEY_DIVIDER;
            case ElementPage.KEY_TITLE:
                return KEY_TITLE;
            case ElementPage.KEY_DATE:
                return KEY_DATE;
            case ElementPage.KEY_TEXT:
                return KEY_TEXT;
            case ElementPage.KEY_LINK:
                return KEY_LINK;
            case ElementPage.KEY_SHARE:
                return KEY_SHARE;
            default:
                return KEY_NONE;
        }
    }

    /**
     * Picks the action by the view's resource id, so only the three ids handled below get a
     * listener. The position is captured at bind time. Because setOnClickListener replaces any
     * earlier listener, a recycled row always acts on the item it was last bound to.
     */
    private void setOnClickListener(View view, final int position) {

        final ElementPage page = listPage.get(position);


        switch (view.getId()) {

            case R.id.row_article_image:

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ArrayList<ElementGallery> listGallery = new ArrayList<ElementGallery>();

                        // The gallery gets the relative image path, not the full URL loaded into
                        // the row, plus an empty second value. It is given position 0 so it opens
                        // on this single image.
                        ElementGallery elementGallery = new ElementGallery(listPage.get(position).getUrlImage(), "");
                        listGallery.add(elementGallery);

                        // start activity
                        Intent intent = new Intent(context, ActivityGallery.class);
                        intent.putParcelableArrayListExtra(ActivityGallery.EXTRA_GALLERY, listGallery);
                        intent.putExtra(ActivityGallery.EXTRA_POSITION, 0);
                        context.startActivity(intent);
                    }
                });
                break;
            case R.id.row_article_text_link:

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // The URL is rebuilt at click time from the item captured at bind
                            // time, in the same form as the label in onBindViewHolder.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StaticValue.URL_BASE + "/" + page.getLink()));
                            context.startActivity(browserIntent);

                        } catch (ActivityNotFoundException e) {

                            // Reached when no installed app can open the URL. The user is told,
                            // and the store page for StaticValue.APP_ID_PDF is opened, if a store is
                            // there.
                            Log.e(TAG, "setOnClickListener -> onclick -> non esiste un applicazione per aprire i pdf");
                            Toast.makeText(context, context.getString(R.string.toast_no_pdf_manager), Toast.LENGTH_LONG).show();
                            // A nested try is used so that a device with no app able to open the
                            // store link only logs an error instead of crashing.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + StaticValue.APP_ID_PDF)));
                            } catch (ActivityNotFoundException noStore) {
                                Log.e(TAG, "setOnClickListener -> onclick -> nessuno store per scaricare l'applicazione");
                            }
                        }
                    }
                });
                break;
            case R.id.row_article_text_share:

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // the default Android share
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        // A plain-text ACTION_SEND carries the item's share text. createChooser
                        // shows the app picker every time, titled Share via, rather than using a
                        // remembered default.
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, page.getShare());
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                });
                break;
            // Any other view id gets no listener and only logs an error.
            default:
                Log.e(TAG, "setOnClickListener -> nessuna funzione associata alla pressione di questa view");
                break;
        }
    }

    /**
     * Every row kind uses this holder. Its constructor looks up all possible child ids, so only
     * the views present in the inflated layout are non-null; findViewById returns null for the
     * rest.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View viewHolder;

        // elementi vari, nessuno obbligatorio
        private RelativeLayout   layoutParent;
        private NetworkImageView image;
        private TextView         buttonShare;
        private TextView         textTitle;
        private TextView         textDate;
        private TextView         textText;
        private TextView         textLink;
        private View             viewDivider;

        public ViewHolder(View viewHolder) {
            super(viewHolder);

            this.viewHolder = viewHolder;

            layoutParent = (RelativeLayout) viewHolder.findViewById(R.id.row_article_layout_parent);

            image        = (NetworkImageView) viewHolder.findViewById(R.id.row_article_image);
            buttonShare  = (TextView)         viewHolder.findViewById(R.id.row_article_text_share);
            textTitle    = (TextView)         viewHolder.findViewById(R.id.row_article_text_title);
            textDate     = (TextView)         viewHolder.findViewById(R.id.row_article_text_date);
            textText     = (TextView)         viewHolder.findViewById(R.id.row_article_text_text);
            textLink     = (TextView)         viewHolder.findViewById(R.id.row_article_text_link);
            viewDivider  = viewHolder.findViewById(R.id.row_article_view_divider);
        }
    }
}
