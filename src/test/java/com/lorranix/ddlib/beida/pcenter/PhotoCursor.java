/*
 * Acts as the media gallery for the photo-pick test. Once register() installs it under the
 * gallery.test authority, a query writes a fresh 40x40 PNG into the cache directory and returns a
 * one-row cursor whose DATA column holds that file's path.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/** The gallery, for one picked photo: its DATA column names a 40x40 PNG on disk. */
public class PhotoCursor extends ContentProvider {

    /**
     * query ignores its URI and other arguments, so any address under the authority gives the same
     * photo.
     */
    static final Uri PHOTO = Uri.parse("content://gallery.test/photo/7");

    static void register() {
        Robolectric.setupContentProvider(PhotoCursor.class, "gallery.test");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        try {
            File photo = new File(getContext().getCacheDir(), "photo.png");
            // The file is rewritten on every query.
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(stub.LibraryServer.png("/photo.png"));
            }
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {photo.getPath()});
            return c;
        } catch (Exception e) {
            // Write failures surface as an unchecked exception, since query cannot declare checked
            // ones.
            throw new IllegalStateException(e);
        }
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "image/png"; }
    /**
     * Insert, delete and update change nothing and report null or zero.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
