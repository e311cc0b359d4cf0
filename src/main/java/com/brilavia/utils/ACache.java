/*
 * File-based object cache in which each key's value is Java-serialized into its own file under one
 * directory. get returns one shared instance per absolute directory path. Callers passing the same
 * path therefore lock the same object, so put and getAsObject never run at the same time on it.
 * put writes through a temporary file that is then renamed into place, and getAsString is a typed
 * view over getAsObject.
 */
package com.brilavia.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：简单的文件缓存，每个键保存为缓存目录下的一个文件（对象序列化）
 */
public class ACache {

	private static final String TAG = "ACache";

	/**
	 * Accessed only inside the static synchronized get(File).
	 */
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * 应用缓存目录下的 ACache 目录
	 */
	public static ACache get(Context context) {
		return get(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * 指定的缓存目录
	 */
	public static synchronized ACache get(File cacheDir) {
		String key = cacheDir.getAbsolutePath();
		ACache cache = instances.get(key);
		if (cache == null) {
			cache = new ACache(cacheDir);
			instances.put(key, cache);
		}
		if (!cacheDir.exists()) {
			// Recreated on every get, and again in put, in case the directory was deleted in
			// between.
			cacheDir.mkdirs();
		}
		return cache;
	}

	private File fileOf(String key) {
		// The file name is the decimal hashCode of the key; for example, key "a" maps to file
		// "97". A null key throws.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存对象
	 */
	public void put(String key, Serializable value) {
		synchronized (this) {
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File file = fileOf(key);
			// Writing to a .tmp file first means a reader never opens a half-written value file.
			File tmp = new File(cacheDir, file.getName() + ".tmp");
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(tmp));
				out.writeObject(value);
				out.flush();
				out.close();
				out = null;
				if (file.exists()) {
					file.delete();
				}
				if (!tmp.renameTo(file)) {
					Log.e(TAG, "put: rename failed " + key);
				}
			} catch (Exception e) {
				Log.e(TAG, "put: " + key + " " + e.getMessage());
				// On a write failure the partial temp file is removed and the earlier value file
				// stays.
				tmp.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 读取对象，不存在或读取失败时返回 null
	 */
	public Object getAsObject(String key) {
		synchronized (this) {
			File file = fileOf(key);
			if (!file.isFile()) {
				return null;
			}
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				// Any failure, such as a missing class or corrupted data, is logged and returns
				// null.
				return in.readObject();
			} catch (Exception e) {
				Log.e(TAG, "getAsObject: " + key + " " + e.getMessage());
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 读取字符串，不存在或不是字符串时返回 null
	 */
	public String getAsString(String key) {
		Object obj = getAsObject(key);
		// A stored value that is not a String reads as null here.
		return obj instanceof String ? (String) obj : null;
	}
}
