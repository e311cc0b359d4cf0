/*
 * A content provider stands in for the phone's image gallery. install writes one photo file to
 * external storage and registers the provider under MediaStore's authority. query then lists that
 * file for every request. pickPhoto drives ThemeImgsAct, started for a result by the caller, and
 * hands its result back. install must run before anything queries the gallery, because query reads
 * the static photo field.
 */
package com.brilavia.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.host.ThemeImgsAct;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The phone's picture gallery (MediaStore's images): one photo, and picking it in ThemeImgsAct. */
public class Gallery extends ContentProvider {
	/**
	 * The photo's file content, kept as base64; install writes these bytes out unchanged.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
	/**
	 * Static so that the provider instance Robolectric creates can read the path install set; it
	 * is null until install runs.
	 */
	static File photo;

	/** Puts a photo on the storage and the gallery on the phone. */
	static void install() throws Exception {
		photo = new File(Environment.getExternalStorageDirectory(), "DCIM/site1.png");
		// The result of mkdirs is ignored; the directory may already exist.
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), PNG);
		// Registering under MediaStore.AUTHORITY sends every MediaStore query in the test to this
		// class.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** In the picker the caller started last: tap the photo, confirm, and hand the answer back to the caller. */
	static void pickPhoto(Activity caller) throws Exception {
		// The pending start-for-result request is consumed, so a second pick needs the caller to
		// start the picker again.
		IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		// The picker is built from the caller's own intent, so it gets the extras the caller sent.
		ThemeImgsAct picker = Robolectric.buildActivity(ThemeImgsAct.class, asked.intent).setup().get();
		Home.tapRow((GridView) picker.findViewById(R.id.theme_imgs_grid), 0);
		Home.tap(picker.findViewById(R.id.themebar_rightbt));
		// Passing the original intent lets Robolectric match the request code, so the caller's
		// onActivityResult receives the picker's code and data.
		shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppRun.waitFor("idle", () -> true);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The uri, projection, selection and sort order are ignored; every query returns this one
		// row with the path and MIME type columns.
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE });
		c.addRow(new Object[] { photo.getAbsolutePath(), "image/png" });
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The gallery is read-only here: inserts return null, and deletes and updates report 0
		// rows.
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
