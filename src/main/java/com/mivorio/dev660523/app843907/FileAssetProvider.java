package com.mivorio.dev660523.app843907;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A read-only provider for files in the app's assets. The URI path without its leading slash is
 * the asset path.
 */
public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Create the {@link ContentProvider} and retrieve a
     * {@link AssetManager} instance that can be used to pull files
     * from the assets.
     *
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    /**
     * Returns a single row describing the asset: display name, size (when known),
     * MIME type and data.
     * {@inheritDoc}
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Example: the path "/img/a.jpg" becomes the asset name "img/a.jpg".
        final String path = uri.getPath().substring(1);
        // Size stays 0 when openFd fails, which happens for missing assets and for assets stored
        // compressed.
        long size = 0L;
        if (path != null) {
            try {
                final AssetFileDescriptor assetFd = assetManager.openFd(path);
                if (assetFd != null) {
                    size = assetFd.getLength();
                    try {
                        assetFd.close();
                    } catch (final IOException e) {
                        // ignore
                    }
                }
            } catch (final IOException e) {
                // ignore
            }
        }
        // The projection is ignored. The SIZE column is left out when the size is unknown instead
        // of reporting 0.
        final MatrixCursor c = new MatrixCursor((size == 0) ? new String[]{
            OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
        } : new String[]{
            OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
        });
        if (size == 0) {
            // The MIME type is always image/jpeg whatever the file. DATA holds the last path
            // segment, not a file-system path.
            c.addRow(new Object[]{
                uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            });
        } else {
            c.addRow(new Object[]{
                uri.getLastPathSegment(), Long.valueOf(size), "image/jpeg", uri.getLastPathSegment()
            });
        }
        return c;
    }

    /**
     * Pulls the file from the assets and sends it as a {@link AssetFileDescriptor}.
     * {@inheritDoc}
     */

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        final String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        } else {
            try {
                // The caller owns the returned descriptor and must close it. The mode is ignored.
                return assetManager.openFd(path);
            } catch (final IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        final String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        } else {
            try {
                // mimeTypeFilter and opts are ignored; this opens the same descriptor as
                // openAssetFile.
                return assetManager.openFd(path);
            } catch (final IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    private static String buildErrorMessage(final Uri uri) {
        // Uses the application-wide instance instead of the provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    @SuppressWarnings("ParameterCanBeLocal")
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        return null;
    }


    /**
     * This provider doesn't support deletion of files.
     *
     * @return 0 - never deletes anything.
     */
    @Override
    @SuppressWarnings("ParameterCanBeLocal")
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    /**
     * @return The literal string 'image/jpeg' for all files.
     */
    @Override
    @SuppressWarnings("ParameterCanBeLocal")
    public String getType(final Uri uri) {
        // Matches the MIME type that query reports for every row.
        return "image/jpeg";
    }


    /**
     * This provider doesn't support insertion of files.
     *
     * @return null - nothing is inserted.
     */
    @Override
    @SuppressWarnings("ParameterCanBeLocal")
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    /**
     * This provider doesn't support updating of files.
     *
     * @return 0 - files aren't actually updated using this provider.
     */
    @Override
    @SuppressWarnings("ParameterCanBeLocal")
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }

}
