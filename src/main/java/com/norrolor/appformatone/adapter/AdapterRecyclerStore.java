/*
 * Backs the store's image-picker list. Position 0 is always an add tile, and each later position
 * shows one picked image with a remove button and a quantity button. The item count is
 * listImagePath's size, so that list also has an entry for position 0. The bitmap and quantity
 * lists are offset by one, so row n reads index n - 1. The adapter never adds to those two lists;
 * callers fill them through the getters, and each must hold one entry per image row before those
 * rows bind. Quantity edits go through a DialogStoreQuantity that is told the index and current
 * value, and updateQuantity writes the result back.
 */
package com.norrolor.appformatone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrolor.appformatone.R;
import com.norrolor.appformatone.activityextra.ActivityStore;
import com.norrolor.appformatone.dialog.DialogStoreQuantity;
import com.norrolor.appformatone.util.StaticValue;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterRecyclerStore extends RecyclerView.Adapter<AdapterRecyclerStore.ViewHolder> {

    protected static final String TAG = AdapterRecyclerStore.class.getSimpleName();

    /**
     * Cast to ActivityStore for the fragment manager and for removeHashAt, so the adapter must be
     * created with that activity.
     */
    private Context context;
    private View.OnClickListener clickListenerAdd;
    private View.OnClickListener clickListenerQuantity;

    private DialogStoreQuantity dialogQuantity;

    /**
     * Optional image counter label; it is updated after a removal only if setTextImageNum has been
     * called.
     */
    private TextView textImageNum;


    private ArrayList<Uri>          listImagePath;
    private ArrayList<Bitmap>       listImageBitmap;
    private ArrayList<Integer>      listImageQuantity;

    public AdapterRecyclerStore(final Context context, ArrayList<Uri> listImagePath) {

        this.context       = context;
        this.listImagePath = listImagePath;
        listImageBitmap   = new ArrayList<>();
        listImageQuantity = new ArrayList<>();

        // One listener is shared by every quantity button. It reads the button's view id as the
        // quantity index, since onBindViewHolder sets that id to position - 1. The dialog is
        // created on first use and reused after that.
        this.clickListenerQuantity = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialogQuantity == null) {
                    dialogQuantity = new DialogStoreQuantity();
                }

                // For example, the row at position 3 has button id 2, so the dialog gets index 2
                // and listImageQuantity.get(2).
                dialogQuantity.setQuantity(view.getId(), listImageQuantity.get(view.getId()));
                dialogQuantity.show(((ActivityStore) context).getFragmentManager(), "dialogQuantity");
            }
        };
    }

    @Override
    public AdapterRecyclerStore.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_storegallery, parent, false);
        AdapterRecyclerStore.ViewHolder holder = new AdapterRecyclerStore.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterRecyclerStore.ViewHolder holder, int position) {

        // creo la lista temporanea
        if (listImageBitmap == null) {
            listImageBitmap = new ArrayList<>();
        }

        // mostro o nascondo il layout con l'immagine e quello per l'aggiunta
        switch (position) {
            // The add tile hides the image layout and the quantity button. Until
            // setClickListenerAdd is called, the add button gets a null listener.
            case 0:

                holder.layoutAdd.setVisibility(View.VISIBLE);
                holder.layoutImage.setVisibility(View.GONE);
                holder.buttonAdd.setOnClickListener(clickListenerAdd);
                holder.buttonQuantity.setVisibility(View.GONE);
                break;

            default:

                holder.layoutAdd.setVisibility(View.GONE);
                holder.layoutImage.setVisibility(View.VISIBLE);
                setOnClickListener(holder.buttonRemove, position);
                // Throws IndexOutOfBoundsException if the bitmap list has fewer than position
                // entries.
                holder.image.setImageBitmap(listImageBitmap.get(position - 1));

                // build the print
                String strQuantityPrefix = context.getResources().getString(R.string.store_hint_quantity);
                // For example, prefix Qty and quantity 2 give Qty 2. The default locale decides
                // how the digits are written.
                String strQuantity = String.format(Locale.getDefault(), "%s %d", strQuantityPrefix, listImageQuantity.get(position - 1));
                Log.w(TAG, "onBindViewHolder -> set text for position " + position + ", to " + strQuantity);
                // show the view and associate the click listener
                holder.buttonQuantity.setVisibility(View.VISIBLE);
                // This overwrites the button's layout id with the quantity index. It is done again
                // on every bind, so a recycled row always carries its current index.
                holder.buttonQuantity.setId(position - 1);
                holder.buttonQuantity.setOnClickListener(clickListenerQuantity);
                holder.buttonQuantity.setText(strQuantity);
                break;
        }
    }

    @Override
    public int getItemCount() {

        return listImagePath == null ? 0 : listImagePath.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void setOnClickListener(View view, final int position) {

        switch (view.getId()) {

            case R.id.row_storegallery_button_remove:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time; removeAt's range notification
                        // rebinds later rows so their captured positions stay current.
                        removeAt(position);

                        if (textImageNum != null) {
                            // Runs after removeAt, so the path list is already one shorter. Minus
                            // one leaves out the add tile: 4 entries show 3 / the maximum.
                            String temp = String.format(Locale.getDefault(), "%d / %s", listImagePath.size() - 1, StaticValue.STORE_MAX_IMAGES);
                            textImageNum.setText(temp);
                        } else {
                            Log.e("SGFLSAKHFLKASHFLKSAF", "HDFISAHFKLSAHFASHKFKJSAH");
                        }
                    }
                });
                break;
            default:

                Log.e(TAG, "setOnClickListener -> newssuna funzione associata alla pressione di questa view");
                break;
        }
    }

    // updates the quantity of the item at index; quantity must be at least 1
    public void updateQuantity(int index, int quantity) {

        if (index >= 0 && index < listImageQuantity.size()) {
            if (quantity >= 1) {
                Log.w(TAG, "updateQuantity -> index: " + index + ", quantity: " + quantity);
                listImageQuantity.set(index, quantity);
                notifyItemChanged(index + 1);
            }
        }
    }

    /**
     * Only the bitmap list is replaced with an empty one. Paths and quantities are kept, so
     * bitmaps must be added again before image rows bind.
     */
    public void resetLists() {
        listImageBitmap   = new ArrayList<>();
    }

    /**
     * position is an adapter position of 1 or more. It indexes the path list directly and the
     * other two lists at position - 1. The range notice covers the rows that shifted up: with 5
     * paths and position 2, 4 remain, so rows 2 and 3 rebind. The activity then drops its entry at
     * the same offset index.
     */
    public void removeAt(int position) {

        Log.e(TAG, "removeAt -> rimozione elemento: " + position);

        listImagePath.remove(position);
        listImageBitmap.remove(position - 1);
        listImageQuantity.remove(position - 1);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, listImagePath.size() - position);
        ((ActivityStore) context).removeHashAt(position - 1);
    }

    /**
     * Returns the live list, so callers that change it must also notify the adapter.
     */
    public ArrayList<Uri> getListImagePath() {
        return listImagePath;
    }

    public ArrayList<Bitmap> getListImageBitmap() {
        return listImageBitmap;
    }

    public ArrayList<Integer> getListImageQuantity() {

        return listImageQuantity;
    }

    /**
     * Sums every quantity entry, so [1, 3, 2] gives 6 and an empty list gives 0.
     */
    public int getTotalImageQuantity() {

        int total = 0;

        for (int i = 0; i < listImageQuantity.size(); i++) {
            total = total + listImageQuantity.get(i);
            Log.d(TAG, "getTotalImageQuantity -> adding " + String.valueOf(listImageQuantity.get(i)));
        }

        return total;
    }

    /**
     * Joins the quantities in list order with commas: [1, 3, 2] gives 1,3,2 and an empty list
     * gives an empty string.
     */
    public String getStringQuantities() {

        String strQuantities = "";

        for (int i = 0; i < listImageQuantity.size(); i++) {

            strQuantities += listImageQuantity.get(i).toString();

            if (i != listImageQuantity.size() - 1) { // without adding , to last number
                strQuantities += ",";
            }
        }

        Log.w(TAG, "quantita : " + strQuantities);

        return strQuantities;
    }

    public void setTextImageNum(TextView textImageNum) {
        this.textImageNum = textImageNum;
    }

    public void setClickListenerAdd(View.OnClickListener clickListenerAdd) {
        this.clickListenerAdd = clickListenerAdd;
    }

    /**
     * Every row inflates the same layout, which holds both the add tile and the image tile;
     * onBindViewHolder switches between them by setting visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public View viewHolder;

        // elementi vari, nessuno obbligatorio
        private RelativeLayout layoutImage;
        private LinearLayout   layoutAdd;
        private ImageButton    buttonRemove;
        private ImageButton    buttonAdd;
        private ImageView      image;
        private Button         buttonQuantity;

        public ViewHolder(View viewHolder) {
            super(viewHolder);

            this.viewHolder = viewHolder;

            layoutImage    = (RelativeLayout) viewHolder.findViewById(R.id.row_storegallery_layout_image);
            layoutAdd      = (LinearLayout)   viewHolder.findViewById(R.id.row_storegallery_layout_add);
            buttonRemove   = (ImageButton)    viewHolder.findViewById(R.id.row_storegallery_button_remove);
            buttonAdd      = (ImageButton)    viewHolder.findViewById(R.id.row_storegallery_button_add);
            image          = (ImageView)      viewHolder.findViewById(R.id.row_storegallery_image);
            buttonQuantity = (Button)         viewHolder.findViewById(R.id.row_storegallery_button_quantity);
        }
    }
}
