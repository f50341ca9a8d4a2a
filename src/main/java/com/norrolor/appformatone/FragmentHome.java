/*
 * Builds the home screen. Its visible parts are chosen once, at creation, from AppSettings: an
 * optional QR code button and at most one of the SOS, language, contacts or mother panels. Every
 * button routes to one onClick switch. Language buttons move the highlight and call
 * MainActivity.changeLanguage, and the telephone and mail buttons launch external apps through
 * AndroidIntent. showBannerBeacon loads AppSettings.BEACON_URL into a WebView and shows it.
 * CallbackWeb sends each followed link to an external app and hides the WebView when loading
 * fails.
 */
package com.norrolor.appformatone;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrolor.appformatone.util.AndroidIntent;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.StaticValue;

public class FragmentHome extends Fragment implements View.OnClickListener {
    protected static final String TAG = FragmentHome.class.getSimpleName();

    // modalità di funzionamento qr code
    private static final int QRCODE_DISABLED = 0;
    /**
     * Values of AppSettings.HOME_QRCODE checked in setVisibility; any other value is only logged.
     */
    private static final int QRCODE_ENABLED = 1;

    // modalità di funzionamento layout
    private static final int LAYOUT_NONE = 0;
    private static final int LAYOUT_SOS = 1;
    private static final int LAYOUT_LANGUAGE = 2;
    private static final int LAYOUT_CONTACTS = 3;
    /**
     * Values of AppSettings.HOME_LAYOUT. setVisibility makes the matching panel visible, and an
     * unknown value shows none.
     */
    private static final int LAYOUT_MOTHER = 4;

    private LinearLayout layoutParent, layoutLanguage, layoutContact, layoutMother;
    private RelativeLayout layoutSos;
    private WebView webBeacon;
    private ImageButton buttonIt, buttonEn, buttonDe, buttonEs, buttonTelephone, buttonMail, buttonMother;
    private ImageView imageLogoBig;
    private Button buttonQRCode;

    /**
     * Created in onCreateView with the hosting activity and used by the telephone and mail
     * buttons.
     */
    private AndroidIntent androidIntent; // chiamate esterne




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dall'xml al Fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // intent per l'invocazion di app esterne
        androidIntent = new AndroidIntent(getActivity());

        initializeViews(rootView);
        // Runs after initializeViews because it colours layoutParent and imageLogoBig, which are
        // found there.
        setColors();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_button_qrcode:
                break;
            case R.id.home_button_it:
                // Acts only when Italian is not already current. It gives this button
                // ALPHA_SELECTED and the other three ALPHA_UNSELECTED, then calls changeLanguage.
                // The cast requires the host activity to be MainActivity; the other three language
                // cases follow the same pattern.
                if (!StaticValue.LANGUAGE.equals(StaticValue.LANGUAGE_IT)) {
                    buttonIt.setAlpha(StaticValue.ALPHA_SELECTED);

                    buttonEn.setAlpha(StaticValue.ALPHA_UNSELECTED);
                    buttonDe.setAlpha(StaticValue.ALPHA_UNSELECTED);
                    buttonEs.setAlpha(StaticValue.ALPHA_UNSELECTED);

                    ((MainActivity) getActivity()).changeLanguage(StaticValue.LANGUAGE_IT, 1);
                }
                break;
            case R.id.home_button_en:
                if (!StaticValue.LANGUAGE.equals(StaticValue.LANGUAGE_EN)) {
                    buttonIt.setAlpha(StaticValue.ALPHA_UNSELECTED);
                    buttonDe.setAlpha(StaticValue.ALPHA_UNSELECTED);
                    buttonEs.setAlpha(StaticValue.ALPHA_UNSELECTED);

                    buttonEn.setAlpha(StaticValue.ALPHA_SELECTED);

                    ((MainActivity) getActivity()).changeLanguage(StaticValue.LANGUAGE_EN, 1);
                }
                break;
            case R.id.home_button_de:
                if (!StaticValue.LANGUAGE.equals(StaticValue.LANGUAGE_DE)) {
                    buttonIt.setAlpha(StaticValue.ALPHA_UNSELECTED);
                    buttonEn.setAlpha(StaticValue.ALPHA_UNSELECTED);
                    buttonEs.setAlpha(StaticValue.ALPHA_UNSELECTED);

                    buttonDe.setAlpha(StaticValue.ALPHA_SELECTED);

                    ((MainActivity) getActivity()).changeLanguage(StaticValue.LANGUAGE_DE, 1);
                }
                break;
            case R.id.home_button_es:
                if (!StaticValue.LANGUAGE.equals(StaticValue.LANGUAGE_ES)) {
                    buttonIt.setAlpha(StaticValue.ALPHA_UNSELECTED);
                    buttonEn.setAlpha(StaticValue.ALPHA_UNSELECTED);
                    buttonDe.setAlpha(StaticValue.ALPHA_UNSELECTED);

                    buttonEs.setAlpha(StaticValue.ALPHA_SELECTED);

                    ((MainActivity) getActivity()).changeLanguage(StaticValue.LANGUAGE_ES, 1);
                }
                break;
            case R.id.home_button_telephone:
                // The int returned by openDial is only logged, not acted on.
                int result = androidIntent.openDial(AppSettings.TELEPHONE_MAIN);
                Log.d(TAG, "onClick -> home_button_telephone, result: " + result);
                break;
            case R.id.home_button_mail:
                String mailTo = AppSettings.MAIL_MAIN;
                // The subject is the localised contact-subject string, a space and the app name.
                // For example, "Info" and "Shop" give "Info Shop".
                String mailSubject = String.format("%s %s", getString(R.string.contact_mail_subject), AppSettings.APPNAME);
                androidIntent.openMail(mailTo, mailSubject);
                break;
            case R.id.home_button_mother:

                break;
            default:
                // Reached by any view without a case of its own.
                Log.e(TAG, "onClick -> nessuna funzione associata alla pressione di questa view");
        }
    }

    private void initializeViews(View rootView) {
        layoutSos = (RelativeLayout) rootView.findViewById(R.id.home_layout_sos);
        layoutParent = (LinearLayout) rootView.findViewById(R.id.home_layout_parent);
        layoutLanguage = (LinearLayout) rootView.findViewById(R.id.home_layout_language);
        layoutContact = (LinearLayout) rootView.findViewById(R.id.home_layout_contacts);
        layoutMother = (LinearLayout) rootView.findViewById(R.id.home_layout_mother);
        webBeacon = (WebView) rootView.findViewById(R.id.home_web_beacon);

        buttonIt = (ImageButton) rootView.findViewById(R.id.home_button_it);
        buttonEn = (ImageButton) rootView.findViewById(R.id.home_button_en);
        buttonDe = (ImageButton) rootView.findViewById(R.id.home_button_de);
        buttonEs = (ImageButton) rootView.findViewById(R.id.home_button_es);
        buttonTelephone = (ImageButton) rootView.findViewById(R.id.home_button_telephone);
        buttonMail = (ImageButton) rootView.findViewById(R.id.home_button_mail);
        buttonMother = (ImageButton) rootView.findViewById(R.id.home_button_mother);

        imageLogoBig = (ImageView) rootView.findViewById(R.id.home_image_logo_big);

        buttonQRCode = (Button) rootView.findViewById(R.id.home_button_qrcode);

        // JavaScript, plugins and file access are enabled for the banner. Zoom works by gesture
        // with the on-screen controls hidden, and overview mode with a wide viewport fits the page
        // to the screen width.
        webBeacon.getSettings().setJavaScriptEnabled(true);
        webBeacon.getSettings().setPluginState(WebSettings.PluginState.ON);
        webBeacon.getSettings().setAllowFileAccess(true);
        webBeacon.getSettings().setBuiltInZoomControls(true);
        webBeacon.getSettings().setDisplayZoomControls(false);
        webBeacon.getSettings().setLoadWithOverviewMode(true);
        webBeacon.getSettings().setUseWideViewPort(true);
        // CallbackWeb takes over link navigation and load errors for the banner.
        webBeacon.setWebViewClient(new CallbackWeb());

        // Visibility depends only on AppSettings and StaticValue.LANGUAGE, read once here, so a
        // later settings change is not reflected until the view is rebuilt.
        setVisibility();

        // parametri generali
        buttonQRCode.setOnClickListener(this);
        buttonIt.setOnClickListener(this);
        buttonEn.setOnClickListener(this);
        buttonDe.setOnClickListener(this);
        buttonEs.setOnClickListener(this);
        buttonTelephone.setOnClickListener(this);
        buttonMail.setOnClickListener(this);
        buttonMother.setOnClickListener(this);
    }

    private void setVisibility() {
        // modifica i parametri del qrcode
        switch (AppSettings.HOME_QRCODE) {
            case QRCODE_DISABLED:
                Log.e(TAG, "setVisibility -> il qrcode non e da visualizzare");
                break;
            case QRCODE_ENABLED:
                buttonQRCode.setVisibility(View.VISIBLE);
                break;
            default:
                Log.e(TAG, "setVisibility -> codice non riconosciuto");
        }

        // modifica i parametri dei layout
        switch (AppSettings.HOME_LAYOUT) {
            case LAYOUT_NONE:
                Log.e(TAG, "setVisibility -> nessun layout da visualizzare");
                break;
            case LAYOUT_SOS:
                layoutSos.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_LANGUAGE:
                layoutLanguage.setVisibility(View.VISIBLE);
                // Each flag shows only when its AppSettings switch equals exactly 1; any other
                // value hides it.
                buttonIt.setVisibility(AppSettings.HOME_LANGUAGE_IT == 1 ? View.VISIBLE : View.GONE);
                buttonEn.setVisibility(AppSettings.HOME_LANGUAGE_EN == 1 ? View.VISIBLE : View.GONE);
                buttonDe.setVisibility(AppSettings.HOME_LANGUAGE_DE == 1 ? View.VISIBLE : View.GONE);
                buttonEs.setVisibility(AppSettings.HOME_LANGUAGE_ES == 1 ? View.VISIBLE : View.GONE);

                // Highlights the flag of the current language so it matches what onClick sets on
                // later presses.
                buttonIt.setAlpha(StaticValue.LANGUAGE.equals(StaticValue.LANGUAGE_IT) ? StaticValue.ALPHA_SELECTED : StaticValue.ALPHA_UNSELECTED);
                buttonEn.setAlpha(StaticValue.LANGUAGE.equals(StaticValue.LANGUAGE_EN) ? StaticValue.ALPHA_SELECTED : StaticValue.ALPHA_UNSELECTED);
                buttonDe.setAlpha(StaticValue.LANGUAGE.equals(StaticValue.LANGUAGE_DE) ? StaticValue.ALPHA_SELECTED : StaticValue.ALPHA_UNSELECTED);
                buttonEs.setAlpha(StaticValue.LANGUAGE.equals(StaticValue.LANGUAGE_ES) ? StaticValue.ALPHA_SELECTED : StaticValue.ALPHA_UNSELECTED);
                break;
            case LAYOUT_CONTACTS:
                layoutContact.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_MOTHER:
                layoutMother.setVisibility(View.VISIBLE);
                break;
            default:
                Log.e(TAG, "setVisibility -> codice non riconosciuto");
        }
    }

    private void setColors() {
        // COLOR_PRIMARY must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it
        // throws IllegalArgumentException while the view is being created.
        layoutParent.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
        imageLogoBig.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
    }


    /**
     * Uses webBeacon, which is set in onCreateView, so it can only be called after the view
     * exists. Each call reloads the URL and shows the banner again.
     */
    public void showBannerBeacon() {
        webBeacon.loadUrl(AppSettings.BEACON_URL);
        webBeacon.setVisibility(View.VISIBLE);
    }

    /**
     * An inner class, so it can call the fragment's startActivity and getActivity and hide
     * webBeacon.
     */
    private class CallbackWeb extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // aprire app esterna per pdf
            try {
                // Every link followed inside the page is opened by an external app through
                // ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                Log.e(TAG, "shouldOverrideUrlLoading -> url: " + url);
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "shouldOverrideUrlLoading -> non esiste un applicazione per aprire i pdf");
                // The toast appears before the store attempt, so the user sees it even when no
                // store exists either.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_no_pdf_manager), Toast.LENGTH_LONG).show();
                // If no app can handle the link, this opens the store page for APP_ID_PDF, when
                // there is a store.
                try {
                    // A second failure here is only logged, so a missing store never crashes the
                    // page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + StaticValue.APP_ID_PDF)));
                } catch (ActivityNotFoundException noStore) {
                    Log.e(TAG, "shouldOverrideUrlLoading -> nessuno store per scaricare l'applicazione");
                }
            }

            // Returning true keeps the WebView from also loading the URL itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "onReceivedError -> fallimento a caricare l'url");
            webBeacon.setVisibility(View.GONE);
        }
    }
}
