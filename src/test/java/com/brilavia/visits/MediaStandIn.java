package com.brilavia.visits;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's media provider (authority "media"), which Robolectric lacks: the platform asks it to scan
 * the camera's output file (Intent.migrateExtraStreamToClipData), and the gallery's pictures are read back through it
 * (_data of content://media/external/images/media/N).
 */
public class MediaStandIn extends ContentProvider {
	static final List<String> PICTURES = new ArrayList<String>();

	static void install() {
		PICTURES.clear();
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
	}

	/** A picture in the phone's gallery: the uri the gallery hands back for it. */
	static Uri picture(String path) {
		PICTURES.add(path);
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(PICTURES.size()));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
		int id = Integer.parseInt(uri.getLastPathSegment());
		c.addRow(new Object[] { id, PICTURES.get(id - 1) });
		return c;
	}

	@Override
	public boolean onCreate() {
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
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
