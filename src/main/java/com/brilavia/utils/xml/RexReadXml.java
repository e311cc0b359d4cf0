/*
 * Loads Android-style resource XML with DOM and reads string-array elements by name. init parses a
 * given path into the shared doc field; arraystr and viewXML both call it before walking every
 * string-array node. arraystr always reads the fixed arrays.xml path and collects the text of a
 * matching array's item elements. viewXML prints each array's attributes and item values to
 * standard output.
 */
package com.brilavia.utils.xml;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * xml工具类
 * </p>
 */
public class RexReadXml {

  /** xml文件的存放路径 */
  private static final String XML_FILE_PATH = Environment
      .getExternalStorageDirectory().getAbsolutePath()
      + "/hcs/arrays.xml";

  /**
   * 声明Document，用于后续DOM操作
   */
  private Document doc = null;

  /**
   * 初始化，将xml文件导入Document
   * 
   * @param xmlFile
   */
  public void init(String xmlFile) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // 禁止DOCTYPE声明，防止外部实体注入；解析器不支持时忽略
    try {
      // Turns DOCTYPE declarations into parse errors where the parser supports this feature;
      // otherwise parsing goes on without it.
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException ignored) {
    }
    dbf.setExpandEntityReferences(false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    doc = db.parse(new File(xmlFile));
  }

  /**
   * 数据字典文件中读取指定字段的数据，返回值string[]
   * @param key 字段name值，string-array
   * @return 
   * @throws Exception
   */
  public String[] arraystr(String key) throws Exception {
    String[] rtnXML = null;
    // One list serves every string-array node, so two arrays that share the requested name return
    // their items joined in document order.
    List<String> list = new ArrayList<String>();
    System.out.println("" + XML_FILE_PATH);
    // The key only selects the array; the file parsed is always XML_FILE_PATH.
    init(XML_FILE_PATH);
    // 取得全部string-array节点
    NodeList nodeList = doc.getElementsByTagName("string-array");
    for (int idex = 0; idex < nodeList.getLength(); idex++) {
      Node fatherNode = nodeList.item(idex);
      NodeList childNodes = fatherNode.getChildNodes();// 得到实在的子节点的集合
      NamedNodeMap attributes = fatherNode.getAttributes();
      // After the loop this holds the last attribute in the node's map, and its value is compared
      // with key.
      Node attribute = null;
      // 取最后一个属性
      for (int i = 0; i < attributes.getLength(); i++) {
        attribute = attributes.item(i);
      }
      if (key.equals(attribute.getNodeValue())) {
        for (int i = 0; i < childNodes.getLength(); i++) {
          Node childNode = childNodes.item(i);
          if (childNode instanceof Element) {
            // An empty item has no first child and is read as an empty string.
            Node firstChild = childNode.getFirstChild();
            // Only element children are read, which skips the whitespace text nodes between items.
            list.add(firstChild == null ? "" : firstChild.getNodeValue());
          }
        }
        int size = list.size();
        // rtnXML stays null when no array matches or a matching array has no items, so callers get
        // null rather than an empty array.
        if (size > 0) {
          String[] arr = (String[]) list.toArray(new String[size]);
          rtnXML = arr;
        }
      }
    }
    return rtnXML;
  }

  /**
   * 列出所有string-array字段的属性和值
   * 
   * @param xmlFile ：patch ; xml的位置
   */
  public void viewXML(String xmlFile) throws Exception {
    // Reparses the given file into doc, replacing whatever an earlier init loaded.
    this.init(xmlFile);
    Element element = doc.getDocumentElement();// 根元素
    System.out.println("根元素为:" + element.getTagName());
    // 取得全部string-array节点
    NodeList nodeList = doc.getElementsByTagName("string-array");
    System.out.println("string-array节点链的长度:" + nodeList.getLength());
    for (int idex = 0; idex < nodeList.getLength(); idex++) {
      Node fatherNode = nodeList.item(idex);
      // 列出string-array的属性名和属性值
      System.out.println("父节点为:" + fatherNode.getNodeName());
      NamedNodeMap attributes = fatherNode.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attribute = attributes.item(i);
        System.out.println("string-array的属性名为:" + attribute.getNodeName() + " 相对应的属性值为:"
            + attribute.getNodeValue());
      }
      NodeList childNodes = fatherNode.getChildNodes();// 得到实在的子节点的集合
      // 子节点中也包含文本节点，只输出元素节点
      System.out.println(childNodes.getLength());
      for (int j = 0; j < childNodes.getLength(); j++) {
        Node childNode = childNodes.item(j);
        if (childNode instanceof Element) {
          System.out.println("子节点名为:" + childNode.getNodeName() + "相对应的值为"
              + childNode.getFirstChild().getNodeValue());
        }
      }
    }
  }
}
