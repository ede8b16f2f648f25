/*
 * Robolectric tests for Util's stored values and defaults, its clipboard and share helpers, the ad
 * and rate-dialog rules, font loading and tab margins. Every test expects stored values to start
 * at their defaults. Settings are built from JSON with Gson, so each case names only the fields it
 * checks and the rest keep null or 0.
 */
package com.mn.nepali.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mn.nepali.R;
import com.mn.nepali.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Setting setting(String json) {
        // The Gson string overload accepts the unquoted names and single quotes used below.
        return new Gson().fromJson(json, Setting.class);
    }

    @Test
    public void userIdIsEmptyUntilSaved() {
        // An empty string, not null, is what MainActivity's isEmpty check relies on.
        assertEquals("", Util.getUserId(app));
        Util.saveUserId(app, "42");
        assertEquals("42", Util.getUserId(app));
    }

    @Test
    public void appOpenCountStartsAtOneAndCounts() {
        assertEquals(1, Util.getAppOpenCount(app));
        Util.updateAppOpenCount(app);
        Util.updateAppOpenCount(app);
        // The count reads 1 with nothing stored, and two updates bring it to 2, not 3.
        assertEquals(2, Util.getAppOpenCount(app));
    }

    @Test
    public void youtubeKeyFallsBackToResource() {
        // Until a key is saved, the resource string is returned.
        assertEquals(app.getString(R.string.mihir), Util.getYoutubeApiKey(app));
        Util.saveYoutubeApiKey(app, "key1");
        assertEquals("key1", Util.getYoutubeApiKey(app));
    }

    @Test
    public void copyTextFillsClipboardAndNullIsIgnored() {
        Util.copyText(app, null);
        // Null text is ignored: no toast appears.
        assertNull(ShadowToast.getLatestToast());
        Util.copyText(app, "hello");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text becomes the first item of the primary clip, and a "Copied" toast follows.
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIntentStartsChooserAndNullLinkIsIgnored() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Util.shareIntent(activity, "t", null);
        // A null link starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Util.shareIntent(activity, "t", "http://v/1");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps an ACTION_SEND intent that carries the link as EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://v/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adLinksDefaultToResourcesThenSettings() {
        // Before any setting is saved, the local ad image link falls back to the exit-ad image
        // resource, and the image type falls back to "app".
        assertEquals(app.getString(R.string.exit_ad_image_default_link), Util.getLocalAdImageLink(app));
        assertEquals(app.getString(R.string.exit_ad_image_click_default_link), Util.getExitImageClickLink(app));
        assertEquals("app", Util.getLocalAdImageType(app));
        Util.saveSetting(app, setting("{exit_image_link:'e',exit_image_click_link:'ec',local_ad_img_link:'l',"
                + "local_ad_click_link:'lc',local_ad_img_type:'web',youtube_api_key:'y'}"));
        assertEquals("e", Util.getExitImageLink(app));
        assertEquals("ec", Util.getExitImageClickLink(app));
        assertEquals("l", Util.getLocalAdImageLink(app));
        assertEquals("lc", Util.getLocalAdImageClickLink(app));
        assertEquals("web", Util.getLocalAdImageType(app));
        assertEquals("y", Util.getYoutubeApiKey(app));
    }

    @Test
    public void adsFollowSettingVisibility() {
        assertTrue(Util.shouldShowAds(app));
        // Saving a visibility of 0 is enough to hide ads.
        Util.saveSetting(app, setting("{ads_visibility:0}"));
        assertFalse(Util.shouldShowAds(app));
    }

    @Test
    public void rateDialogShowsEveryThirdOpenUntilRated() {
        // At a count of 1 the dialog is not due. After three updates it is due, and saving the
        // rating turns it off.
        assertFalse(Util.shouldShowRateDialog(app));
        for (int i = 0; i < 3; i++) Util.updateAppOpenCount(app);
        assertTrue(Util.shouldShowRateDialog(app));
        Util.saveAppRatedToTrue(app);
        assertFalse(Util.shouldShowRateDialog(app));
    }

    @Test
    public void localAdsDialogFollowsFrequency() {
        // With no frequency saved, the dialog is never due.
        assertFalse(Util.shouldShowLocalAdsDialog(app));
        Util.saveSetting(app, setting("{local_ad_frequency:2}"));
        assertFalse(Util.shouldShowLocalAdsDialog(app));
        Util.saveSetting(app, setting("{local_ad_frequency:2}"));
        // With frequency 2, the dialog is not due after the first save but is due after the
        // second.
        assertTrue(Util.shouldShowLocalAdsDialog(app));
    }

    @Test
    public void fontsLoadFromAssets() {
        assertNotNull(Util.getTypeface(app, Util.MUKTAVANI_BOLD));
        assertNotNull(Util.getTypeface(app, Util.MUKTAVANI_MEDIUM));
        assertNotNull(Util.getTypeface(app, Util.MUKTAVANI_SEMIBOLD));
    }

    @Test
    public void tabMarginsAreReduced() {
        // TabLayout needs an AppCompat theme to inflate, so the bare Application context is
        // wrapped.
        TabLayout tabs = new TabLayout(new ContextThemeWrapper(app, R.style.Theme_AppCompat_Light));
        tabs.addTab(tabs.newTab().setText("a"));
        tabs.addTab(tabs.newTab().setText("b"));
        Util.reduceMarginsInTabs(tabs, 7);
        // The first child of the TabLayout is the strip holding the tab views. The second tab gets
        // a margin of 7 on both sides.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) strip.getChildAt(1).getLayoutParams();
        assertEquals(7, params.leftMargin);
        assertEquals(7, params.rightMargin);
    }
}
