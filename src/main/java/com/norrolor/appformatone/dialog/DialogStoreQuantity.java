/*
 * Shows a full-height dialog where the user types a quantity for one entry of ActivityStore,
 * identified by an index. The caller passes the index and starting quantity through setQuantity
 * before showing. Both are saved in onSaveInstanceState and restored in onCreateDialog, and
 * onResume writes the quantity into the field. Confirm parses and checks the input; if the value
 * lies in 1 to 999, it hands it to ActivityStore.updateQuantity and closes. Closing also hides the
 * soft keyboard.
 */
package com.norrolor.appformatone.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolor.appformatone.R;
import com.norrolor.appformatone.activityextra.ActivityStore;
import com.norrolor.appformatone.util.AppSettings;

import java.util.Locale;

public class DialogStoreQuantity extends DialogFragment implements View.OnClickListener{

    protected static final String TAG = DialogStoreQuantity.class.getSimpleName();

    private TextView textTitle;
    private TextView textDescription;
    private Button buttonDismiss;
    private Button buttonConfirm;
    private EditText editQuantity;
    /**
     * Holds the last parsed input even when it was refused, so a later onResume shows that value,
     * for example 0 after unreadable input.
     */
    private int quantity;
    /**
     * Position of the entry, passed back unchanged to ActivityStore.updateQuantity.
     */
    private int quantityIndex;
    private Dialog dialog;


    public DialogStoreQuantity() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // a dialog recreated by the system gets back the entry it was for
        if (savedInstanceState != null) {
            setQuantity(savedInstanceState.getInt("quantityIndex"), savedInstanceState.getInt("quantity"));
        }
        dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_store_quantity_selection);
        initializeViews(dialog);
        loadColors();
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("quantityIndex", quantityIndex);
        outState.putInt("quantity", quantity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editQuantity != null) {
            // Runs on every resume, so text typed but not confirmed is replaced by the stored
            // quantity, for example after returning from another app.
            editQuantity.setText(String.format(Locale.getDefault(), "%d", quantity));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // the activity is already gone when the dialog closes with it, as on rotation
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard and clears focus from the activity's focused view before the
            // dialog finishes closing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_store_quantity_button_dismiss:
                dialog.dismiss();
                break;
            case R.id.dialog_store_quantity_button_confirm:
                String strQuantity = editQuantity.getText().toString().trim();
                if (strQuantity.isEmpty()) {
                    // An empty field counts as 1.
                    quantity = 1;
                } else {
                    try {
                        quantity = Integer.parseInt(strQuantity);
                    } catch (NumberFormatException e) {
                        // too long for an int: refused below like any other invalid quantity
                        quantity = 0;
                    }
                }
                // Integer division makes the upper test mean quantity >= 1000: 999 / 100 is 9 and
                // passes, while 1000 / 100 is 10 and is refused, so the accepted range is 1 to
                // 999.
                if (quantity <= 0 || quantity / 100 >= 10) {
                    Toast.makeText(getActivity(), R.string.toast_store_invalidquantity, Toast.LENGTH_SHORT).show();
                } else {
                    Log.e(TAG, "onClick -> updating index : " + quantityIndex + ", with : " + quantity);
                    ((ActivityStore)getActivity()).updateQuantity(quantityIndex, quantity);
                    dialog.dismiss();
                }
                break;
            default:
                Log.e(TAG, "onClick -> nessuna funzione associata alla pressione di questa view");
                break;
        }
    }

    /**
     * Metodo che inizializza i componenti della schermata grafica
     */
    private void initializeViews(Dialog dialog) {
        buttonDismiss = (Button) dialog.findViewById(R.id.dialog_store_quantity_button_dismiss);
        buttonConfirm = (Button) dialog.findViewById(R.id.dialog_store_quantity_button_confirm);
        textTitle = (TextView) dialog.findViewById(R.id.dialog_store_quantity_text_title);
        textDescription = (TextView) dialog.findViewById(R.id.dialog_store_quantity_text_description);
        editQuantity = (EditText) dialog.findViewById(R.id.dialog_store_quantity_edit_quantity);

        buttonDismiss.setOnClickListener(this);
        buttonConfirm.setOnClickListener(this);
    }

    /**
     * Metodo per caricare i colori dai settings
     */
    private void loadColors() {
        // Color.parseColor throws IllegalArgumentException on a settings string it cannot parse.
        textTitle.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
    }

    /**
     * Call this before showing; a dialog recreated by the system gets these values back from its
     * saved state instead.
     */
    public void setQuantity(int index, int quantity) {
        this.quantityIndex = index;
        this.quantity = quantity;
    }
}
