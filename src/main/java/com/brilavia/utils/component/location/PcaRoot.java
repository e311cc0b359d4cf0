/*
 * Root of the province tree: ParseHandler appends provinces through addCountry, and getProvinces
 * hands out the same list object rather than a copy, so changes a caller makes through it reach
 * this root.
 */
package com.brilavia.utils.component.location;

import java.util.ArrayList;

/**
 * @description: 根节点
 */
public class PcaRoot {
    public static final String TAG_NAME = "PCARoot";

    private ArrayList<Province> provinces = null;

    public PcaRoot() {
        provinces = new ArrayList<Province>();
    }

    /**
     * 添加省份
     *
     * @param country
     */
    public void addCountry(Province country) {
        provinces.add(country);
    }

    /**
     * 获取省份列表
     *
     * @return 省份列表
     */
    public ArrayList<Province> getProvinces() {
        return provinces;
    }
}
