/*
 * WebView that reports each scroll position change to one optional listener, so a host can react
 * as the page scrolls; otherwise it behaves as a plain WebView.
 */
package com.lanrinix.lovetoy.article;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * @desc HtMl文本显示
 */

public class CommonWebView extends WebView {

    private OnWebViewScrollListener mWebViewScroll;

    /**
     * Holds one listener at a time; a new call replaces the old one and null stops the callbacks.
     */
    public void setWebViewScrollListener(OnWebViewScrollListener listener){
        this.mWebViewScroll=listener;
    }


    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * webView滚动监听
     */
    public interface OnWebViewScrollListener{
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the scroll first; the listener then gets the new and old
        // horizontal and vertical offsets in that order.
        super.onScrollChanged(l, t, oldl, oldt);
        if(mWebViewScroll!=null){
            mWebViewScroll.onScrollChanged(l,t,oldl,oldt);
        }

    }
}
