/*
 * Robolectric tests of the gallery. The thumbnail grid fills from the server, and a tap opens
 * ActivityGallery at that index. Its pager wraps around, so paging past the last picture lands on
 * the first one. Without network an offline image replaces the grid. shownUrl finds the pager page
 * whose left edge equals the scroll offset and reads its mUrl field by reflection.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.util.ReflectionHelpers;
import com.norrolor.appformatone.model.ElementGallery;
import com.norrolor.appformatone.util.StaticValue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryTest extends AppTest {

    @Test
    public void aThumbnailOpensTheFullScreenPagerAtThatPictureAndPagingNeverEnds() {
        MainActivity activity = launch();
        click(activity, R.id.main_button_gallery);
        RecyclerView grid = activity.findViewById(R.id.gallery_gridrecycler);
        // Layout waits until the adapter holds all four pictures.
        waitFor("the gallery list", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // Robolectric runs no layout pass by itself, so the grid is measured and laid out at 1080
        // by 1920 to create its child views; without this, getChildAt(2) would find no child.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(2).performClick();

        Intent intent = nextActivity();
        assertEquals(ActivityGallery.class.getName(), intent.getComponent().getClassName());
        // The third thumbnail sends position 2; the default of -1 would show the extra was
        // missing.
        assertEquals(2, intent.getIntExtra(ActivityGallery.EXTRA_POSITION, -1));
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertEquals(StaticValue.URL_BASE + "/img/foto3.png", shownUrl(pager));

        // From index 2, two steps over four pictures reach index 4, which wraps to index 0, the
        // first picture. Passing false skips the animation so the scroll takes effect at once.
        pager.setCurrentItem(pager.getCurrentItem() + 2, false);
        assertEquals(StaticValue.URL_BASE + "/img/foto1.png", shownUrl(pager));
    }

    @Test
    public void withoutNetworkTheOfflineImageShows() {
        offline();
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_image_offline).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_gridrecycler).getVisibility());
    }

    /** The url of the picture that the pager's current page shows. */
    private static String shownUrl(ViewPager pager) {
        // Pending work runs first so the pager has laid out its pages after the last change.
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children as well, so only the page aligned
            // with the scroll offset is the current one.
            if (page.getLeft() == pager.getScrollX()) return ReflectionHelpers.getField(page, "mUrl");
        }
        throw new AssertionError("no page at the current item");
    }
}
