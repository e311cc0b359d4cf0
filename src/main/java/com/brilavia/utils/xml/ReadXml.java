/*
 * Returns a string list from the data-dictionary XML kept on external storage under a file named
 * by its MD5. arraystr first makes sure that copy exists: it copies the bundled file as
 * arrays.xml, hashes it and renames it. It stores the hash in shared preferences, parses the file
 * with SaxReadxml and flattens the result through readString.
 */
package com.brilavia.utils.xml;

import android.content.Context;
import android.os.Environment;

import com.brilavia.utils.CopyXml;
import com.brilavia.utils.common.MD5Util;
import com.brilavia.utils.common.SharedPreUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <p>
 * 功能：读取xml
 * </p>
 */
public class ReadXml {

	/** xml文件的存放路径 */
	private static final String XML_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hcs/";
	
	private Context context;

	public ReadXml(Context context) {
		this.context = context;
	}
	private String[] str;

	/**
	 * 将数据字典xml复制到外部存储，以其MD5值命名后读取，
	 * 如果有报错尝试手机加入权限<uses-permission
	 * android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
	 * 
	 * @return
	 */
	public String[] arraystr(String type) {
		// Resources.type is static, so the requested type is shared by every Resources reader
		// until the next call.
		Resources.type = type;
		try {
			String regxmlMd5 = SharedPreUtils.getSharePre(context, "hcsShareData", "xmlMd5");
			String filename = "arrays.xml";
			File fss = new File(XML_FILE_PATH + filename);
			// Any leftover arrays.xml is removed first, so the copy that follows is the only file
			// hashed under that name.
			if (fss.exists()) {
				fss.delete();
			}
			if (regxmlMd5 == null || regxmlMd5.equals("")) {
				CopyXml.copyXml(context);
				regxmlMd5 = MD5Util.getFileMD5String(new File(XML_FILE_PATH + filename));
				// An existing file with the target name is cleared so the rename below has a free
				// destination.
				File delFile = new File(XML_FILE_PATH + regxmlMd5 + ".xml");
				if (delFile.exists()) {
					delFile.delete();
				}
				new File(XML_FILE_PATH + filename).renameTo(new File(XML_FILE_PATH + regxmlMd5 + ".xml"));
			} else {
				File fs = new File(XML_FILE_PATH + regxmlMd5 + ".xml");
				if (!fs.exists()) {
					CopyXml.copyXml(context);
					regxmlMd5 = MD5Util.getFileMD5String(new File(XML_FILE_PATH + filename));
					new File(XML_FILE_PATH + filename).renameTo(new File(XML_FILE_PATH + regxmlMd5 + ".xml"));
				}
			}
			// Saved on every successful path, so a later call reuses the <md5>.xml file instead of
			// copying again.
			SharedPreUtils.setSharePre(context, "hcsShareData", "xmlMd5", regxmlMd5);
			
			InputStream inputStream = new FileInputStream(XML_FILE_PATH + regxmlMd5 + ".xml");
			try {
				// 读取数据字典的data文件即arrays
				List<Resources> arraysList = SaxReadxml.readXml(inputStream);
				str = readString(arraysList);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			// Any failure, from copying to parsing, yields this single-entry list instead of
			// throwing.
			str = new String[] { "没有数据，请操作更新选择列表" };
			return str;
		}
		return str;
	}

	/**
	 * 将数据字典中的data值处理成arr
	 * 
	 * @param arraysList
	 * @return
	 */
	public String[] readString(List<Resources> arraysList) {
		StringBuilder stringBuilder = new StringBuilder();
		Iterator<Resources> iterator = arraysList.iterator();
		while (iterator.hasNext()) {
			Resources array = iterator.next();
			if (array.toString() != null) {
				stringBuilder.append(array.toString());
			}
		}
		// The joined text loses its first 5 characters and is split on a literal "+". If the
		// second piece equals "...", the split is redone from character 9 instead.
		return stringBuilder.toString().substring(5).split("\\+")[1].equals("...") ? stringBuilder.toString()
				.substring(9).split("\\+") : stringBuilder.toString().substring(5).split("\\+");
	}
}
