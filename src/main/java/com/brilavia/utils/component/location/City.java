/*
 * Middle node of the location tree: a named city that owns a growing list of Area children.
 * Children are added with addArea and read through getAreas, and toString returns the name for
 * display in a list widget.
 */
package com.brilavia.utils.component.location;

import java.util.ArrayList;

/**
 * @description: 城市节点
 */
public class City {
    private String name;

    private ArrayList<Area> areas = null;

    public City(String name) {
        this.name = name;
        areas = new ArrayList<Area>();
    }

    /**
     * 添加区县
     *
     * @param area
     */
    public void addArea(Area area) {
        areas.add(area);
    }

    /**
     * 获取区县列表
     *
     * @return 区县列表
     */
    public ArrayList<Area> getAreas() {
        // This returns the live list, not a copy, so a caller that edits it changes this city's
        // areas.
        return areas;
    }

    /**
     * 下拉列表中显示城市名
     */
    @Override
    public String toString() {
        return name;
    }
}
