/*
 * Immutable holder for one catalogue category: the constructor takes the id, name and status in
 * that order, and the getters hand back the id and name unchanged.
 */
package com.torvitec.hdk;

/**
 * One CatAppMaster row: a category of the more-apps catalogue.
 */
public class CatAppDataBeans {
    private final String categoryid;
    private final String name;
    private final String status;

    public CatAppDataBeans(String categoryid, String name, String status) {
        this.categoryid = categoryid;
        this.name = name;
        this.status = status;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getName() {
        return name;
    }
}
