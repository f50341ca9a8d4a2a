package com.norrolor.appformatone.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Helper methods that keep no state.
 */
public class Function {

    protected static final String TAG = Function.class.getSimpleName();

    // definiamo le richieste di permessi sull'accesso ai servizi
    public static final int PERMISSION_REQUEST_FINE_LOCATION = 7;
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 8;
    public static final int PERMISSION_REQUEST_WRITE_STORAGE = 112;
    public static final int PERMISSION_REQUEST_READ_STORAGE = 113;
    public static final int PERMISSION_REQUEST_CAMERA = 20;

    /**
     * controlla se abbiamo ottenuto il permesso per localizzare
     * l'utente in maniera approssimativa
     *
     * @param context
     * @return
     */
    public boolean checkAccessCoarseLocationPermission(Context context) {

        // A null context always gives false.
        boolean result = false;

        if (context != null) {
            // controlla se il permesso è concesso
            String permission = "android.permission.ACCESS_COARSE_LOCATION";
            // Also counts as granted when the calling process holds the permission.
            int result_context = context.checkCallingOrSelfPermission(permission);

            if (result_context == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * controlla se abbiamo ottenuto il permesso per localizzare
     * l'utente in maniera precisa
     *
     * @param context
     * @return
     */
    public boolean checkAccessFineLocationPermission(Context context) {

        boolean result = false;

        if (context != null) {
            // controlla se il permesso è concesso
            String permission = "android.permission.ACCESS_FINE_LOCATION";
            int result_context = context.checkCallingOrSelfPermission(permission);

            if (result_context == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * controlla se abbiamo ottenuto il permesso per utilizzare la scrittura su disco
     * nell'apposita maniera
     *
     * @param context
     * @return
     */
    public boolean checkWriteExternalStoragePermission(Context context) {

        boolean result = false;

        if (context != null) {
            // controlla se il permesso è concesso
            String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            int result_context = context.checkCallingOrSelfPermission(permission);

            if (result_context == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * controlla se abbiamo ottenuto il permesso per utilizzare la lettura su disco
     * nell'apposita maniera
     *
     * @param context
     * @return
     */
    public boolean checkReadExternalStoragePermission(Context context) {

        boolean result = false;

        if (context != null) {
            // controlla se il permesso è concesso
            String permission = "android.permission.READ_EXTERNAL_STORAGE";
            int result_context = context.checkCallingOrSelfPermission(permission);

            if (result_context == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * controlla se abbiamo ottenuto il permesso per utilizzare la camera del device
     *
     * @param context
     * @return
     */
    public boolean checkCameraPermission(Context context) {

        boolean result = false;

        if (context != null) {
            // controlla se il permesso è concesso
            String permission = "android.permission.CAMERA";
            int result_context = context.checkCallingOrSelfPermission(permission);

            if (result_context == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * rimuove i valori doppi di un array di String dato in input
     *
     * @param input
     * @return
     */
    public ArrayList<String> removeDoubleValues(String[] input) {

        ArrayList<String> output = new ArrayList<String>();

        // Keeps the first occurrence in input order, for example {"a","b","a","c"} gives [a, b,
        // c]. A null element followed by any later one throws NullPointerException.
        for (int i = 0; i < input.length; i++) {
            for (int j = 0; j <= i; j++) {
                if (j == i) {
                    output.add(input[i]);
                }
                else if (input[j].equals(input[i])) {
                    break;
                }
            }
        }

        return (output);
    }

    /**
     * concatena un array di Stringhe con un altro, creando un'unica
     * volta l'insieme di elementi desiderato
     *
     * @param jobs
     * @return
     */
    public String[] concatStringArray(String[]... jobs) {

        int len = 0;

        // A null inner array throws NullPointerException. For example lengths 2 and 3 give a
        // result of length 5.
        for (String[] job : jobs)
            len += job.length;

        String[] result = new String[len];

        int currentPos = 0;

        for (String[] job : jobs) {
            System.arraycopy(job, 0, result, currentPos, job.length);
            currentPos += job.length;
        }

        return result;
    }

    /**
     * restituisce un array di String, aggiungendo un elemento alla fine
     * dell'array originale
     * con questa funzione possiamo espandere un array e renderlo più ampio
     *
     * @param input
     * @param extra
     * @return
     */
    public String[] arrayStringAddValue(String[] input, String extra) {

        // Always returns a new array and leaves input unchanged. For example {"a","b"} plus "c"
        // gives {"a","b","c"}.
        String[] output = new String[input.length + 1];
        int i;

        for (i = 0; i < input.length; i++) {
            output[i] = input[i];
        }

        output[i] = extra;

        return output;
    }

    /**
     * ritrova tutte le immagini contenute nel device
     *
     * @param act - activity di riferimento
     * @return
     */
    public static ArrayList<String> getDeviceImagesPath(Activity act) {

        ArrayList<String> listOfAllImages = new ArrayList<String>();
        Uri uri;
        Cursor cursor;
        int column_index_data;
        String PathOfImage = null;

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        cursor = act.getContentResolver().query(uri, projection, null,
                null, null);

        try {
            // Throws IllegalArgumentException if the DATA column is not in the cursor.
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                PathOfImage = cursor.getString(column_index_data);
                listOfAllImages.add(PathOfImage);
            }
        } finally {
            // closed also when a column is missing
            cursor.close();
        }
        return listOfAllImages;
    }

    // calcola la distanza tra le varie dita
    public float spacing(MotionEvent event) {

        // The event must carry at least two pointers, since indices 0 and 1 are read.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // calcola il punto centro
    public void midPoint(PointF point, MotionEvent event) {

        // For example pointers at (0,0) and (10,20) give (5,10).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
