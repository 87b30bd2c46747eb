/*
 * Shows a grid of photo thumbnails read from bundled assets and lets the user open a photo, share
 * it, or set it as the wallpaper. onCreate sizes square columns from the display and hands that
 * width to PhotoAdapter. Its ThumbnailHolder reports taps to openItem and builds a context menu
 * whose group and item ids come back to onContextItemSelected. Setting a wallpaper goes through a
 * storage permission check and then setAsWallpaper, which either streams the asset into
 * WallpaperManager or copies it into a public pictures folder and offers it to other apps through
 * an attach-data chooser. The wallpaperPending flag is set before a direct setStream call and is
 * read and cleared by WallpaperReceiver when the system broadcasts a wallpaper change.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so the adapter's holders can pass taps back to openItem on this
 * activity.
 */
public class Gallery170194 extends MivorioActivity implements PhotoClickListener {
    //region Ads
    private static AdHelper adHelper = new AdHelper();

    @Override
    protected boolean isAdsEnabled() {
        // The AdHelper is static, so all instances of this screen share it; the string key is
        // passed to AdHelper as it stands.
        return adHelper.isEnabled(this, "none");
    }
    //endregion

    //region Indexing
    @Override
    protected boolean isNavigationEnabled() {
        // Tells MivorioActivity that navigation is turned off for this screen.
        return false;
    }

    @Override
    public String[] getActivityClassNames() {
        // The base class takes its list of activity class names from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    //endregion

    int configIndex = -1;

    //region MivorioActivity overrides
    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery170194_activity_title);
    }

    @Override
    protected String getPageName()
    {
        // A fixed page name, returned to the base class whatever the state of the screen.
        return "Photo Index";
    }

    @Override
    protected void inflateLayout() {
        setContentView(R.layout.photo_index_main);
    }
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver stays registered from here until onDestroy, so the broadcast that follows a
        // setStream call reaches WallpaperReceiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks that no config index has been loaded yet; each new instance starts at -1, so
        // this load runs on every creation.
        if (configIndex == -1) {
            configIndex = AppConfig.load(this);
        }

        // Views are looked up only after initLayout; the recycler may be absent, and the null
        // check below allows for that.
        initLayout();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a cell a third of the shorter display side, then rounds the column count
            // up so the cells cover the width. For a 1000x700 display that gives 233, then
            // 1000/233 = 4, and since 4 < 4.29 the count becomes 5.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < ((double)display.getWidth() / columnWidth))
            {
                columnCount++;
            }

            // Recomputed so that columnCount cells of this width fill the display width, less the
            // remainder of the integer division; in the 1000x700 example that is 1000/5 = 200.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so the grid branch is taken; 0 and any unknown value give
            // a single-column list.
            switch (layoutType) {
                case 0: /* List */
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: /* Grid */
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity serves both as the Context and as the PhotoClickListener that receives
            // taps from every holder.
            adapter = new PhotoAdapter(Gallery170194.this, columnWidth, Gallery170194.this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode, and 4.0F is passed to ItemSpacing as it
                // stands.
                recyclerView.addItemDecoration(new ItemSpacing(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Puts the banner into contentAdLayout once the recycler is set up.
        AdManager.showBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
		super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    //endregion

    @Override
    public final void reloadAds() {
        super.reloadAds();

        // After the base class reloads ads, the banner in contentAdLayout is shown again.
        AdManager.showBanner(this, findViewById(R.id.contentAdLayout));
    }

    //region Share/Wallpaper
    private static boolean shareEnabled = true;
    /**
     * Decided once, when the class loads. When DeviceCheck reports a restricted device, the
     * wallpaper entry is not added to the context menu and setAsWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    //endregion

    //region Context Menu
    int permissionRequestCode;
    /**
     * Remembers the position whose wallpaper was asked for, so onRequestPermissionsResult can
     * finish the job after the permission dialog returns.
     */
    private int selectedItem;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action, as set in
        // ThumbnailHolder.onCreateContextMenu. -1 is RecyclerView's no-position value for a holder
        // that is no longer in the adapter.
        int selectedPosition = item.getItemId();

        if (selectedPosition != -1) {
            switch (item.getGroupId()) {
                case 1: /* Set As Wallpaper */
                {
                    if (wallpaperEnabled) {
                        // Kept in a field because the rationale dialog's listener reads it later;
                        // its value matches case 2 in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        selectedItem = selectedPosition;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale should be shown, the permission is
                            // requested only after the user presses OK; Cancel closes the dialog
                            // and nothing is set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery170194.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            }
                            else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }

                            // Returns without setting the wallpaper; the work resumes in
                            // onRequestPermissionsResult if the permission is granted.
                            return true;
                        }
                        setAsWallpaper(selectedPosition);
                    }
                }
                return true;
                // Group 2 is consumed without any action; the menu built in ThumbnailHolder never
                // adds that group.
                case 2:
                    return true;
                case 3: /* Share Photo */
                    {
                        // shareItem returns null when the photo has no path, and then nothing is
                        // started.
                        Intent shareIntent = shareEnabled ? shareItem(selectedPosition) : null;
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: /* Write external storage */
                // An empty result array means the request was cancelled, so the wallpaper is set
                // only on an explicit grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItem);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    //endregion

    //region Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region View Handling
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = 1;
    //endregion

    //region Item Interaction
    private String getPhotoPath(int index) {
        // An empty entry in the photo file array gives an empty path, which callers check before
        // opening the asset. The index must lie inside the array, or the lookup throws.
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery170194_photo_files);
        if (!"".equals(photoFiles[index]))
            photoPath = "Gallery170194/gallery_843907_660523_170194/" + photoFiles[index];
        return photoPath;
    }

    private int lastIndex = -1;

    //region Set As Wallpaper
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled)
            return;

        // The direct setStream path is taken only on releases before Gingerbread when
        // WallpaperHelper also reports no stream support. All other devices take the
        // copy-and-chooser path below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isStreamSupported()) {
            String photoPath = getPhotoPath(index);

            if (photoPath != "") {
                try {
                    // Set before setStream so that WallpaperReceiver finds it true when the change
                    // broadcast arrives and shows the success toast; a failure clears it again.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(stream);
                    stream.close();
                } catch (IOException e) {
                    wallpaperPending = false;

                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);

            if (wallpaperEnabled && photoPath != "") {
                Uri uri = null;

                // The asset is copied into the public pictures folder under a wallpaper name, so
                // it can be offered to other apps as a media store image.
                Uri contentUri = copyToPictures(index, wallpaperEnabled);
                File wallpaperFile = new File(contentUri.getPath());

                String filePath = wallpaperFile.getAbsolutePath();
                // Looks the copied file up in the media store by its DATA path. The media scan
                // started by copyToPictures runs on its own, so if no row is found yet and the
                // file exists, one is inserted here.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { filePath }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                    // Builds the row's content URI by appending its id; for example, id 42 gives
                    // the external images URI followed by /42.
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (wallpaperFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);

                    // If the copy failed, copyToPictures has deleted the file, so neither branch
                    // runs, uri stays null and no chooser is shown.
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null)
                    cursor.close();

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    // The read and write grants let the app chosen from the chooser open the image
                    // URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the attach action, WallpaperHelper's fallback is
                        // used if it has one; only without it is the asset streamed in, as in the
                        // pre-Gingerbread branch.
                        if(WallpaperHelper.isFallbackAvailable()){
                            WallpaperHelper.openFallback(this);
                            return;
                        }

                        // No chooser available: set the wallpaper directly from the asset.
                        try {
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream stream = getResources().getAssets().open(photoPath);
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    stream.close();
                                } catch (IOException ie) {
                                    wallpaperPending = false;

                                    Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // Ignored.
                        }
                        return;
                    }
                }
            }
        }
    }
    //endregion

    //region Static Content Support
    private boolean wallpaperPending = false;

    /**
     * Created with the activity and registered in onCreate; as an inner class it reads and clears
     * this instance's wallpaperPending flag.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Copies the asset at index into a pictures subfolder and returns a file URI for the copy.
     * With modify true the copy is renamed to wallpaper plus the original extension, so
     * photo_07.jpg becomes wallpaper.jpg, or wallpaper1.jpg if that already exists. With an empty
     * photo path it returns null.
     */
    private Uri copyToPictures(int index, boolean modify) {
        String filename;
        String extension;

        String photoPath = getPhotoPath(index);

        Uri sourceUri = null;

        if (photoPath != "") {
            sourceUri = Uri.parse(photoPath);

            if (sourceUri != null) {
                // The last path segment of the asset path is the file name, and the extension is
                // everything from its last dot onward.
                filename = sourceUri.getLastPathSegment();
                int extensionIndex = filename.lastIndexOf(".");

                extension = filename.substring(extensionIndex);

                if (modify) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extensionIndex = filename.lastIndexOf(".");
                        extension = filename.substring(extensionIndex);
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File pictures;
                // Froyo and later ask Environment for the public pictures directory; older
                // releases build the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    String picDir = Environment.DIRECTORY_PICTURES;
                    String creatorDir = "Military Wallpaper KZL";
                    pictures = new File(Environment.getExternalStoragePublicDirectory(picDir), File.separator + creatorDir);
                }
                else {
                    pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Military Wallpaper KZL");
                }

                Uri contentUri = null;
                File contentFile = null;

                // mkdirs also creates any missing parent folders.
                if (!pictures.exists())
                    pictures.mkdirs();

                String uri = pictures.getAbsolutePath();

                if (uri != null)
                    uri = uniqueFileName(uri, filename, extension);

                if (uri != null) {
                    contentUri = Uri.parse(uri);
                    if (contentUri != null)
                        contentFile = new File(contentUri.getPath());
                }

                if (contentFile != null) {
                    try {
                        AssetFileDescriptor source = getResources().getAssets().openFd(photoPath);
                        copyAsset(source, contentFile);

                        // Asks the media scanner to index the new file so that it can appear in
                        // the media store that setAsWallpaper queries.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not handed on: the caller then finds no file.
                        contentFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return contentUri;
            }
        }

        // Reached only when the photo path is empty, and in that case sourceUri is still null.
        return sourceUri;
    }

    private static String uniqueFileName(String directory, String fileName, String extension) {
        String combinedName = fileName + extension;
        File uniqueTest = new File(directory, combinedName);

        int i = 0;
        while (uniqueTest.exists()) {
            i++;
            combinedName = fileName + i  + extension;
            uniqueTest = new File(directory, combinedName);
        }

        return "file://" + directory + File.separator + combinedName;
    }

    /**
     * Streams the asset into target in 8192-byte chunks until read returns -1. Any IOException is
     * printed and rethrown so copyToPictures can delete the partial file, and the streams are
     * closed in the finally block whether or not the copy succeeded.
     */
    private static void copyAsset(AssetFileDescriptor source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            int len;
            while ((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();

                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    //endregion

    private Intent shareItem(int index) {
        Intent share = null;

        if (shareEnabled) {
            // Shares the asset through a content URI made of the app's provider authority followed
            // by the asset path, so no copy is made here. The type is fixed at image/jpeg.
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/jpeg");

            String photoPath = getPhotoPath(index);

            if (photoPath != "") {
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app843907.provider.FileAssetProvider/" + photoPath));

                // Wrapped in a chooser titled share_using; null is returned instead when the path
                // is empty or sharing is off.
                share = Intent.createChooser(send, getString(R.string.share_using));
            }
        }

        return share;
    }

    @Override
    public final void openItem(int index) {
        try {
            // Loads the detail activity class by name at run time, and ignores the tap if the
            // class is not present. The position travels in the index_position extra, and
            // CLEAR_TOP closes any activities above an existing instance of that activity in the
            // task.
            Class c = Class.forName("com.mivorio.dev660523.app843907.Gallery170194_Content");
            Intent intent = new Intent (this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            IntentLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
            return;
        }
    }
    //endregion

    //region Index Adapter
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnail file names come from the photo_index_files array, while getPhotoPath reads
         * photo_files. The adapter position indexes both arrays, so the two must list the photos
         * in the same order.
         */
        String[] photoFiles;

        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        Resources resources;

        private int thumbnailSize;

        int dataArrayId = R.array.Gallery170194_photo_index_files;

        private PhotoClickListener listener;

        /**
         * Sizes each thumbnail to a square of the column width and routes taps and long presses
         * back to the activity by adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View view, int thumbnailSize, PhotoClickListener listener) {
                super(view);

                clickListener = listener;

                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one of the two actions
                // is enabled, so with both off a long press shows no menu.
                if (wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 while the holder is being removed, and that
                    // value is passed to openItem unchanged.
                    int position = getAdapterPosition();
                    clickListener.openItem(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // The group id encodes the action (1 for wallpaper, 3 for share) and the item id
                // encodes the position; onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            // One loader is fetched per adapter from the context and used for every bind.
            imageLoader = ImageLoader.get(context);

            resources = context.getResources();

            photoFiles = resources.getStringArray(dataArrayId);

            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // One row per entry in the thumbnail array, including any empty entries.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // The full asset path uses the same folder as getPhotoPath and is stored as the
                // view's tag before loading. If the loader returns a drawable at once, it is shown
                // and the tag is cleared. Otherwise the image is left to the ThumbnailTask handed
                // to the loader, and the tag keeps the path this view was last bound to.
                String photoPath = "Gallery170194/gallery_843907_660523_170194/" + photoFiles[position];
                ThumbnailTask thumbnailTask = new ThumbnailTask(thumbnailHolder.thumbnail, photoPath);
                thumbnailHolder.thumbnail.setTag(photoPath);
                BitmapDrawable bitmap = imageLoader.load(photoPath, thumbnailTask);
                if (bitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated with attachToRoot set to false because RecyclerView adds the view itself;
            // every holder gets the same thumbnail size.
            View view = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, thumbnailSize, listener);
        }
    }
    //endregion

    //region WallpaperReceiver
    private final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * Runs for every wallpaper change broadcast, including changes made by other apps. The
         * toast appears only while wallpaperPending is true, and clearing the flag afterwards
         * keeps later changes silent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
    //endregion
}
