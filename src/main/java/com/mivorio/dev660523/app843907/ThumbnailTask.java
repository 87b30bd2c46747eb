/*
 * Loads one thumbnail off the main thread. doInBackground opens and decodes the asset, then
 * onPostExecute, on the main thread, stores it in ImageLoader and sets it on the view. The view's
 * tag must hold the path when the task starts; the task sets the drawable only while the tag still
 * matches, and clears the tag afterwards.
 */
package com.mivorio.dev660523.app843907;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail from the assets, caches it and shows it if its view still waits for it.
 */
final class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;

    private final String path;

    private final Resources resources;

    ThumbnailTask (final ImageView view, final String path) {
        this.view = view;
        this.path = path;
        // Resources are taken here, on the calling thread, so doInBackground never touches the
        // view.
        this.resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground (final Void... params) {
        try (InputStream in = resources.getAssets().open(path)) {
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
        } catch (final IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute (final BitmapDrawable drawable) {
        // A missing or unreadable asset caches nothing and leaves the view and its tag as they
        // were.
        if (drawable == null) {
            return;
        }
        ImageLoader.get(view.getContext()).put(path, drawable);
        // The view may have been recycled for another path meanwhile.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
