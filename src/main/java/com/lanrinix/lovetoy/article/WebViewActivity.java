/*
 * Hosts a web page inside a fixed frame made of a title bar, a loading indicator and a bottom
 * action bar, for callers that pass their own layout to setContentView. setContentView builds the
 * frame, puts a CommonWebView into the caller's layout and shows the spinner. setWebView then
 * configures that view and starts loading. While pages load, MyWebChromeClient hides the spinner
 * at full progress and shows or hides the bottom icons depending on back history. MyWebViewClient
 * hands non-web links to WebviewSkipListActivity and, after each page, injects a script so image
 * taps reach MyJavascriptInterface, which opens a BrowseImageDialog. Bottom-bar taps go to an
 * optional OnButtonClickListener.
 */
package com.lanrinix.lovetoy.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.common.statusbar.StatusBarUtils;
import com.lanrinix.lovetoy.dialog.BrowseImageDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in setContentView, so it is null until that runs, and set back to null in onDestroy;
     * it is protected so subclasses can pass it to setWebView.
     */
    protected WebView mWebView;
    private RelativeLayout webTitleLayout;
    private ImageView webLeftBack;
    private ImageView webRightMore;
    private TextView webMiddleTitle;

    private TextView commentNum;
    private TextView praiseNum;
    private View lineView;
    private View paddingBottomView;
    private LinearLayout mWebBottomViewLayout;
    private ImageView backImg;
    private TextView btn;
    private ImageView commentImg;
    private ImageView praiseImg;
    private ImageView collectImg;
    private ImageView shareImg;
    private FrameLayout containWebView;
    private AVLoadingIndicatorView avLoading;
    /**
     * Optional receiver of bottom-bar taps; while it is null, onClick ignores every tap except the
     * two back buttons.
     */
    private OnButtonClickListener mClickCallback;
    /**
     * The last URL passed to setWebView, stored after the host rewrite.
     */
    private String webUrl;

    public void setOnButtonClickListener(OnButtonClickListener mClickCallback) {
        this.mClickCallback = mClickCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int id) {
        // The outer frame is inflated first; the caller's layout id is inflated separately and
        // then nested into the frame by initView.
        View view = LayoutInflater.from(this).inflate(R.layout.simple_webview, null);
        super.setContentView(view);
        // Built on the application context, not the activity, and added into the caller's layout,
        // which must contain a FrameLayout with id webView.
        mWebView = new CommonWebView(getApplicationContext());
        final View childView = LayoutInflater.from(this).inflate(id, null);
        containWebView = (FrameLayout) childView.findViewById(R.id.webView);
        // Looked up before initView because initView ends by calling startLoading, which uses this
        // field.
        avLoading = (AVLoadingIndicatorView) view.findViewById(R.id.loading_view);
        containWebView.addView(mWebView);
        initView(view, childView);
    }

    private void initView(View view, View childView) {
        webTitleLayout = (RelativeLayout) view.findViewById(R.id.web_title_layout);
        webLeftBack = (ImageView) view.findViewById(R.id.web_left_back);
        webRightMore = (ImageView) view.findViewById(R.id.web_right_more);
        webMiddleTitle = (TextView) view.findViewById(R.id.web_middle_title);
        commentNum = (TextView) view.findViewById(R.id.article_detail_comment_num);
        praiseNum = (TextView) view.findViewById(R.id.article_detail_praise_num);
        lineView = view.findViewById(R.id.web_line_view);
        paddingBottomView = view.findViewById(R.id.padding_bottom_view);
        mWebBottomViewLayout = (LinearLayout) view.findViewById(R.id.web_bottom_btn_layout);
        backImg = (ImageView) view.findViewById(R.id.article_detail_back_img);
        btn = (TextView) view.findViewById(R.id.article_detail_btn);
        commentImg = (ImageView) view.findViewById(R.id.article_detail_comment_img);
        praiseImg = (ImageView) view.findViewById(R.id.article_detail_praise_img);
        collectImg = (ImageView) view.findViewById(R.id.article_detail_collection_img);
        shareImg = (ImageView) view.findViewById(R.id.article_detail_share_img);

        backImg.setOnClickListener(this);
        webLeftBack.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        collectImg.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        commentImg.setOnClickListener(this);
        btn.setOnClickListener(this);
        // The caller's layout, which already holds the WebView, is placed into the frame's
        // containWebView slot.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.containWebView);
        frameLayout.addView(childView);
        // The spinner stays up until MyWebChromeClient reports 100% progress.
        startLoading();
    }

    public void startLoading() {
        avLoading.show();
    }

    public void stopLoading() {
        avLoading.hide();
    }

    public void isShowLineView(boolean b) {
        if (b) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }

    public void isShowPaddingBotomView(boolean b) {
        if (b) {
            paddingBottomView.setVisibility(View.VISIBLE);
        } else {
            paddingBottomView.setVisibility(View.GONE);
        }
    }

    public void setWebMiddleTitle(String title) {
        // A null or empty title leaves the current title unchanged.
        if (!TextUtils.isEmpty(title)) {
            webMiddleTitle.setText(title);
        }
    }

    public void setWebRightMoreVisible(boolean b) {
        if (b) {
            webRightMore.setVisibility(View.VISIBLE);
        } else {
            webRightMore.setVisibility(View.GONE);
        }
    }

    public void setWebTitleLayoutVisible(boolean b) {
        if (b) {
            webTitleLayout.setVisibility(View.VISIBLE);
        } else {
            webTitleLayout.setVisibility(View.GONE);
        }
    }


    public void setCommentNum(int num) {
        // Joining with an empty string turns the count into text; passing the int straight to
        // setText would make Android read it as a string resource id.
        commentNum.setText("" + num);
    }

    public void setPraiseNum(int num) {
        praiseNum.setText("" + num);
    }

    public void setWebBottomViewLayoutVisible(boolean b) {
        if (b) {
            mWebBottomViewLayout.setVisibility(View.VISIBLE);
        } else {
            mWebBottomViewLayout.setVisibility(View.GONE);
        }
    }

    public void setWebView(WebView webView, String url) {
        // A URL that starts with one fixed host prefix is rewritten to another host before it is
        // stored and loaded; any other URL passes through unchanged.
        if (url.startsWith("http://site-one.example/")) {
            url = url.replace("http://site-one.example/", "http://site-two.example/");
        }
        webUrl = url;
        // initParams configures mWebView, not the webView argument, so the settings, clients and
        // JavaScript bridge apply only to the field's view.
        initParams();
        webView.loadUrl(url);
    }


    /**
     * Sets the layout, zoom, cache, storage and JavaScript options and installs the chrome client,
     * the page client and the imagelistener bridge. It runs on every setWebView call, so each call
     * installs fresh client instances.
     */
    private void initParams() {
        WebSettings settings = mWebView.getSettings();
        MyWebChromeClient chromeClient = new MyWebChromeClient();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //此处做混合内容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebChromeClient(chromeClient);
        // 与js交互
        mWebView.addJavascriptInterface(new MyJavascriptInterface(WebViewActivity.this), "imagelistener");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setStatusBarStyle(boolean translucent) {
        // Makes the root view fit system windows according to translucent, and makes the status
        // bar translucent before trying dark icons.
        StatusBarUtils.setRootViewFitsSystemWindows(this, translucent);
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格，将状态栏背景设为半透明黑色
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons share one path: they step back through the WebView history first and
        // close the activity only when there is no history left.
        switch (v.getId()) {
            case R.id.web_left_back:
            case R.id.article_detail_back_img:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            // Each remaining case forwards the tap to mClickCallback when one is set.
            case R.id.article_detail_btn:
                if (mClickCallback != null) {
                    mClickCallback.setBtnAction();
                }
                break;
            case R.id.article_detail_comment_img:
                if (mClickCallback != null) {
                    mClickCallback.setComment();
                }
                break;
            case R.id.article_detail_praise_img:
                if (mClickCallback != null) {
                    mClickCallback.setPraise();
                }
                break;
            case R.id.article_detail_collection_img:
                if (mClickCallback != null) {
                    mClickCallback.setCollection();
                }
                break;
            case R.id.article_detail_share_img:
                if (mClickCallback != null) {
                    mClickCallback.setShare();
                }
                break;
        }
    }

    /**
     * Receives the bottom-bar taps from onClick, one method per button.
     */
    public interface OnButtonClickListener {
        void setBtnAction();

        void setComment();

        void setPraise();

        void setCollection();

        void setShare();

    }

    /**
     * Picks the main button's label and background from atid. A value of 3 shows one of two labels
     * chosen by isActivity (0 gives the first, any other value the second); 4 and 2 each show a
     * fixed label; any other atid hides the button. For example, setBtnStyle(4, 1) shows the buy
     * label, because isActivity is read only when atid is 3.
     */
    public void setBtnStyle(int atid, int isActivity) {
        LogUtils.log("atid : " + atid);
        if (atid == 3) {
            btn.setVisibility(View.VISIBLE);
            if (isActivity == 0) {//报名
                btn.setText("报名");
                btn.setBackground(ContextCompat.getDrawable(this, R.drawable.article_detail_bm_big_btn_bg));
            } else {//取消
                btn.setText("取消报名");
                btn.setBackground(ContextCompat.getDrawable(this, R.drawable.article_detail_yg_big_btn_bg));
            }
        } else if (atid == 4) {//购买
            btn.setVisibility(View.VISIBLE);
            btn.setText("购买");
            btn.setBackground(ContextCompat.getDrawable(this, R.drawable.article_detail_gm_big_btn_bg));
        } else if (atid == 2) {//预购
            btn.setVisibility(View.VISIBLE);
            btn.setText("预购");
            btn.setBackground(ContextCompat.getDrawable(this, R.drawable.article_detail_yg_big_btn_bg));
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps between the selected and normal icons; the state lives only in the image, not in a
     * field.
     */
    public void setCollectImg(boolean selected) {
        if (selected) {
            collectImg.setImageResource(R.mipmap.collect_icon_selected);
        } else {
            collectImg.setImageResource(R.mipmap.collect_icon);
        }
    }

    public void setPraiseImg(boolean selected) {
        if (selected) {
            praiseImg.setImageResource(R.mipmap.good_icon_selected);
        } else {
            praiseImg.setImageResource(R.mipmap.article_detail_good_icon);
        }
    }

    public void setCommentImgVisible(boolean b) {
        if (b) {
            commentImg.setVisibility(View.VISIBLE);
        } else {
            commentImg.setVisibility(View.GONE);
        }
    }

    public void setCommentNumVisible(boolean b) {
        if (b) {
            commentNum.setVisibility(View.VISIBLE);
        } else {
            commentNum.setVisibility(View.GONE);
        }
    }

    public void setPraiseNumVisible(boolean b) {
        if (b) {
            praiseNum.setVisibility(View.VISIBLE);
        } else {
            praiseNum.setVisibility(View.GONE);
        }
    }

    public void setBtnVisible(boolean b) {
        if (b) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    public void setShareImgVisible(boolean b) {
        if (b) {
            shareImg.setVisibility(View.VISIBLE);
        } else {
            shareImg.setVisibility(View.GONE);
        }
    }

    public void setPraiseImgVisible(boolean b) {
        if (b) {
            praiseImg.setVisibility(View.VISIBLE);
        } else {
            praiseImg.setVisibility(View.GONE);
        }
    }

    public void setCollectImgVisible(boolean b) {
        if (b) {
            collectImg.setVisibility(View.VISIBLE);
        } else {
            collectImg.setVisibility(View.GONE);
        }
    }


    /**
     * Confirms JavaScript alerts at once and drives the spinner and bottom icons from page
     * progress.
     */
    final class MyWebChromeClient extends

            WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming and then returning true closes the alert without showing any dialog, so
            // the page script carries on.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a value of 100 hides the spinner; nothing in this client shows it again.
            if (newProgress == 100) {
                stopLoading();
            }
            // From 10% onward the icons follow back history. After the user follows a link inside
            // the page, canGoBack is true, so the comment, praise, collect and share icons and
            // counts are hidden. On the first page they come back. The main button is left alone.
            if (newProgress >= 10) {
                if (mWebView.canGoBack()) {
                    setCollectImgVisible(false);
                    setCommentNumVisible(false);
                    setCommentImgVisible(false);
                    setShareImgVisible(false);
                    setPraiseImgVisible(false);
                    setPraiseNumVisible(false);
                } else {
                    setCollectImgVisible(true);
                    setCommentNumVisible(true);
                    setCommentImgVisible(true);
                    setShareImgVisible(true);
                    setPraiseImgVisible(true);
                    setPraiseNumVisible(true);
                }
            }

            super.onProgressChanged(view, newProgress);
        }

    }

    final class MyWebViewClient extends

            WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // JavaScript is switched on again at each page start, besides in initParams and
            // onPageFinished.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
            LogUtils.log("  url >> " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.log("  url >> 2  " + url);

            // html加载完成之后，添加监听图片的点击js函数
            view.getSettings().setJavaScriptEnabled(true);
            // Runs after every finished page so the injected script sees that page's img elements.
            addImageClickListener(view);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("url >> 3  : " + url);
            // Web links return false, so the WebView loads them itself; any other scheme is parsed
            // as an in-app jump and is always consumed.
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }
            String[] split = url.split(":");
            if (split != null && split.length > 2) {
                String target = split[2];
                if (!TextUtils.isEmpty(target)) {
                    String[] targetParts = target.split("_");
                    // An unknown or empty kind keeps type 0, which later gives
                    // WebviewSkipListActivity an empty route.
                    int type = 0;
                    if (!TextUtils.isEmpty(split[1])) {
                        String kind = split[1].replaceAll("/", "");
                        if (kind.equals("skipTags")) {
                            type = 1;//标签
                        } else if (kind.equals("skipBrand")) {
                            type = 2;//商家
                        } else if (kind.equals("skipNews")) {
                            type = 3;//资讯
                        } else if (kind.equals("skipAutor")) {
                            type = 4;//作者
                        }
                    }
                    try {
                        // With no underscore the title is empty. The title is percent-decoded as
                        // UTF-8; if that fails, only the stack trace is printed and no screen
                        // opens.
                        String result = URLDecoder.decode(targetParts.length > 1 ? targetParts[1] : "", "UTF-8");
                        LogUtils.log("转码结果 ： " + result);
                        WebviewSkipListActivity.launch(WebViewActivity.this, targetParts[0], result, type);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Also returned when the URL has too few parts, so such links are neither loaded nor
            // acted on.
            return true;
        }
    }

    /**
     * Exposed to page JavaScript under the name imagelistener; WebView calls its methods on a
     * background bridge thread, not the UI thread.
     */
    public class MyJavascriptInterface {

        private Context context;

        public MyJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String imgurl, String imgUrls) {
            // imgUrls is the comma-joined list built by the injected script; split drops the
            // trailing empty entry, so a,b, gives two images.
            if (!TextUtils.isEmpty(imgUrls)){
                int position = 0;
                final String[] imgs = imgUrls.split(",");
                if (imgs!=null&&imgs.length>0&&!TextUtils.isEmpty(imgurl)){
                    // The last match wins; with no match, or no clicked URL, the dialog opens at
                    // the first image.
                    for (int i = 0; i < imgs.length; i++) {
                        if (imgurl.equals(imgs[i])){
                            position = i;
                        }
                    }
                }
                final int finalPosition = position;
                // The dialog has to be built on the main thread, so it is posted to the main
                // looper from the bridge thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new BrowseImageDialog(WebViewActivity.this, imgs, finalPosition).show();
                    }
                });
            }
        }
    }

    //此列为图片添加点击事件
    private void addImageClickListener(WebView webView) {
        // Gathers every img src into one string, each followed by a comma. It sets each image's
        // click handler to call openImage with its own src and that list through
        // window.imagelistener, the name registered in initParams. Images added after the page
        // finishes get no handler.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "var imgUrl = '';" +
                "for(var i=0;i<objs.length;i++){" +
                " imgUrl += objs[i].src + ',';" +
                " objs[i].onclick=function(){ " +
                " window.imagelistener.openImage(this.src,imgUrl);" +
                "}}})()");
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Detaches the WebView from its container and drops its clients before destroying it, then
     * clears the field so the destroyed view is not used again.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            containWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

}
