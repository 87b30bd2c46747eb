/*
 * Robolectric tests for the Gallery170194 screen, plus helpers other tests share. They cover the
 * thumbnail grid and its cache, opening a photo, sharing it through the asset provider, and
 * setting it as wallpaper: the storage permission request, its rationale dialog, name clashes,
 * denial, and the direct path with a toast. Decoding runs off the main thread, so tests poll the
 * main looper, and started activities are read back from Robolectric rather than launched.
 */
package com.mivorio.dev660523.app843907;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Asset folder of the gallery's photos, relative to the assets root. The trailing slash lets a
     * file name be appended directly.
     */
    static final String PHOTOS = "Gallery170194/gallery_843907_660523_170194/";

    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Runs the main looper until the condition holds; decoding runs on other threads. */
    static void idleUntil (final Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 20 ms, about 4 seconds, each running the main thread's pending
        // work, such as AsyncTask results. The final assert fails if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Builds the context menu of a view as the window does on a long press. */
    static ContextMenuBuilder contextMenu (final View view) {
        final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // createContextMenu fills the menu from the view and its listener. For a view registered
        // with registerForContextMenu, that listener is the activity's onCreateContextMenu.
        view.createContextMenu(menu);
        return menu;
    }

    static File wallpaperFolder () {
        // The public Pictures subfolder the gallery copies wallpapers into; the name must match
        // the app's.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Military Wallpaper KZL");
    }

    static byte[] asset (final String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return readAll(in);
        }
    }

    static byte[] read (final File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    static byte[] readAll (final InputStream in) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1. The caller owns and closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Checks that the chooser sets the copy in Pictures as wallpaper and returns the copy. */
    static File assertSetAsChooser (final Activity activity, final String name) throws Exception {
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        final File copy = new File(wallpaperFolder(), name);
        assertTrue(copy.exists());
        return copy;
    }

    /** Checks that the only activity started is the system's permission request. */
    static void assertPermissionRequestOnly (final Activity activity) {
        // Robolectric records requestPermissions as a started activity with this action. The null
        // that follows shows nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static RecyclerView recycler (final Activity gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail (final Activity gallery, final int position) {
        // The child index equals the adapter position only while every item is on screen, as with
        // these three photos.
        return recycler(gallery).getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Before
    public void setUp () {
        LegacyMediaStore.install();
    }

    @Test
    public void gridShowsCachedThumbnails () throws Exception {
        final Gallery170194 gallery = Robolectric.setupActivity(Gallery170194.class);
        // Gallery170194 is the first entry of activity_000_classes, so its index is 0.
        assertEquals(0, gallery.configIndex);
        final RecyclerView recycler = recycler(gallery);
        assertEquals(3, recycler.getChildCount());
        // A 320 x 470 screen: a third of 320 fits 3.02 times, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Each thumbnail's width is the column width, 320 / 4 = 80.
        assertEquals(80, thumbnail(gallery, 0).getLayoutParams().width);
        assertEquals(1, recycler.getItemDecorationCount());
        idleUntil(() -> thumbnail(gallery, 2).getDrawable() != null);
        // The task cleared the tag after setting the drawable, which marks the bind as done.
        assertNull(thumbnail(gallery, 2).getTag());

        // The next bind of the same path takes the cached drawable at once.
        final RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(0));
        final ImageView view = thumbnail(gallery, 0);
        view.setImageDrawable(null);
        // Rebinding holder 0 to position 2 finds that path cached, so ImageLoader.load returns the
        // very same drawable and starts no task.
        recycler.getAdapter().onBindViewHolder(holder, 2);
        assertSame(thumbnail(gallery, 2).getDrawable(), view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void thumbnailOpensItsPhoto () {
        final Gallery170194 gallery = Robolectric.setupActivity(Gallery170194.class);
        recycler(gallery).getChildAt(1).performClick();

        final Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery170194_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Masking with CLEAR_TOP checks only that flag, so other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void sharePhotoStreamsTheAssetThroughTheProvider () throws Exception {
        final Gallery170194 gallery = Robolectric.setupActivity(Gallery170194.class);
        final ContextMenu menu = contextMenu(recycler(gallery).getChildAt(1));
        // The header and item order are fixed: set as wallpaper first, share second.
        assertEquals("Photo", ((ContextMenuBuilder) menu).getHeaderTitle().toString());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals("Share photo", menu.getItem(1).getTitle().toString());

        assertTrue(gallery.onContextItemSelected(menu.getItem(1)));

        final Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority plus the asset path. Position 1 holds
        // photo_2.jpg.
        assertEquals("content://com.mivorio.dev660523.app843907.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg",
                stream.toString());
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(PHOTOS + "photo_2.jpg"), readAll(in));
        }
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhoto () throws Exception {
        final Gallery170194 gallery = Robolectric.setupActivity(Gallery170194.class);
        // Item 0 on position 2 asks to set photo_3.jpg. Without the write permission it only
        // requests it, with request code 2.
        assertTrue(gallery.onContextItemSelected(contextMenu(recycler(gallery).getChildAt(2)).getItem(0)));
        final ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        assertPermissionRequestOnly(gallery);

        shadowOf((Application) gallery.getApplicationContext()).grantPermissions(WRITE);
        // A granted result resumes the pending copy, written as wallpaper.jpg with the asset's
        // exact bytes.
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});

        assertArrayEquals(asset(PHOTOS + "photo_3.jpg"), read(assertSetAsChooser(gallery, "wallpaper.jpg")));
    }

    @Test
    public void rationaleDialogRequestsOnOk () {
        final Gallery170194 gallery = Robolectric.setupActivity(Gallery170194.class);
        // With a rationale due, a dialog with positive and negative buttons comes first, and no
        // request is made until the positive one is clicked.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        gallery.onContextItemSelected(contextMenu(recycler(gallery).getChildAt(0)).getItem(0));

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void heldPermissionCopiesUnderAFreeName () throws Exception {
        final Gallery170194 gallery = Robolectric.setupActivity(Gallery170194.class);
        shadowOf((Application) gallery.getApplicationContext()).grantPermissions(WRITE);
        wallpaperFolder().mkdirs();
        // A file already named wallpaper.jpg forces the next free name, wallpaper1.jpg.
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").createNewFile());

        // With the permission already held, choosing the item copies at once, without any request.
        gallery.onContextItemSelected(contextMenu(recycler(gallery).getChildAt(0)).getItem(0));

        assertSetAsChooser(gallery, "wallpaper1.jpg");
    }

    @Test
    public void deniedOrEmptyPermissionResultDoesNothing () {
        final Gallery170194 gallery = Robolectric.setupActivity(Gallery170194.class);
        gallery.onContextItemSelected(contextMenu(recycler(gallery).getChildAt(0)).getItem(0));
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        // Empty arrays, as delivered when a request is cancelled, are ignored just like a denial:
        // no copy and no further activity.
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertPermissionRequestOnly(gallery);
        assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndToastedOnce () {
        final Gallery170194 gallery = Robolectric.setupActivity(Gallery170194.class);
        final Application application = (Application) gallery.getApplicationContext();
        shadowOf(application).grantPermissions(WRITE);
        // checkActivities makes startActivity fail when nothing resolves the intent, so the test
        // expects the wallpaper to be set through WallpaperManager instead.
        shadowOf(application).checkActivities(true);

        // A change this screen did not start shows no toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        gallery.onContextItemSelected(contextMenu(recycler(gallery).getChildAt(0)).getItem(0));
        // The shadow WallpaperManager now holds a system bitmap, showing the direct set happened.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // Two change broadcasts after one set give one toast, so the screen toasts only the first
        // change it caused.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
