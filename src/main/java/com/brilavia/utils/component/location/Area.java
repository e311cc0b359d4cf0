/*
 * Leaf of the province/city/area tree. It holds only a name, which toString returns so list
 * widgets can display the object directly.
 */
package com.brilavia.utils.component.location;

/**
 * @description: 区县节点
 */
public class Area {
    private String name;

    public Area(String name) {
        this.name = name;
    }

    /**
     * 下拉列表中显示区县名
     */
    @Override
    public String toString() {
        return name;
    }
}
