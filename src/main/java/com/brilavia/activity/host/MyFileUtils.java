/*
 * Only stores the Context passed to its constructor; it has no other behaviour.
 */
package com.brilavia.activity.host;

import android.content.Context;

/**
 * 主题回复用的文件工具（持有上下文）
 */
public class MyFileUtils {

	private Context context;

	public MyFileUtils(Context context) {
		this.context = context;
	}
}
