package com.mivorio.dev230101.app308284;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

// Shares files from the app's AssetManager through a content provider.
public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Only assets can be opened, through openAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // This method is called when target app's code calls
        // ContentResolver.openAssetFileDescriptor method

        String assetFileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (assetFileName != null) {
            try {
                // The URI path without its leading slash names the asset, so a path of /img/a.jpg
                // opens img/a.jpg.
                return assetManager.openFd(assetFileName);
            } catch (IOException ex) {
                // openAssetFile may only throw FileNotFoundException, so every open failure is
                // reported as that.
                throw new FileNotFoundException(createOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, final String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Target app's code calls this method when it wants only data of a specific MIME-type.
        // The MIME-type filter is not checked; the asset is opened the same way as in openAssetFile.

        String assetFileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (assetFileName != null) {
            try {
                return assetManager.openFd(assetFileName);
            } catch (IOException ex) {
                throw new FileNotFoundException(createOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    @Override
    public String getType(Uri uri) {

        // Every asset is reported as JPEG

        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Some apps can call this method to get additional information about a file

        String assetFileName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        long fileSize = 0;

        if (assetFileName != null) {
            try {
                // If openFd throws, fileSize stays 0 and the SIZE column is left out.
                AssetFileDescriptor tempAssetFd = assetManager.openFd(assetFileName);
                if (tempAssetFd != null) {
                    fileSize = tempAssetFd.getLength();

                    try {
                        // The descriptor is opened only to read its length. A close failure is
                        // ignored because the size is already known.
                        tempAssetFd.close();
                    } catch (IOException tempEx) {
                        // Ignore
                    }
                }
            } catch (IOException ex) {
                // Ignore
            }
        }

        // SIZE is added only when a length was read. A missing asset or a zero-length file gives 3
        // columns instead of 4, so the later columns move up by one.
        boolean includeFileSize = fileSize != 0;
        int columnCount = includeFileSize ? 4 : 3;

        String[] columns = new String[columnCount];
        columns[0] = OpenableColumns.DISPLAY_NAME;
        if (includeFileSize) {
            columns[1] = OpenableColumns.SIZE;
            columns[2] = "mime_type";
            columns[3] = "_data";
        } else {
            columns[1] = "mime_type";
            columns[2] = "_data";
        }

        // Create a cursor
        MatrixCursor resultCursor = new MatrixCursor(columns);

        Object[] values;
        if (includeFileSize) {
            // Values must follow the column order above. The last path segment serves as both the
            // display name and _data.
            values = new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()};
        } else {
            values = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        }

        // Add one row
        resultCursor.addRow(values);

        return resultCursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // This provider is read-only
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This provider is read-only
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This provider is read-only
        return 0;
    }

    private static String createOpenErrorMessage(Uri uri)
    {
        // The URI is passed as the format argument of the error string.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
