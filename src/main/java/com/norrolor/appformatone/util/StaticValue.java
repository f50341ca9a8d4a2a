package com.norrolor.appformatone.util;

/**
 * classe di costanti usate durante lo sviluppo da varie funzionalità
 * alcune funzionalità accedono di solito alla stessa URL link, quindi
 * è bene riciclarle con solo un unico riferimento
 *
 */
public class StaticValue {

    /**
     * The non-final fields in this class are global state changed at runtime. The final ones are
     * fixed keys and paths.
     */
    public static final String URL_BEACON_MESSAGE = "";
    // lingua selezionata
    public static String LANGUAGE = "it";
    // identificativo per la portale multi linguistico
    public static final String LANGUAGE_IT = "it";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_DE = "de";
    public static final String LANGUAGE_ES = "es";

    // identificativo utente, di solito è un numero ma lo trattiamo come String
    public static String USERID = null;
    /**
     * Both stay null until assigned, so readers must handle null.
     */
    public static String USEREMAIL = null;
    // token di Firebase Cloud Messaging inviato al server con le richieste
    public static String TOKEN = "";

    // URL relativi all'applicazione
    public static String URL_BASE = "";
    /**
     * The path constants below each start with "/".
     */
    public static String URL_BASE_JSON = "";
    // percorsi delle call di login, di invio dati, di eventi
    public static final String URL_LOGIN = "/utenti/login";
    /**
     * Sign-in uses "/utenti/register", which differs from URL_SEND_DATA "/register".
     */
    public static final String URL_SIGNIN = "/utenti/register";
    public static final String URL_CONTENTS = "/contenuti";
    public static final String URL_NEWS = "/eventi";
    public static final String URL_GALLERY = "/gallery";
    public static final String URL_STORE_IN = "/prodotti";
    public static final String URL_STORE_OUT = "/ordini/new";
    public static final String URL_SEND_DATA = "/register";

    // applicazione per aprire i pdf
    public static String APP_ID_PDF = "com.google.android.apps.pdfviewer";

    // stringhe che contengono le tag del login
    public static final String LOGIN_JSON_USERID = "ID_utente";
    /**
     * The same "status" and "errors" keys are used by the SIGNIN group.
     */
    public static final String LOGIN_JSON_STATUS = "status";
    public static final String LOGIN_JSON_ERRORS = "errors";
    public static final String LOGIN_OUTPUT_EMAIL = "email";
    public static final String LOGIN_OUTPUT_PASSWORD = "password";
    public static final String LOGIN_OUTPUT_SYSTEM = "sistema";
    public static final String LOGIN_OUTPUT_TOKEN = "token";
    // stringhe di registrazione dell'utente, sign in
    public static final String SIGNIN_JSON_STATUS = "status";
    public static final String SIGNIN_JSON_ERRORS = "errors";
    public static final String SIGNIN_OUTPUT_EMAIL = "email";
    public static final String SIGNIN_OUTPUT_PASSWORD = "password";
    public static final String SIGNIN_OUTPUT_NAME = "nome";
    public static final String SIGNIN_OUTPUT_SURNAME = "cognome";
    public static final String SIGNIN_OUTPUT_TELEPHONE = "telefono";
    public static final String SIGNIN_OUTPUT_TOKEN = "token";
    // stringhe che contengono le tag dell'invio dei dati di contatto
    public static final String SEND_DATA_JSON_RESPONSE = "response";
    public static final String SEND_DATA_OUTPUT_NAME = "nome";
    public static final String SEND_DATA_OUTPUT_MAIL = "mail";
    public static final String SEND_DATA_OUTPUT_OTHER = "altro";
    public static final String SEND_DATA_OUTPUT_TOKEN = "token";
    // stringhe che contengono le tag delle news
    public static final String NEWS_OUTPUT_USERID = "ID_utente";
    /**
     * "dati" and "data" differ by one letter and are separate keys.
     */
    public static final String NEWS_JSON_DATA = "dati";
    public static final String NEWS_JSON_DATE = "data";
    public static final String NEWS_JSON_LAYOUT = "layout";
    public static final String NEWS_JSON_TITLE = "titolo";
    public static final String NEWS_JSON_URL = "next_url";
    // stringhe che contengono le tag del contenuto
    public static final String CONTENTS_OUTPUT_USERID = "ID_utente";
    public static final String CONTENTS_OUTPUT_STORE = "store";
    public static final String CONTENTS_OUTPUT_TOKEN = "token";
    public static final String CONTENTS_OUTPUT_SYSTEM = "sistema";
    public static final String CONTENTS_JSON_DATA = "dati";
    public static final String CONTENTS_JSON_EXTRA = "extra";
    public static final String CONTENTS_JSON_TITLE = "titolo";
    public static final String CONTENTS_JSON_IMAGE = "immagine";
    public static final String CONTENTS_JSON_TEXT = "descrizione";
    public static final String CONTENTS_JSON_LAYOUT = "layout";
    public static final String CONTENTS_JSON_URL = "next_url";
    // stringhe che contengono le tag dello store
    public static final String STORE_USERID = "ID_utente";
    /**
     * STORE_USERID and STORE_OUT_USERID hold the same key "ID_utente".
     */
    public static final String STORE_OUT_IMAGE = "immagine";
    public static final String STORE_OUT_QUANTITY = "quantita";
    public static final String STORE_OUT_DIMENSIONID = "ID_dettaglio";
    public static final String STORE_OUT_EMAIL = "email";
    public static final String STORE_OUT_USERID = "ID_utente";
    public static final String STORE_JSON_ID = "ID";
    public static final String STORE_JSON_PRICE = "prezzo";
    public static final String STORE_JSON_DIMENSION = "dimensione";
    // stringhe che contengono le tag delle gallerie
    public static final String GALLERY_OUTPUT_USERID = "ID_utente";
    public static final String GALLERY_JSON_FILEPATH = "filename";
    public static final String GALLERY_JSON_THUMBPATH = "thumb";
    // stringhe con chiave valore delle pagine
    public static final String PAGE_JSON_KEY = "key";
    public static final String PAGE_JSON_VALUE = "value";

    // tag che identifica la pagina di tipo STORE
    public static final String TAG_PAGE_STORE = "store";
    // layout utilizzato nelle varie pagine
    public static final String LAYOUT_PAGE = "pagina";
    /**
     * "pagina" and "lista" are the two layout names.
     */
    public static final String LAYOUT_LIST = "lista";

    // stringhe che contengono le tag dei beacon
    public static final String BEACON_JSON_MESSAGE = "testo";
    // data dell'ultimo beacon rilevato nelle shared preference
    public static final String CACHE_NAME_BEACON_DATE = "beacon_date_last";

    // parametri di sistema
    public static final String PARAM_SYSTEM = "ANDROID";
    public static final String APPLICATION_CACHE = "AppFormatoneCache";
    public static final String CACHE_NAME_TOKEN = "app_token";
    /**
     * CACHE_NAME_EMAIL has the same value as the LOGIN and SIGNIN email keys, but it is a separate
     * constant.
     */
    public static final String CACHE_NAME_EMAIL = "email";
    public static final String CACHE_NAME_USERID = "id";
    public static final String CACHE_NAME_LANGUAGE = "language_selected";

    // cache dei dati dell'utente
    public static final String CACHE_NAME_USER_NAME = "user_data_name";
    public static final String CACHE_NAME_USER_MAIL = "user_data_mail";
    public static final String CACHE_NAME_USER_OTHER = "user_data_other";

    // numero massimo di immagini che possiamo inviare all'interno di un ordine dello store
    public static final int STORE_MAX_IMAGES = 20;
    // valori di trasparenza per elementi selezionati e non selezionati
    public static final float ALPHA_SELECTED = 1.0f;
    /**
     * Alpha values lie in the range 0 to 1, from transparent to opaque.
     */
    public static final float ALPHA_UNSELECTED = 0.5f;

    // zoom per Google Maps applicazione
    public static final int GOOGLE_MAP_ZOOM = 15;

    // definiamo le richieste di permessi
    public static final int PERMISSION_REQUEST_FINE_LOCATION = 32;
    /**
     * These codes differ from the ones in Function (7, 8, 112, 113). The GOOGLE_MAP_ZOOM above is
     * also separate from the private one in AndroidIntent, so changing one does not change the
     * other.
     */
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 33;
    public static final int PERMISSION_REQUEST_READ_STORAGE = 34;
    public static final int PERMISSION_REQUEST_WRITE_STORAGE = 35;
}
