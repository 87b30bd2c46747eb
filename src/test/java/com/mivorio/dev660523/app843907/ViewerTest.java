/*
 * Opens the photo viewer Gallery170194_Content with an intent carrying "index_position", then
 * checks its pager, captions, share, wallpaper and up navigation. Each test first installs
 * LegacyMediaStore, so MediaStore calls from the app reach a provider that keeps _data paths. The
 * photo asset folder, the write permission and the helpers for assets, idling and context menus
 * come from GalleryTest. Pages are read through the adapter's fragmentRefs, so only pages the
 * pager currently holds can be inspected.
 */
package com.mivorio.dev660523.app843907;

import static com.mivorio.dev660523.app843907.GalleryTest.PHOTOS;
import static com.mivorio.dev660523.app843907.GalleryTest.WRITE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Before
    public void setUp () {
        // This runs before every test, so each test starts with a new, empty provider.
        LegacyMediaStore.install();
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so the pages exist
     * when it returns.
     */
    private static ActivityController<Gallery170194_Content> open (final int index) {
        final Intent intent = new Intent().putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery170194_Content.class, intent).setup();
    }

    /** The view of the live page at a position. */
    private static View page (final Gallery170194_Content viewer, final int position) {
        // Fails with an exception when the adapter has no entry at that position, so only
        // positions the pager has created may be passed.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /**
     * Both views must be VISIBLE; INVISIBLE or GONE on either one counts as hidden.
     */
    private static boolean captionsShown (final View page) {
        return page.findViewById(R.id.title).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtTheIndexWithPhotoTitleAndCaption () throws Exception {
        final Gallery170194_Content viewer = open(1).get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        final View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green photo, taller than wide.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(0xFF000000, ((ColorDrawable) page.getBackground()).getColor());

        final ImageView photo = page.findViewById(R.id.photo);
        // Glide sets the drawable asynchronously, so the test idles until Glide's bitmap drawable
        // is in place.
        GalleryTest.idleUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        final Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // Only the green photo is taller than wide.
        assertEquals(bitmap.getWidth() * 4 / 3, bitmap.getHeight(), 1);
        // An index of -1 still opens the viewer, on the first page.
        assertEquals(0, open(-1).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation () {
        final ActivityController<Gallery170194_Content> controller = open(1);
        final Gallery170194_Content viewer = controller.get();
        // Captions start shown, checked here on the neighbouring page 0.
        assertTrue(captionsShown(page(viewer, 0)));

        // clickMenuItem returns true only when the item was handled. A single toggle hides the
        // captions on the current page and on both neighbours.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertFalse(captionsShown(page(viewer, 1)));
        assertFalse(captionsShown(page(viewer, 0)));
        assertFalse(captionsShown(page(viewer, 2)));

        // recreate rebuilds the activity from saved state, so the hidden setting must survive
        // through it. A second toggle then shows the captions again.
        controller.recreate();
        final Gallery170194_Content recreated = controller.get();
        assertFalse(captionsShown(page(recreated, 1)));
        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertTrue(captionsShown(page(recreated, 2)));
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider () throws Exception {
        final Gallery170194_Content viewer = open(2).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));

        // The started activity is a chooser that wraps the send intent in EXTRA_INTENT.
        final Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The numeric file name varies, so it is stripped before comparing. For example,
        // ".../files/1712.jpg" becomes ".../files/".
        assertEquals("content://com.mivorio.dev660523.app843907.provider/files/", stream.toString().replaceAll("[0-9]+\\.jpg$", ""));
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            // The bytes read through the provider must equal photo_3.jpg, so position 2 is the
            // third photo.
            assertArrayEquals(GalleryTest.asset(PHOTOS + "photo_3.jpg"), GalleryTest.readAll(in));
        }
    }

    @Test
    public void photoContextMenuSetsTheCurrentPhotoAsWallpaper () throws Exception {
        final Gallery170194_Content viewer = open(1).get();
        // WRITE is granted before the context item is chosen, so the wallpaper action runs with
        // that permission held.
        shadowOf((Application) viewer.getApplicationContext()).grantPermissions(WRITE);
        final View photo = page(viewer, 1).findViewById(R.id.photo);

        // Item 0 of the photo's context menu is the wallpaper action, and it is dispatched
        // directly through onContextItemSelected.
        assertTrue(viewer.onContextItemSelected(GalleryTest.contextMenu(photo).getItem(0)));

        // The file handed to the set-as chooser must be named wallpaper.jpg and hold photo_2.jpg's
        // bytes, matching position 1.
        assertArrayEquals(GalleryTest.asset(PHOTOS + "photo_2.jpg"),
                GalleryTest.read(GalleryTest.assertSetAsChooser(viewer, "wallpaper.jpg")));
    }

    @Test
    public void upGoesToTheIndexOnThePinnedTheme () {
        final Gallery170194_Content viewer = open(0).get();
        final TypedArray overlay = viewer.obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay});
        // The default of true means the check passes only if the theme explicitly sets overlay to
        // false.
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();

        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        // NavUtils reads the parent declared for the activity in the manifest, so this checks the
        // declared up target, not an activity actually started.
        final Intent up = NavUtils.getParentActivityIntent(viewer);
        assertEquals(Gallery170194.class.getName(), up.getComponent().getClassName());
    }
}
