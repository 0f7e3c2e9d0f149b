/*
 * Tests the app's asset content provider through the application's ContentResolver. A query on an
 * asset path gives its display name and byte size, getType gives image/jpeg, and insert and delete
 * change nothing. Opening a missing asset by either open method throws FileNotFoundException with
 * the app's message.
 */
package com.mivorio.dev230101.app308284;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

	/**
	 * The path after the authority is an asset path relative to the assets root.
	 */
	private static final String AUTHORITY = "content://com.mivorio.dev230101.app308284.provider.FileAssetProvider/";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void queryGivesNameAndSizeAndProviderIsReadOnly() throws Exception {
		Uri uri = Uri.parse(AUTHORITY + "Gallery29915/gallery_0/forest_morning.jpg");

		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			cursor.moveToFirst();
			// DISPLAY_NAME is the last path segment.
			assertEquals("forest_morning.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(IndexScreenTest.assetBytes("Gallery29915/gallery_0/forest_morning.jpg").length,
					cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		// Null from insert and 0 from delete show that the provider does not accept writes.
		assertNull(resolver.insert(uri, new android.content.ContentValues()));
		assertEquals(0, resolver.delete(uri, null, null));
	}

	@Test
	public void missingAssetThrowsWithTheAppsMessage() {
		Uri uri = Uri.parse(AUTHORITY + "Gallery29915/gallery_0/missing.jpg");
		try {
			resolver.openAssetFileDescriptor(uri, "r");
			// fail runs only if the open did not throw.
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open file " + uri, e.getMessage());
		}
		try {
			// The typed open must report the same message as the plain open.
			resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Unable to open file " + uri, e.getMessage());
		}
	}
}
