/*
 * Screen for placing an order: the user gathers images into a horizontal gallery, picks a product
 * dimension from a spinner and sees a total price, then sends everything as one multipart POST
 * upload. Images arrive through two routes, the system chooser (addImages, answered in
 * onActivityResult) and the picker library (pickImages, answered in onPickedSuccessfully), and
 * both append to listImagePath, whose entry 0 is never an image. The three product lists are kept
 * parallel, start with a "select" entry and grow when the Volley GET in volleyDimension answers.
 * updatePrice multiplies the chosen product's price by the adapter's total quantity and is re-run
 * after every change to images, quantities or selection.
 */
package com.norrolor.appformatone.activityextra;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.norrolor.appformatone.MainActivity;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.adapter.AdapterRecyclerStore;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.PermissionUtils;
import com.norrolor.appformatone.util.StaticValue;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.Logger;
import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;
import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStore extends AppCompatActivity implements View.OnClickListener, Serializable, UploadStatusDelegate, Picker.PickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * ACTIVITY_RESULT_PHOTO_SELECTION is the request code addImages starts the chooser with;
     * onActivityResult ignores any other code.
     */
    protected static final String TAG = ActivityStore.class.getSimpleName();
    private static final int ACTIVITY_RESULT_PHOTO_SELECTION = 100;

    private AdapterRecyclerStore adapterRecyclerStore;

    // views
    private RecyclerView recyclerGallery;
    private EditText editEmail;
    private Button buttonSend;
    private Spinner spinnerDimension;
    private TextView textImageNum, textPrice, textTitle;

    // lists
    private ArrayList<Uri> listImagePath;
    private View.OnClickListener clickListenerAdd;
    private ArrayList<String> listProductId, listProductName;
    private ArrayList<Double> listProductPrice;
    private ArrayList<Integer> listHashCodes;
    /**
     * Set to false by onRequestPermissionsResult when neither storage permission is granted, and
     * read by onResumeFragments.
     */
    private boolean permissionAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // index 0 is a placeholder for the "add" item of the gallery
        listImagePath = new ArrayList<>();
        // Because of this entry, each loop over images starts at 1 and every shown count is size()
        // - 1.
        listImagePath.add(null);

        // Handed to the adapter in initializeViews; it opens the picker library, whose results
        // come back through onPickedSuccessfully and not through onActivityResult.
        clickListenerAdd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImages();
            }
        };

        listProductId = new ArrayList<>();
        listProductName = new ArrayList<>();
        listProductPrice = new ArrayList<>();

        // Entry 0 of the three parallel product lists is the "select" choice: a null id, which
        // onClick reads as no dimension chosen, and a price of 0.0, so the total reads 0.00 until
        // a real product is picked.
        listProductId.add(null);
        listProductName.add(getString(R.string.spinner_select));
        listProductPrice.add(0.0);

        listHashCodes = new ArrayList<>();

        // initializeViews must run first, since loadColors uses textTitle and the Volley answer
        // rebuilds the spinner; the spinner shows only the "select" entry until that asynchronous
        // answer arrives.
        initializeViews();
        loadColors();
        volleyDimension();
        checkPermissions();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // The denial dialog is shown here rather than in onRequestPermissionsResult, because a
        // fragment transaction is only allowed once fragments have resumed; resetting the flag
        // shows it once per denial.
        if (!permissionAllowed) {
            PermissionUtils.PermissionDeniedDialog
                    .newInstance(StaticValue.PERMISSION_REQUEST_READ_STORAGE, true)
                    .show(getSupportFragmentManager(), "dialog");
            permissionAllowed = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser or a result without data is only logged and changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == ACTIVITY_RESULT_PHOTO_SELECTION) {
                // With several images selected the Uris come in ClipData, with one image in
                // getData(), so ClipData is checked first.
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uriImage = item.getUri();
                        Log.d(TAG, "onActivityResult -> multiple image uri: " + uriImage.toString());

                        // 21 entries means 20 images plus the placeholder, so this and the remaining
                        // clip items are dropped.
                        if (listImagePath.size() >= 21) {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_store_toomanyimages), Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // Each new image starts with a quantity of 1 in the adapter's quantity
                        // list.
                        listImagePath.add(uriImage);

                        if (adapterRecyclerStore != null) {
                            adapterRecyclerStore.getListImageQuantity().add(1);
                        }
                    }

                    Log.d(TAG, "onActivityResult -> selected images number: " + listImagePath.size());
                } else if (data.getData() != null) {
                    Uri uriImage = data.getData();
                    Log.d(TAG, "onActivityResult -> single image uri: " + uriImage.toString());

                    // No cap is checked on this path; a list past 21 entries is refused later by
                    // onClick.
                    listImagePath.add(uriImage);

                    if (adapterRecyclerStore != null) {
                        adapterRecyclerStore.getListImageQuantity().add(1);
                    }
                }

                // For example, a placeholder plus three images gives 4 entries and shows "3 / "
                // followed by the maximum.
                String temp = String.format(Locale.getDefault(), "%d / %s", listImagePath.size() - 1, StaticValue.STORE_MAX_IMAGES);
                textImageNum.setText(temp);

                adapterRecyclerStore.setTextImageNum(textImageNum);
                adapterRecyclerStore.notifyDataSetChanged();
                // Adding images raises the total quantity, so the price is recomputed.
                updatePrice();
            } else Log.e(TAG, "onActivityResult -> requestCode NOT recognized");
        } else Log.e(TAG, "onActivityResult -> resultCode or data incorrect");
    }

    /**
     * The upload callbacks only log; newOrder finishes the activity right after starting the
     * upload, and the user follows it through the notification from getNotificationConfig.
     */
    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        Log.d(TAG, "onProgress -> uploadInfo: " + uploadInfo.toString());
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        Log.e(TAG, "onError -> uploadInfo: " + uploadInfo.toString() + " - exception: " + exception.getLocalizedMessage(), exception);
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        Log.d(TAG, "onCompleted -> uploadInfo: " + uploadInfo.toString() + " - serverResponse: " + serverResponse.getBodyAsString());
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        Log.d(TAG, "onCancelled -> uploadInfo: " + uploadInfo.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_button_send:
                // Checks run in order: non-blank email, a real dimension (not the null-id entry
                // 0), at least one image (more than 1 entry) and at most 20 images (no more than
                // 21 entries); the first failure shows its toast and stops.
                if (editEmail.getText().toString().trim().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_noemail), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (listProductId.get(spinnerDimension.getSelectedItemPosition()) == null) {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_nodimension), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (listImagePath.size() <= 1) {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_noimage), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (listImagePath.size() > 21) {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_store_limitreached), Toast.LENGTH_SHORT).show();
                } else {
                    String temp = "";
                    for (int i = 1; i < listImagePath.size(); i++) {
                        // A Uri whose path is null makes new File throw NullPointerException,
                        // which is caught and logged; newOrder runs after this loop either way.
                        try {
                            File file = new File(listImagePath.get(i).getPath());
                            if (!file.exists()) {
                                if (file.isDirectory()) {
                                    temp = String.format(Locale.getDefault(), "%s \n %s: %d %s", temp, getString(R.string.store_image_error_before), i, getString(R.string.store_image_error_after));
                                }
                            }
                        } catch (NullPointerException e) {
                            Log.e(TAG, "onClick -> null pointer exception for image in position: " + i + " cause: " + e.toString());
                        }
                    }
                    newOrder();
                }
                break;
            default:
                Log.e(TAG, "onClick -> nessuna funzione associata alla pressione di questa view");
        }
    }

    private void initializeViews() {
        recyclerGallery = (RecyclerView) findViewById(R.id.store_recycler_gallery);
        editEmail = (EditText) findViewById(R.id.store_edit_email);
        spinnerDimension = (Spinner) findViewById(R.id.store_spinner_dimension);
        buttonSend = (Button) findViewById(R.id.store_button_send);
        textTitle = (TextView) findViewById(R.id.store_text_title);
        textImageNum = (TextView) findViewById(R.id.store_text_imagenum);
        textPrice = (TextView) findViewById(R.id.store_text_price);

        // Horizontal list; setHasFixedSize(false) because the gallery grows and shrinks as images
        // change.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerGallery.setHasFixedSize(false);
        recyclerGallery.setLayoutManager(layoutManager);

        if (listImagePath.size() >= 0) {
            adapterRecyclerStore = new AdapterRecyclerStore(this, listImagePath);
            adapterRecyclerStore.setTextImageNum(textImageNum);
            adapterRecyclerStore.setClickListenerAdd(clickListenerAdd);
            recyclerGallery.setAdapter(adapterRecyclerStore);
        }

        // Starts at "0 / " followed by the maximum, since only the placeholder is in the list.
        String temp = String.format(Locale.getDefault(), "%d / %s", listImagePath.size() - 1, StaticValue.STORE_MAX_IMAGES);
        textImageNum.setText(temp);

        // Prefills the email from the value held in StaticValue, leaving the field empty when that
        // value is null.
        if (StaticValue.USEREMAIL != null)
            editEmail.setText(StaticValue.USEREMAIL);

        buttonSend.setOnClickListener(this);

        initializeSpinner();
    }

    private void initializeSpinner() {
        // The spinner gets a copy of listProductName, so entries appended later by volleyDimension
        // appear only after this method runs again.
        ArrayAdapter<CharSequence> adapterDimension = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_default, new ArrayList<>(listProductName));
        adapterDimension.setDropDownViewResource(R.layout.spinner_default);
        spinnerDimension.setAdapter(adapterDimension);

        // Any selection, including the "select" entry at price 0.0, recomputes the total.
        spinnerDimension.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePrice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadColors() {
        // AppSettings.COLOR_PRIMARY must be a string Color.parseColor accepts, such as "#RRGGBB",
        // or parseColor throws IllegalArgumentException and onCreate fails.
        textTitle.setBackgroundColor(Color.parseColor(AppSettings.COLOR_PRIMARY));
    }

    /**
     * Stores the new quantity for one image through the adapter, then reprices so the shown total
     * follows.
     */
    public void updateQuantity(int index, int quantity) {
        adapterRecyclerStore.updateQuantity(index, quantity);
        updatePrice();
    }

    private void updatePrice() {
        // Guards against running before the spinner or adapter exist; the selected spinner
        // position indexes listProductPrice directly, which relies on the product lists staying
        // parallel.
        if (spinnerDimension != null && spinnerDimension.getAdapter() != null && adapterRecyclerStore != null) {
            double currentPrice = listProductPrice.get(spinnerDimension.getSelectedItemPosition());
            int totalQuantity = adapterRecyclerStore.getTotalImageQuantity();

            // For example, a price of 2.50 with a total quantity of 3 gives "7.50€", with the
            // decimal separator of the default locale.
            String strPrice = String.format(Locale.getDefault(), "%.2f€", currentPrice * totalQuantity);

            textPrice.setText(strPrice);
            Log.e(TAG, "updatePrice -> new price : " + strPrice + ", currentPrice : " + currentPrice + ", quantity : " + totalQuantity);
        }
    }

    /**
     * Resolves a content Uri to a file path by querying the MediaStore DATA column and reading the
     * first row; when the query returns no cursor the empty string is returned.
     */
    private String pathUri2String(Uri uri) {
        String picturePath = "";

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
        }

        return picturePath;
    }

    private void newOrder() {
        // Routes the upload library's own logging into Logcat under this activity's tag.
        Logger.setLogLevel(Logger.LogLevel.DEBUG);
        Logger.setLoggerDelegate(new Logger.LoggerDelegate() {
            @Override
            public void error(String tag, String message) {
                Log.e(TAG, "newOrder -> LOG error -> tag: " + tag + " message: " + message);
            }

            @Override
            public void error(String tag, String message, Throwable exc) {
                Log.e(TAG, "newOrder -> LOG error -> tag: " + tag + " message: " + message + " exception: " + exc.toString());
            }

            @Override
            public void debug(String tag, String message) {
                Log.e(TAG, "newOrder -> LOG debug -> tag: " + tag + " message: " + message);
            }

            @Override
            public void info(String tag, String message) {
                Log.e(TAG, "newOrder -> LOG info -> tag: " + tag + " message: " + message);
            }
        });

        try {
            // A fresh random id for each upload, so separate sends never share an upload id.
            String uploadId = UUID.randomUUID().toString();
            String tempUrl = StaticValue.URL_BASE + "/" + AppSettings.APP_ROUTE + StaticValue.URL_STORE_OUT;
            String tempEmail = editEmail.getText().toString().trim();
            String tempDimensionId = listProductId.get(spinnerDimension.getSelectedItemPosition());

            // One POST carries the user id, email, chosen dimension id and the adapter's quantity
            // string; the upload service may retry it up to 2 times.
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(this, uploadId, tempUrl)
                    .setMethod("POST")
                    .addParameter(StaticValue.STORE_OUT_USERID, StaticValue.USERID)
                    .addParameter(StaticValue.STORE_OUT_EMAIL, tempEmail)
                    .addParameter(StaticValue.STORE_OUT_DIMENSIONID, tempDimensionId)
                    .addParameter(StaticValue.STORE_OUT_QUANTITY, adapterRecyclerStore.getStringQuantities())
                    .setNotificationConfig(getNotificationConfig())
                    .setMaxRetries(2);

            Log.w(TAG, "id:ID_utente, " + StaticValue.USERID + ", email: " + tempEmail + ", dimensionId: ID_dettaglio, " + tempDimensionId);

            // The list is re-read from the adapter so the upload uses its current images,
            // including any changes made there.
            listImagePath = adapterRecyclerStore.getListImagePath();
            for (int i = 1; i < listImagePath.size(); i++) {
                // Each picture is attached under the array field "immagine[]": a content Uri from
                // the chooser as it is, which the upload service reads, the picker's by its path.
                Uri image = listImagePath.get(i);
                multipartUploadRequest.addFileToUpload(ContentResolver.SCHEME_CONTENT.equals(image.getScheme()) ? image.toString() : image.getPath(), "immagine[]");
            }

            // startUpload hands the work to the background upload service, which lets the activity
            // finish at once; an exception while building the request skips finish(), shows a
            // toast and leaves the user on the screen.
            multipartUploadRequest.setDelegate(this).startUpload();
            finish();
        } catch (Exception exc) {
            Log.e(TAG, "newOrder -> error 1: " + exc.toString());
            Log.e(TAG, "newOrder -> error 2: " + exc.getMessage());
            Log.e(TAG, "newOrder -> error 3: " + exc.getLocalizedMessage());
            Toast.makeText(getApplicationContext(), getString(R.string.toast_noimagevalidity), Toast.LENGTH_SHORT).show();
        }
    }

    private UploadNotificationConfig getNotificationConfig() {
        // Every status shares the icon, app title and a tap that opens MainActivity; the completed
        // and error states then get their own message and icon, and the completed notification
        // stays until dismissed.
        UploadNotificationConfig config = new UploadNotificationConfig()
                .setIconForAllStatuses(R.drawable.ic_upload)
                .setTitleForAllStatuses(AppSettings.APPNAME)
                .setClickIntentForAllStatuses(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0))
                .setClearOnActionForAllStatuses(true)
                .setRingToneEnabled(true);
        config.getProgress().message = getString(R.string.store_notification_uploading);
        config.getCompleted().message = getString(R.string.store_notification_uploaded);
        config.getCompleted().iconResourceID = R.drawable.ic_upload_done;
        config.getCompleted().autoClear = false;
        config.getError().message = getString(R.string.store_notification_fail);
        config.getError().iconResourceID = R.drawable.ic_upload_error;
        return config;
    }

    /**
     * Refreshes listImagePath from the adapter, then opens the system chooser with multiple
     * selection on KitKat and later, or ACTION_PICK on the media store otherwise or when the
     * chooser fails; results arrive in onActivityResult under ACTIVITY_RESULT_PHOTO_SELECTION.
     */
    public void addImages() {
        if (adapterRecyclerStore != null && adapterRecyclerStore.getListImagePath() != null) {
            listImagePath = adapterRecyclerStore.getListImagePath();
        }

        Intent loadIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), ACTIVITY_RESULT_PHOTO_SELECTION);
            } catch (Exception exc) {
                loadIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(loadIntent, ACTIVITY_RESULT_PHOTO_SELECTION);
            }
        } else {
            loadIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(loadIntent, ACTIVITY_RESULT_PHOTO_SELECTION);
        }
    }

    private void pickImages() {
        // Camera capture is disabled, so the library only offers existing images; results arrive
        // in onPickedSuccessfully or onCancel.
        Picker picker = new Picker.Builder(this, this, R.style.MIP_theme)
                .disableCaptureImageFromCamera()
                .build();
        picker.startActivity();
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
        Log.d(TAG, "onPickedSuccessfully-> success");

        boolean found_duplicate = false;
        if (adapterRecyclerStore != null) {
            // One builder serves every entry; each build takes the path just set and carries no
            // scheme, so newOrder uploads these images by getPath().
            Uri.Builder uri = new Uri.Builder();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding at 1/64 of each side keeps comparison cheap; a 4000 by 3000 photo decodes
            // to about 62 by 46 pixels.
            options.inSampleSize = 64;

            for (ImageEntry m : images) {
                Log.d(TAG, "onPickedSuccessfully-> adding path : " + m.path);

                if (!addimageEntry(m, uri, options)) {
                    found_duplicate = true;
                }
            }

            // The count is refreshed once after the whole batch; this path applies no 20-image
            // cap, and onClick rejects the excess at send time.
            String temp = String.format(Locale.getDefault(), "%d / %s", listImagePath.size() - 1, StaticValue.STORE_MAX_IMAGES);
            textImageNum.setText(temp);

            adapterRecyclerStore.notifyDataSetChanged();

            // One toast covers the whole batch, however many duplicates were skipped.
            if (found_duplicate) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_store_duplicateimage), Toast.LENGTH_SHORT).show();
            }

            updatePrice();
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel -> canceled");
    }

    /**
     * Returns false only for a duplicate; a new image is appended to listImagePath with a starting
     * quantity of 1.
     */
    private boolean addimageEntry(ImageEntry m, Uri.Builder uri, BitmapFactory.Options options) {
        boolean success = true;
        // add only unique images
        Bitmap btmp = BitmapFactory.decodeFile(m.path, options);
        // a file that does not decode is no picture to print: it is left out, and is no duplicate
        if (btmp == null) return success;
        Integer hash = btmp.hashCode();

        // isUniqueBitmap also records the bitmap when it is new, so later images are compared
        // against this one.
        if (isUniqueBitmap(btmp)) {
            Log.d(TAG, "isUniqueHash -> unique bitmap");
            listImagePath.add(uri.path(m.path).build());
            adapterRecyclerStore.getListImageQuantity().add(1);
        } else {
            Log.d(TAG, "isUniqueHash -> bitmap not unique");
            success = false;
        }

        return success;
    }

    /**
     * Linear scan of listHashCodes: returns false on the first equal value, otherwise records the
     * hash and returns true.
     */
    private boolean isUniqueHash(Integer hash) {
        boolean unique = true;
        if (!listHashCodes.isEmpty()) {
            for (Integer i : listHashCodes) {
                Log.d(TAG, "isUniqueHash -> comparing " + i + " with " + hash);
                if (i.equals(hash)) {
                    Log.d(TAG, "isUniqueHash -> listHash match found, returning false");
                    unique = false;
                    break;
                }
            }
        } else {
            Log.d(TAG, "isUniqueHash -> listHash is empty, adding " + hash);
            listHashCodes.add(hash);
            return unique;
        }
        if (unique) {
            Log.d(TAG, "isUniqueHash -> all clear, adding hash " + hash);
            listHashCodes.add(hash);
        }
        return unique;
    }

    public void removeHashAt(int i) {
        // An index out of range is ignored rather than thrown.
        if (i >= 0 && i < listHashCodes.size()) {
            listHashCodes.remove(i);
        }
    }

    /**
     * Compares the downsampled bitmap against every one in the adapter's bitmap list with sameAs,
     * which needs equal size, configuration and pixels; a new bitmap is appended to that list as a
     * side effect.
     */
    private boolean isUniqueBitmap(Bitmap btmp) {
        boolean unique = true;
        ArrayList<Bitmap> listBitmap = adapterRecyclerStore.getListImageBitmap();

        if (!listBitmap.isEmpty()) {
            for (Bitmap bitmap : listBitmap) {
                Log.d(TAG, "isUniqueHash -> comparing");
                if (bitmap.sameAs(btmp)) {
                    Log.d(TAG, "isUniqueHash -> listBitmap match found, returning false");
                    unique = false;
                    break;
                }
            }
        } else {
            Log.d(TAG, "isUniqueBitmap -> listBitmap is empty");
            listBitmap.add(btmp);
            return unique;
        }
        if (unique) {
            Log.d(TAG, "isUniqueBitmap -> all clear, adding bitmap");
            listBitmap.add(btmp);
        }
        return unique;
    }

    private void volleyDimension() {
        // One attempt only: the retry policy below allows 5000 ms and no retries, and a failure is
        // only logged, leaving the spinner with its "select" entry.
        String url = StaticValue.URL_BASE_JSON + StaticValue.URL_STORE_IN;
        Log.e(TAG, "volleyDimension -> url:" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.err.println(TAG + " -> volleyContents -> response: " + response);
                Log.e(TAG, "volleyContents -> response: " + response);
                try {
                    JSONArray mJsonArray = new JSONArray(response);

                    // Each JSON object yields an id, a price and a label "dimension - price€"; the
                    // price is read back at i + 1 because entry 0 is the placeholder, so JSON item
                    // 0 sits at index 1. Items parsed before a JSONException are kept.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                        listProductId.add(mJsonObject.getString(StaticValue.STORE_JSON_ID));
                        listProductPrice.add(mJsonObject.getDouble(StaticValue.STORE_JSON_PRICE));

                        String temp = String.format(Locale.getDefault(), "%s - %.2f€", mJsonObject.getString(StaticValue.STORE_JSON_DIMENSION), listProductPrice.get(i + 1));
                        listProductName.add(temp);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "volleyDimension -> json format error: " + e.toString());
                }

                // The spinner is rebuilt only when at least one product arrived, since it holds a
                // copy of the names.
                if (listProductName.size() > 1 && spinnerDimension != null) {
                    initializeSpinner();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "volleyContents -> onErrorResponse -> Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the application-wide Volley queue.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Read is requested first and write only once read is granted, so each onCreate makes at most
     * one request.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Requesting permission");
            PermissionUtils.requestPermission(this, StaticValue.PERMISSION_REQUEST_READ_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, true);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, StaticValue.PERMISSION_REQUEST_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "Permission Request Result");
        // A grant of either storage permission counts as success; only when neither is granted
        // does permissionAllowed become false, which onResumeFragments turns into the denial
        // dialog.
        if (requestCode == StaticValue.PERMISSION_REQUEST_READ_STORAGE || requestCode == StaticValue.PERMISSION_REQUEST_WRITE_STORAGE) {
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Log.d(TAG, "onRequestPermissionResult -> READ EXTERNAL STORAGE granted");
            } else if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d(TAG, "onRequestPermissionResult -> WRITE EXTERNAL STORAGE granted");
            } else {
                permissionAllowed = false;
            }
        }
    }
}
