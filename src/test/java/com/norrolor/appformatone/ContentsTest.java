/*
 * Robolectric tests of the multi-level contents list opened from the service button. A row with a
 * next url loads a deeper level and back climbs up a level. Article pages show rows whose image,
 * link and share parts start intents. Every fetched answer is stored in the "AppFormatoneCache"
 * preferences under its json url, so a level can be redrawn from that store when offline.
 * AppSettings fields such as PRODUCTS_LAYOUT and STORE choose the row layout and whether the store
 * row appears, and they are set before openContents() so the screen sees them when it is built.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.StaticValue;

import org.junit.Test;

import java.util.List;

public class ContentsTest extends AppTest {

    /**
     * Both fields are set by openContents(). Each call relaunches and replaces them, so a test
     * that calls it twice reads fresh views.
     */
    private MainActivity activity;
    private RecyclerView list;

    /**
     * The list is looked up only after the footer click, so that it refers to the contents
     * recycler on the screen that is now shown.
     */
    private void openContents() {
        activity = launch();
        click(activity, R.id.main_button_service);
        list = activity.findViewById(R.id.contents_recycler);
    }

    @Test
    public void aRowWithANextUrlOpensTheNextLevelAndBackGoesUp() {
        openContents();
        View back = activity.findViewById(R.id.main_button_back);
        // At the root level back is hidden; it becomes visible once a deeper level has been
        // pushed.
        assertEquals(View.GONE, back.getVisibility());

        row(list, "Servizi").performClick();
        waitForText(list, "Stampa digitale");
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        waitForText(list, "Chi siamo");
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void anArticlePageShowsItsRowsAndTheirButtonsOpenGalleryLinkAndShare() {
        openContents();
        row(list, "Servizi").performClick();
        // Two clicks walk from the root to Servizi and then to the article page.
        row(list, "Stampa digitale").performClick();
        waitForText(list, "Scarica l'allegato");
        List<String> texts = texts(list);
        // The article text keeps its two trailing line breaks. texts.toString() is the failure
        // message, so it lists every row text when the check fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("Stampa digitale", "2026-11-02", "Stampiamo su carta lucida o opaca in 24 ore.\n\n", "Condividi")));
        assertNotNull(list.findViewById(R.id.row_article_view_divider));

        list.findViewById(R.id.row_article_image).performClick();
        Intent gallery = nextActivity();
        assertEquals(ActivityGallery.class.getName(), gallery.getComponent().getClassName());

        list.findViewById(R.id.row_article_text_link).performClick();
        assertEquals(StaticValue.URL_BASE + "/files/listino.pdf", nextActivity().getDataString());

        list.findViewById(R.id.row_article_text_share).performClick();
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(StaticValue.URL_BASE + "/appformatone/share/stampa-digitale"));
        // Null shows that the share click started the chooser and nothing more.
        assertNull(nextActivity());
    }

    @Test
    public void anAnswerForALevelLeftBeforeItCameIsCachedForThatLevelAndNotShown() {
        openContents();
        row(list, "Servizi").performClick();
        // The network is cut after the Servizi request has gone out but before back is pressed, so
        // its answer arrives while the root is displayed. The test checks that the answer is
        // cached under the Servizi url yet never drawn into the list.
        offline();
        activity.findViewById(R.id.main_button_back).performClick();
        SharedPreferences cache = activity.getSharedPreferences("AppFormatoneCache", Context.MODE_PRIVATE);
        waitFor("the left level's answer", () -> cache.contains(StaticValue.URL_BASE_JSON + "/it/contenuti/servizi"));
        waitForText(list, "Chi siamo");
        assertFalse(texts(list).contains("Stampa digitale"));
        // The root's own answer is still held from the first load.
        assertTrue(cache.getString(StaticValue.URL_BASE_JSON + "/it/contenuti", "").contains("Chi siamo"));
    }

    @Test
    public void theCatalogueShowsARowWithAnEmptyTitle() {
        // The cache is seeded with a root answer whose first title is a single space. Going
        // offline makes the screen read this entry, and two children prove that the blank-titled
        // row is kept rather than dropped.
        AppSettings.PRODUCTS_LAYOUT = 1;
        app.getSharedPreferences("AppFormatoneCache", Context.MODE_PRIVATE).edit().putString(AppSettings.URL_SERVER + "/json/" + AppSettings.APP_ROUTE + "/it/contenuti",
                "{\"layout\": \"lista\", \"dati\": [{\"titolo\": \" \"}, {\"titolo\": \"Servizi\"}]}").commit();
        offline();
        openContents();
        waitForText(list, "Servizi");
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void theSettingsChooseTheRowLayout() {
        AppSettings.PRODUCTS_LAYOUT = 1;
        openContents();
        View catalogueRow = row(list, "Servizi");
        // Layout 1 inflates the row with the transparent layer and no text view; layout 0 inflates
        // the reverse.
        assertNotNull(catalogueRow.findViewById(R.id.row_contents_layer_transparent));
        assertNull(catalogueRow.findViewById(R.id.row_contents_text_text));

        AppSettings.PRODUCTS_LAYOUT = 0;
        openContents();
        View productsRow = row(list, "Servizi");
        assertNull(productsRow.findViewById(R.id.row_contents_layer_transparent));
        assertNotNull(productsRow.findViewById(R.id.row_contents_text_text));
    }

    @Test
    public void theRootOffersTheStoreRowOnlyWhenTheSettingsHaveTheStore() {
        openContents();
        waitForText(list, "Stampa le tue foto");

        // With STORE set to "0" the root omits the store row.
        AppSettings.STORE = "0";
        openContents();
        waitForText(list, "Chi siamo");
        assertFalse(texts(list).contains("Stampa le tue foto"));
    }

    @Test
    public void offlineEachLevelShowsItsCachedAnswerOrTheOfflineImage() {
        openContents();
        waitForText(list, "Servizi");
        // The first answer is cached under this root url, and the offline steps below rely on that
        // entry.
        String rootUrl = StaticValue.URL_BASE_JSON + "/it/contenuti";
        assertTrue(activity.getSharedPreferences("AppFormatoneCache", Context.MODE_PRIVATE).getString(rootUrl, "").contains("Chi siamo"));

        offline();
        View offlineImage = activity.findViewById(R.id.contents_image_offline);
        row(list, "Servizi").performClick();
        // Servizi was never fetched in this test, so with no cache and no network the offline
        // image takes the list's place.
        assertEquals(View.VISIBLE, offlineImage.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        activity.findViewById(R.id.main_button_back).performClick();
        assertEquals(View.GONE, offlineImage.getVisibility());
        waitForText(list, "Chi siamo");
        // Back from the second level returns to the root instead of finishing the activity.
        assertFalse(activity.isFinishing());
    }
}
