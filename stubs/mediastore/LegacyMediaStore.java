package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store as apps on legacy storage (targetSdk 28 or lower) see it:
 * rows of an id and a file path (_data). It answers the "_data=? " query and the insert of a
 * _data row that the app's export code makes; Robolectric's own media store refuses every _data
 * insert. The start and the tests register it with
 * Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY); the app's
 * manifest never names it.
 */
public class LegacyMediaStore extends ContentProvider {
    private final List<String> paths = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        for (int i = 0; i < paths.size(); i++) {
            boolean matches = selection == null || (selection.trim().equals(MediaStore.MediaColumns.DATA + "=?") && paths.get(i).equals(selectionArgs[0]));
            if (matches)
                cursor.addRow(new Object[]{i + 1, paths.get(i)});
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
