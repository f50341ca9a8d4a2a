/*
 * Shows a full-height news dialog whose date and text come from the fragment's arguments under
 * INPUT_DATE and INPUT_TEXT. onCreateDialog finds the views, fills them from the arguments, then
 * applies the app colors. The OK button only closes the dialog.
 */
package com.norrolor.appformatone.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrolor.appformatone.R;
import com.norrolor.appformatone.util.AppSettings;

public class DialogNews extends DialogFragment implements View.OnClickListener{

    public static final String INPUT_TEXT = "input_text";
    /**
     * Argument keys; the caller puts strings under them with setArguments before showing.
     */
    public static final String INPUT_DATE = "input_date";

    protected static final String TAG = DialogNews.class.getSimpleName();


    private Button buttonOk;
    private TextView textDate;
    private TextView textText;
    private Dialog dialog;


    public DialogNews() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_news);
        initializeViews(dialog);
        // Must follow initializeViews, since loadArguments writes into the text views that it
        // finds.
        loadArguments();
        loadColors();
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_news_button_ok:
                dialog.dismiss();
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
        buttonOk = (Button) dialog.findViewById(R.id.dialog_news_button_ok);
        textDate = (TextView) dialog.findViewById(R.id.dialog_news_text_date);
        textText = (TextView) dialog.findViewById(R.id.dialog_news_text_text);

        buttonOk.setOnClickListener(this);
    }


    /**
     * Metodo per caricare gli argomenti passati
     */
    private void loadArguments() {
        Bundle bundle = this.getArguments();
        // With a bundle, a missing key gives null, which the TextView shows as empty text. With no
        // bundle at all, both views show the miss string.
        if (bundle != null) {
            textDate.setText(bundle.getString(INPUT_DATE));
            textText.setText(bundle.getString(INPUT_TEXT));
        } else {
            textDate.setText(getString(R.string.miss));
            textText.setText(getString(R.string.miss));
            Log.e(TAG, "loadArguments -> nessun valore di input dal bundle");
        }
    }


    /**
     * Metodo per caricare i colori dai settings
     */
    private void loadColors() {
        // The date bar takes the primary color and the OK button the primary font color;
        // Color.parseColor throws IllegalArgumentException on a setting it cannot parse.
        textDate.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
        buttonOk.setTextColor(Color.parseColor(AppSettings.FONT_PRIMARY));
    }
}
