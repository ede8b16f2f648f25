/*
 * Stand-in for the app's PHP backend, for tests and tries on this machine. It answers every
 * ApiService endpoint from the request, stubs/catalogue.json (videos newest first) and per-user
 * state kept in memory; the ad service's endpoints are a plain stand-in. dbname and package are
 * ignored. Lists come in pages of PAGE from offset on; filter, when given, keeps one country.
 */
package com.mn.nepali.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Backend {
    static final int PAGE = 5;

    static class Video {
        String videoid, title, country;
        int categoryid, subcategoryid, views;
        boolean hd;
    }

    static class Catalogue {
        String about;
        JsonObject settings;
        List<JsonObject> categories, ads;
        List<Video> videos;
    }

    private final Gson gson = new Gson();
    private final Catalogue catalogue;
    private final Map<String, List<String>> favourites = new HashMap<>(), history = new HashMap<>(), seenAds = new HashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>(), names = new HashMap<>();
    private final Set<String> adFree = new HashSet<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        try (FileReader reader = new FileReader("stubs/catalogue.json")) {
            catalogue = gson.fromJson(reader, Catalogue.class);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            Object answer;
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath().replaceAll("^/|\\.php$", ""), query);
            }
            byte[] body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private Object answer(String path, Map<String, String> q) {
        String user = q.containsKey("uid") ? q.get("uid") : q.get("userid");
        String video = q.get("videoid");
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        String country = q.get("filter");
        List<Video> all = catalogue.videos.stream()
                .filter(v -> country == null || country.isEmpty() || v.country.equals(country)).collect(Collectors.toList());
        List<String> favs = list(favourites, user), watched = list(history, user), seen = list(seenAds, user);
        List<String> ids = path.contains("Favourite") ? favs : watched;
        Map<String, Object> answer = new HashMap<>();
        switch (path) {
            case "getCategories": case "getCategories2": case "getCategories3":
                return catalogue.categories;
            case "getHomeFragment5":
                answer.put("categories", catalogue.categories);
                answer.put("videos", page(all.stream(), 0));
                return answer;
            case "getHomeFragment":
                answer.put("recommendedVideos", page(all.stream().sorted(byViews()), offset));
                answer.put("continueWatchingVideos", page(of(watched), offset));
                answer.put("newVideos", page(all.stream(), offset));
                // The catalogue's subcategories 11 and 12 are the evergreen and the old songs.
                answer.put("evergreensongs", page(all.stream().filter(v -> v.subcategoryid == 11), offset));
                answer.put("oldsongs", page(all.stream().filter(v -> v.subcategoryid == 12), offset));
                return answer;
            case "getHomeVideos": case "getLatestVideos": case "getNotificationVideos":
                return page(all.stream(), offset);
            case "getTrendingVideos":
                return page(all.stream().sorted(byViews()), offset);
            case "getHDVideos":
                return page(all.stream().filter(v -> v.hd), offset);
            case "getHomeVideosByCategoryId":
                return page(all.stream().filter(v -> v.categoryid == Integer.parseInt(q.get("categoryid"))), offset);
            case "getHomeVideosBySubCategoryId":
                return page(all.stream().filter(v -> v.subcategoryid == Integer.parseInt(q.get("subcategoryid"))), offset);
            case "getNotificationVideo":
                return catalogue.videos.get(0);
            case "getSearchVideos":
                return page(all.stream().filter(v -> v.title.toLowerCase().contains(q.get("keyword").toLowerCase())), offset);
            case "getFavouriteVideos2":
                return of(favs).collect(Collectors.toList());
            case "setFavouriteVideo":
                boolean favourite = !favs.remove(video);
                if (favourite) favs.add(0, video);
                answer.put("favourite", favourite);
                return answer;
            case "getSuggestedVideos2":
                answer.put("favourite", favs.contains(video));
                answer.put("videos", page(all.stream().filter(v -> v.categoryid == Integer.parseInt(q.get("categoryid")) && !v.videoid.equals(video)), 0));
                return answer;
            case "addFavouriteVideo": case "insertUserVideo":
                ids.remove(video);
                ids.add(0, video);
                return String.valueOf(ids.size());
            case "removeFavouriteVideo": case "removeHistoryVideo":
                ids.remove(video);
                return String.valueOf(ids.size());
            case "removeAllFavouriteVideos": case "removeAllHistoryVideos":
                ids.clear();
                return "0";
            case "getHistoryVideos2":
                return page(of(watched), offset);
            case "getUserId":
                return userIds.computeIfAbsent(q.get("deviceid"), device -> String.valueOf(1000 + userIds.size()));
            case "updateUserName":
                names.put(user, q.get("name"));
                return names.get(user);
            case "getAdsForVideoApp":
                return catalogue.ads.stream().filter(ad -> !seen.contains(ad.get("adid").getAsString())).findFirst().orElse(null);
            case "updateAdsSeen": case "updateBackAdsSeen":
                seen.add(q.get("adid"));
                return String.valueOf(seen.size());
            case "getSettings":
                JsonObject settings = catalogue.settings.deepCopy();
                if (adFree.contains(user)) settings.addProperty("ads_visibility", 0);
                return settings;
            case "updateOnServerThatUserMadeAdFree":
                adFree.add(user);
                return "1";
            case "aboutus":
                return catalogue.about;
            case "saveReview": case "updateVideoError": case "addComment": case "suggestion":
                List<Map<String, String>> stored = records.computeIfAbsent(path, p -> new ArrayList<>());
                stored.add(q);
                return String.valueOf(stored.size());
            default:
                throw new IllegalArgumentException("no endpoint " + path);
        }
    }

    private static List<String> list(Map<String, List<String>> state, String user) {
        return state.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private Stream<Video> of(List<String> ids) {
        return ids.stream().map(id -> catalogue.videos.stream().filter(v -> v.videoid.equals(id)).findFirst().orElse(null));
    }

    private static Comparator<Video> byViews() {
        return Comparator.comparingInt((Video v) -> v.views).reversed();
    }

    private static List<Video> page(Stream<Video> videos, int offset) {
        return videos.skip(offset).limit(PAGE).collect(Collectors.toList());
    }
}
