// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView, whose native map engine is not
// rebuilt: a plain view centred on my location at a fixed scale, drawing the location dot and the
// markers; a tap reports the point under the finger. With no location it shows and reports nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private static final double METRES_PER_PIXEL = 2;
    private static final double METRES_PER_DEGREE = 111320;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8E4DA);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, while the SDK resumes or pauses its map rendering in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
    }

    /**
     * A tap is reported, but dragging or pinching never pans or zooms this stub's map, unlike the
     * SDK's map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                    && map.myLocation != null && map.clickListener != null) {
                double latitude = map.myLocation.latitude;
                map.clickListener.onMapClick(new LatLng(
                        latitude - (event.getY() - getHeight() / 2f) * METRES_PER_PIXEL / METRES_PER_DEGREE,
                        map.myLocation.longitude + (event.getX() - getWidth() / 2f) * METRES_PER_PIXEL
                                / (METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude)))));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MyLocationData centre = map.myLocation;
        if (centre == null) {
            return;
        }
        for (MarkerOptions marker : map.markers) {
            if (marker.position == null) {
                continue;
            }
            float x = getWidth() / 2f + (float) ((marker.position.longitude - centre.longitude)
                    * METRES_PER_DEGREE * Math.cos(Math.toRadians(centre.latitude)) / METRES_PER_PIXEL);
            float y = getHeight() / 2f - (float) ((marker.position.latitude - centre.latitude)
                    * METRES_PER_DEGREE / METRES_PER_PIXEL);
            Bitmap icon = marker.icon == null ? null : BitmapFactory.decodeResource(getResources(), marker.icon.resId);
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 12, paint);
            }
        }
        if (map.myLocationEnabled) {
            paint.setColor(0xFF2F7CF6);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 10, paint);
        }
    }
}
