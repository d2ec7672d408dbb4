/*
 * Opens the image browser through its own launch(...) with three image URLs on the test server and
 * a start index of 2. It then checks the screen's title text, the pager's page count and the page
 * it opens on.
 */
package com.lanrinix.lovetoy.article;

import android.support.v4.view.ViewPager;

import com.lanrinix.lovetoy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BrowseImagesActivityTest extends ArticleScreens {

    /** B10: launch(...) pages through the given images, starting at the given one. */
    @Test
    public void pagesThroughGivenImagesFromGivenOne() {
        String base = server.getBaseUrl();
        String[] images = {base + "img/a1.png", base + "img/a2.png", base + "img/a3.png"};
        BrowseImagesActivity b = start(BrowseImagesActivity.class, host -> BrowseImagesActivity.launch(host, images, 2));
        ViewPager pager = b.findViewById(R.id.browse_image_viewpage);
        assertTrue(texts(b).contains("图片预览"));
        assertEquals(3, pager.getAdapter().getCount());
        // The start index is zero-based, so index 2 means the pager opens on a3.png, the last of
        // the three.
        assertEquals(2, pager.getCurrentItem());
    }
}
