/*
 * Covers the about, settings, privacy and feedback screens. The about test waits for the server
 * reply, then checks the shown texts, the square image and the website link. The settings tests
 * fill the app's inner and external cache directories with sized files and check the shown size
 * before and after cleaning. They also check the feedback chooser intent, the privacy page URL and
 * the feedback screen title. The web pages are checked through the WebView that sits inside the
 * R.id.webView frame.
 */
package com.lanrinix.lovetoy.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.AppTest;
import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.ScreenUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OthersTest extends AppTest {

    /**
     * The page's R.id.webView frame holds the WebView as its first child. The shadow records the
     * last URL given to loadUrl.
     */
    private static String loadedUrl(Activity page) {
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.webView)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Creates the parent directories, then writes the given number of zero bytes so the file has
     * an exact size.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** F1: the server's WeChat, Weibo, e-mail, website and a square image; the website opens in its page. */
    @Test
    public void aboutUsShowsServerDataAndOpensWebsite() {
        AboutUsActivity about = launch(AboutUsActivity.class, intentOf(AboutUsActivity.class));
        // The e-mail text comes from the server, so the test waits for it before checking the
        // other server fields.
        waitFor(() -> texts(about).contains("service@lovetoy.example"));
        assertTrue(texts(about).containsAll(Arrays.asList("爱玩具订阅号", "@爱玩具", server.getBaseUrl() + "company.html")));
        // The image is expected as a square whose side is the screen width: both layout params
        // equal that width.
        int width = ScreenUtils.getScreenWidth(about);
        assertEquals(Arrays.asList(width, width), Arrays.asList(about.findViewById(R.id.image).getLayoutParams().width,
                about.findViewById(R.id.image).getLayoutParams().height));
        about.findViewById(R.id.about_us_website).performClick();
        CompanyWebsiteActivity site = next(about, CompanyWebsiteActivity.class);
        assertEquals(server.getBaseUrl() + "company.html", loadedUrl(site));
        assertTrue(texts(site).contains("官方网站"));
    }

    /** F2: the cache size shows; cleaning deletes the cache files (inner and external, nested) and the size drops. */
    @Test
    public void settingsCleanCacheDeletesFilesAndSizeDrops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File nested = new File(app.getCacheDir(), "image_manager_disk_cache/a.0");
        File external = new File(app.getExternalCacheDir(), "b.tmp");
        // The three files total 300 KB + 1 KB + 1 KB = 302 KB. The expected "302.0KB" therefore
        // counts the inner cache, a nested folder in it, and the external cache.
        write(new File(app.getCacheDir(), "c.tmp"), 300 * 1024);
        write(nested, 1024);
        write(external, 1024);
        SettingsActivity settings = launch(SettingsActivity.class, intentOf(SettingsActivity.class));
        TextView size = settings.findViewById(R.id.cache_size);
        assertEquals("302.0KB", size.getText().toString());
        settings.findViewById(R.id.clean_cache_layout).performClick();
        // After cleaning, the label reads zero and both directories list no entries. Even the
        // nested folder must be gone, not only the files in it.
        assertEquals("0.0KB", size.getText().toString());
        assertEquals(0, app.getCacheDir().list().length + app.getExternalCacheDir().list().length);
    }

    /** F2: feedback offers the e-mail apps in a chooser; F3: the privacy policy page and the feedback screen. */
    @Test
    public void feedbackMailPrivacyPageAndFeedbackScreen() {
        SettingsActivity settings = launch(SettingsActivity.class, intentOf(SettingsActivity.class));
        settings.findViewById(R.id.user_feekback_layout).performClick();
        // Feedback starts a chooser rather than a mail app. The SENDTO intent with a mailto URI
        // sits in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("选择邮箱", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        settings.findViewById(R.id.privacy_policy_layout).performClick();
        PrivacyPolicyActivity policy = next(settings, PrivacyPolicyActivity.class);
        // Only the last path segment is compared, so the base the privacy page is loaded from does
        // not matter here.
        assertEquals("PrivacyPolicy.html", Uri.parse(loadedUrl(policy)).getLastPathSegment());
        assertTrue(texts(policy).contains("隐私协议"));

        // The feedback screen is launched directly. The test checks only that it opens with its
        // title.
        FeedBackActivity feedBack = launch(FeedBackActivity.class, intentOf(FeedBackActivity.class));
        assertTrue(texts(feedBack).contains("意见反馈"));
    }
}
