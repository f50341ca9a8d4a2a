/*
 * Tests the beacon path from ranging to screen. ServiceBeacon is started by the activity, by the
 * boot receiver and by ServiceStarter, and it turns ranged beacons into local broadcasts.
 * MainActivity shows each message in a DialogBeacon, whose See button opens the banner on home.
 * rangeBeacons plays the scanner's part by calling the range notifier directly. Further tests
 * check that a dialog arriving while the activity is stopped waits for resume, that a recreated
 * activity leaves no second listener, and that destroying the service ends its worker thread.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrolor.appformatone.dialog.DialogBeacon;
import com.norrolor.appformatone.services.BroadcastBeacon;
import com.norrolor.appformatone.services.ServiceBeacon;
import com.norrolor.appformatone.services.ServiceStarter;
import com.norrolor.appformatone.util.AppSettings;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BeaconTest extends AppTest {

    /**
     * Filled by the receiver that rangeBeacons registers, one entry per beacon broadcast, in order
     * of delivery.
     */
    private final List<String> messages = new ArrayList<>();

    /** Starts ServiceBeacon as the host does and hands its range notifier beacons, as the scan would. */
    private ServiceController<ServiceBeacon> rangeBeacons(int count) {
        // Declares Bluetooth LE support on the shadow package manager before the service starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra(ServiceBeacon.EXTRA_MESSAGE));
            }
        }, new IntentFilter(ServiceBeacon.BROADCAST_ACTION_BEACON));
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(app);
        // The notifier in place before the service starts. Once it changes, the service has
        // installed its own, and the wait below polls until then.
        RangeNotifier before = beaconManager.getRangingNotifier();
        ServiceController<ServiceBeacon> service = Robolectric.buildService(ServiceBeacon.class, new Intent(app, ServiceBeacon.class)).create().startCommand(0, 1);
        waitFor("the range notifier", () -> beaconManager.getRangingNotifier() != before);
        // One beacon with the configured UUID and with 1 as both second and third id. It is handed
        // to the notifier count times in a region with no identifiers; count 0 only starts the
        // service.
        Beacon beacon = new Beacon.Builder().setId1(AppSettings.BEACON_UUID).setId2("1").setId3("1").build();
        for (int i = 0; i < count; i++) {
            beaconManager.getRangingNotifier().didRangeBeaconsInRegion(Collections.singletonList(beacon), new Region("here", null, null, null));
        }
        return service;
    }

    private DialogBeacon beaconDialog(MainActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        // Null when no fragment is tagged dialog or when that fragment is some other dialog.
        return dialog instanceof DialogBeacon ? (DialogBeacon) dialog : null;
    }

    @Test
    public void theFirstBeaconBringsTheServersMessageAndSeeShowsTheBannerOnHome() {
        MainActivity activity = launch();
        // The started service is checked after a pause and resume rather than right after launch,
        // whose started services were cleared.
        controller.pause().resume();
        assertEquals(ServiceBeacon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(activity, R.id.main_button_news);

        // Two rangings but one message is expected: only the first beacon yields a broadcast here.
        rangeBeacons(2);
        waitFor("the beacon dialog", () -> beaconDialog(activity) != null);
        settle();
        String message = "Benvenuto da FormatOne! Oggi stampe 10x15 a metà prezzo.";
        assertEquals(Collections.singletonList(message), messages);
        assertEquals(message, ((TextView) beaconDialog(activity).getDialog().findViewById(R.id.dialog_beacon_text_text)).getText().toString());

        click(beaconDialog(activity).getDialog().getWindow().getDecorView(), R.id.dialog_beacon_button_see);
        WebView banner = activity.findViewById(R.id.home_web_beacon);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(AppSettings.BEACON_URL, shadowOf(banner).getLastLoadedUrl());
        // Opening the banner also hides the main header.
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout_header).getVisibility());
    }

    @Test
    public void offlineTheBeaconBringsTheOfflineTextAndADialogThatCannotShowWaitsForResume() {
        MainActivity activity = launch();
        // With state saved and the activity stopped, the dialog cannot be shown yet, so the beacon
        // must wait.
        controller.pause().saveInstanceState(new Bundle()).stop();
        offline();
        rangeBeacons(1);
        waitFor("the offline message", () -> !messages.isEmpty());
        settle();
        // Offline, the message is the app's own string, not the server's text.
        assertEquals(activity.getString(R.string.beacon_message_offline), messages.get(0));
        assertNull(beaconDialog(activity));

        controller.restart().resume();
        settle();
        DialogBeacon dialog = beaconDialog(activity);
        assertEquals(messages.get(0), ((TextView) dialog.getDialog().findViewById(R.id.dialog_beacon_text_text)).getText().toString());
        click(dialog.getDialog().getWindow().getDecorView(), R.id.dialog_beacon_button_dismiss);
        assertNull(beaconDialog(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.home_web_beacon).getVisibility());

        // A second pause and resume must not bring the dismissed dialog back, yet it starts the
        // beacon service again.
        controller.pause().resume();
        settle();
        assertNull(beaconDialog(activity));
        assertEquals(ServiceBeacon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Sends a beacon message and counts the listening activities by the beacon service each one stops. */
    private int activitiesHearingABeacon() {
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(ServiceBeacon.BROADCAST_ACTION_BEACON).putExtra(ServiceBeacon.EXTRA_MESSAGE, "Ciao"));
        int stops = 0;
        while (shadowOf(app).getNextStoppedService() != null) stops++;
        return stops;
    }

    @Test
    public void aRecreatedActivityLeavesOnlyTheNewOneListening() {
        launch();
        int listening = activitiesHearingABeacon();
        controller.recreate();
        // Equal counts before and after recreate mean the destroyed instance no longer receives
        // the broadcast.
        assertEquals(listening, activitiesHearingABeacon());
    }

    @Test
    public void destroyingTheServiceEndsItsWorker() throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<ServiceBeacon> service = rangeBeacons(0);
        Thread worker = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // IntentService names its worker thread IntentService[ServiceBeacon]. The snapshot
            // taken first keeps any such thread from earlier tests out of the match.
            if (!before.contains(thread) && thread.getName().equals("IntentService[ServiceBeacon]")) worker = thread;
        }
        service.destroy();
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void theBootReceiverAndTheStarterServiceStartTheBeaconService() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        boolean registered = false;
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            // BOOT_COMPLETED must resolve to BroadcastBeacon, so the registered receivers are
            // searched by class name.
            registered |= receiver.activityInfo.name.equals(BroadcastBeacon.class.getName());
        }
        assertTrue(registered);
        new BroadcastBeacon().onReceive(app, boot);
        assertEquals(ServiceBeacon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the host answers ServiceStarter's bind to itself with its binder, after running its onBind
        ServiceController<ServiceStarter> starter = Robolectric.buildService(ServiceStarter.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceStarter.class), starter.get().new LocalBinder());
        starter.create().startCommand(0, 1);
        // A non-empty list shows that ServiceStarter bound to itself during startCommand.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Cleared so the next check sees only what onBind starts.
        shadowOf(app).clearStartedServices();
        starter.get().onBind(new Intent(app, ServiceStarter.class));
        assertEquals(ServiceBeacon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
