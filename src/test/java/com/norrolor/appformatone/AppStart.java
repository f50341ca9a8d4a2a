package com.norrolor.appformatone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.CompanyServer;

/**
 * The start: the server stand-in, then MainActivity through its launcher intent, on the footer tab
 * that -Dtab names (home, gallery, contents, news, contacts). Prints the texts the window shows and,
 * where Robolectric's native graphics loads (Linux x86_64), writes target/app-start-TAB.png.
 * Run with: mvn test -Dtest=AppStart [-Dtab=contents]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final int[] TABS = {R.id.main_button_home, R.id.main_button_gallery, R.id.main_button_service, R.id.main_button_news, R.id.main_button_contacts};
    private static final String[] TAB_NAMES = {"home", "gallery", "contents", "news", "contacts"};

    @Test
    public void start() throws Exception {
        CompanyServer.start();
        String tab = System.getProperty("tab", "home");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norrolor.appformatone");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();
        for (int i = 0; i < TABS.length; i++) {
            if (TAB_NAMES[i].equals(tab)) activity.findViewById(TABS[i]).performClick();
        }
        settle();

        View window = activity.getWindow().getDecorView();
        // drawing also ends the pager's scroll to the tab, which no frame drives here
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        System.out.println("--- texts on the " + tab + " tab ---");
        printTexts(window);

        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            File png = new File("target/app-start-" + tab + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("--- picture: " + png.getAbsolutePath());
        } else {
            System.out.println("--- no picture: Robolectric's native graphics loads on Linux x86_64 only");
        }
    }

    /** Lets the server's answers and the pictures arrive on the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int windowWidth = view.getRootView().getWidth();
        if (!view.isShown() || location[0] >= windowWidth || location[0] + view.getWidth() <= 0) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
