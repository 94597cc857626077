/*
 * Immutable record of one address entry. name is the text RegionWheelAdapter shows in a wheel row,
 * and ids are held as strings.
 */
package com.lannezo.robot.app.util.address.model;

/**
 * A province, city or district of the address table. A province's parent id is "0"; a city's is
 * its province's id, a district's its city's id.
 */
public class Region {
    private final String id;
    private final String parentId;
    private final String name;

    public Region(String id, String parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }
}
