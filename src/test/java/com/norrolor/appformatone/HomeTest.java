/*
 * Robolectric tests of the home screen. HOME_LAYOUT chooses which one of four blocks is shown,
 * while HOME_QRCODE shows or hides the QR button independently of it. The language buttons store
 * the chosen language and restart the activity. The phone and mail buttons start dialer and mail
 * intents built from AppSettings.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrolor.appformatone.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    /**
     * The order matters: layout value n shows BLOCKS[n - 1], and layout 0 shows none of them.
     */
    private static final int[] BLOCKS = {R.id.home_layout_sos, R.id.home_layout_language, R.id.home_layout_contacts, R.id.home_layout_mother};

    @Test
    public void theSettingsLayoutValueShowsItsBlockAndTheQrCodeFollowsItsOwnSetting() {
        // Values 0 to 4 cover the no-block case plus each block. For example, with layout 2 only
        // index 1, the language block, is VISIBLE.
        for (int layout = 0; layout <= 4; layout++) {
            AppSettings.HOME_LAYOUT = layout;
            // The QR code is switched off only for layout 1, which shows its visibility follows
            // HOME_QRCODE and not the layout.
            AppSettings.HOME_QRCODE = layout == 1 ? 0 : 1;
            MainActivity activity = launch();
            for (int block = 0; block < BLOCKS.length; block++) {
                assertEquals("layout " + layout + " block " + block, layout == block + 1 ? View.VISIBLE : View.GONE, activity.findViewById(BLOCKS[block]).getVisibility());
            }
            assertEquals(layout == 1 ? View.GONE : View.VISIBLE, activity.findViewById(R.id.home_button_qrcode).getVisibility());
        }
    }

    @Test
    public void aLanguageButtonStoresTheLanguageAndRestartsWithContentsInThatLanguage() {
        MainActivity activity = launch();
        click(activity, R.id.home_button_it);
        // Italian is the language already in use, so tapping it restarts nothing.
        assertEquals(null, nextActivity());

        click(activity, R.id.home_button_en);
        assertEquals("en", activity.getSharedPreferences("AppFormatoneCache", Context.MODE_PRIVATE).getString("language_selected", null));
        assertTrue(activity.isFinishing());
        Intent restart = nextActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // The restart intent is built into a fresh activity to check that both lists then load
        // their English answers.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitForText(restarted.findViewById(R.id.contents_recycler), "Services");
        waitForText(restarted.findViewById(R.id.news_recycler), "Open day at the lab");
    }

    @Test
    public void phoneAndMailOpenTheDialerAndAMailToTheSettingsAddress() {
        // Layout 3 shows the contacts block, which holds the phone and mail buttons.
        AppSettings.HOME_LAYOUT = 3;
        MainActivity activity = launch();
        click(activity, R.id.home_button_telephone);
        Intent dial = nextActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + AppSettings.TELEPHONE_MAIN, dial.getDataString());

        click(activity, R.id.home_button_mail);
        Intent mail = nextActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:info@formatone.example?subject=Richiesta informazioni da AppFormatOne&body=", mail.getData().toString());
    }
}
