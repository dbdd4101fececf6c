package com.galrafen.super_merion_mobile;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stands in for the device's MediaStore provider (authority "media"), which Robolectric has not:
 * an insert makes an empty file under the app's cache, named by its DISPLAY_NAME, and returns its
 * content Uri; openFile opens that file. Registered by tests whose screen writes through MediaStore.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Registers under MediaStore's authority, so resolver calls with MediaStore Uris reach this
     * class. It must run before the screen writes.
     */
    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The file a MediaStore Uri of this provider was written to (its name is the DISPLAY_NAME). */
    public static File file(Context context, Uri uri) {
        // Each id folder holds one file. listFiles() returns null for a missing folder, so an
        // unknown id throws here.
        return new File(context.getCacheDir(), "media/" + ContentUris.parseId(uri)).listFiles()[0];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(getContext().getCacheDir(), "media");
        // Ids count up from 1 by the number of folders already in media. delete() removes nothing,
        // so no folder is ever taken away.
        long id = dir.exists() ? dir.list().length + 1 : 1;
        File file = new File(dir, id + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            // The caller gets a null Uri when the file cannot be made.
            return null;
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the caller's mode, such as "w" or "rw", into the matching open flags.
        return ParcelFileDescriptor.open(file(getContext(), uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
