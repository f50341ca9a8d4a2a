/*
 * Lists ElementNews items as rows with a date and a title on alternating background colors, with a
 * next arrow on items that carry a URL. A tap on an item without a URL shows a DialogNews built
 * from its date and title. A tap on an item with a URL passes it to MainActivity.loadNewNews, so
 * the context must be an Activity and, for linked items, a MainActivity.
 */
package com.norrolor.appformatone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrolor.appformatone.MainActivity;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.dialog.DialogNews;
import com.norrolor.appformatone.model.ElementNews;
import com.norrolor.appformatone.util.AppSettings;

import java.util.ArrayList;

public class AdapterRecyclerNews extends RecyclerView.Adapter<AdapterRecyclerNews.ViewHolder>{
    protected static final String TAG = AdapterRecyclerNews.class.getSimpleName();
    private Context context;
    /**
     * May be null, e.g. through the one-argument constructor; getItemCount then returns 0.
     */
    private ArrayList<ElementNews> listNews;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layoutParent;
        private ImageView imageNext;
        private TextView textDate, textTitle;
        public View viewHolder;

        public ViewHolder(View viewHolder){
            super(viewHolder);
            this.viewHolder = viewHolder;
            layoutParent = (RelativeLayout) viewHolder.findViewById(R.id.row_news_layout_parent);
            imageNext = (ImageView) viewHolder.findViewById(R.id.row_news_image_next);
            textDate = (TextView) viewHolder.findViewById(R.id.row_news_text_date);
            textTitle = (TextView) viewHolder.findViewById(R.id.row_news_text_title);
        }
    }

    public AdapterRecyclerNews(Context context){
        this(context, null);
    }

    public AdapterRecyclerNews(Context context, ArrayList<ElementNews> listNews){
        this.context = context;
        this.listNews = listNews;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false);

        return(new ViewHolder(v));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        ElementNews news = this.listNews.get(position);

        // Every view is used without a null check, so row_news must contain all four ids.
        holder.textTitle.setText(news.getTitle());
        holder.textDate.setText(news.getDate());

        // Even positions (0, 2, ...) get COLOR_EVEN, odd ones COLOR_ODD.
        if(position % 2 == 0)
            holder.layoutParent.setBackgroundColor(Color.parseColor(AppSettings.COLOR_EVEN));
        else
            holder.layoutParent.setBackgroundColor(Color.parseColor(AppSettings.COLOR_ODD));

        // getUrl must be non-null; an empty string marks an item with no linked page, and the
        // arrow is hidden for it.
        holder.imageNext.setVisibility(!news.getUrl().equals("") ? View.VISIBLE : View.GONE);

        // Here the date takes the primary font color and the title the secondary one.
        holder.textDate.setTextColor(Color.parseColor(AppSettings.FONT_PRIMARY));
        holder.textTitle.setTextColor(Color.parseColor(AppSettings.FONT_SECONDARY));
        setOnClickListener(holder.layoutParent, position);
    }

    @Override
    public int getItemCount(){
        return((this.listNews == null) ? 0 : this.listNews.size());
    }

    @Override
    public long getItemId(int i){
        return(i);
    }

    // Listener sulla riga: mostra la news in un dialog o carica la pagina collegata
    private void setOnClickListener(final View v, final int position){
        // The item is captured at bind time, so the dialog or URL matches what the row showed at
        // that bind.
        final ElementNews news = this.listNews.get(position);

        v.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(news.getUrl().equals("")){
                    // caso in cui mostro l'alert dialog
                    Bundle args = new Bundle();
                    args.putString(DialogNews.INPUT_DATE, news.getDate());
                    // The title is passed as the dialog's text argument, so the dialog shows the
                    // date together with the title.
                    args.putString(DialogNews.INPUT_TEXT, news.getTitle());

                    DialogNews dialog = new DialogNews();
                    dialog.setArguments(args);
                    // Uses the Activity's framework FragmentManager rather than a support one,
                    // with the fixed tag "dialog".
                    dialog.show(((Activity) context).getFragmentManager(), "dialog");
                }
                else
                    ((MainActivity) context).loadNewNews(news.getUrl());
            }
        });
    }
}
