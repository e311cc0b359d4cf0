/*
 * Parses a data-dictionary XML stream with a namespace-aware SAX parser and XMLContentHandler,
 * then returns the Resources list the handler collected. Where the parser supports the feature,
 * documents that declare a DOCTYPE are rejected. Parse and configuration errors reach the caller
 * as exceptions.
 */
package com.brilavia.utils.xml;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 
 * <p>
 * 功能：用SAX解析数据字典xml
 * </p>
 */
public class SaxReadxml {

	/**
	 * 解析数据字典，返回每个string-array
	 * 
	 * @param inStream
	 *            xml输入流
	 * @return string-array列表
	 * @throws Exception
	 */
	public static List<Resources> readXml(InputStream inStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// XMLContentHandler比较localName，需要命名空间处理
		spf.setNamespaceAware(true);
		// 禁止DOCTYPE声明，防止外部实体注入；解析器不支持时忽略
		try {
			// Only this feature switch is optional: if the factory does not recognise it, parsing
			// continues without it.
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception ignored) {
		}
		SAXParser saxParser = spf.newSAXParser();
		XMLContentHandler handler = new XMLContentHandler();
		saxParser.parse(inStream, handler);
		return handler.getResources();
	}
}
