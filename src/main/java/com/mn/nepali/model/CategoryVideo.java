/*
 * Pairs a category list with a video list in one JSON body; Gson leaves either list null when the
 * JSON lacks it.
 */
package com.mn.nepali.model;

import java.util.ArrayList;

/**
 * Response body of ApiService.getCategoryVideos.
 */
public class CategoryVideo {

    private ArrayList<Category> categories;

    private ArrayList<Video> videos;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }
}
