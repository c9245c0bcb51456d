/*
 * Serves files bundled in the app's assets through a read-only content provider, where the URI
 * path minus its leading slash names the asset. query returns one metadata row, openAssetFile and
 * openTypedAssetFile return a descriptor from the AssetManager captured in onCreate, and insert,
 * delete, update and openFile do nothing. Every asset is reported as image/jpeg.
 */
package com.mivorio.dev736739.app832521;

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

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // For a URI whose path is /photo.jpg, the asset name becomes photo.jpg.
        String assetName = uri.getPath().substring(1);

        // Stays zero when the asset cannot be opened as a descriptor, which also leaves the size
        // column out of the header below.
        long length = 0;
        if (assetName != null) {
            AssetFileDescriptor fd = null;
            try {
                fd = assets.openFd(assetName);
                if (fd != null) {
                    length = fd.getLength() ;
                    // Only the length is needed here, so the descriptor is closed at once.
                    fd.close();
                }
            } catch (IOException ignore) {
            }
        }

        // The size column is only reported when the asset length is known
        String []header = length == 0 ? new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA }
                        : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(header);

        // The display name and data columns both hold the last path segment; this row must match
        // the header chosen above, with four values when the size is present and three when it is
        // not.
        Object [] data = length == 0 ? new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
                        : new Object[] {uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() };

        cursor.addRow(data);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Formats the app's open-failure string with the URI, for the FileNotFoundException thrown
     * below.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        // Any IOException from the asset manager, such as a missing asset, is rethrown as
        // FileNotFoundException, the only checked exception this method may throw.
        try {
            return assets.openFd(assetName);
        } catch (IOException ignore) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {

        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        // The MIME filter and options are not consulted; this uses the same lookup as
        // openAssetFile.
        try {
            return assets.openFd(assetName);
        } catch (IOException ignore) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }
}
