package com.norrolor.appformatone.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Gestione di Intent per andare al dialer oppure
 * ad un indirizzo mail già compilato
 * oppure eseguire un link
 *
 */
public class AndroidIntent {

    protected static final String TAG = AndroidIntent.class.getSimpleName();

    // generico codice al resto dell'applicazione
    public static final int ERROR_NO = 0;
    /**
     * Each open method checks the context first, then null input, then empty input, and returns
     * the first code that applies. Only ERROR_NO means startActivity was reached.
     */
    public static final int ERROR_CONTEXT_NULL = 1;
    public static final int ERROR_INPUT_NULL = 2;
    public static final int ERROR_INPUT_EMPTY = 3;

    // app google map
    // livello di zoom di default
    private static final int GOOGLE_MAP_ZOOM = 15;

    // gestisce l'apertura di varie activity
    //
    // oggetto di riferimento
    private Context context;

    /**
     * costruttore per creare l'oggetto android
     * intent e poi usare le classi in modo
     * corretto
     *
     * @param context
     */
    public AndroidIntent(Context context) {

        this.context = context;
    }

    /**
     * apre una finestra del dialer con un numero
     * già selezionato
     *
     * @param telephone
     */
    public int openDial(String telephone) {

        // Stays ERROR_NO only when the intent has been started.
        int status = ERROR_NO;

        if (context != null) {
            if (telephone != null) {
                // Only the exact empty string is rejected. A string of spaces passes and is
                // dialled as given.
                if (!telephone.equals("")) {
                    // crea un numero di telefono formattato
                    telephone = "tel:" + telephone;
                    // For example "0123" becomes "tel:0123". ACTION_DIAL only fills the dialer and
                    // places no call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(telephone));
                    context.startActivity(callIntent);
                }
                else {
                    status = ERROR_INPUT_EMPTY;
                }
            }
            else {
                status = ERROR_INPUT_NULL;
            }
        }
        else {
            status = ERROR_CONTEXT_NULL;
        }

        return status;
    }

    /**
     * apre l'applicazione mail e pre compila un indirizzo mail da usare
     *
     * @param mailTo
     * @param mailSubject
     */
    public int openMail(String mailTo, String mailSubject) {

        int status = ERROR_NO;

        if (context != null) {
            if ((mailTo != null) && (mailSubject != null)) {

                // Both values must be non-empty, so an empty subject gives ERROR_INPUT_EMPTY even
                // with a valid address.
                if (!mailTo.equals("") && !mailSubject.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // formattiamo subito il link concatenando destinatario, subject e body vuoto
                    Uri data = Uri.parse("mailto:" + mailTo + "?subject=" + mailSubject + "&body=");
                    intent.setData(data);

                    // avvia l'applicazione mail
                    context.startActivity(intent);
                }
                else {
                    status = ERROR_INPUT_EMPTY;
                }
            }
            else {
                status = ERROR_INPUT_NULL;
            }
        }
        else {
            status = ERROR_CONTEXT_NULL;
        }

        return status;
    }

    /**
     * apre Maps con dei parametri personalizzati sulla base del livello di zoom
     *
     * @param markerName - nome del marker che si vuole dare: sotto il logo di GoogleMaps viene mostrato
     * @param latitude
     * @param longitude
     * @param mapZoom - livello di zoom da usare
     */
    public int openMaps(String markerName, double latitude, double longitude, int mapZoom) {

        int status = ERROR_NO;

        if (context != null) {
            // A coordinate of exactly 0.0 on either axis counts as missing and returns
            // ERROR_INPUT_NULL, not ERROR_INPUT_EMPTY.
            if ((latitude != 0.0D) && (longitude != 0.0D)) {

                // Locale.ENGLISH keeps the dot as decimal separator, and %f prints six decimals.
                // For example 45.5, 9.2, zoom 15 and "Shop" give
                // "geo:45.500000,9.200000?z=15&q=45.500000,9.200000 (Shop)".
                String uriString = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)",
                        latitude, longitude, mapZoom, latitude, longitude, markerName);

                // apre google maps sulla posizione indicata
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                // The target is pinned to the Google Maps activity. If no such activity exists,
                // startActivity throws ActivityNotFoundException.
                intent.setClassName("com.google.android.apps.maps",
                                    "com.google.android.maps.MapsActivity");
                context.startActivity(intent);
            }
            else {
                status = ERROR_INPUT_NULL;
            }
        }
        else {
            status = ERROR_CONTEXT_NULL;
        }

        return status;
    }

    /**
     * gestisce l'apertura di google maps sulla base di determinati parametri
     *
     * @param markerName - nome del marker che si vuole dare: sotto il logo di GoogleMaps viene mostrato
     * @param latitude
     * @param longitude
     */
    public int openMaps(String markerName, double latitude, double longitude) {

        // Uses the default zoom of 15.
        return openMaps(markerName, latitude, longitude, GOOGLE_MAP_ZOOM);
    }

    /**
     * gestisce l'apertura di google maps, senza avere un nome di marker
     *
     * @param latitude
     * @param longitude
     */
    public int openMaps(double latitude, double longitude) {

        // With an empty marker name the query ends in " ()".
        return openMaps("", latitude, longitude, GOOGLE_MAP_ZOOM);
    }

    /**
     * Funzione che apre un link sulla base di quello che è il parametro in input
     * Ci può essere un link ad una pagina web, ad un'altra applicazione, ad uno store
     * e l'intent capisce quale activity aprire
     *
     * @param url - link della pagina web da aprire
     * @return
     */
    public int openUrl(String url) {

        int status = ERROR_NO;

        if (context != null) {
            if (url != null) {
                if (!url.equals("")) {
                    // The url is parsed as given, with no scheme added. The system picks the
                    // handler from the scheme.
                    Intent intentWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intentWebPage);
                }
                else {
                    status = ERROR_INPUT_EMPTY;
                }
            }
            else {
                status = ERROR_INPUT_NULL;
            }
        }
        else {
            status = ERROR_CONTEXT_NULL;
        }

        return status;
    }

    /**
     * apre l'applicazione di sharing, per inviare un link esterno
     * da applicazioni tipo whatsapp,twitter,google
     *
     * @param url     - link da condividere
     * @param message - messaggio da condividere
     */
    public int openShareLink(String url, String message) {

        int status = ERROR_NO;

        if (context != null) {
            if (url != null) {
                if (!url.equals("")) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // With message "Ciao" the text is "Ciao // " followed by the url. A null
                    // message is concatenated as "null".
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message + " // " + url);
                    // The chooser forces the app picker on every share.
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
                else {
                    status = ERROR_INPUT_EMPTY;
                }
            }
            else {
                status = ERROR_INPUT_NULL;
            }
        }
        else {
            status = ERROR_CONTEXT_NULL;
        }

        return status;
    }

    /**
     * apre l'applicazione di sharing, per inviare un link esterno
     * da applicazioni tipo whatsapp,twitter,google
     *
     * @param url - link da condividere
     */
    public int openShareLink(String url) {

        // The empty message leaves the shared text starting with " // ".
        return openShareLink(url, "");
    }
}
