/*
 * Gathers app-wide helpers, most of which read or write one private SharedPreferences file named
 * by SHARED_PREFS under the key constants below. Settings from the server are copied into that
 * file by saveSetting and later read back by the getters and the should… checks, each falling back
 * to a default or a string resource when a key is absent. A stored app open count drives when the
 * rate and local ad dialogs appear. The rest covers asset fonts, clipboard copy, share intents and
 * tab margins.
 */
package com.mn.nepali.util;

import static android.content.Context.MODE_PRIVATE;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mn.nepali.R;
import com.mn.nepali.model.Setting;

public class Util {
    /**
     * Key strings for the shared preferences file; changing one leaves values saved under the old
     * key unread.
     */
    public final static String USER_ID = "userid";
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String IS_APP_RATED = "isAppRated";

    /**
     * Font file names resolved under assets/fonts by getTypeface.
     */
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";

    /**
     * Builds the asset path, e.g. MUKTAVANI_BOLD gives fonts/MuktaVaani-Bold.ttf; each call
     * creates a new Typeface.
     */
    public static Typeface getTypeface(Context context, String fontname) {
        String fontPath = "fonts/" + fontname;
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void saveUserId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, id);
        editor.apply();
    }

    /**
     * Returns an empty string when no id has been saved, so callers can test for that instead of
     * null.
     */
    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        return sharedPreferences.getString(USER_ID, "");
    }

    /**
     * Defaults to 1 when absent, while the increments below start from 0, so the count reads 1
     * both before and after the first increment.
     */
    public static int getAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        return sharedPreferences.getInt(APP_OPEN_COUNT, 1);
    }

    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // Falls back to a string resource key until a server value has been saved.
        return sharedPreferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.mihir));
    }

    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // Starting from 0 when absent, the first call stores 1.
        int open_count = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        open_count++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT, open_count);
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String api_key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY, api_key);
        editor.apply();
    }

    public static void copyText(Context context, String text) {
        // A null text is ignored, so nothing is copied and no toast appears.
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareIntent(Context context, String title, String link) {
        // A null link skips sharing; a null title only leaves the subject extra empty.
        if (link != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_via)));

        }
    }

    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        return sharedPrefs.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        return sharedPrefs.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageLink(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // The local ad image shares its fallback resources with the exit image.
        return sharedPrefs.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        return sharedPrefs.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // Defaults to app when the server never sent a type.
        return sharedPrefs.getString(LOCAL_AD_IMG_TYPE, "app");
    }

    public static boolean shouldShowAds(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // The defaults 10 and 1 make absent counters count as nonzero; only when both are stored
        // as 0 does status stay false.
        int videoShareCount = sharedPrefs.getInt(VIDEO_SHARE_COUNT, 10);
        int videoFbShareCount = sharedPrefs.getInt(VIDEO_FB_SHARE_COUNT, 1);
        boolean status = false;
        if (videoShareCount != 0 || videoFbShareCount != 0) {
            status = true;
        }
        // Ads show only if the stored flag (default true), status and the ADS_VISIBILITY resource
        // equal to YES all hold.
        return sharedPrefs.getBoolean(ADS_VISIBILITY, true) && status && context.getString(R.string.ADS_VISIBILITY).equals("YES");
    }

    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        if (sharedPrefs.getBoolean(IS_APP_RATED, false)) {
            return false;
        }
        int open_count = sharedPrefs.getInt(APP_OPEN_COUNT, 1);
        // Shows on every third open, e.g. counts 3, 6 and 9; the default 1 never qualifies.
        return open_count % 3 == 0;
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        int ad_freq = sharedPrefs.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0 turns the dialog off and also keeps the modulo below from dividing by
        // zero.
        if (ad_freq == 0) {
            return false;
        }
        int open_count = sharedPrefs.getInt(APP_OPEN_COUNT, 1);
        // With frequency 4 the dialog shows at counts 4, 8, 12 and so on.
        return open_count % ad_freq == 0;
    }

    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // All values go through one editor, so the single apply below commits them together.
        // SharedPreferences treats a null string as a removal, so a missing server field brings
        // the getter's default back.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());
        // Any positive visibility value enables ads; zero or negative disables them.
        if (setting.isAds_visibility() > 0)
            editor.putBoolean(ADS_VISIBILITY, true);
        else
            editor.putBoolean(ADS_VISIBILITY, false);
        // Each saved setting also counts as one app open; the count is read from the stored
        // values, e.g. 4 becomes 5.
        int open_count = sharedPrefs.getInt(APP_OPEN_COUNT, 0);
        editor.putInt(APP_OPEN_COUNT, open_count + 1);
        editor.apply();
    }

    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {
        // Child 0 of the TabLayout is taken as the strip holding the tab views; any other layout
        // is left untouched.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);
                // Only tabs with margin layout params can take the new left and right margins;
                // others keep theirs.
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }
            // Editing the layout params alone does not relayout, so a relayout is requested after
            // the loop.
            tabLayout.requestLayout();
        }
    }

}
