/*
 * Robolectric tests of the contacts screen. Picking a row of the client list shows that client's
 * detail in the list's container: a name, an address, a map and a set of buttons that each start
 * their own intent. The back button hides the container again. The client data and toggles come
 * from the static AppSettings fields, so what is asserted depends on their values when launch()
 * runs. The last test changes them before launching so that it takes the single-client path.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrolor.appformatone.util.AppSettings;

import org.junit.Test;

import java.util.List;

public class ContactsTest extends AppTest {

    /**
     * Returns the GoogleMap from the map fragment nested inside the contacts fragment. getMapAsync
     * hands the map to a callback, so the one-slot array lets the lambda store a value that the
     * method can then return. settle() runs the pending work so that the callback has fired before
     * map[0] is read; without it the method could return null.
     */
    private GoogleMap map(Fragment contacts) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) contacts.getChildFragmentManager().findFragmentById(R.id.contact_fragment_map)).getMapAsync(googleMap -> map[0] = googleMap);
        settle();
        return map[0];
    }

    @Test
    public void aRowOfTheListOpensThatClientWithMapAndButtonsAndBackClosesIt() {
        // Both location permissions are granted first so that the map can switch on the
        // my-location layer asserted below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = launch();
        click(activity, R.id.main_button_contacts);
        RecyclerView list = activity.findViewById(R.id.contactlist_recycler);
        // The click only queues work on the main looper. settle() runs that work so that the
        // container and its fragment exist before they are looked up.
        row(list, "FormatOne Milano").performClick();
        settle();

        View container = activity.findViewById(R.id.contactlist_layout_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_button_back).getVisibility());
        assertEquals("FormatOne Milano", ((TextView) container.findViewById(R.id.contact_text_factory_name)).getText().toString());
        assertEquals("Via Roma 1, 20121 Milano", ((TextView) container.findViewById(R.id.contact_text_factory_address)).getText().toString());

        // The detail fragment is looked up by the container's id, the same view that was just
        // checked as visible.
        Fragment contacts = activity.getSupportFragmentManager().findFragmentById(R.id.contactlist_layout_container);
        GoogleMap map = map(contacts);
        List<MarkerOptions> markers = map.getMarkers();
        assertEquals("FormatOne Milano", markers.get(0).getTitle());
        // A tolerance of 1e-9 makes this an all-but-exact comparison of the latitude double.
        assertEquals(45.4642, markers.get(0).getPosition().latitude, 1e-9);
        // A tolerance of zero means the camera zoom must be exactly 15.
        assertEquals(15f, map.getCamera().zoom, 0f);
        assertTrue(map.isMyLocationEnabled());

        // The buttons are clicked one at a time and nextActivity() pops the intent each one
        // started, so the order of clicks pairs every assertion with its own button.
        click(container, R.id.contact_button_telephone);
        assertEquals("tel:+39 02 1234567", nextActivity().getDataString());
        click(container, R.id.contact_button_mail);
        assertEquals("mailto:milano@formatone.example?subject=Richiesta informazioni da AppFormatOne&body=", nextActivity().getDataString());
        click(container, R.id.contact_button_web);
        assertEquals("http://127.0.0.1:8089/appformatone/milano", nextActivity().getDataString());
        click(container, R.id.contact_button_social);
        assertEquals("http://127.0.0.1:8089/appformatone/social", nextActivity().getDataString());
        click(container, R.id.contact_button_share);
        // The share button starts a chooser, so the shared text sits in the wrapped intent under
        // EXTRA_INTENT, not in the started intent itself.
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("AppFormatOne - scarica l'applicazione // " + AppSettings.URL_SHARE, share.getStringExtra(Intent.EXTRA_TEXT));
        click(container, R.id.contact_button_brought_me);
        Intent directions = nextActivity();
        assertEquals("com.google.android.maps.MapsActivity", directions.getComponent().getClassName());
        // The geo URI writes the coordinates with six decimals, so the latitude 45.4642 checked on
        // the marker appears as 45.464200.
        assertTrue(directions.getDataString().startsWith("geo:45.464200,9.190000?z=15"));

        click(activity, R.id.main_button_back);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void blankFieldsHideTheirButtons() {
        MainActivity activity = launch();
        click(activity, R.id.main_button_contacts);
        row(activity.findViewById(R.id.contactlist_recycler), "FormatOne Roma").performClick();
        settle();
        View container = activity.findViewById(R.id.contactlist_layout_container);
        assertEquals(View.GONE, container.findViewById(R.id.contact_button_web).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.contact_button_social).getVisibility());
        assertEquals(View.VISIBLE, container.findViewById(R.id.contact_button_telephone).getVisibility());
        assertEquals(View.VISIBLE, container.findViewById(R.id.contact_button_mail).getVisibility());
    }

    @Test
    public void oneClientShowsItsContactsDirectlyAndTheLoginButtonFollowsTheSettings() {
        // Removing the second entry leaves a single client, which makes the contacts button open
        // that client's detail directly. CONTACTS_SEND_DATA set to 0 hides the login button.
        AppSettings.CLIENT_DATAS.remove(1);
        AppSettings.CONTACTS_SEND_DATA = 0;
        MainActivity activity = launch();
        click(activity, R.id.main_button_contacts);
        assertEquals("FormatOne Milano", ((TextView) activity.findViewById(R.id.contact_text_factory_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.contact_button_login).getVisibility());
        // A null lookup shows the list screen was never inflated on this path.
        assertEquals(null, activity.findViewById(R.id.contactlist_recycler));
    }
}
