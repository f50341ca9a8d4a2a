/*
 * Drives the photo store screen end to end under Robolectric. openStore fills a fake MediaStore
 * with generated PNGs, logs in through the main screen and starts ActivityStore from the intent
 * the app itself fired. The helpers then act on the gallery list and on the quantity dialog kept
 * under the tag dialogQuantity; in the gallery, child 0 carries the add button and child i + 1 the
 * row of picture i. A sent order is followed through UploadService to the folder CompanyServer
 * writes under ORDERS. The price checks imply 0,50€ per print at spinner position 1 and 1,25€ at
 * position 2.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrolor.appformatone.activityextra.ActivityStore;
import com.norrolor.appformatone.util.PermissionUtils;

import net.gotev.uploadservice.UploadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.CompanyServer;

public class StoreTest extends AppTest {

    /** The device's pictures, as MediaStore lists them to the image picker. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; openStore clears it
         * first so pictures from an earlier test do not carry over.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with the single DATA column listing PATHS in insertion order,
         * whatever the projection or selection, so the picker's item at index i is the file
         * photo{i}.png.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<ActivityStore> storeController;
    private ActivityStore store;

    /** Logs in, taps the contents' store row and starts the store as the app asks for it. */
    private void openStore(int pictures) throws Exception {
        Pictures.PATHS.clear();
        for (int i = 0; i < pictures; i++) {
            // Each file gets its own size: photo i is (640 + 64 i) by 640 pixels, so photo2.png is
            // 768 by 640, and its pixels stay black.
            File file = folder.newFile("photo" + i + ".png");
            ImageIO.write(new BufferedImage(640 + 64 * i, 640, BufferedImage.TYPE_INT_RGB), "png", file);
            Pictures.PATHS.add(file.getPath());
        }
        // Registered under "media", MediaStore's own authority, so the picker's query of
        // EXTERNAL_CONTENT_URI reaches Pictures.
        Robolectric.setupContentProvider(Pictures.class, "media");
        register("store@example.com", "pw");
        // Puts user id 7 and this email in the app cache; later checks expect ID_utente=7 in the
        // order and this email prefilled in the store.
        app.getSharedPreferences("AppFormatoneCache", Context.MODE_PRIVATE).edit().putString("id", "7").putString("email", "store@example.com").commit();
        MainActivity activity = launch();
        click(activity, R.id.main_button_service);
        row(activity.findViewById(R.id.contents_recycler), "Stampa le tue foto").performClick();
        // The store is built from the very intent the app fired, so it gets whatever extras the
        // contents row put in it.
        Intent intent = nextActivity();
        assertEquals(ActivityStore.class.getName(), intent.getComponent().getClassName());
        storeController = Robolectric.buildActivity(ActivityStore.class, intent).setup();
        store = storeController.get();
        Spinner spinner = store.findViewById(R.id.store_spinner_dimension);
        // The store is used only once the dimension spinner holds three entries; position 0 is no
        // format, since sending with it gives "Scegli un formato".
        waitFor("the products", () -> spinner.getAdapter().getCount() == 3);
    }

    private RecyclerView gallery() {
        RecyclerView gallery = store.findViewById(R.id.store_recycler_gallery);
        // RecyclerView adds its rows as children only during layout, so the gallery is measured
        // and laid out at 4000 by 400 pixels each time before getChildAt is used.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 4000, 400);
        return gallery;
    }

    private void pick(int... pictures) {
        // The picker lists files in PATHS order, so each index passed selects photo{index}.png,
        // and OK hands the checked ones to the store.
        click(gallery().getChildAt(0), R.id.row_storegallery_button_add);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        for (int picture : pictures) shadowOf(picker).clickOnItem(picture);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) store.findViewById(id)).getText().toString();
    }

    private void setQuantity(int picture, String quantity) {
        // Reuses a quantity dialog still showing from an earlier call; only when none is found
        // does it open one from the picture's row.
        DialogFragment dialog = (DialogFragment) store.getFragmentManager().findFragmentByTag("dialogQuantity");
        if (dialog == null) {
            // Picture i sits at child i + 1, after the row with the add button.
            click(gallery().getChildAt(picture + 1), picture);
            dialog = (DialogFragment) store.getFragmentManager().findFragmentByTag("dialogQuantity");
        }
        ((EditText) dialog.getDialog().findViewById(R.id.dialog_store_quantity_edit_quantity)).setText(quantity);
        click(dialog.getDialog().getWindow().getDecorView(), R.id.dialog_store_quantity_button_confirm);
    }

    @Test
    public void aWholeOrderIsUploadedWithItsPicturesAndStoredByTheServer() throws Exception {
        openStore(2);
        assertEquals("store@example.com", text(R.id.store_edit_email));
        // Two pictures, then format 2 and quantity 3 on the second: 1 + 3 = 4 prints give 5,00€,
        // so 1,25€ each.
        pick(0, 1);
        ((Spinner) store.findViewById(R.id.store_spinner_dimension)).setSelection(2);
        settle();
        setQuantity(1, "3");
        assertEquals("5,00€", text(R.id.store_text_price));

        // The server names each order folder by its folder count + 1, so the new order is expected
        // in folder orders + 1; list() gives null while ORDERS does not exist yet.
        String[] before = CompanyServer.ORDERS.list();
        int orders = before == null ? 0 : before.length;
        click(store, R.id.store_button_send);
        // A successful send closes the store.
        assertTrue(store.isFinishing());

        // Sending starts UploadService; Robolectric only records started services, so the test
        // builds it from the captured intent and delivers one start command with start id 1.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        File order = new File(CompanyServer.ORDERS, String.valueOf(orders + 1));
        waitFor("the stored order", () -> new File(order, "order.txt").exists());
        String stored = new String(Files.readAllBytes(new File(order, "order.txt").toPath()), StandardCharsets.UTF_8);
        // quantita lists one count per picture in picking order, and each stored picture name is
        // prefixed with its 1-based position.
        assertEquals("ID_utente=7\nemail=store@example.com\nID_dettaglio=2\nquantita=1,3\nimmagine[]=1-photo0.png\nimmagine[]=2-photo1.png\n", stored);
        assertTrue(new File(order, "2-photo1.png").length() > 0);
    }

    @Test
    public void picturesAreAddedOnceAndRemovingKeepsQuantitiesAndPriceInStep() throws Exception {
        openStore(3);
        ((Spinner) store.findViewById(R.id.store_spinner_dimension)).setSelection(1);
        pick(0, 1);
        // The counter shows the pictures chosen against the limit of 20.
        assertEquals("2 / 20", text(R.id.store_text_imagenum));
        // photo1 is already in the gallery and is refused with a toast, while photo2 is added,
        // which makes 3.
        pick(1, 2);
        assertEquals("Immagine già presente", ShadowToast.getTextOfLatestToast());
        assertEquals("3 / 20", text(R.id.store_text_imagenum));

        setQuantity(0, "4");
        setQuantity(2, "2");
        // Quantities 4, 1 and 2 make 7 prints at 0,50€: 3,50€.
        assertEquals("3,50€", text(R.id.store_text_price));
        // Child 1 is picture 0, so this removes the quantity 4; the remaining 1 + 2 = 3 prints
        // give 1,50€, and picture 2's row, now child 2, still shows its 2.
        click(gallery().getChildAt(1), R.id.row_storegallery_button_remove);
        assertEquals("2 / 20", text(R.id.store_text_imagenum));
        ((Spinner) store.findViewById(R.id.store_spinner_dimension)).setSelection(1);
        settle();
        assertEquals("1,50€", text(R.id.store_text_price));
        assertEquals("Quantità: 2", ((TextView) gallery().getChildAt(2).findViewById(1)).getText().toString());
    }

    @Test
    public void theQuantityAcceptsOneTo999AndAnEmptyFieldCountsAsOne() throws Exception {
        openStore(1);
        ((Spinner) store.findViewById(R.id.store_spinner_dimension)).setSelection(1);
        pick(0);
        // Zero, one past 999 and a value beyond the int range each get the same toast; the reset
        // makes every checked toast a new one.
        for (String refused : new String[]{"0", "1000", "99999999999"}) {
            ShadowToast.reset();
            setQuantity(0, refused);
            assertEquals(refused, "Quantità non valida (da 1 a 999)", ShadowToast.getTextOfLatestToast());
        }
        setQuantity(0, "999");
        // 999 × 0,50€ = 499,50€.
        assertEquals("499,50€", text(R.id.store_text_price));
        setQuantity(0, "");
        // An empty field is priced as one print: 0,50€.
        assertEquals("0,50€", text(R.id.store_text_price));
    }

    @Test
    public void sendChecksEmailProductPicturesAndTheLimitInThatOrder() throws Exception {
        // 21 pictures, one more than the limit of 20.
        openStore(21);
        ((EditText) store.findViewById(R.id.store_edit_email)).setText(" ");
        click(store, R.id.store_button_send);
        // A blank email counts as missing, and it is the first check made.
        assertEquals("Inserisci l'email", ShadowToast.getTextOfLatestToast());
        ((EditText) store.findViewById(R.id.store_edit_email)).setText("store@example.com");
        click(store, R.id.store_button_send);
        assertEquals("Scegli un formato", ShadowToast.getTextOfLatestToast());
        ((Spinner) store.findViewById(R.id.store_spinner_dimension)).setSelection(1);
        click(store, R.id.store_button_send);
        assertEquals("Aggiungi almeno un'immagine", ShadowToast.getTextOfLatestToast());
        // All 21 are picked so that only the limit check can still refuse the send.
        int[] all = new int[21];
        for (int i = 0; i < all.length; i++) all[i] = i;
        pick(all);
        click(store, R.id.store_button_send);
        assertEquals("Puoi inviare al massimo 20 immagini", ShadowToast.getTextOfLatestToast());
        // A refused send starts no upload.
        assertEquals(null, shadowOf(app).getNextStartedService());
        // Removing one leaves exactly 20, which is allowed.
        click(gallery().getChildAt(1), R.id.row_storegallery_button_remove);
        click(store, R.id.store_button_send);
        assertTrue(store.isFinishing());
    }

    @Test
    public void theQuantityDialogKeepsItsQuantityWhenTheStoreIsRecreated() throws Exception {
        openStore(1);
        pick(0);
        setQuantity(0, "5");
        // After 5 is confirmed, picture 0's dialog is opened again so that it is showing when the
        // store is recreated.
        click(gallery().getChildAt(1), 0);
        storeController.recreate();
        settle();
        // The restored dialog belongs to the new activity, so it is looked up through the
        // controller and not through the old store.
        DialogFragment dialog = (DialogFragment) storeController.get().getFragmentManager().findFragmentByTag("dialogQuantity");
        assertEquals("5", ((EditText) dialog.getDialog().findViewById(R.id.dialog_store_quantity_edit_quantity)).getText().toString());
    }

    @Test
    public void refusedStorageShowsTheDeniedDialogThatClosesTheStore() throws Exception {
        openStore(0);
        // The store asks for storage with request code 34 on start, even with no pictures.
        assertEquals(34, shadowOf(store).getLastRequestedPermission().requestCode);
        store.onRequestPermissionsResult(34, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Cycles pause and resume, as a real permission prompt does to the activity, before the
        // denied dialog is looked up.
        storeController.pause().resume();
        settle();
        PermissionUtils.PermissionDeniedDialog dialog = (PermissionUtils.PermissionDeniedDialog) store.getSupportFragmentManager().findFragmentByTag("dialog");
        // Dismissing the denied dialog finishes the store.
        dialog.getDialog().dismiss();
        settle();
        assertTrue(store.isFinishing());
    }
}
