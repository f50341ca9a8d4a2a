/*
 * Reads the settings XML bundled in the app assets and publishes its values through public static
 * fields that the rest of the app reads directly. loadSettings walks the document with a pull
 * parser and keeps the last trimmed text it has seen. On each closing tag it copies that text into
 * the field whose name matches the tag, ignoring case. Each clientdata opening tag appends a new
 * ClientData, and client-level tags that close after it fill that newest entry. Fields not found
 * in the file keep their defaults, and getClientDatasSize needs loadSettings to have run first.
 */
package com.norrolor.appformatone.util;

import android.content.Context;
import android.util.Log;

import com.norrolor.appformatone.model.ClientData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppSettings {

    protected static final String TAG = AppSettings.class.getSimpleName();

    // nome del file da leggere situato in assets
    private static final String FILE_SETTINGS = "app_settings.xml";

    //Proprietà globali dell'app
    public static ArrayList<ClientData> CLIENT_DATAS;

    /**
     * These stay null until loadSettings finds the matching tag, because unlike the fields below
     * they have no default.
     */
    public static String APPNAME;
    public static String APP_ROUTE;
    public static String URL_SERVER;
    public static String URL_SHARE;
    public static String TELEPHONE_MAIN;
    public static String MAIL_MAIN;
    /**
     * The default "0" stays when the tag is absent or when parsing stops before reaching it.
     */
    public static String STORE = "0";
    public static String URL_INFO = "0";
    public static String ASK_USER = "0";

    // dati del beacon
    public static String BEACON_URL = "";
    public static String BEACON_MESSAGE = "";
    public static String BEACON_UUID = "";
    public static String BEACON_MINOR = "";
    public static String BEACON_MAJOR = "";

    /**
     * Colours and font colours default to white, and the text from the file is stored as given,
     * with no check that it is a valid colour string.
     */
    public static String COLOR_PRIMARY = "#FFFFFF";
    public static String COLOR_SECONDARY = "#FFFFFF";
    public static String COLOR_ODD = "#FFFFFF";
    public static String COLOR_EVEN = "#FFFFFF";

    public static String FONT_PRIMARY = "#FFFFFF";
    public static String FONT_SECONDARY = "#FFFFFF";

    //Settaggio del layout di HOME, -1 default
    public static int HOME_LAYOUT = -1;
    public static int HOME_QRCODE = -1;
    public static int HOME_LANGUAGE_IT = -1;
    public static int HOME_LANGUAGE_EN = -1;
    public static int HOME_LANGUAGE_DE = -1;
    public static int HOME_LANGUAGE_ES = -1;
    //-1 default
    public static int PRODUCTS_LAYOUT = -1;
    public static int CONTACTS_SEND_DATA = -1;

    /**
     * carica le configurazioni dell'applicazione all'inizio
     *
     * @param context
     */
    public static void loadSettings(Context context) {

        // The list is replaced on each call, so a second load does not duplicate clients, while
        // the other static fields are only overwritten for tags present in the file.
        CLIENT_DATAS = new ArrayList<ClientData>();

        // the asset stream is closed on every path
        try (InputStream instr = context.getAssets().open(FILE_SETTINGS)) {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name, so a prefixed tag still
            // matches by its local part.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(instr, "UTF-8");
            int event = xpp.getEventType();
            // Holds the most recent trimmed text event and is not cleared at a start tag.
            // Whitespace between tags also arrives as a text event and trims to an empty string.
            String text = "";
            // Stays -1 until the first clientdata tag, so a client-level tag closing before it
            // makes get(-1) throw IndexOutOfBoundsException, which the catch blocks below do not
            // handle.
            int item = -1;

            // leggiamo tutto il file xml fino alla fine
            while (event != XmlPullParser.END_DOCUMENT) {
                // Null for text events, but it is only compared in the start and end tag branches.
                String tagname = xpp.getName();

                switch (event) {
                    case XmlPullParser.START_TAG: {

                        // almeno un elemento da intercettare
                        // è un clientdata
                        if (tagname.equalsIgnoreCase("clientdata")) {
                            // un tagname di tipo clientdata
                            // aggiungiamo un elemento a vuoto
                            CLIENT_DATAS.add(new ClientData());

                            // conserviamo l'ultima posizione dell'array
                            item = CLIENT_DATAS.size() - 1;
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        text = xpp.getText().trim();
                        break;
                    }
                    // On a closing tag the saved text is routed by tag name alone, ignoring case
                    // and nesting: a layout tag anywhere sets HOME_LAYOUT, while type and url
                    // always go to the current client.
                    case XmlPullParser.END_TAG: {
                        // cerchiamo quale xml tag ha chiuso
                        // dobbiamo andare a controllare qual è
                        // il tagname che viene incontrato
                        if (tagname.equalsIgnoreCase("appname")) {
                            APPNAME = text;
                        }
                        else if (tagname.equalsIgnoreCase("urlserver")) {
                            URL_SERVER = text;
                        }
                        else if (tagname.equalsIgnoreCase("urlshare")) {
                            URL_SHARE = text;
                        }
                        else if (tagname.equalsIgnoreCase("approute")) {
                            APP_ROUTE = text;
                        }
                        else if (tagname.equalsIgnoreCase("telephonemain")) {
                            TELEPHONE_MAIN = text;
                        }
                        else if (tagname.equalsIgnoreCase("mailmain")) {
                            MAIL_MAIN = text;
                        }
                        else if (tagname.equalsIgnoreCase("store")) {
                            STORE = text;
                        }
                        else if (tagname.equalsIgnoreCase("urlinfo")) {
                            URL_INFO = text;
                        }
                        else if (tagname.equalsIgnoreCase("askuser")) {
                            ASK_USER = text;
                        }
                        else if (tagname.equalsIgnoreCase("beaconurl")) {
                            BEACON_URL = text;
                        }
                        else if (tagname.equalsIgnoreCase("beaconmessage")) {
                            BEACON_MESSAGE = text;
                        }
                        else if (tagname.equalsIgnoreCase("beaconuuid")) {
                            BEACON_UUID = text;
                        }
                        else if (tagname.equalsIgnoreCase("beaconminor")) {
                            BEACON_MINOR = text;
                        }
                        else if (tagname.equalsIgnoreCase("beaconmajor")) {
                            BEACON_MAJOR = text;
                        }
                        else if (tagname.equalsIgnoreCase("colorprimary")) {
                            COLOR_PRIMARY = text;
                        }
                        else if (tagname.equalsIgnoreCase("colorsecondary")) {
                            COLOR_SECONDARY = text;
                        }
                        else if (tagname.equalsIgnoreCase("colorodd")) {
                            COLOR_ODD = text;
                        }
                        else if (tagname.equalsIgnoreCase("coloreven")) {
                            COLOR_EVEN = text;
                        }
                        else if (tagname.equalsIgnoreCase("fontprimary")) {
                            FONT_PRIMARY = text;
                        }
                        else if (tagname.equalsIgnoreCase("fontsecondary")) {
                            FONT_SECONDARY = text;
                        }
                        else if (tagname.equalsIgnoreCase("factoryname")) {
                            // Client-level values go to the entry added by the most recent
                            // clientdata opening tag, not to a client chosen by nesting.
                            CLIENT_DATAS.get(item).setFactoryname(text);
                        }
                        else if (tagname.equalsIgnoreCase("factorydescription")) {
                            CLIENT_DATAS.get(item).setFactoryDescription(text);
                        }
                        else if (tagname.equalsIgnoreCase("telephone")) {
                            CLIENT_DATAS.get(item).setTelephone(text);
                        }
                        else if (tagname.equalsIgnoreCase("mail")) {
                            CLIENT_DATAS.get(item).setMail(text);
                        }
                        else if (tagname.equalsIgnoreCase("web")) {
                            CLIENT_DATAS.get(item).setWeb(text);
                        }
                        else if (tagname.equalsIgnoreCase("address")) {
                            CLIENT_DATAS.get(item).setAddress(text);
                        }
                        else if (tagname.equalsIgnoreCase("markername")) {
                            CLIENT_DATAS.get(item).setMarkerName(text);
                        }
                        else if (tagname.equalsIgnoreCase("type")) {
                            CLIENT_DATAS.get(item).setType(text);
                        }
                        else if (tagname.equalsIgnoreCase("url")) {
                            CLIENT_DATAS.get(item).setUrl(text);
                        }
                        else if (tagname.equalsIgnoreCase("latitude")) {
                            // Non-numeric or empty text makes parseDouble throw
                            // NumberFormatException, which escapes loadSettings because only
                            // parser and I/O errors are caught; for example "45,46" fails while
                            // "45.46" parses.
                            double temp = Double.parseDouble(text);
                            CLIENT_DATAS.get(item).setLatitude(temp);
                        }
                        else if (tagname.equalsIgnoreCase("longitude")) {
                            double temp = Double.parseDouble(text);
                            CLIENT_DATAS.get(item).setLongitude(temp);
                        }
                        else if (tagname.equalsIgnoreCase("layout")) {
                            // parseInt behaves the same here and in the branches below: "1" gives
                            // 1, while "1.0" or blank text throws NumberFormatException out of the
                            // method.
                            HOME_LAYOUT = Integer.parseInt(text);
                        }
                        else if (tagname.equalsIgnoreCase("qrcode")) {
                            HOME_QRCODE = Integer.parseInt(text);
                        }
                        else if (tagname.equalsIgnoreCase("it")) {
                            HOME_LANGUAGE_IT = Integer.parseInt(text);
                        }
                        else if (tagname.equalsIgnoreCase("en")) {
                            HOME_LANGUAGE_EN = Integer.parseInt(text);
                        }
                        else if (tagname.equalsIgnoreCase("de")) {
                            HOME_LANGUAGE_DE = Integer.parseInt(text);
                        }
                        else if (tagname.equalsIgnoreCase("es")) {
                            HOME_LANGUAGE_ES = Integer.parseInt(text);
                        }
                        else if (tagname.equalsIgnoreCase("layoutlist")) {
                            PRODUCTS_LAYOUT = Integer.parseInt(text);
                        }
                        else if (tagname.equalsIgnoreCase("senddata")) {
                            CONTACTS_SEND_DATA = Integer.parseInt(text);
                        }

                        break;
                    }
                    default: {
                        // next() returns only start tag, text, end tag and end document, so this
                        // branch runs for the initial START_DOCUMENT event and logs once per load.
                        Log.e(TAG, "loadSettings -> nessun evento riconosciuto");
                        break;
                    }
                }

                // rileggiamo il tag
                event = xpp.next();
            }
        }
        catch (XmlPullParserException e) {
            // A parse error ends the loop early, and fields and clients set before the error keep
            // their values.
            Log.e(TAG, "loadSettings -> formato xml, error: " + e.toString());
        }
        catch (IOException e) {
            // Also reached when the asset file cannot be opened, which leaves every field at its
            // default and the client list empty.
            Log.e(TAG, "loadSettings -> i/o, error: " + e.toString());
        }
    }

    public static int getClientDatasSize() {

        // Throws NullPointerException if loadSettings has never run, since CLIENT_DATAS is only
        // created there.
        return CLIENT_DATAS.size();
    }

    /**
     * restituiamo vero se il beacon è configurato col cliente, quindi abbiamo dei parametri
     * corretti
     *
     * @return
     */
    public static boolean isBeaconEnabled() {

        // Each beacon value is checked, ignoring case, for the substring none; for example a UUID
        // of "None" or "none-set" returns false. The empty defaults pass this check, so the result
        // is true when the file has no beacon tags at all.
        return (!BEACON_UUID.toLowerCase().contains("none") &&
                !BEACON_MAJOR.toLowerCase().contains("none") &&
                !BEACON_MINOR.toLowerCase().contains("none") &&
                !BEACON_URL.toLowerCase().contains("none") &&
                !BEACON_MESSAGE.toLowerCase().contains("none"));
    }
}
