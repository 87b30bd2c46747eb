/*
 * Robolectric tests for the content provider that serves app assets under content URIs, and for
 * AudioItem's Parcelable round trip. The URI path after the authority is the asset path, so
 * GalleryTest.PHOTOS plus a file name names one photo. Queries return an OpenableColumns row, and
 * reads return the asset's bytes.
 */
package com.mivorio.dev660523.app843907;

import static com.mivorio.dev660523.app843907.GalleryTest.PHOTOS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The authority is the package name followed by .provider.FileAssetProvider.
     */
    private static final String BASE = "content://com.mivorio.dev660523.app843907.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesAnAssetAsARowAndAStream () throws Exception {
        final Uri uri = Uri.parse(BASE + PHOTOS + "photo_1.jpg");
        final byte[] photo = GalleryTest.asset(PHOTOS + "photo_1.jpg");
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name is the last path segment, and the size equals the asset's length in
            // bytes.
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, GalleryTest.readAll(in));
        }
    }

    @Test
    public void missingAssetIsUnknownInSizeAndFailsToOpen () {
        final Uri uri = Uri.parse(BASE + PHOTOS + "missing.jpg");
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // A missing asset still yields one row, but without a SIZE column, so getColumnIndex
            // gives -1.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(row.moveToFirst());
        }
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (final FileNotFoundException e) {
            // Opening it throws FileNotFoundException, with "Unable to open " followed by the URI
            // as its message.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }

    @Test
    public void audioItemRoundTripsThroughAParcel () {
        final Parcel parcel = Parcel.obtain();
        new AudioItem((byte) 0).writeToParcel(parcel, 0);
        // Reading must restart at position 0, where writeToParcel began.
        parcel.setDataPosition(0);
        assertTrue(AudioItem.CREATOR.createFromParcel(parcel) instanceof AudioItem);
        // newArray only sizes the array: 3 gives length 3.
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
        parcel.recycle();
    }
}
