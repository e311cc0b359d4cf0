/*
 * Wraps a list of agent brand entries, each holding a code, a comma-separated string of
 * legal-entity codes, a name and an image URL, all strings with plain accessors. AgentBean is an
 * inner class, so each entry is tied to an AgentList instance and is serialized together with it.
 */
package com.brilavia.model.for_sv;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentList implements Serializable {
	private static final long serialVersionUID = 5670696304624630937L;
	private ArrayList<AgentBean> list;

	public ArrayList<AgentBean> getList() {
		return list;
	}

	public void setList(ArrayList<AgentBean> list) {
		this.list = list;
	}

	public class AgentBean implements Serializable {

		private static final long serialVersionUID = 1035812399198060132L;
		private String namecd;//代理品牌
		private String companycd;// 代理品牌法人文字列（逗号分割）
		private String name;// 品牌名
		private String url;// 品牌画像url
		public String getNamecd() {
			return namecd;
		}
		public void setNamecd(String namecd) {
			this.namecd = namecd;
		}
		public String getCompanycd() {
			return companycd;
		}
		public void setCompanycd(String companycd) {
			this.companycd = companycd;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
}
