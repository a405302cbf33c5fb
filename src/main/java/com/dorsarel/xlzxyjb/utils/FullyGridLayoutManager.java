/*
 * Passes span count, orientation and reverse flag straight to GridLayoutManager and adds no
 * behaviour of its own.
 */
package com.dorsarel.xlzxyjb.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 网格布局，高度随内容撑开（放在滚动布局里使用）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
