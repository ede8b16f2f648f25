package com.mn.nepali.model;

import java.util.ArrayList;

/**
 * Response body of ApiService.setFavouriteVideo (the new state) and getSuggestedVideos (the state
 * and the suggested videos).
 */
public class Favourite {

    private boolean favourite;

    private ArrayList<Video> videos;

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }
}
