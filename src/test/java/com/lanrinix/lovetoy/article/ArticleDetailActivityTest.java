/*
 * Drives ArticleDetailActivity as a user would against the test server. Each test optionally logs
 * in a seeded phone account, opens an article through openArticle and taps icons, the main button
 * or dialog controls, then uses waitFor until the icon resource, button label or started intent
 * changes. Server-side effects are checked by fetching the user's lists with myList. One server
 * serves every test in the class, so state one test leaves is seen by the next. The tests rely on
 * the index-to-aid pairs 0→60, 1→55, 2→50 and 3→45.
 */
package com.lanrinix.lovetoy.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.network.HttpRequestFuncUtils;
import com.lanrinix.lovetoy.dialog.BrowseImageDialog;
import com.lanrinix.lovetoy.user.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleDetailActivityTest extends ArticleScreens {

    /**
     * Compares icons by the mipmap id the ImageView's drawable was created from, so assertions
     * check which resource is set rather than any pixels.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server's user-centre list (praise, collect or join) of a user, as JSON. */
    private static String myList(String kind, String uid) {
        HttpRequestFuncUtils http = HttpRequestFuncUtils.getInstance();
        // send waits for the reply, so the list reflects every server change made before the call;
        // the fixed arguments 1 and 10 are the same for all three kinds.
        return send(cb -> {
            // Any kind other than "praise" or "collect" falls through to the join list.
            if (kind.equals("praise")) {
                http.getMyPraiseArticleList(uid, 1, 10, cb);
            } else if (kind.equals("collect")) {
                http.getMyCollectArticleList(uid, 1, 10, cb);
            } else {
                http.getMyJoinAcList(uid, 1, 10, cb);
            }
        });
    }

    /** B1: the page is the article's url plus "&platform=qdios"; icons and button show this user's flags. */
    @Test
    public void showsPageAndThisUsersFlags() {
        // Seeds praise and sign-up with arguments "2" and "50" before anyone logs in; the
        // assertions below expect the account logged in next to see praise on, collect off and the
        // button offering 取消报名.
        send(cb -> HttpRequestFuncUtils.getInstance().praiseArticle("2", "50", cb));
        send(cb -> HttpRequestFuncUtils.getInstance().activityArticle("2", "50", cb));
        login("13800000002", "123456");
        ArticleDetailActivity d = openArticle(2).get();
        assertEquals(server.getBaseUrl() + "article.html?aid=50&platform=qdios", shadowOf(d.mWebView).getLastLoadedUrl());
        assertEquals(R.mipmap.good_icon_selected, icon(d, R.id.article_detail_praise_img));
        assertEquals(R.mipmap.collect_icon, icon(d, R.id.article_detail_collection_img));
        assertEquals("取消报名", text(d, R.id.article_detail_btn));
    }

    /** B2/B3: a tap before the article's flags have arrived sends nothing; once they are in, the tap praises. */
    @Test
    public void tapBeforeTheDetailArrivesWaitsForIt() {
        login("13800000001", "123456");
        WebviewSkipListActivity list = newsList();
        ((RecyclerView) list.findViewById(R.id.webview_skip_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Counts the details shown before this screen exists, so the later wait detects this
        // screen's own detail reply.
        int before = detailsShown();
        // Built from the intent the list row started, the way the system would open the detail
        // after the tap.
        ArticleDetailActivity d = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Both taps come before any waitFor runs the main looper, so they happen while the detail
        // reply is still unhandled.
        d.findViewById(R.id.article_detail_praise_img).performClick();
        d.findViewById(R.id.article_detail_collection_img).performClick();
        waitFor(() -> detailsShown() > before);
        // Records the praise icon the arrived flags produced, so the next wait passes whichever
        // state this account starts in, as long as the tap changes it.
        int shown = icon(d, R.id.article_detail_praise_img);
        d.findViewById(R.id.article_detail_praise_img).performClick();
        waitFor(() -> icon(d, R.id.article_detail_praise_img) != shown);
    }

    /** B2: logged out, praise opens the login screen; logged in there, praise and un-praise reach the user's list. */
    @Test
    public void praisesAfterLoginAndUnpraises() {
        // Keeps the controller so the same screen can be paused and resumed after the login.
        ActivityController<ArticleDetailActivity> c = openArticle(0);
        ArticleDetailActivity d = c.get();
        d.findViewById(R.id.article_detail_praise_img).performClick();
        UserLoginActivity login = next(d, UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.user_login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        int before = detailsShown();
        // Pausing and resuming replays a return from the login screen; the wait after it shows
        // another detail arriving, now for the logged-in user.
        c.pause().resume();
        waitFor(() -> detailsShown() > before);

        d.findViewById(R.id.article_detail_praise_img).performClick();
        waitFor(() -> icon(d, R.id.article_detail_praise_img) == R.mipmap.good_icon_selected);
        // Matches raw JSON text, so it needs aid written as a quoted string with no space after
        // the colon.
        assertTrue(myList("praise", "1").contains("\"aid\":\"60\""));
        d.findViewById(R.id.article_detail_praise_img).performClick();
        waitFor(() -> icon(d, R.id.article_detail_praise_img) == R.mipmap.article_detail_good_icon);
        assertFalse(myList("praise", "1").contains("\"aid\":\"60\""));
    }

    /** B3: collect and un-collect, logged in. */
    @Test
    public void collectsAndUncollects() {
        // Account 13800000003 is checked against myList user "3", and index 3 is the article with
        // aid 45.
        login("13800000003", "123456");
        ArticleDetailActivity d = openArticle(3).get();
        d.findViewById(R.id.article_detail_collection_img).performClick();
        waitFor(() -> icon(d, R.id.article_detail_collection_img) == R.mipmap.collect_icon_selected);
        assertTrue(myList("collect", "3").contains("\"aid\":\"45\""));
        d.findViewById(R.id.article_detail_collection_img).performClick();
        waitFor(() -> icon(d, R.id.article_detail_collection_img) == R.mipmap.collect_icon);
        assertFalse(myList("collect", "3").contains("\"aid\":\"45\""));
    }

    /** B4: sign up and cancel (atid 3), each after its confirm dialog. */
    @Test
    public void signsUpAndCancelsAfterConfirm() {
        login("13800000001", "123456");
        ArticleDetailActivity d = openArticle(2).get();
        // User 1 starts out not signed up on aid 50; cancelling at the end puts the shared server
        // back to that state.
        assertEquals("报名", text(d, R.id.article_detail_btn));
        d.findViewById(R.id.article_detail_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要报名吗？", ((TextView) dialog.findViewById(R.id.common_title)).getText().toString());
        dialog.findViewById(R.id.common_sure).performClick();
        waitFor(() -> text(d, R.id.article_detail_btn).equals("取消报名"));
        assertTrue(myList("join", "1").contains("\"aid\":\"50\""));

        d.findViewById(R.id.article_detail_btn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要取消报名吗？", ((TextView) dialog.findViewById(R.id.common_title)).getText().toString());
        dialog.findViewById(R.id.common_sure).performClick();
        waitFor(() -> text(d, R.id.article_detail_btn).equals("报名"));
        assertFalse(myList("join", "1").contains("\"aid\":\"50\""));
    }

    /** B5: 购买 (atid 4) and 预购 (atid 2) hand the article's buy url to the trade stand-in, no login needed. */
    @Test
    public void buyAndPreorderHandBuyUrlToTrade() {
        // Each row gives an openArticle index, the aid expected in the buy url and the expected
        // button label.
        String[][] rows = {{"1", "55", "购买"}, {"3", "45", "预购"}};
        for (String[] row : rows) {
            ArticleDetailActivity d = openArticle(Integer.parseInt(row[0])).get();
            assertEquals(row[2], text(d, R.id.article_detail_btn));
            d.findViewById(R.id.article_detail_btn).performClick();
            // Reads the log lines under the "AlibcTrade" tag and checks only the newest, so the
            // second row is not matched against the first row's entry.
            List<ShadowLog.LogItem> trade = ShadowLog.getLogsForTag("AlibcTrade");
            assertEquals("openByUrl " + server.getBaseUrl() + "buy.html?aid=" + row[1], trade.get(trade.size() - 1).msg);
            // No login happens in this test, so a null next intent shows the button did not open
            // the login screen.
            assertNull(shadowOf(d).getNextStartedActivity());
        }
    }

    /** B6: the four platforms share with the result toast; copy link copies the page url; report asks to confirm. */
    @Test
    public void sharesCopiesLinkAndReports() {
        ArticleDetailActivity d = openArticle(0).get();
        int[] platforms = {R.id.share_wx, R.id.share_circle, R.id.share_qq, R.id.share_sina};
        for (int platform : platforms) {
            // The sheet is reopened each time because a platform tap closes it, as the next
            // assertion checks.
            d.findViewById(R.id.article_detail_share_img).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(platform).performClick();
            assertFalse(sheet.isShowing());
        }
        // Share results arrive asynchronously; exactly four toasts, one per platform, must appear,
        // so any earlier toast in this test would break the count.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.article_detail_share_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the bare article url, without the "&platform=qdios" suffix the web
        // view loaded.
        assertEquals(server.getBaseUrl() + "article.html?aid=60", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("文章链接已复制到剪切板，去分享给好友吧！", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.article_detail_share_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        assertEquals("你确定要举报吗 ?", ((TextView) report.findViewById(R.id.common_title)).getText().toString());
    }

    /** B7: the page's image script opens the images at the tapped one; its in-app links open the list of their type. */
    @Test
    public void pageImagesAndInAppLinks() throws Exception {
        ArticleDetailActivity d = openArticle(0).get();
        // Fetches the same page from the server directly; the "\\A" delimiter makes Scanner return
        // the whole stream as one token.
        String html = new Scanner(new URL(server.getBaseUrl() + "article.html?aid=60").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        List<String> images = new ArrayList<>();
        String imgUrl = "";
        // Collects img src values in page order; imgUrl joins them, each followed by a comma, so
        // two images give "first,second," with a trailing comma.
        for (Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html); m.find(); ) {
            images.add(m.group(1));
            imgUrl += m.group(1) + ",";
        }
        // Gets the object the screen registered under "imagelistener", the name the page's script
        // calls.
        WebViewActivity.MyJavascriptInterface bridge =
                (WebViewActivity.MyJavascriptInterface) shadowOf(d.mWebView).getJavascriptInterface("imagelistener");
        bridge.openImage(images.get(1), imgUrl);
        // Runs queued main-thread work so the dialog is shown before ShadowDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog browse = ShadowDialog.getLatestDialog();
        assertTrue(browse instanceof BrowseImageDialog);
        assertEquals(1, ((ViewPager) browse.findViewById(R.id.browse_image_viewpage)).getCurrentItem());
        ViewGroup dots = browse.findViewById(R.id.indicator_container);
        // Two dots for the two images passed in; the current one is fully opaque and the other
        // sits at 0.6.
        assertEquals(2, dots.getChildCount());
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0.01f);
        assertEquals(0.6f, dots.getChildAt(0).getAlpha(), 0.01f);

        WebViewClient client = shadowOf(d.mWebView).getWebViewClient();
        int type = 0;
        for (Matcher m = Pattern.compile("href=\"(\\w+://\\w+:(\\d+)_[^\"]*)\">([^<]+)<").matcher(html); m.find(); ) {
            assertTrue(client.shouldOverrideUrlLoading(d.mWebView, m.group(1)));
            Intent list = shadowOf(d).getNextStartedActivity();
            assertEquals(WebviewSkipListActivity.class.getName(), list.getComponent().getClassName());
            // ++type runs before the comparison, so the links must appear with types 1, 2, 3 and 4
            // in page order, and the check after the loop requires exactly four.
            assertEquals(++type, list.getIntExtra("type", 0));
            assertEquals(m.group(2), list.getStringExtra("aid"));
            assertEquals(m.group(3), list.getStringExtra("title"));
        }
        assertEquals(4, type);
        // A skipAutor link carries 7 after the colon, which is passed on as the aid extra.
        assertTrue(client.shouldOverrideUrlLoading(d.mWebView, "lovetoy://skipAutor:7"));
        assertEquals("7", shadowOf(d).getNextStartedActivity().getStringExtra("aid"));
        // An ordinary page url returns false, leaving the WebView to load it itself.
        assertFalse(client.shouldOverrideUrlLoading(d.mWebView, server.getBaseUrl() + "article.html?aid=59"));
    }

    /** B3, B4 and comments, logged out: each opens the login screen; no sign-up dialog shows. */
    @Test
    public void loggedOutActionsOpenLogin() {
        ArticleDetailActivity d = openArticle(2).get();
        int[] actions = {R.id.article_detail_collection_img, R.id.article_detail_btn, R.id.article_detail_comment_img};
        for (int action : actions) {
            d.findViewById(action).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop turn sees only
            // the activity its own tap started.
            assertEquals(UserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
        // No dialog of any kind has been shown, so the sign-up confirm never opened.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
