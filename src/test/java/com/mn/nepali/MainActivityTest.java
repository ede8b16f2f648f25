/*
 * Robolectric tests that launch the real MainActivity against a Backend listening on the port in
 * R.string.base_url, then call every endpoint through MainActivity.apiService. Each test builds a
 * new Backend, so server state does not carry between tests. The launch tests poll Util until the
 * asynchronous callbacks have run. The endpoint tests execute calls synchronously and compare
 * comma-joined video ids with the catalogue Backend loads from stubs/catalogue.json, which lists
 * eight videos, v8 newest to v1 oldest.
 */
package com.mn.nepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.provider.Settings;

import com.mn.nepali.model.CategoryVideo;
import com.mn.nepali.model.Favourite;
import com.mn.nepali.model.HomeFragmentModel;
import com.mn.nepali.model.Video;
import com.mn.nepali.services.ApiService;
import com.mn.nepali.stub.Backend;
import com.mn.nepali.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private ApiService api;

    @Before
    public void launch() throws IOException {
        // The backend has to listen before the activity launches, or the launch requests fail
        // instead of reaching it.
        backend = new Backend(Uri.parse(app.getString(R.string.base_url)).getPort());
        // setupActivity runs onCreate, which assigns the apiService read on the next line.
        Robolectric.setupActivity(MainActivity.class);
        api = MainActivity.apiService;
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, so the wait is about five seconds. The final assert
        // checks once more, so a timeout fails the test instead of hanging.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    private static String ids(Call<? extends List<Video>> call) throws IOException {
        // Executes the call synchronously. An empty list joins to "", which the clearing tests
        // compare against.
        return call.execute().body().stream().map(Video::getVideoid).collect(Collectors.joining(","));
    }

    @Test
    public void launchSavesUserIdAndSettingsAndCountsTheOpen() throws Exception {
        // The key changes from its resource default only when Util.saveSetting stores the
        // backend's settings, so this waits for the whole launch chain.
        await(() -> "stand-in-key".equals(Util.getYoutubeApiKey(app)));
        String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The backend returns the same id for a device it already knows, so this id must equal the
        // one the launch saved.
        assertEquals(api.getUserId(deviceId).execute().body(), Util.getUserId(app));
        assertEquals(1, Util.getAppOpenCount(app));
        // The second launch finds a saved id, skips the id request and counts a second open.
        Robolectric.setupActivity(MainActivity.class);
        await(() -> Util.getAppOpenCount(app) == 2);
    }

    @Test
    public void launchWithoutBackendStillCountsTheOpen() throws Exception {
        await(() -> "stand-in-key".equals(Util.getYoutubeApiKey(app)));
        // With the server down, the settings call fails, and onFailure still moves the count to 2.
        backend.stop();
        Robolectric.setupActivity(MainActivity.class);
        await(() -> Util.getAppOpenCount(app) == 2);
    }

    @Test
    public void categories() throws IOException {
        assertEquals("Songs", api.getCategories().execute().body().get(0).getName());
        // The backend answers all three category endpoints with the same list.
        assertEquals(3, api.getCategories2().execute().body().size());
        assertEquals(2, api.getCategories3().execute().body().get(1).getCategoryid());
    }

    @Test
    public void homePage() throws IOException {
        api.insertUserVideo("u1", "v3", "2").execute();
        HomeFragmentModel home = api.getHomeFragment("u1", 0).execute().body();
        assertEquals("v3", home.getContinueWatchingVideos().get(0).getVideoid());
        assertEquals("v5", home.getRecommendedVideos().get(0).getVideoid());
        assertEquals(2, home.getEvergreensongs().size());
        // Offset 5 skips the first page of five, so three of the eight videos remain.
        assertEquals(3, api.getHomeFragment("u1", 5).execute().body().getNewVideos().size());
        CategoryVideo page = api.getCategoryVideos("u1").execute().body();
        assertEquals("News", page.getCategories().get(2).getName());
        assertEquals("Dashain Song 2026", page.getVideos().get(0).getTitle());
        // Offset 5 past v8 to v4 leaves v3, v2 and v1, newest first.
        assertEquals("v3,v2,v1", ids(api.getHomeVideos("u1", 5, null)));
    }

    @Test
    public void videoLists() throws IOException {
        assertEquals("v8,v7,v6,v5,v4", ids(api.getLatestVideos(0, "")));
        // An empty filter keeps every country; "India" keeps only the videos from that country.
        assertEquals("v6,v3", ids(api.getLatestVideos(0, "India")));
        // Trending is sorted by views, highest first, so v5 also leads the recommended list above.
        assertEquals("v5,v6,v8,v4,v1", ids(api.getTrendingVideos(0, null)));
        assertEquals("v1", ids(api.getHDVideos(3)));
        assertEquals("v8,v6,v4,v1", ids(api.getHomeVideosByCategoryId(0, 1, null)));
        assertEquals("v6,v1", ids(api.getHomeVideosBySubCategoryId(0, 12, null)));
        assertEquals("v2,v1", ids(api.getNotificationVideos("u1", 4, "Nepal")));
        // The backend returns the first catalogue video, which is the newest.
        assertEquals("v8", api.getNotificationVideo("u1").execute().body().getVideoid());
    }

    @Test
    public void search() throws IOException {
        // The search matches on lowercased title text, so "SONG" finds the same four videos as
        // "song".
        assertEquals("v8,v6,v4,v1", ids(api.getSearchVideos("u1", "SONG", 0)));
        // Offset 3 skips three of the four matches, leaving only v1.
        assertEquals("v1", ids(api.getSearchVideos("u1", "song", 3)));
    }

    @Test
    public void favourites() throws IOException {
        api.addFavouriteVideo("u2", "p", "v1").execute();
        api.addFavouriteVideo("u2", "p", "v2").execute();
        api.removeFavouriteVideo("u2", "p", "v1").execute();
        assertEquals("v2", ids(api.getFavouriteVideos("u2", "p")));
        // setFavouriteVideo toggles: v5 was not a favourite, so it is added and true is returned;
        // v2 was one, so it is removed and false is returned.
        assertTrue(api.setFavouriteVideo("u2", "v5").execute().body().isFavourite());
        assertFalse(api.setFavouriteVideo("u2", "v2").execute().body().isFavourite());
        assertEquals("v5", ids(api.getFavouriteVideos("u2", "p")));
        api.removeAllFavouriteVideos("u2", "p").execute();
        assertEquals("", ids(api.getFavouriteVideos("u2", "p")));
    }

    @Test
    public void history() throws IOException {
        api.insertUserVideo("u3", "v1", "1").execute();
        api.insertUserVideo("u3", "v2", "3").execute();
        api.insertUserVideo("u3", "v4", "1").execute();
        // Each insert moves its video to the front, so the most recent insert comes first.
        assertEquals("v4,v2,v1", ids(api.getHistoryVideos("u3", 0, "p")));
        api.removeHistory("u3", "p", "v2").execute();
        // With v2 removed, the list is v4,v1; offset 1 skips v4.
        assertEquals("v1", ids(api.getHistoryVideos("u3", 1, "p")));
        api.removeAllHistory("u3", "p").execute();
        assertEquals("", ids(api.getHistoryVideos("u3", 0, "p")));
    }

    @Test
    public void suggestions() throws IOException {
        api.setFavouriteVideo("u4", "v4").execute();
        // Suggestions keep category 1 but drop the video being watched: v8,v6,v4,v1 loses v4.
        Favourite suggested = api.getSuggestedVideos("u4", "v4", 1, "p").execute().body();
        assertTrue(suggested.isFavourite());
        assertEquals("v8,v6,v1", suggested.getVideos().stream().map(Video::getVideoid).collect(Collectors.joining(",")));
        assertFalse(api.getSuggestedVideos("u4", "v5", 2, "p").execute().body().isFavourite());
    }

    @Test
    public void user() throws IOException {
        String id = api.getUserId("device-a").execute().body();
        // The same device always gets the same id, and a new device gets a new id.
        assertEquals(id, api.getUserId("device-a").execute().body());
        assertFalse(id.equals(api.getUserId("device-b").execute().body()));
        // The body is read as a raw ResponseBody, since the backend echoes the stored name as
        // plain text.
        assertEquals("Sita", api.updateUserName(id, "Sita").execute().body().string());
        // dbname is checked on the built request, without sending it.
        assertEquals(ApiService.name, api.updateUserName(id, "Sita").request().url().queryParameter("dbname"));
    }

    @Test
    public void adsCarryNoDbnameAndAreSeenOnce() throws IOException {
        assertNull(api.getAds("u5", "p").request().url().queryParameter("dbname"));
        assertNull(api.updateAdsSeen("u5", "p", "a1").request().url().queryParameter("dbname"));
        assertNull(api.updateBackAdsSeen("u5", "p", "a1").request().url().queryParameter("dbname"));
        // Ads come in catalogue order, and an ad marked seen by either update endpoint is skipped.
        // Once a1 and a2 are both seen, nothing is left and the body is null.
        assertEquals("a1", api.getAds("u5", "p").execute().body().getAdid());
        api.updateAdsSeen("u5", "p", "a1").execute();
        assertEquals("a2", api.getAds("u5", "p").execute().body().getAdid());
        api.updateBackAdsSeen("u5", "p", "a2").execute();
        assertNull(api.getAds("u5", "p").execute().body());
    }

    @Test
    public void settingsTurnAdsOffForAdFreeUser() throws IOException {
        assertEquals(1, api.getSettings("u6", 1).execute().body().isAds_visibility());
        api.updateOnServerThatUserMadeAdFree("u6").execute();
        // Marking the user ad-free makes the backend set ads_visibility to 0 for that user only.
        assertEquals(0, api.getSettings("u6", 2).execute().body().isAds_visibility());
    }

    @Test
    public void feedbackIsStored() throws IOException {
        assertEquals("Nepali Videos: songs, movies and news from Nepal.", api.aboutUs().execute().body());
        assertEquals("1", api.saveReview("u7", "good").execute().body());
        // Each record endpoint counts its own entries, so the second review returns "2" while the
        // other record endpoints each return "1".
        assertEquals("2", api.saveReview("u7", "great").execute().body());
        assertEquals("1", api.updateVideoError("broken", "v1", "u7").execute().body());
        assertEquals("1", api.addComment("u7", "nice", "v1").execute().body());
        assertEquals("1", api.feedback("Ram", "98", "bug", "crash").execute().body().string());
        assertEquals(ApiService.name, api.feedback("Ram", "98", "bug", "crash").request().url().queryParameter("dbname"));
    }
}
