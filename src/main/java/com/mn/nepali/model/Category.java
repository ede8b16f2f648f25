/*
 * Category read from JSON by Gson: a numeric id and a name.
 */
package com.mn.nepali.model;

public class Category {

    private int categoryid;

    private String name;

    public int getCategoryid() {
        return categoryid;
    }

    public String getName() {
        return name;
    }
}
