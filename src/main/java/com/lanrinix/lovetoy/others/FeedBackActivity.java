/*
 * Displays the feedback layout and nothing more; it sets no title, listeners or data, so the
 * layout alone defines the screen.
 */
package com.lanrinix.lovetoy.others;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_ac_layout);
    }

}
