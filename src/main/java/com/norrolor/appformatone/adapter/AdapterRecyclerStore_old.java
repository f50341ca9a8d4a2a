package com.norrolor.appformatone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterRecyclerStore_old extends RecyclerView.Adapter<AdapterRecyclerStore_old.ViewHolder>
{
  /********************************************************************* DEBUG */
  protected static final String TAG = AdapterRecyclerStore_old.class.getSimpleName();

  /************************************************************* ATTRIBUTTES */
  private Context context;
  /**
   * Paths are indexed by adapter position, with entry 0 standing for the add cell. Bitmaps and
   * quantities are indexed by position minus one.
   */
  private ArrayList<Uri> listImagePath;
  private ArrayList<Bitmap> listImageBitmap;
  private ArrayList<Integer> listImageQuantity;
  /**
   * Created on the first quantity click and reused afterwards.
   */
  private DialogStoreQuantity dialogQuantity;

  private TextView textImageNum;
  private View.OnClickListener clickListenerAdd;
  private View.OnClickListener clickListenerQuantity;

  /*********************************************************** PUBLIC METHODS */
  
  /**
   * This is the class constructor of the RecyclerView adapter. Position 0 of
   * the list always holds an "add" button which, unlike the others, allows to
   * add new images to store.
   * NOTE THAT this constructor will already allocate and set the listener of
   * the quantity buttons, which opens the quantity dialog.
   *
   * @param context
   * @param listImagePath
   */
  public AdapterRecyclerStore_old(Context context, ArrayList<Uri> listImagePath)
  {
    this.context = context;
    this.listImagePath = listImagePath;
    this.listImageBitmap = new ArrayList<>();
    this.listImageQuantity = new ArrayList<>();

    // One listener serves every quantity button. It reads the image index from the clicked view's
    // id, so that id must be set at bind time before any click.
    this.clickListenerQuantity = new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if(dialogQuantity == null)
          dialogQuantity = new DialogStoreQuantity();

        Log.e(TAG, "clickListenerQuantity -> calling dialog for :" + view.getId() + ", quantity : " + listImageQuantity.get(view.getId()));
        dialogQuantity.setQuantity(view.getId(), listImageQuantity.get(view.getId()));
        // The context must be an ActivityStore or the cast throws.
        dialogQuantity.show(((ActivityStore)context).getFragmentManager(), "dialogQuantity" );
      }
    };
  }

  /******************************************** PUBLIC CALLBACKS FROM PARENT */
  
  /* ### MODEL ### make the layout of a single object */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_storegallery, parent, false);
    ViewHolder holder = new ViewHolder(view);
    return holder;
  }

  /* ### VIEW ### bindviewHolder bind together the model and the data of each element: it requires the ViewHolder and returns its position */
  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position)
  {
    if(listImageBitmap == null)
      listImageBitmap = new ArrayList<>();

    switch(position) {

      /* SPECIAL CASE AT POSITION 0: SHOW BUTTON ADD */
      case 0:
        // Both layouts are set on every bind because a holder may be recycled between the add cell
        // and an image row.
        holder.layoutAdd.setVisibility(View.VISIBLE);
        holder.layoutImage.setVisibility(View.GONE);
        holder.buttonAdd.setOnClickListener(clickListenerAdd);
        // Hidden here since a recycled image row may have shown it.
        holder.buttonQuantity.setVisibility(View.GONE);
      break;

      /* STANDARD CASE: SHOW IMAGE AND REMOVE BUTTON */
      default:
        holder.layoutAdd.setVisibility(View.GONE);
        holder.layoutImage.setVisibility(View.VISIBLE);
        setOnClickListener(holder.buttonRemove, position);

        // Rows may be bound in any order: every row up to this one gets its slot, null until its
        // bitmap is read, and a picture that cannot be opened keeps a null one.
        while(listImageBitmap.size() < position)
          listImageBitmap.add(null);
        if(listImageBitmap.get(position-1) == null)
        {
          Uri imagePath = listImagePath.get(position);
          try
          {
            InputStream input = context.getContentResolver().openInputStream(imagePath);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // Decodes at one sixty-fourth of the width and height, e.g. a 4096 x 3072 image
            // becomes 64 x 48.
            bitmapOptions.inSampleSize = 64;
            // A stream that cannot be decoded yields null, and that null stays in the slot.
            Bitmap bitmap = BitmapFactory.decodeStream(input,null, bitmapOptions);
            input.close();
            listImageBitmap.set(position-1, bitmap);
            Log.d(TAG, "onBindViewHolder -> added bitmap for position " + position + ", list size is " + listImageBitmap.size());
          }
          catch (IOException e)
          {
            Log.e(TAG, "onBindViewHolder -> " + e.toString());
          }
        }

        // bind the bitmap with the imageview in the current holder
        // position 0 is occupied by the add button, so the image lists are shifted by one
        holder.image.setImageBitmap(listImageBitmap.get(position-1));

        String strQuantityPrefix = context.getResources().getString(R.string.store_hint_quantity);
        String strQuantity = String.format(Locale.getDefault(), "%s %d", strQuantityPrefix, listImageQuantity.get(position-1));
        Log.w(TAG, "onBindViewHolder -> set text for position " + position + ", to " + strQuantity);

        holder.buttonQuantity.setVisibility(View.VISIBLE);
        // The id doubles as the image index that the shared quantity listener reads. It is
        // rewritten on every bind because holders are recycled. The children were already looked
        // up in the holder, so replacing the layout id does not break them.
        holder.buttonQuantity.setId(position-1);
        holder.buttonQuantity.setOnClickListener(clickListenerQuantity);
        holder.buttonQuantity.setText(strQuantity);
      break;
    }
  }

  /* ### CONTROLLER ### the total number of element */
  @Override
  public int getItemCount()
  {
    // A null path list shows no rows, not even the add cell.
    return (this.listImagePath == null) ? 0 : this.listImagePath.size();
  }

  /* ### CONTROLLER ### note that this involves the 'id' associated with each single object into the dataSet*/
  @Override
  public long getItemId(int position)
  {
    // Ids equal positions, so they shift after a removal.
    return position;
  }


  /************************************************ CLASS VIEW ASSOCIATIONS */
  
  /**
   * This ViewHolder is use only to "keep the reference" to the items
   * layoutAdd, layoutImage, buttonAdd, buttonRemove, image and buttonQuantity,
   * plus a "viewHolder" variable that will keep a reference to the
   * holder itself.
   */
  static class ViewHolder extends RecyclerView.ViewHolder
  {
    private RelativeLayout layoutImage;
    private LinearLayout layoutAdd;
    private ImageButton buttonRemove;
    private ImageButton buttonAdd;
    private ImageView image;
    private Button buttonQuantity;

    public View viewHolder; // this takes a reference to itself

    public ViewHolder(View viewHolder)
    {
      super(viewHolder);
      this.viewHolder = viewHolder;

      this.layoutImage = viewHolder.findViewById(R.id.row_storegallery_layout_image);
      this.layoutAdd = viewHolder.findViewById(R.id.row_storegallery_layout_add);
      this.buttonRemove = viewHolder.findViewById(R.id.row_storegallery_button_remove);
      this.buttonAdd = viewHolder.findViewById(R.id.row_storegallery_button_add);
      this.image = viewHolder.findViewById(R.id.row_storegallery_image);
      this.buttonQuantity = (Button) viewHolder.findViewById(R.id.row_storegallery_button_quantity);
    }
  }

  /************************************************************ CORE METHODS */
  /**
   * This method takes as input the type of OnClickListener to apply (the type
   * depends on the view 'id') and the position. It allows to apply specific
   * functions to each view on the viewHolder, specifying for each of them the
   * associated listener. In other words, this method is used whenever a specific
   * View associated with the viewHolder and located in position will be used.
   * 
   * @param view
   * @param position
   */
  private void setOnClickListener(View view, final int position)
  {
    // Only the remove button gets a listener; any other view is logged and left without one.
    switch(view.getId())
    {
      case R.id.row_storegallery_button_remove:
        // The position is fixed at bind time and holds only until a later bind replaces this
        // listener.
        view.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            removeAt(position);

            // the first entry of the path list is the add button, not an image
            if(textImageNum != null)
            {
              // The path list holds one entry for the add cell, so six entries show as "5 / 20".
              String temp = String.format(Locale.getDefault(), "%d / %s", listImagePath.size() - 1, StaticValue.STORE_MAX_IMAGES );
              textImageNum.setText(temp);
            }
            else
              Log.e("SGFLSAKHFLKASHFLKSAF", "HDFISAHFKLSAHFASHKFKJSAH" );
          }
        });
        break;

      default:
        Log.e(TAG, "setOnClickListener -> newssuna funzione associata alla pressione di questa view");
      break;
    }
  }

  public void updateQuantity(int index, int quantity)
  {
    // Out-of-range indices and quantities below 1 are ignored without notice.
    if(index < 0 || index >= listImageQuantity.size() || quantity < 1)
      return;

    Log.w(TAG, "updateQuantity -> index: " + index + ", quantity: " + quantity);
    listImageQuantity.set(index, quantity);
    // Rows are shifted by one from quantity indices, e.g. index 2 refreshes row 3.
    notifyItemChanged(index+1);
  }

  /**
   * Only bitmaps are discarded; paths and quantities are kept.
   */
  public void resetLists()
  {
    this.listImageBitmap = new ArrayList<>();
  }

  /**
   * This method allows to remove an element (basically is a path) from the dataset and a
   * specified position 'position'.
   *
   * @param position
   */
  public void removeAt(int position)
  {
    // Expects an adapter position of 1 or more. Paths are indexed by position while bitmaps and
    // quantities use position minus one, so position 0 throws on the second removal.
    Log.e(TAG, "removeAt -> rimozione elemento: " + position);
    this.listImagePath.remove(position);
    this.listImageBitmap.remove(position-1);
    this.listImageQuantity.remove(position-1);
    notifyItemRemoved(position);
    // This rebinds every row from the removed position on, so remove listeners and button ids
    // captured with the old positions are refreshed.
    notifyItemRangeChanged(position, this.listImagePath.size() - position);
  }

  /************************************************ GETTER & SETTER METHODS */

  public ArrayList<Uri> getListImagePath()
  {
    // Returns the live list, so changes by the caller alter what the adapter shows.
    return this.listImagePath;
  }

  public ArrayList<Integer> getListImageQuantity()
  {
    return this.listImageQuantity;
  }

  /**
   * Sums all quantities, e.g. [2, 1, 3] gives 6, and an empty list gives 0.
   */
  public int getTotalImageQuantity()
  {
    int total = 0;
    for(int i = 0; i < listImageQuantity.size(); i++)
    {
      total += listImageQuantity.get(i);
      Log.d(TAG, "getTotalImageQuantity -> adding " + listImageQuantity.get(i));
    }

    return total;
  }

  /**
   * Joins quantities with commas and no trailing comma, e.g. [2, 1, 3] gives "2,1,3".
   */
  public String getStringQuantities()
  {
    String strQuantities = "";

    for(int i = 0; i < listImageQuantity.size(); i++)
    {
      strQuantities += listImageQuantity.get(i).toString();

      if(i != listImageQuantity.size() - 1)
        strQuantities += ",";
    }

    Log.w(TAG, "quantita : " + strQuantities);
    return strQuantities;
  }

  /**
   * This method sets our reference to the TextView 'textImageNum' that the
   * viewHolder and the adapter thus from now on can be accessed.
   */
  public void setTextImageNum(TextView textImageNum)
  {
    this.textImageNum = textImageNum;
  }

  /**
   * ClickListenerAdd allows us to plug into the buttonAdd when this is allocated
   * in the viewHolder: what specific function it will perform is defined
   * from parent.
   * 
   * @param clickListenerAdd
   */
  public void setClickListenerAdd(View.OnClickListener clickListenerAdd)
  {
    // Read when position 0 is bound, so it must be set before then to take effect.
    this.clickListenerAdd = clickListenerAdd;
  }

}
