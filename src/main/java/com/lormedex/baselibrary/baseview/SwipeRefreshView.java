/*
 * Adds load-more to pull-to-refresh. On the first layout where a RecyclerView is found among its
 * descendants, it attaches a scroll listener to it. Scrolling down to the list's bottom calls the
 * load-more listener, unless a load is already flagged or a refresh is running. The caller clears
 * the flag with setLoading(false) once the load ends.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 描述：下拉刷新，内部的 RecyclerView 滑到底部时回调加载更多。
 * 一次加载结束前（setLoading(false)）不会再次回调。
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private OnLoadMoreListener mLoadMoreListener;
    /**
     * Set to true just before onLoadMore is called, and blocks further calls until the caller
     * resets it.
     */
    private boolean mLoading;
    private RecyclerView mRecyclerView;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Searching only while none is found attaches the scroll listener once. A RecyclerView
        // added after earlier layouts is still picked up on a later one.
        if (mRecyclerView == null) {
            mRecyclerView = findRecyclerView(this);
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 limits this to downward scrolls. canScrollVertically(1) returning
                        // false means the list is already at its bottom.
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    private void loadMore() {
        // Skips the callback while a pull-to-refresh is running, so a refresh and a load-more are
        // not started together.
        if (mLoadMoreListener != null && !mLoading && !isRefreshing()) {
            mLoading = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Depth-first search that returns the first RecyclerView it finds, in child order, or null
     * when there is none.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView child = findRecyclerView(group.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
