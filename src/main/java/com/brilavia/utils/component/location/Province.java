/*
 * Root node of the location tree: a named province that holds its City children in insertion
 * order. Cities are added with addCity and read through getCities, and toString returns the name
 * so the object can sit directly in a list widget.
 */
package com.brilavia.utils.component.location;

import java.util.ArrayList;

/**
 * @description: 省份节点
 */
public class Province {
    private String name;

    private ArrayList<City> cities = null;

    public Province(String name) {
        this.name = name;
        cities = new ArrayList<City>();
    }

    /**
     * 添加城市
     *
     * @param city
     */
    public void addCity(City city) {
        cities.add(city);
    }

    /**
     * 获取城市列表
     *
     * @return 城市列表
     */
    public ArrayList<City> getCities() {
        // This returns the live list, so edits made by the caller change this province's cities.
        return cities;
    }

    /**
     * 下拉列表中显示省份名
     */
    @Override
    public String toString() {
        return name;
    }
}
