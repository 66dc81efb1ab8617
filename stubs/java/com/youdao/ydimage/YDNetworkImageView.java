// Stand-in for the maker's image library (com.youdao.ydimage): Volley's NetworkImageView under the library's name.
package com.youdao.ydimage;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class YDNetworkImageView extends NetworkImageView {
    public YDNetworkImageView(Context context) {
        super(context);
    }

    public YDNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
