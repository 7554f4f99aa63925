// Stand-in for androidx.core.content.FileProvider (androidx.core, not served by a reachable registry):
// content:// URIs for the files under the external storage folder, the one root that
// res/xml/file_paths.xml names ("external", path "."), opened read-only for the app they are granted to.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    private static final String ROOT_NAME = "external";

    /**
     * Maps files under external storage to the one root "external", whereas androidx reads its
     * roots from the provider's meta-data XML.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = relativePath(file);
        if (path == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/" + ROOT_NAME + "/" + Uri.encode(path, "/")).build();
    }

    /** The path below the root, or null when the file lies outside it. */
    private static String relativePath(File file) {
        try {
            String root = Environment.getExternalStorageDirectory().getCanonicalPath() + "/";
            String path = file.getCanonicalPath();
            return path.startsWith(root) ? path.substring(root.length()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        String prefix = "/" + ROOT_NAME + "/";
        File file = path != null && path.startsWith(prefix)
                ? new File(Environment.getExternalStorageDirectory(), path.substring(prefix.length())) : null;
        if (file == null || relativePath(file) == null) {
            // Throws FileNotFoundException for an unknown root or a path outside it, where
            // androidx throws IllegalArgumentException or SecurityException.
            throw new FileNotFoundException("No file for " + uri);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Ignores mode and always opens read-only, while androidx honours modes such as "w" and
        // "rw".
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; androidx gives a MIME type from the file extension.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here; androidx returns a cursor with the display name and size columns.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws, whereas androidx deletes the file and returns 1 or 0.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
