/*
 * Describes one media element attached to a record: its ID, owning record ID, type code, value,
 * description, creation time and owner, a size, a content string and a first bitmap. Apart from
 * the short type code, every value is a String. Each accessor simply reads or writes one field.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the serial ID follows the class shape and
 * changes whenever the fields do.
 */
public class PublicInfoMedia implements Serializable {

    public PublicInfoMedia() {
    }

    /**
     * 
     * @param id
     *            ID
     * @param content
     *            内容
     */
    public PublicInfoMedia(String id, String content) {
        // This constructor sets only id and content. media_type stays 0 and the other Strings stay
        // null until their setters run.
        this.id = id;
        this.content = content;
    }

    /**
     * GUID
     */
    private String id;

    /**
     * 所属销售纪实ID
     */
    private String public_id;
    /**
     * 元素类型
     */
    private short media_type;
    /**
     * 元素值
     */
    private String media_value;
    /**
     * 元素描述
     */
    private String media_desc;
    /**
     * 創建時間
     */
    private String create_time;
    /**
     * 創建者
     */
    private String create_owner;
    /**
     * 本当の画像の大きさ
     */
    private String info_size;

    /**
     * 画像の種類
     */
    private String content;
    /**
     * 画像の第一のビット
     */
    private String firstBitmap;

    private String imgValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublic_id() {
        return public_id;
    }

    public void setPublic_id(String public_id) {
        this.public_id = public_id;
    }

    /**
     * media_type is a short code. Because 0 is both its default and a value that can be stored, an
     * unset type cannot be told apart from a type of 0.
     */
    public short getMedia_type() {
        return media_type;
    }

    public void setMedia_type(short media_type) {
        this.media_type = media_type;
    }

    public String getMedia_value() {
        return media_value;
    }

    public void setMedia_value(String media_value) {
        this.media_value = media_value;
    }

    public String getMedia_desc() {
        return media_desc;
    }

    public void setMedia_desc(String media_desc) {
        this.media_desc = media_desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_owner() {
        return create_owner;
    }

    public void setCreate_owner(String create_owner) {
        this.create_owner = create_owner;
    }

    public String getInfo_size() {
        return info_size;
    }

    public void setInfo_size(String info_size) {
        this.info_size = info_size;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFirstBitmap() {
        return firstBitmap;
    }

    public void setFirstBitmap(String firstBitmap) {
        this.firstBitmap = firstBitmap;
    }

}
