/*
 * Checks the back key on MainActivity. At the root of each listed footer tab it must finish the
 * activity, and closing the activity while server requests are held back must not fail once their
 * answers arrive.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BackTest extends AppTest {

    private static final int[] TABS = {R.id.main_button_home, R.id.main_button_service, R.id.main_button_news, R.id.main_button_contacts};

    private static void pressBack(MainActivity activity) {
        // onKeyDown is called directly, so only the activity's own back handling runs.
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
    public void theAppClosedBeforeTheServerAnswersLetsTheAnswersGo() {
        RequestQueue queue = holdRequests();
        // Built without the launcher intent and not through launch, so the requests stay held.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pressBack(controller.get());
        controller.pause().stop().destroy();
        queue.start();
        // Passes if nothing throws while the late answers reach the destroyed activity.
        letTheAnswersCome();
    }
}
