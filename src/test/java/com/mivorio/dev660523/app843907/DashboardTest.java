/*
 * Robolectric tests for the launcher: its single tile, the share menu item, options that fall
 * through, the configuration index, the hidden action bar, the recycler's detach behaviour, and
 * how the column count follows the preferred column width. Activities are not actually launched;
 * each test reads the intent Robolectric recorded through getNextStartedActivity.
 */
package com.mivorio.dev660523.app843907;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** A dashboard whose action bar is hidden, as a subclass of DashboardActivity may choose. */
    public static class HiddenBarDashboard extends Dashboard {
        @Override
        protected boolean shouldHideActionBar () {
            return true;
        }
    }

    private static RecyclerView recycler (final Dashboard dashboard) {
        return dashboard.findViewById(R.id.recycler);
    }

    @Test
    public void tileOpensTheGallery () {
        final Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        final RecyclerView recycler = recycler(dashboard);
        // There is one tile because activity_000_classes lists one screen. Clicking it runs the
        // listener set in onBindViewHolder.
        assertEquals(1, recycler.getAdapter().getItemCount());

        recycler.getChildAt(0).performClick();

        final Intent started = shadowOf(dashboard).getNextStartedActivity();
        // The tile's explicit component is built from the package name and the array entry.
        assertEquals(Gallery170194.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemStartsTheAppShareChooser () {
        final Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        // PopupMenu only supplies an empty Menu to inflate into.
        final Menu menu = new PopupMenu(dashboard, null).getMenu();
        dashboard.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertNotNull(menu.findItem(R.id.share).getIcon());

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        final Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the app name, a space, and the store link ending in the package name, the
        // format DeviceCheck.createShareIntent builds.
        assertEquals("Photo Gallery https://play.google.com/store/apps/details?id=com.mivorio.dev660523.app843907",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherItemsFallThroughToTheSuperclass () {
        final Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        // R.id.captions is not the home item, so AppConfig.handleOptionsItem returns false. The
        // superclass returns false too, and nothing starts.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void configIndexAndHiddenActionBar () {
        final Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        // -1 is what AppConfig.load returns for a class missing from activity_000_classes. The
        // subclass has its own class name, so it gets -1 as well.
        assertEquals(-1, dashboard.configIndex);
        assertTrue(dashboard.getSupportActionBar().isShowing());

        final Dashboard hidden = Robolectric.setupActivity(HiddenBarDashboard.class);
        assertFalse(hidden.getSupportActionBar().isShowing());
        assertEquals(-1, hidden.configIndex);
    }

    @Test
    public void recyclerDropsItsAdapterWhenDetached () {
        final RecyclerView recycler = recycler(Robolectric.setupActivity(Dashboard.class));
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Detaching the recycler from its parent is expected to clear its adapter.
        assertNull(recycler.getAdapter());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
    public void dashboardColumnsFollowThePreferredWidth () {
        // 1080 wide with a preferred 300: one column would be 780 off, four are 30 off.
        final RecyclerView recycler = recycler(Robolectric.setupActivity(Dashboard.class));
        // Under w1080dp at mdpi one dp is one pixel, so the recycler is 1080 px wide. Three
        // columns of 360 would be 60 off the preferred 300, so four columns of 270 win.
        assertEquals(1080, recycler.getWidth());
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void spanCountIsChosenOnceTheViewIsLaidOut () {
        // Preferred 600 px from 2 columns gives an optimum of 300 px a column.
        final Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        final RecyclerView view = new RecyclerView(dashboard);
        final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(dashboard, 2);
        view.setLayoutManager(manager);

        // Called directly because the view is in no window. At width 0 the span count stays at the
        // 2 it was given.
        manager.onAttachedToWindow(view);
        assertEquals(2, manager.getSpanCount());

        view.layout(0, 0, 1080, 100);
        // Dispatching the global layout stands in for the pass a window would run. 1080 / 4 = 270
        // is 30 off 300, closer than 3 columns of 360.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(4, manager.getSpanCount());

        final ColumnGridLayoutManager wider = new ColumnGridLayoutManager(dashboard, 2);
        view.setLayoutManager(wider);
        view.layout(0, 0, 1600, 100);
        // This view is already 1600 wide when attached, so the count is chosen at once. Five
        // columns of 320 are 20 off 300, closer than six of about 267, which are 33 off.
        wider.onAttachedToWindow(view);
        assertEquals(5, wider.getSpanCount());
    }
}
