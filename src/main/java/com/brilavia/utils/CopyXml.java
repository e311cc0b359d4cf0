/*
 * Copies the bundled raw arrays resource to arrays.xml in the hcs folder on external storage, but
 * only when that file is missing, so an existing copy is never overwritten. Any exception is
 * printed and swallowed, so callers get no signal when the copy fails.
 */
package com.brilavia.utils;

import android.content.Context;
import android.os.Environment;

import com.brilavia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * copy xml file
 *
 */
public class CopyXml {
	/**
	 * XML file path
	 */
	private static final String XML_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/hcs";
	/**
	 * XML file name
	 */
	private static final String XML_FILENAME = "arrays.xml";

	/**
	 * Copies the raw arrays.xml resource to external storage if it is not there yet.
	 * @param context
	 * 			Context
	 */
	public static void copyXml(Context context){
		try {
			String filename = XML_PATH+"/"+XML_FILENAME;
			File path = new File(XML_PATH);
			
			if(!path.exists()) {
				// mkdir creates only the last folder and its result is ignored; if it fails,
				// opening the output stream throws and the outer catch handles it.
				path.mkdir();
			}
			
			File file = new File(filename);
			if (!file.exists()) 
			{
				InputStream in = context.getResources().openRawResource(R.raw.arrays);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(filename);
					byte[] buffer = new byte[8192];
					int count = 0;
					while ((count = in.read(buffer)) > 0) 
					{
						out.write(buffer, 0, count);
					}
					out.close();
					// The stream is cleared after a successful close so the finally block does not
					// close it a second time.
					out = null;
				} catch (Exception e) {
					// The partial file is deleted so the next call copies again instead of finding
					// an incomplete file and skipping the copy.
					file.delete();
					throw e;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
					// The resource stream is closed on both the success path and the failure path.
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
