// Stand-in for the Umeng social SDK: the thumbnail of a share card; holds nothing here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
