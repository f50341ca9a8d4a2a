package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndFooterServiceShowsContentsWithHeaderInPrimaryColour() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norrolor.appformatone");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(activity.getMainLooper()).idle();

        View header = activity.findViewById(R.id.main_layout_header);
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_layout_language).getVisibility());

        activity.findViewById(R.id.main_button_service).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contents_recycler).getVisibility());
    }
}
