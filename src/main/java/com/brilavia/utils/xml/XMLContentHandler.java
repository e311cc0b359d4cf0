/*
 * SAX handler that turns string-array elements into Resources objects collected in a list. Text is
 * buffered in sb between tags; at each end tag, that text goes to the current array's item if the
 * last start tag was item. The list is created in startDocument and read through getResources
 * after parsing.
 */
package com.brilavia.utils.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {
	

	private List<Resources> resources;
	private Resources string_array;
	private String tempString;//暂时的值
	private StringBuilder sb=new StringBuilder();
	private static final String PERSONSTRING = "string-array";
	private static final String NAMESTRING = "name";
	private static final String ITEMSTRING = "item";
	
	public List<Resources> getResources() {
		return resources;
	}
	public void startDocument() throws SAXException {
		//开始的时候调用
		resources=new ArrayList<Resources>();
	}
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		//每次遇到一头一尾里面的字符多会调用
		sb.append(ch,start,length);
	}
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		//开头标签的调用
		 sb.setLength(0);//清空 sb
		 // Matching uses localName, which SAX fills in only when the parser is namespace-aware.
		 if(PERSONSTRING.equals(localName)){
		string_array=new Resources();
			 string_array.setName(new String(attributes.getValue(NAMESTRING)));
		 }
		 tempString=localName;
	}
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		//结束的时候调用
		 String value=sb.toString();
		 // tempString is cleared at every end tag, so only text ending an item element is stored;
		 // whitespace before </string-array> is dropped.
		 if(string_array!=null&&ITEMSTRING.equals(tempString)){
		     string_array.setItem(value);
		  }
		if(PERSONSTRING.equals(localName)&&resources!=null){
			// The finished array is added and the current one cleared, so items outside any
			// string-array are ignored.
			resources.add(string_array);
			string_array=null;
		}
		tempString=null;
	}
	
}
