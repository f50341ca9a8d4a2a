/*
 * Shows a full-height beacon notice with a title, a text and two buttons. The caller sets the
 * title and text through the setters before showing. onCreateDialog finds the views, copies in
 * whichever of those values are non-null, then applies the app colors. The see button asks the
 * host MainActivity to show its beacon banner and closes the dialog, while the dismiss button only
 * closes it.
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

import com.norrolor.appformatone.MainActivity;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.util.AppSettings;

public class DialogBeacon extends DialogFragment implements View.OnClickListener{

    public static final String INPUT_TEXT = "input_text";
    public static final String INPUT_TITLE = "input_title";

    protected static final String TAG = DialogBeacon.class.getSimpleName();


    private TextView textTitle;
    private TextView textText;
    private Button buttonSee;
    private Button buttonDismiss;
    private String text;
    private String title;
    private Dialog dialog;


    private View.OnClickListener clickListenerSee;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_beacon);
        // Views are found before colors are applied, since loadColors writes into the fields that
        // initializeViews assigns.
        initializeViews(dialog);
        loadColors();
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_beacon_button_see:
                ((MainActivity) getActivity()).showBannerBeacon();
                dialog.dismiss();
                break;
            case R.id.dialog_beacon_button_dismiss:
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
        buttonSee = (Button) dialog.findViewById(R.id.dialog_beacon_button_see);
        buttonDismiss = (Button) dialog.findViewById(R.id.dialog_beacon_button_dismiss);
        // The title string is shown in the view that has the date id.
        textTitle = (TextView) dialog.findViewById(R.id.dialog_beacon_text_date);
        textText = (TextView) dialog.findViewById(R.id.dialog_beacon_text_text);
        // A null title or text leaves the layout's own text in place. Values set after the dialog
        // is created are not shown, because they are read only here.
        if (title != null) {
            textTitle.setText(title);
        }
        if (text != null) {
            textText.setText(text);
        }

        buttonSee.setOnClickListener(this);
        buttonDismiss.setOnClickListener(this);
    }


    /**
     * Metodo per caricare gli argomenti passati
     */
    private void loadArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            textTitle.setText(bundle.getString(INPUT_TITLE));
            textText.setText(bundle.getString(INPUT_TEXT));
        } else {
            textTitle.setText(getString(R.string.miss));
            textText.setText(getString(R.string.miss));
            Log.e(TAG, "loadArguments -> nessun valore di input dal bundle");
        }
    }


    /**
     * Metodo per caricare i colori dai settings
     */
    private void loadColors() {
        // Color.parseColor throws IllegalArgumentException if a settings string is not a color it
        // can parse.
        textTitle.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
        buttonSee.setTextColor(Color.parseColor(AppSettings.FONT_PRIMARY));
        buttonDismiss.setTextColor(Color.parseColor(AppSettings.FONT_PRIMARY));
    }

    public void setClickListenerSee(View.OnClickListener clickListenerSee) {this.clickListenerSee = clickListenerSee;}

    /**
     * Read only when the dialog is created, so call this before showing.
     */
    public void setTitle(String title) {this.title = title;}

    public void setText(String text) {this.text = text;}
}
