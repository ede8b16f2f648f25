/*
 * Gson holder for one ad: an id, an image link and a click link, filled from JSON fields of the
 * same names.
 */
package com.mn.nepali.model;

/**
 * Response body of ApiService.getAds.
 */
public class Ad {

    private String adid;

    private String img_link;

    private String click_link;

    public String getAdid() {
        return adid;
    }

    public String getImg_link() {
        return img_link;
    }

    public String getClick_link() {
        return click_link;
    }
}
