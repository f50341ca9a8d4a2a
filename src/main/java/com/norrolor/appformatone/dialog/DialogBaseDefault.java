/*
 * Builds a full-height dialog from the news layout without wiring any of its views, so it shows
 * whatever the layout itself holds. Its click handler has no case for any view id and only logs an
 * error for each click it receives.
 */
package com.norrolor.appformatone.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norrolor.appformatone.R;

public class DialogBaseDefault extends DialogFragment implements View.OnClickListener{

    protected static final String TAG = DialogBaseDefault.class.getSimpleName();


    private Dialog dialog;


    public DialogBaseDefault() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_news);
        initializeViews(dialog);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                Log.e(TAG, "onClick -> nessuna funzione associata alla pressione di questa view");
                break;
        }
    }

    /**
     * Empty, so no view in the layout gets this fragment as its click listener.
     */
    private void initializeViews(Dialog dialog) {

    }

}
