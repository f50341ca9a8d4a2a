/*
 * Shows a full-height login form and sends the email and password to the server with Volley. A
 * login click checks that both fields are non-empty, then posts them together with the Firebase
 * token. On success the response's user id and the email are stored and the dialog closes;
 * otherwise a DialogDefault opens listing the server's errors. A sign-in link starts
 * ActivitySignin and closes the dialog. setStatus, called before showing, decides whether an extra
 * description saying that login is needed is shown.
 */
package com.norrolor.appformatone.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norrolor.appformatone.ActivitySignin;
import com.norrolor.appformatone.MainActivity;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.StaticValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogLogin extends DialogFragment implements View.OnClickListener{

    protected static final String TAG = DialogLogin.class.getSimpleName();
    /**
     * Status values for setStatus: STATUS_DEFAULT hides the description, and STATUS_REQUIRED shows
     * the text saying login is needed.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_REQUIRED = 1;


    private Dialog dialog;
    private EditText editEmail;
    private EditText editPassword;
    private Button buttonDismiss;
    private Button buttonLogin;
    private TextView buttonSignin;
    private TextView textTitle;
    private TextView textDescription;
    /**
     * Read only in initializeViews, so setStatus takes effect only if it is called before the
     * dialog is created.
     */
    private int status = STATUS_DEFAULT;


    public DialogLogin() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views are found before loadColors, which writes into the title view that initializeViews
        // locates.
        dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_login);
        initializeViews(dialog);
        loadColors();
        return dialog;
    }

    /**
     * Every dismissal calls MainActivity.userLogginUpdate, whether by login, cancel or sign-in,
     * unless the activity is already gone, as on rotation. The host must be a MainActivity or the
     * cast throws.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) ((MainActivity)getActivity()).userLogginUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_login_button_login:
                // Both checks test the raw text, so a field holding only spaces passes them.
                if (editEmail.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.toast_noemail), Toast.LENGTH_SHORT).show();
                } else if (editPassword.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.toast_nopassword), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the email is trimmed; the password is sent as typed, spaces included.
                    String email = editEmail.getText().toString().trim();
                    String password = editPassword.getText().toString();

                    volleyLogin(email, password);
                }
                break;
            case R.id.dialog_login_button_dismiss:
                dialog.dismiss();
                break;
            case R.id.dialog_login_text_signin:
                Intent intent = new Intent(getActivity(), ActivitySignin.class);
                getActivity().startActivity(intent);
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
        editEmail = (EditText) dialog.findViewById(R.id.dialog_login_edit_email);
        editPassword = (EditText) dialog.findViewById(R.id.dialog_login_edit_password);
        buttonDismiss = (Button) dialog.findViewById(R.id.dialog_login_button_dismiss);
        buttonLogin = (Button) dialog.findViewById(R.id.dialog_login_button_login);
        // The sign-in control is a TextView used as a link, but it shares this fragment as click
        // listener with both buttons.
        buttonSignin = (TextView) dialog.findViewById(R.id.dialog_login_text_signin);
        textTitle = (TextView) dialog.findViewById(R.id.dialog_login_text_title);
        textDescription = (TextView) dialog.findViewById(R.id.dialog_login_text_description);

        // Any other status value leaves the description visible with the layout's own text.
        if (status == STATUS_DEFAULT) {
            textDescription.setVisibility(View.GONE);
        } else if (status == STATUS_REQUIRED) {
            textDescription.setText(getString(R.string.dialog_login_text_needto));
        }

        buttonDismiss.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        buttonSignin.setOnClickListener(this);
    }


    /**
     * Metodo per caricare i colori dai settings
     */
    private void loadColors() {
        // Color.parseColor throws IllegalArgumentException on a settings string it cannot parse.
        textTitle.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
    }


    /**
     * Metodo che tramite la libreria volley esegue il login registrando token fcm e controllando i dati accesso utente
     * @param email email dell'utente
     * @param password password dell'utente
     */
    private void volleyLogin(final String email, final String password) {
        // The URL joins the base, the app route and the language with slashes, then appends
        // URL_LOGIN with no slash added.
        String url = StaticValue.URL_BASE +"/"+ AppSettings.APP_ROUTE +"/"+ StaticValue.LANGUAGE +  StaticValue.URL_LOGIN;
        Log.e(TAG, "volleySignin -> url: " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "volleySignin -> response: " + response);
                // the user closed the dialog before the answer came
                if (!isAdded()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The DialogDefault is built up front for both the fail case and the unknown
                    // case; on success it is never shown.
                    DialogDefault dialogDefault = new DialogDefault();
                    dialogDefault.setTextTitle(getString(R.string.signin_text_title));
                    dialogDefault.setNegativeVisible(false);

                    // The status is lower-cased first, so "SUCCESS" and "Success" also match. A
                    // missing "status" key throws JSONException, told as an unknown error.
                    if (jsonObject.getString(StaticValue.LOGIN_JSON_STATUS).toLowerCase().equals("success")) {
                        Toast.makeText(getActivity(), getString(R.string.toast_login_success), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                        // The user id and email go both into this preference file and into
                        // StaticValue for the running process.
                        SharedPreferences settings = getActivity().getSharedPreferences(StaticValue.APPLICATION_CACHE, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // A success response that lacks the user id key throws JSONException here,
                        // after the dialog has already been dismissed.
                        editor.putString(StaticValue.CACHE_NAME_USERID, jsonObject.getString(StaticValue.LOGIN_JSON_USERID));
                        editor.putString(StaticValue.CACHE_NAME_EMAIL, email);

                        StaticValue.USERID = jsonObject.getString(StaticValue.LOGIN_JSON_USERID);
                        StaticValue.USEREMAIL = email;


                        // apply writes the preferences asynchronously, while StaticValue is
                        // already updated for the running process.
                        editor.apply();
                    } else if (jsonObject.getString(StaticValue.LOGIN_JSON_STATUS).toLowerCase().equals("fail")) {
                        JSONArray array = jsonObject.getJSONArray(StaticValue.LOGIN_JSON_ERRORS);
                        String temp = "";
                        // Each error gets a newline in front, and the format call then puts the
                        // heading and another newline before them: errors ["a", "b"] become the
                        // heading, an empty line, then a and b on their own lines.
                        for (int i = 0; i < array.length(); i++) {
                            temp += "\n" + array.getString(i);
                        }
                        temp = String.format("%s\n%s", getString(R.string.dialog_login_description_sign_error), temp);
                        dialogDefault.setText(temp);
                        dialogDefault.show(getFragmentManager(), "dialog");
                    } else {
                        dialogDefault.setText(getString(R.string.dialog_login_description_sign_unknown));
                        dialogDefault.show(DialogLogin.this.getFragmentManager(), "dialog");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "volleySignin -> json format error: " + e.toString());
                    // A body that is not JSON, or that lacks a key read above, ends here as a
                    // toast. The login dialog stays open unless the success branch already
                    // dismissed it.
                    Toast.makeText(getActivity(), getString(R.string.dialog_login_description_sign_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are told as an unknown error; the login dialog stays
                // open.
                VolleyLog.e(TAG, "onErrorResponse -> Error: " + error.getMessage());
                if (isAdded()) Toast.makeText(getActivity(), getString(R.string.dialog_login_description_sign_unknown), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // Volley form-encodes these parameters as the POST body when the request is sent.
                params.put(StaticValue.LOGIN_OUTPUT_TOKEN, FirebaseInstanceId.getInstance().getToken());
                params.put(StaticValue.LOGIN_OUTPUT_SYSTEM, StaticValue.PARAM_SYSTEM);
                params.put(StaticValue.LOGIN_OUTPUT_EMAIL, email);
                params.put(StaticValue.LOGIN_OUTPUT_PASSWORD, password);

                return params;
            }
        };

        // A 5000 ms timeout, no retries and a backoff multiplier of 1.0 mean a slow or failed
        // request gives one onErrorResponse after about five seconds, rather than a second post of
        // the credentials.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // The request goes on the app-wide queue that AppController holds and is not cancelled
        // when the dialog closes, which is why both callbacks check isAdded.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Use STATUS_DEFAULT or STATUS_REQUIRED, and call this before the dialog is shown.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
