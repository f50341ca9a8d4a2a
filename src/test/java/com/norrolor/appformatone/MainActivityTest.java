/*
 * Robolectric tests of MainActivity start-up. The activity opens on home with the header hidden.
 * The service footer button shows the contents with the header in the primary colour. Location
 * permissions are requested one at a time, fine first and then coarse.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndFooterServiceShowsContentsWithHeaderInPrimaryColour() {
        MainActivity activity = launch();
        View header = activity.findViewById(R.id.main_layout_header);
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_layout_language).getVisibility());

        click(activity, R.id.main_button_service);

        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) header.getBackground()).getColor());
        waitForText(activity.findViewById(R.id.contents_recycler), "Servizi");
    }

    @Test
    public void locationIsAskedAtStartFineFirstThenCoarse() {
        MainActivity activity = launch();
        // Fine location is requested first, under request code 32.
        assertEquals(32, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Once fine location is granted, a fresh launch asks for coarse under code 33; with both
        // granted, no request is made at all.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = launch();
        assertEquals(33, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }
}
