/*
 * Registers a new user with a remote service. A click on the sign-in button runs a fixed chain of
 * field checks, and the first failing check shows a toast. When every check passes, volleySignin
 * posts the fields and a Firebase token through the shared Volley queue. The JSON reply decides
 * what a DefaultDialog-style message says, and only the success dialog closes the activity.
 * onResume reloads the static AppSettings when its client data is missing, and loadColors reads
 * AppSettings.COLOR_PRIMARY for the title.
 */
package com.norrolor.appformatone;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.norrolor.appformatone.dialog.DialogDefault;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.StaticValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySignin extends AppCompatActivity implements View.OnClickListener, Serializable {
    protected static final String TAG = ActivitySignin.class.getSimpleName();

    private EditText editName, editSurname, editTelephone, editEmail;
    private EditText editPassword, editPasswordConfirm;
    private Button buttonSignin;
    private TextView textTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        initializeViews();
        loadColors();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings are reloaded only when CLIENT_DATAS is null or empty, so an already loaded
        // configuration is kept across resumes.
        if(AppSettings.CLIENT_DATAS == null || AppSettings.CLIENT_DATAS.isEmpty())
        {
            //LOAD SETTINGS
            AppSettings.loadSettings(getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.signin_button_signin:
                // The checks run in this order: name, telephone, email, password, confirmation,
                // then equality of the two passwords. Only the first failure is reported. Surname
                // is never checked, so an empty surname is sent as an empty string. The emptiness
                // tests compare the raw text, so a field holding only spaces passes here and is
                // then trimmed to an empty value.
                if(editName.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_noname), Toast.LENGTH_SHORT).show();
                }
                else if(editTelephone.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_notelephone), Toast.LENGTH_SHORT).show();
                }
                else if(editEmail.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_noemail), Toast.LENGTH_SHORT).show();
                }
                else if(editPassword.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_nopassword), Toast.LENGTH_SHORT).show();
                }
                else if(editPasswordConfirm.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_nopasswordconfirm), Toast.LENGTH_SHORT).show();
                }
                else if(!editPassword.getText().toString().equals(editPasswordConfirm.getText().toString()))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_nopasswordmatch), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Name, surname, telephone and email are trimmed before sending. The password
                    // is sent exactly as typed, which matches the untrimmed comparison with the
                    // confirmation field above.
                    volleySignin(editName.getText().toString().trim(), editSurname.getText().toString().trim(), editTelephone.getText().toString().trim(), editEmail.getText().toString().trim(), editPassword.getText().toString());
                }
                break;
            default:
                Log.e(TAG, "onClick -> nessuna funzione associata alla pressione di questa view");
                break;
        }
    }

    /////////////////////////
    //INIZIALIZZAZIONE
    ////////////////////////

    private void initializeViews()
    {
        editName = (EditText)findViewById(R.id.signin_edit_name);
        editSurname = (EditText)findViewById(R.id.signin_edit_surname);
        editTelephone = (EditText)findViewById(R.id.signin_edit_telephone);
        editEmail = (EditText)findViewById(R.id.signin_edit_email);
        editPassword = (EditText)findViewById(R.id.signin_edit_password);
        editPasswordConfirm = (EditText)findViewById(R.id.signin_edit_passwordconfirm);
        buttonSignin = (Button)findViewById(R.id.signin_button_signin);
        textTitle = (TextView)findViewById(R.id.signin_text_title);

        buttonSignin.setOnClickListener(this);
    }

    private void loadColors()
    {
        // The colour comes from AppSettings as it stands when onCreate runs, which is before
        // onResume. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        textTitle.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
    }

    ////////////////////
    //VOLLEY
    ////////////////////

    private void volleySignin(final String name, final String surname, final String telephone, final String email, final String password) {
        /* INVIO
         * token: <necessario>
         * nome: <necessario>
         * cognome: <necessario>
         * telefono: <necessario>
         * email: <necessario>
         * password: <necessario>
         *
         * RISPOSTA
         * status: <necessario> categoria: string valori:(success | fail)
         *
         * ERRORI (se fail)
         * errors: <necessario> categoria: array di errori
         */

        String url = StaticValue.URL_BASE+"/"+AppSettings.APP_ROUTE+"/"+StaticValue.LANGUAGE+StaticValue.URL_SIGNIN;
        Log.e(TAG, "volleySignin -> url: "+url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "volleySignin -> response: "+response);
                        try
                        {
                            // The reply must be a JSON object; anything else throws JSONException
                            // and ends in the catch below.
                            JSONObject jsonResponse = new JSONObject(response);

                            final DialogDefault dialogDefault = new DialogDefault();
                            dialogDefault.setTextTitle(getString(R.string.signin_text_title));
                            dialogDefault.setNegativeVisible(false);

                            // The status is lower-cased before comparing, so "SUCCESS" and "Fail"
                            // are matched too. Any other value falls through to the unknown-result
                            // text.
                            if(jsonResponse.getString(StaticValue.SIGNIN_JSON_STATUS).toLowerCase().equals("success"))
                            {
                                dialogDefault.setText(getString(R.string.signin_description_sign_success));
                                dialogDefault.addPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogDefault.dismiss();
                                        // Closing the activity happens only from this success
                                        // dialog's positive button; the fail and unknown dialogs
                                        // leave the form open for another try.
                                        ActivitySignin.this.finish();
                                    }
                                });
                            }
                            else if(jsonResponse.getString(StaticValue.SIGNIN_JSON_STATUS).toLowerCase().equals("fail"))
                            {

                                JSONArray arrayErrors = jsonResponse.getJSONArray(StaticValue.SIGNIN_JSON_ERRORS);
                                String errori = "";
                                // Each error is prefixed with a newline. For ["a","b"] the loop
                                // builds "\na\nb". The format below then gives the header, a
                                // newline, and that text, so a blank line separates the header
                                // from the first error. An empty array leaves only the header and
                                // one newline.
                                for(int i = 0; i<arrayErrors.length(); i++)
                                {
                                    errori = errori + "\n"+arrayErrors.getString(i);
                                }

                                errori = String.format("%s\n%s", getString(R.string.signin_description_sign_error), errori);

                                dialogDefault.setText(errori);
                            }
                            else
                            {
                                dialogDefault.setText(getString(R.string.signin_description_sign_unknown));
                            }

                            // One dialog is shown per reply. It uses the platform FragmentManager,
                            // not the support one, under the tag "dialog".
                            dialogDefault.show(getFragmentManager(), "dialog");

                        }
                        catch (JSONException e) {
                            // A malformed body or a missing "status" or "errors" key ends here, with
                            // the unknown error told in a toast.
                            Log.e(TAG, "volleySignin -> json format error: "+e.toString());
                            Toast.makeText(getApplicationContext(), getString(R.string.signin_description_sign_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are told to the user as an unknown error.
                VolleyLog.e(TAG, "onErrorResponse -> Error: "+ error.getMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.signin_description_sign_unknown), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams () throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Volley calls getParams when it builds the POST body, so the Firebase token is
                // read at send time, not when volleySignin is called.
                params.put(StaticValue.SIGNIN_OUTPUT_TOKEN, FirebaseInstanceId.getInstance().getToken());
                params.put(StaticValue.SIGNIN_OUTPUT_NAME, name);
                params.put(StaticValue.SIGNIN_OUTPUT_SURNAME, surname);
                params.put(StaticValue.SIGNIN_OUTPUT_TELEPHONE, telephone);
                params.put(StaticValue.SIGNIN_OUTPUT_EMAIL, email);
                params.put(StaticValue.SIGNIN_OUTPUT_PASSWORD, password);

                return params;
            }
        };

        //VELOCIZZO LA CHIAMATA SETTANDOLA AL MINIMO
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        // With the policy above (5000 ms timeout, zero retries, backoff multiplier 1), a slow or
        // failed call goes to onErrorResponse after a single attempt. The request joins the
        // app-wide AppController queue and runs asynchronously, so volleySignin returns at once.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
