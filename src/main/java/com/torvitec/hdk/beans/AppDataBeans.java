/*
 * Immutable holder for one catalogue app; all eleven constructor arguments are Strings, so they
 * must be passed in table column order because a swapped pair still compiles. download and rate
 * stay as text, and logo is a path relative to the server that getMoreAppImageURL prefixes with
 * Server_URL.
 */
package com.torvitec.hdk.beans;

/**
 * One AppMaster row: an app of the more-apps catalogue, fields in table order.
 */
public class AppDataBeans {
    private final String cat_id;
    private final String app_name;
    private final String app_id;
    private final String keyid;
    private final String accountid;
    private final String package_name;
    private final String short_disc;
    private final String download;
    private final String rate;
    private final String logo;
    private final String promo;

    public AppDataBeans(String cat_id, String app_name, String app_id, String keyid, String accountid, String package_name, String short_disc, String download, String rate, String logo, String promo) {
        this.cat_id = cat_id;
        this.app_name = app_name;
        this.app_id = app_id;
        this.keyid = keyid;
        this.accountid = accountid;
        this.package_name = package_name;
        this.short_disc = short_disc;
        this.download = download;
        this.rate = rate;
        this.logo = logo;
        this.promo = promo;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getShort_disc() {
        return short_disc;
    }

    public String getDownload() {
        return download;
    }

    public String getRate() {
        return rate;
    }

    public String getLogo() {
        return logo;
    }
}
