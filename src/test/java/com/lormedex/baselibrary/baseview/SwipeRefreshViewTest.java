/*
 * Builds a SwipeRefreshView around a RecyclerView of 40 rows, each 100 pixels high, then scrolls
 * it to check when the load-more listener fires. Reaching the bottom fires it once. Reaching the
 * bottom again is ignored until BaseUtil.setSwipeReChange(2, swipe) is called, and after that the
 * next arrival at the bottom fires it a second time.
 */
package com.lormedex.baselibrary.baseview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.baselibrary.baseutils.BaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshViewTest {

    @Test
    public void reachingTheBottomLoadsMoreOnceUntilTheRequestEnds() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SwipeRefreshView swipe = new SwipeRefreshView(activity, null);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(activity);
                // Fixed 100-pixel rows make the 40 items far taller than the screen, so the list
                // can really scroll.
                view.setHeight(100);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        swipe.addView(rv);
        activity.setContentView(swipe);
        // Lays out the views before the listener is attached and the scrolling starts.
        shadowOf(Looper.getMainLooper()).idle();
        int[] loads = {0};
        swipe.setOnLoadMoreListener(() -> loads[0]++);

        // Overshoots on purpose, because RecyclerView stops the scroll at the last row.
        rv.scrollBy(0, 100000);
        // Backing up 100 pixels and returning to the bottom must not fire the listener again while
        // the first load is still open.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        assertEquals(1, loads[0]);

        BaseUtil.setSwipeReChange(2, swipe);
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        assertEquals(2, loads[0]);
    }
}
