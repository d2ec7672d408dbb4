// Stand-in for the youth banner 1.x library: the page click callback, given the data position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
