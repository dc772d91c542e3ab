/*
 * Immutable holder for one stored ad-key row; every field stays a string as read, priority
 * included, and the name is spelled as in CommonUtilities' provider constants.
 */
package com.torvitec.hdk.beans;

/**
 * One AdsKeyMaster row: an ad provider's key for one ad type, and its priority step.
 */
public class AdsKeyBeans {
    private final String name;
    private final String priority;
    private final String sname;
    private final String key_data;
    private final String ad_click;

    public AdsKeyBeans(String name, String priority, String sname, String key_data, String ad_click) {
        this.name = name;
        this.priority = priority;
        this.sname = sname;
        this.key_data = key_data;
        this.ad_click = ad_click;
    }

    public String getName() {
        return name;
    }
}
