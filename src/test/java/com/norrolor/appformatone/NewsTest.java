/*
 * Robolectric tests of the news list. A row with its own url opens a page inside the list, with
 * back to return, while a row without one opens a news dialog. An answer for a page left before it
 * arrived is cached under that page's url but not shown. Offline, the list falls back to its
 * cached answer or, when nothing is cached, to an offline image.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrolor.appformatone.util.StaticValue;

import org.junit.Test;

public class NewsTest extends AppTest {

    @Test
    public void aRowWithAUrlOpensItsPageAndOneWithoutShowsTheNewsDialog() {
        MainActivity activity = launch();
        click(activity, R.id.main_button_news);
        RecyclerView list = activity.findViewById(R.id.news_recycler);
        // Waiting for a date text ensures the list has loaded before its rows are read.
        waitForText(list, "2026-12-12");
        assertTrue(texts(list).contains("Nuovi formati di stampa"));

        row(list, "Nuovi formati di stampa").performClick();
        settle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        // texts() on a single TextView gives one entry, taken by get(0).
        assertEquals("2026-11-20", texts(dialog.getDialog().findViewById(R.id.dialog_news_text_date)).get(0));
        assertEquals("Nuovi formati di stampa", texts(dialog.getDialog().findViewById(R.id.dialog_news_text_text)).get(0));
        // The dialog is closed before the next row is clicked.
        click(dialog.getDialog().getWindow().getDecorView(), R.id.dialog_news_button_ok);

        row(list, "Open day in laboratorio").performClick();
        waitForText(list, "Vieni a vedere come nascono le tue stampe.\n\n");
        View back = activity.findViewById(R.id.main_button_back);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        waitForText(list, "Nuovi formati di stampa");
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void anAnswerForAPageLeftBeforeItCameIsCachedForThatPageAndNotShown() {
        MainActivity activity = launch();
        click(activity, R.id.main_button_news);
        RecyclerView list = activity.findViewById(R.id.news_recycler);
        row(list, "Open day in laboratorio").performClick();
        // The network is cut after the page request has gone out, so its answer arrives after
        // back. The cache gains the page's url while the list shows the level underneath.
        offline();
        activity.findViewById(R.id.main_button_back).performClick();
        SharedPreferences cache = activity.getSharedPreferences("AppFormatoneCache", Context.MODE_PRIVATE);
        waitFor("the left page's answer", () -> cache.contains(StaticValue.URL_BASE_JSON + "/it/eventi/open-day"));
        waitForText(list, "Nuovi formati di stampa");
        assertFalse(texts(list).contains("Vieni a vedere come nascono le tue stampe.\n\n"));
        assertTrue(cache.getString(StaticValue.URL_BASE_JSON + "/it/eventi", "").contains("Nuovi formati di stampa"));
    }

    @Test
    public void offlineTheCachedListShowsOrTheOfflineImageWhenNothingIsCached() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.news_recycler);
        // The launch already loads the news list and caches it, so the list can still be shown
        // after going offline.
        waitForText(list, "Open day in laboratorio");
        offline();
        click(activity, R.id.main_button_news);

        // That page was never loaded, so offline it shows the image; back restores the cached
        // list.
        row(list, "Open day in laboratorio").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_image_offline).getVisibility());
        activity.findViewById(R.id.main_button_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.news_image_offline).getVisibility());
        waitForText(list, "Open day in laboratorio");
    }
}
