/*
 * Read-only view of an update-check response, split into app and H5 parts. With no setters, the
 * fields can only be filled by reflection, such as a JSON mapper.
 */
package com.brilavia.model.for_sv;

/**
 * 服务平台 api/AppUpdate 返回的 data：{"app":{...},"h5":{...}}
 */
public class AppUpdateData {

	// APP 更新信息
	private AppBean app;

	// H5 更新信息
	private H5Bean h5;

	public AppBean getApp() {
		return app;
	}

	public H5Bean getH5() {
		return h5;
	}

	/**
	 * Statuses are strings, so compare them as text such as "3", not as numbers.
	 */
	public static class AppBean {
		// 1 检查 H5，2 可选更新，3 强制更新
		private String status;
		private String version;
		private String content;
		private String url;

		public String getStatus() {
			return status;
		}

		public String getVersion() {
			return version;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class H5Bean {
		// 2、3 需要下载
		private String status;
		private String md5;
		private String url;

		public String getStatus() {
			return status;
		}

		public String getMd5() {
			return md5;
		}

		public String getUrl() {
			return url;
		}
	}
}
