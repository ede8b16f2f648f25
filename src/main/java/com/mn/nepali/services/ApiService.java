/*
 * Declares the Retrofit interface for the app's backend, where each method becomes an HTTP GET.
 * Its relative path already carries a fixed dbname query built from the name constant, and the
 * method's @Query arguments are appended after it. Each method returns a Call, which the caller
 * must execute or enqueue before any request is sent. Paging endpoints take an int offset, and
 * user-scoped endpoints take the user id string kept by Util. getAds, updateAdsSeen and
 * updateBackAdsSeen are the only endpoints without the dbname query.
 */
package com.mn.nepali.services;

import com.mn.nepali.model.Ad;
import com.mn.nepali.model.Category;
import com.mn.nepali.model.CategoryVideo;
import com.mn.nepali.model.Favourite;
import com.mn.nepali.model.HomeFragmentModel;
import com.mn.nepali.model.Setting;
import com.mn.nepali.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Must stay a compile-time constant so the annotations can concatenate it; changing it moves
     * every dbname-bearing endpoint to another database value.
     */
    String name="nepalivideos";
    @GET("getCategories.php?dbname="+name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname="+name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname="+name)
    Call<ArrayList<Category>> getCategories3();

    /**
     * Despite the method name, this requests getHomeFragment5.php and decodes one CategoryVideo
     * object rather than a list.
     */
    @GET("getHomeFragment5.php?dbname="+name)
    Call<CategoryVideo> getCategoryVideos(@Query("userid") String userid);

    @GET("getHomeFragment.php?dbname="+name)
    Call<HomeFragmentModel> getHomeFragment(@Query("userid") String userid, @Query("offset") int offset);

    /**
     * The countryFilter argument goes out under the query key filter, not under its Java parameter
     * name.
     */
    @GET("getHomeVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userid,@Query("offset") int offset, @Query("filter") String countryFilter);

    @GET("getLatestVideos.php?dbname="+name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String countryFilter);

    /**
     * The package query sends the caller's package name next to the user id, like the history and
     * favourite removal endpoints below.
     */
    @GET("getFavouriteVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid, @Query("package") String packagename);

    @GET("getHistoryVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("package") String packagename);

    @GET("getTrendingVideos.php?dbname="+name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String countryFilter);

    @GET("getSearchVideos.php?dbname="+name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid, @Query("keyword") String keyword, @Query("offset") int offset);

    /**
     * The locationFilter argument is sent as filter, the same key the country-filtered lists use.
     */
    @GET("getHomeVideosByCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryid, @Query("filter") String locationFilter);

    @GET("getHomeVideosBySubCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int subcategoryid, @Query("filter") String filter);

    @GET("getHDVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("setFavouriteVideo.php?dbname="+name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoid);

    /**
     * Suggested videos are decoded into the Favourite type, as setFavouriteVideo is, not into a
     * Video list.
     */
    @GET("getSuggestedVideos2.php?dbname="+name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid, @Query("videoid") String videoid, @Query("categoryid") int categoryid, @Query("package") String packagename);

    /**
     * The category id goes out as a string under the key catid, unlike the int categoryid used by
     * the list queries.
     */
    @GET("insertUserVideo.php?dbname="+name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoid, @Query("catid") String catid);

    /**
     * ResponseBody gives the raw, unconverted body, and OkHttp expects it to be closed once read.
     */
    @GET("removeHistoryVideo.php?dbname="+name)
    Call<ResponseBody> removeHistory(@Query("userid") String userid, @Query("package") String packageName,@Query("videoid")String videoID);

    @GET("removeAllHistoryVideos.php?dbname="+name)
    Call<ResponseBody> removeAllHistory(@Query("userid") String userid, @Query("package") String packageName);

    @GET("addFavouriteVideo.php?dbname="+name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userid, @Query("package") String packageName,@Query("videoid")String videoID);

    @GET("removeFavouriteVideo.php?dbname="+name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userid, @Query("package") String packageName,@Query("videoid")String videoID);

    @GET("removeAllFavouriteVideos.php?dbname="+name)
    Call<ResponseBody> removeAllFavouriteVideos(@Query("userid") String userid, @Query("package") String packageName);

    @GET("getUserId.php?dbname="+name)
    Call<String> getUserId(@Query("deviceid") String deviceID);

    /**
     * Ad endpoints identify the user with uid instead of userid and carry no dbname.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String userId, @Query("package") String packageName);

    /**
     * The ad id is sent under adid; this and updateBackAdsSeen differ only in the script they
     * call.
     */
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String userId, @Query("package") String packageName, @Query("adid")String adsId);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String userId, @Query("package") String packageName, @Query("adid")String adsId);

    @GET("getNotificationVideos.php?dbname="+name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("filter") String countryFilter);

    /**
     * ApiService.name is the same constant the other paths use; the method parameter called name
     * is what goes out as the name query value.
     */
    @GET("updateUserName.php?dbname="+ApiService.name)
    Call<ResponseBody> updateUserName(@Query("userid") String userId, @Query("name") String name);

    @GET("getNotificationVideo.php?dbname="+name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);

    @GET("aboutus.php?dbname="+name)
    Call<String> aboutUs();

    @GET("saveReview.php?dbname="+name)
    Call<String> saveReview(@Query("userid") String userid,@Query("review")String review);

    /**
     * appOpenCount is sent as count, normally the value kept under Util.APP_OPEN_COUNT.
     */
    @GET("getSettings.php?dbname="+name)
    Call<Setting> getSettings(@Query("userid") String userId, @Query("count")int appOpenCount);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname="+name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid")String userid);

    /**
     * The report text is sent under the key reason.
     */
    @GET("updateVideoError.php?dbname="+name)
    Call<String> updateVideoError(@Query("reason")String report,@Query("videoid") String videoId,@Query("userid") String userId);

    @GET("addComment.php?dbname="+name)
    Call<String> addComment(@Query("userid")String userId, @Query("comment") String comment, @Query("videoid") String videoid);

    /**
     * Feedback is not tied to a user id; the caller's name, mobile, type and message are the only
     * values sent.
     */
    @GET("suggestion.php?dbname="+ApiService.name)
    Call<ResponseBody> feedback(@Query("name")String name, @Query("mobile")String mobile, @Query("type")String type, @Query("message") String message);
}
