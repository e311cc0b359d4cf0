/*
 * Holds parallel key and display-value arrays for a picker, where one index in both arrays
 * describes one entry. setKeyValue fills both from delimited strings; listItem is set and read
 * separately.
 */
package com.brilavia.utils.component.wheel;

import java.util.ArrayList;
import java.util.HashMap;

public class LLDictionary{
	/**
	 * 绑定的datasource
	 */
	private ArrayList<HashMap<String, String>> listItem;

	public ArrayList<HashMap<String, String>> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<HashMap<String, String>> listItem) {
		this.listItem = listItem;
	}

	/**
	 * 按分隔符拆分每一项，分隔符前为展示值，后为key；不足5项时用空串补齐
	 * @param keyValue
	 * @param split
	 */
	public void setKeyValue(String [] keyValue,String split){
		// Both arrays get at least 5 slots. For example, {"Red|1","Blue"} with split "|" gives
		// values {Red,Blue,"","",""} and keys {1,Blue,"","",""}.
		String []k = new String[keyValue.length>5?keyValue.length:5];
		String []v = new String[keyValue.length>5?keyValue.length:5];
		int index =0;
		for(String tmp: keyValue){
			// The first literal occurrence of split divides the text; if split is absent or at
			// position 0, the whole string becomes both key and value.
			if(tmp.indexOf(split)>0){
				v[index] = tmp.substring(0,tmp.indexOf(split));
				k[index]= tmp.substring(tmp.indexOf(split)+1);
			}
			else{
				v[index] = tmp;
				k[index]= tmp;
			}
			index ++;
		}
		for(int i=index;i<k.length;i++){
			v[i] = "";
			k[i]= "";
		}
		this.key = k;
		this.value = v;
	}

	public String[] getKey() {
		return key;
	}
	public void setKey(String[] key) {
		this.key = key;
	}

	public String[] getValue() {
		return value;
	}
	public void setValue(String[] value) {
		this.value = value;
	}

	/**
	 * key的代码
	 */
	private String [] key;

	/**
	 * key展示值
	 */
	private String [] value;
	
}
