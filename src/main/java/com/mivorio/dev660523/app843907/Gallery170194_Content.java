/*
 * Full-screen pager that shows bundled asset photos one per page with captions that can be
 * toggled, and lets the user share the current photo or set it as wallpaper from the options or
 * context menu. A state-based pager adapter builds each page from three parallel string arrays
 * (files, titles, captions) and keeps weak references to live pages so a caption toggle can reach
 * them. Sharing copies the asset into private storage and hands out a FileProvider URI. Setting a
 * wallpaper first secures write-storage permission, copies the asset to public Pictures, resolves
 * a MediaStore URI and offers an attach-data chooser, falling back to WallpaperManager.setStream.
 * A receiver registered in onCreate and unregistered in onDestroy shows a success toast after a
 * direct setStream call.
 */
package com.mivorio.dev660523.app843907;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery170194_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Bundle key under which captionsVisible is saved and read back after recreation.
     */
    private static final String STATE_CAPTION = "CaptionState";
    /**
     * Fixed to true in the constructor; when false, onCreateOptionsMenu removes the captions item.
     */
    private final boolean captionsAvailable;
    /**
     * Caption state shared by all pages: passed to each new fragment and flipped by the captions
     * menu item.
     */
    private boolean captionsVisible;
    int currentIndex;
    /**
     * Decided once at construction from DeviceCheck.isRestricted(); gates both wallpaper menu
     * entries and setWallpaperAt.
     */
    private final boolean canSetWallpaper;
    private final boolean canShare;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Request code that routes the storage permission result back to the wallpaper action in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_SET_AS = 2;
    /**
     * Stored by selectWallpaper so the rationale dialog's listener can reuse it when it requests
     * the permission.
     */
    private int permissionRequestCode;

    /**
     * When true, onCreate opens the page given by the launching intent's index_position extra.
     */
    private final boolean useIntentIndex;

    /**
     * Shared by every instance; isAdsEnabled asks it with the key none.
     */
    private static final MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected final boolean isAdsEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    public final int getThemeResId() {
        // The two unpinned detail themes are swapped for their pinned variants; any other theme is
        // returned unchanged.
        int t = super.getThemeResId();
        if (t == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (t == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return t;
    }

    /**
     * Captions start visible because they are available; onCreate may override that from saved
     * state.
     */
    public Gallery170194_Content() {
        this.currentIndex = -1;
        this.useIntentIndex = true;
        this.canSetWallpaper = !DeviceCheck.isRestricted();
        this.canShare = true;
        this.captionsAvailable = true;
        this.captionsVisible = this.captionsAvailable;
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return true;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery170194_activity_title);
    }

    @Override
    protected final String getPageName() {
        return "Photo";
    }

    @Override
    protected final void inflateLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the pager and the ad container are looked up with findViewById below.
        initLayout();

        // Saved state takes precedence so the caption toggle survives recreation; a missing key
        // defaults to visible.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean(STATE_CAPTION, true);
        } else {
            this.captionsVisible = captionsAvailable;
        }

        // Loaded before the adapter exists, because getItem passes it to every fragment it builds.
        this.viewerConfig = ViewerSettings.load(this);

        // Listens for wallpaper changes so a pending setStream call can be confirmed with a toast;
        // balanced by unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pagerAdapter = adapter;
        pager = findViewById(R.id.pager);
        // 16 dp gap between pages, converted to pixels for the screen density; for example 32 px
        // at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        // The activity receives scroll and selection events so it can keep captions in sync across
        // pages.
        pager.setOnPageChangeListener(this);

        // The start page is jumped to without animation; -1, from missing extras or a missing key,
        // leaves the pager on its first page.
        if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
            int handledIndex = -1;
            if (extras != null) {
            handledIndex = extras.getInt("index_position", -1);
			}

            if (handledIndex != -1) {
				pager.setCurrentItem(handledIndex, false);
			}
        }

        // Loads a content-placement ad into the ad container; reloadAds repeats the same call.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadInto(this, contentAdLayout, AdSettings.AdPlacement.CONTENT);
    }

    /**
     * Viewer configuration handed to each page fragment; null until onCreate loads it.
     */
    private ViewerSettings viewerConfig = null;
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadInto(this, contentAdLayout, AdSettings.AdPlacement.CONTENT);
    }

    /**
     * Builds an ACTION_SEND intent for the photo at selectedIndex. It copies the asset into the
     * app's files directory under a new timestamped name on every call, then attaches a
     * FileProvider URI with read permission. Returns null when sharing is off, the index has no
     * asset path, or the copy or URI creation throws.
     */
    private Intent createShareIntent(int selectedIndex) {
        Intent intent = null;

        if (this.canShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String path = this.getPhotoPath(selectedIndex);
            if (path != "") {
                // Keeps the extension with its dot, so an asset ending in photo.jpg yields .jpg
                // and the copy is named by the current milliseconds plus .jpg.
                String fileName = path.substring(path.lastIndexOf("."));
                fileName = String.valueOf(System.currentTimeMillis()) + fileName;

                File outputFile = new File(getFilesDir(), fileName);

                try (InputStream in = getAssets().open(path);
                     FileOutputStream writer = new FileOutputStream(outputFile)) {
                    // Copies in 1 KB chunks until read reports no more bytes.
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    while ((size = in.read(buffer, 0, 1024)) > 0) {
                        writer.write(buffer, 0, size);
                    }

					// The authority is the package name plus .provider, which has to match the
					// FileProvider declared for this app.
					Uri outputUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, outputUri);
                } catch (Exception e) {
                    intent = null;
                }
            } else {
                intent = null;
            }
        }

        return intent;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; stays null whenever
     * createShareIntent returns null.
     */
    private Intent createShareChooser(int selectedIndex) {
        Intent intent = null;
        if (this.canShare) {
            intent = createShareIntent(selectedIndex);

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Maps a page index to its asset path under the gallery folder; an out-of-range index or a
     * blank array entry yields the empty string, which callers treat as no photo.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] files = getResources().getStringArray(R.array.Gallery170194_photo_files);

		if (index >= 0 && index < files.length) {
			if (!"".equals(files[index])) {
                path = ("Gallery170194/gallery_843907_660523_170194/" + files[index]);
			}
		}

        return path;
    }

    /**
     * Pushes the caption state to one page. instantiateItem returns the fragment already held for
     * that position or creates it, and indices outside 0 to count-1 are ignored.
     */
    private void updateFragment(int index, boolean shouldShowCaptions, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (frag != null) {
                frag.updateCaptions(shouldShowCaptions, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Updates the page being left and the one coming in without animation so both match while
        // sharing the screen; position+1 past the last page is skipped by updateFragment.
        updateFragment(position, this.captionsVisible, false);
        updateFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pageListener = null;

        updateFragment(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }

        }

        // Share is added in code and always shown in the action bar with its icon.
        if (canShare) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions: {
                // Toggles the shared state, animates the change on the current page, then updates
                // every other page still referenced in fragmentRefs without animation.
                captionsVisible = !captionsVisible;
                int index = pager.getCurrentItem();

                updateFragment(index, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (i != index) {
                        // Only fragments that are currently alive are updated.
                        PhotoViewerFragment f = null;
                        // A reference cleared by destroyItem or by garbage collection yields null;
                        // that page reads captionsVisible from getItem when rebuilt.
                        WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                        if (ref != null) {
                            f = (PhotoViewerFragment) ref.get();
                        }
                        if (f != null) {
                            f.updateCaptions(captionsVisible, false);
                        }
                    }
                }

                return true;
            }

            case R.id.set_as_wallpaper:
                selectWallpaper();
                return true;
            case R.id.share: {
                Intent intent = this.createShareChooser(pager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the wallpaper from the current page once WRITE_EXTERNAL_STORAGE is granted; otherwise
     * requests it, first showing an explaining dialog when the system asks for a rationale, with
     * the result arriving in onRequestPermissionsResult.
     */
    private void selectWallpaper() {
        this.permissionRequestCode = REQUEST_PERMISSION_SET_AS;
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK triggers the request; Cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery170194_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Gallery170194_Content.this);
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SET_AS);
            }
        } else {
            setWallpaperAt(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_SET_AS: {
                // An empty result array means the request was interrupted and nothing happens; on
                // grant, the page current at that moment is used.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperAt(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Every item uses id 0, so onContextItemSelected tells them apart by these group ids.
        final int GROUP_SET_AS_WALLPAPER = 1;
        final int GROUP_SHARE = 3;

        if (canSetWallpaper) {
            menu.add(GROUP_SET_AS_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (canShare) {
            menu.add(GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        int index = pager.getCurrentItem();

        if (index != -1) {
            switch (item.getGroupId()) {
                // Group 1 is set-as-wallpaper and 3 is share, matching the constants in
                // onCreateContextMenu; a matched group counts as handled even if its feature flag
                // is off.
                case 1: {
                    if (canSetWallpaper) {
                        selectWallpaper();
                    }
                    handled = true;
                    break;
                }

                case 2: {
                    handled = true;
                    break;
                }

                case 3: {
                    if (canShare) {
                        Intent intent = this.createShareChooser(index);

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                }
            }
        }

        // Unmatched groups are passed to the base class.
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Copies the photo to public storage, finds or inserts its MediaStore row and offers an
     * ACTION_ATTACH_DATA chooser for the content URI. If nothing can handle the chooser, it opens
     * WallpaperHelper's fallback when available, otherwise it streams the asset into
     * WallpaperManager. Does nothing when wallpaper setting is disabled or the index has no asset
     * path.
     */
    private void setWallpaperAt(int index) {
        if (!canSetWallpaper) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isStreamSupported()) {
            if (!canSetWallpaper) {
                return;
            }

            String originalPath = getPhotoPath(index);
            if (originalPath == "") {
                return;
            }

            Uri photoUri = copyPhotoToStorage(index, canSetWallpaper);
            File photoFile = new File(photoUri.getPath());
            String photoPath = photoFile.getAbsolutePath();

            final Uri contentUri;
            // Reuses an existing MediaStore row whose DATA equals the copied file's path, so a
            // file the scanner already indexed is not inserted twice.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { photoPath }, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                // A missing file, such as one deleted after a failed copy, leaves contentUri null
                // and no chooser is shown.
                if (photoFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, photoPath);

                    // The scan requested in copyPhotoToStorage runs asynchronously, so a row
                    // holding just the path is inserted to get a content URI now.
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    contentUri = null;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            if (contentUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Lets the app chosen by the user read and write the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooserIntent);
                    return;
                } catch (final ActivityNotFoundException e) {
                    if (WallpaperHelper.isFallbackAvailable()) {
                        WallpaperHelper.openFallback(this);
                        return;
                    }

                    // Fall back to setting the wallpaper straight from the asset.
                    try {
                        if (originalPath != "") {
                            try {
                                // Set before setStream so the following wallpaper-changed
                                // broadcast shows the success toast; cleared again on failure.
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(originalPath);
                                WallpaperManager.getInstance(this).setStream(is);
                                is.close();
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException ex) {
                        return;
                    }
                }
            }
        }

        // Before Gingerbread, without stream support, the wallpaper is set straight from the asset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isStreamSupported()) {
            String photoFilePath = getPhotoPath(index);
            if (photoFilePath != "") {
                try {
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photoFilePath);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private Uri copyPhotoToStorage(int index, boolean isWallpaper) {
        // Name the copy "wallpaper" when it is used as a wallpaper,
        // otherwise after the asset's file name, or "image" if
        // that is not available.

        String photoFilePath = getPhotoPath(index);
        if (photoFilePath != "") {
            Uri origFile = Uri.parse(photoFilePath);
            if (origFile != null) {
                String filename = origFile.getLastPathSegment();
                String suffix = filename.substring(filename.lastIndexOf(".") ) ;

                String photoTitle = "";
                // As a wallpaper the title is always wallpaper, so repeated copies of a .jpg asset
                // become wallpaper.jpg, wallpaper1.jpg and so on.
                if (isWallpaper) {
                    photoTitle = "wallpaper";
                    if (filename == null || "".equals(filename)) {
                        photoTitle = "wallpaper";
                        suffix = ".jpg";
                    } else {
                        suffix = filename.substring(filename.lastIndexOf(".") ) ;
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        photoTitle = "image";
                        suffix = ".jpg";
                    } else {
                        photoTitle = filename;
                    }
                }

                File path;
                // From Froyo on the public Pictures directory comes from its API; earlier versions
                // build the path from the external storage root and the Pictures directory name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Military Wallpaper KZL");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Military Wallpaper KZL");
                }
                // Creates the folder and any missing parents on first use.
                if (!path.exists()) {
                    path.mkdirs();
                }
                String p = path.getAbsolutePath();
                if (p != null) {
                    p = makeUniquePath(p, photoTitle, suffix);
                }

                Uri destPath = null;
                File destFile = null;
                if (p != null) {
                    destPath = Uri.parse(p);
                    if (destPath != null) {
                        destFile = new File(destPath.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; a
                        // compressed asset throws FileNotFoundException, an IOException handled
                        // below.
                        copyAsset(getResources().getAssets().openFd(photoFilePath), destFile);
                        // Asks the media scanner to index the new file so galleries and the
                        // MediaStore query in setWallpaperAt can find it.
                        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destPath);
                        sendBroadcast(i);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not handed on: the caller then finds no file.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return destPath;
            }
        }

        return null;
    }

    private static String makeUniquePath(String dir, String file, String ext) {
        int i = 0;
        String p = file + ext;
        File test = new File(dir, p);
        while (test.exists()) {
            i++;
            p = file + i + ext;
            test = new File(dir, p);
        }

        return "file://" + dir + File.separator + p;
    }

    /**
     * Streams the asset's bytes into destFile, creating or truncating it, through 8 KB buffered
     * streams. Errors are printed and rethrown so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor srcFd, File destFile) throws IOException
    {
		OutputStream out = null;
		InputStream in = null;
		try {
            byte[] buffer = new byte[8192];
            int numBytesRead = 0;

            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((numBytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, numBytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // A close failure is also rethrown, and replaces any exception already thrown from the
            // try block.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Registered in onCreate; the inner class reads and clears wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct setStream call and cleared by the next wallpaper-changed broadcast
     * or a failed stream, so changes made through the chooser show no toast here.
     */
    private boolean wallpaperPending = false;

    private final class WallpaperSetReceiver
            extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the files array. Being state-based, it may
     * destroy off-screen pages and rebuild them later, so fragmentRefs records which positions
     * hold a live fragment.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to the fragment last instantiated there, held weakly so the map never
         * keeps a destroyed page alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count comes from the files array; titles and captions are read at the same
            // positions, so they need at least as many entries.
            return getResources().getStringArray(R.array.Gallery170194_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();

            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery170194_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery170194_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery170194_photo_captions);

                if (files != null && titles != null && captions != null) {
                    // New pages take the current captionsVisible, so pages built after a toggle
                    // start in the right state.
                    return PhotoViewerFragment.newInstance("Gallery170194/gallery_843907_660523_170194/" + files[position], titles[position], captions[position], captionsVisible, viewerConfig);
                }
            }

            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object obj) {
            // The map entry stays, but with a cleared reference, so later lookups for this
            // position get null.
            super.destroyItem(container, position, obj);

            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment or a new one from getItem; either way
            // the old reference is replaced so the map points at the fragment now attached.
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) obj;

                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }

                ref = new WeakReference<Fragment>(f);
                fragmentRefs.put(position, ref);
            }

            return obj;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState, defaulting to visible when absent.
            outState.putBoolean(STATE_CAPTION, captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstance) {
        if (savedInstance != null) {
            // Read before the base call, from the same bundle onCreate already used.
            captionsVisible = savedInstance.getBoolean(STATE_CAPTION, true);
        }

        super.onRestoreInstanceState(savedInstance);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
