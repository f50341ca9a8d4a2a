package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

public class BackTest extends AppTest {

    private static final int[] TABS = {R.id.main_button_home, R.id.main_button_gallery, R.id.main_button_service, R.id.main_button_news, R.id.main_button_contacts};

    private static void pressBack(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void atTheRootOfEveryTabTheBackKeyClosesTheApp() {
        for (int tab : TABS) {
            MainActivity activity = launch();
            click(activity, tab);
            pressBack(activity);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void onAStackTabTheBackKeyPopsOneLevelFirst() {
        MainActivity activity = launch();
        click(activity, R.id.main_button_service);
        RecyclerView contents = activity.findViewById(R.id.contents_recycler);
        row(contents, "Servizi").performClick();
        waitForText(contents, "Stampa digitale");
        pressBack(activity);
        waitForText(contents, "Chi siamo");
        assertFalse(activity.isFinishing());

        click(activity, R.id.main_button_news);
        RecyclerView news = activity.findViewById(R.id.news_recycler);
        row(news, "Open day in laboratorio").performClick();
        waitForText(news, "Vieni a vedere come nascono le tue stampe.\n\n");
        pressBack(activity);
        waitForText(news, "Nuovi formati di stampa");
        assertFalse(activity.isFinishing());

        click(activity, R.id.main_button_contacts);
        RecyclerView contacts = activity.findViewById(R.id.contactlist_recycler);
        row(contacts, "FormatOne Roma").performClick();
        View container = activity.findViewById(R.id.contactlist_layout_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        pressBack(activity);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_button_back).getVisibility());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        assertTrue(activity.isFinishing());
    }
}
