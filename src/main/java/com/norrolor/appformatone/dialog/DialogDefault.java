/*
 * Shows a generic full-height message dialog with a title, a description, and a positive and a
 * negative button. The caller configures it through the setters before showing, and
 * initializeViews reads those values once, when the dialog is created. Each button gets the
 * caller's listener if one was set; otherwise it gets this fragment, whose onClick only dismisses.
 */
package com.norrolor.appformatone.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrolor.appformatone.R;
import com.norrolor.appformatone.util.AppSettings;

public class DialogDefault extends DialogFragment implements View.OnClickListener{


    private TextView textTitle;
    private TextView textDescription;
    private Button buttonNegative;
    private Button buttonPositive;
    private Dialog dialog;


    private View.OnClickListener positiveListener = null;
    private View.OnClickListener negativeListener = null;
    /**
     * An empty string keeps the title or description text that the layout already has.
     */
    private String stringTitle = "";
    private String stringText = "";
    private boolean isNegativeVisible = true;


    public DialogDefault() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_default);
        initializeViews(dialog);
        loadColors();
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_default_button_positive:
                dialog.dismiss();
                break;
            case R.id.dialog_default_button_negative:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Metodo che inizializza i componenti della schermata grafica
     */
    private void initializeViews(Dialog dialog) {
        textTitle = (TextView) dialog.findViewById(R.id.dialog_default_text_title);
        textDescription = (TextView) dialog.findViewById(R.id.dialog_default_text_description);
        buttonNegative = (Button) dialog.findViewById(R.id.dialog_default_button_negative);
        buttonPositive = (Button) dialog.findViewById(R.id.dialog_default_button_positive);

        if (isNegativeVisible) {
            buttonNegative.setVisibility(View.VISIBLE);
        } else {
            buttonNegative.setVisibility(View.GONE);
        }

        // A caller's listener replaces the default one, so the dialog stays open after that click
        // unless the listener dismisses it.
        if (positiveListener != null) {
            buttonPositive.setOnClickListener(positiveListener);
        } else {
            buttonPositive.setOnClickListener(this);
        }

        if (negativeListener != null) {
            buttonNegative.setOnClickListener(negativeListener);
        } else {
            buttonNegative.setOnClickListener(this);
        }


        // Empty strings are skipped: for example, a dialog with only setText called keeps the
        // layout's title.
        if (!stringText.equals("")) {
            textDescription.setText(stringText);
        }
        if (!stringTitle.equals("")) {
            textTitle.setText(stringTitle);
        }
    }


    /**
     * Metodo per caricare i colori dai settings
     */
    private void loadColors() {
        // Color.parseColor throws IllegalArgumentException on a settings string it cannot parse.
        textTitle.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
    }

    public void addPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void addNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setTextTitle(String title) {
        this.stringTitle = title;
    }

    public void setText(String text) {
        this.stringText = text;
    }

    /**
     * false hides the negative button with GONE, so it takes no space in the layout.
     */
    public void setNegativeVisible(boolean isNegativeVisible) {
        this.isNegativeVisible = isNegativeVisible;
    }

    /**
     * Works only after onCreateDialog has run, since dialog is assigned there and is null before.
     */
    public void setCancellable(boolean isCancellable) {
        this.dialog.setCancelable(isCancellable);
    }

}
