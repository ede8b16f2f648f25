/*
 * A video as the app reads it from JSON: id, title and category id. Gson ignores any other JSON
 * fields.
 */
package com.mn.nepali.model;

public class Video {

    private String videoid;

    private String title;

    private int categoryid;

    public String getVideoid() {
        return videoid;
    }

    public String getTitle() {
        return title;
    }

    public int getCategoryid() {
        return categoryid;
    }
}
