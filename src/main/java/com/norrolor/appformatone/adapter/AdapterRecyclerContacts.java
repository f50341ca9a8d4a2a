/*
 * Shows ClientData records as tappable rows inflated from row_contact, with the factory
 * description as title and the factory name as subtitle. A tap passes the row position to
 * MainActivity.loadContacts, so the context given to the constructor must be a MainActivity.
 */
package com.norrolor.appformatone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrolor.appformatone.MainActivity;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.model.ClientData;
import com.norrolor.appformatone.util.AppSettings;

import java.util.ArrayList;

public class AdapterRecyclerContacts extends RecyclerView.Adapter<AdapterRecyclerContacts.ViewHolder>{
    protected static final String TAG = AdapterRecyclerContacts.class.getSimpleName();
    private Context context;
    /**
     * May be null, as with the one-argument constructor; getItemCount then reports 0, so
     * onBindViewHolder is never reached.
     */
    private ArrayList<ClientData> listClientData;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layoutParent;
        private ImageView imageNext;
        private TextView textTitle, textText;
        public View viewHolder;

        public ViewHolder(View viewHolder){
            super(viewHolder);
            this.viewHolder = viewHolder;
            layoutParent = (RelativeLayout) viewHolder.findViewById(R.id.row_contact_layout_parent);
            imageNext = (ImageView) viewHolder.findViewById(R.id.row_contact_image_next);
            textTitle = (TextView) viewHolder.findViewById(R.id.row_contact_text_title);
            textText = (TextView) viewHolder.findViewById(R.id.row_contact_text_text);
        }
    }

    public AdapterRecyclerContacts(Context context){
        this(context, null);
    }

    public AdapterRecyclerContacts(Context context, ArrayList<ClientData> listClientData){
        this.context = context;
        this.listClientData = listClientData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false);
        return(new ViewHolder(v));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        ClientData clientData = this.listClientData.get(position);

        holder.textTitle.setText(clientData.getFactoryDescription());
        holder.textText.setText(clientData.getFactoryname());

        // Color.parseColor throws IllegalArgumentException if the AppSettings value is not a color
        // string it accepts, such as "#RRGGBB".
        holder.textTitle.setTextColor(Color.parseColor(AppSettings.FONT_PRIMARY));
        holder.textText.setTextColor(Color.parseColor(AppSettings.FONT_SECONDARY));
        // A new listener is set on every bind, replacing the one left from the previous position
        // on a recycled holder.
        setOnClickListener(holder.layoutParent, position);
    }

    @Override
    public int getItemCount(){
        int size = (listClientData == null) ? 0 : listClientData.size();
        // Logs at error level on every call, and RecyclerView calls this often.
        Log.e(TAG, "getItemCount -> size: " + size);
        return(size);
    }

    @Override
    public long getItemId(int i){
        // The id is just the position, so an item that moves gets a different id.
        return(i);
    }

    // Listener sulla riga che carica il contatto selezionato
    private void setOnClickListener(final View v, final int position){
        // Sends the position captured at bind time, e.g. tapping the third row calls
        // loadContacts(2).
        v.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ((MainActivity) context).loadContacts(position);
            }
        });
    }
}
