/*
 * A horizontally scrolling row whose single child is a LinearLayout holding a content view,
 * stretched to screen width, followed by a menu view. hideMenu animates the scroll right by the
 * menu's width to reveal the menu, then broadcasts HIDEN_SLIDING carrying its own hash so every
 * other attached instance scrolls back to x=0. The static flag isAllSliding records that some row
 * was opened, and showMenus broadcasts with hash -1 only while that flag is set. Each instance's
 * receiver is registered on attach and unregistered on detach.
 */
package com.lormedex.baselibrary.baseview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlidingDelete extends HorizontalScrollView{

    /**
     * Action used both for sent intents and for each instance's receiver filter.
     */
    public static final String HIDEN_SLIDING="HIDEN_SLIDING";
    private static final int HIDEN_ALL_SLIDING=-1;

    private boolean isSliding;

    private LinearLayout mWrapper;
    private ViewGroup mMenu;
    private ViewGroup mContent;

    private int mScreenWidth;
    private Context mContext;

    /**
     * Captured at construction; the receiver ignores broadcasts carrying this value, so the
     * sending row is not scrolled back.
     */
    private int mHashcode;

    // Every instance other than the sender scrolls back to its start position
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0.
            int hashcode=intent.getIntExtra("hashcode",0);
            if(hashcode!=mHashcode){
                showMenu();
            }
        }
    };
    /**
     * Shared by all instances: set when any row reveals its menu, cleared by showMenus or by
     * showMenu on a row that had been opened.
     */
    private static boolean isAllSliding;

    public SlidingDelete(Context context) {
        this(context, null);
    }

    public SlidingDelete(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager window= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics=new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth=outMetrics.widthPixels;

        mContext=context;
        mHashcode=hashCode();
    }

    // Registered only while the row is on screen, so a recycled or destroyed row is let go
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(HIDEN_SLIDING);
        mContext.registerReceiver(mBroadcastReceiver,intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        mContext.unregisterReceiver(mBroadcastReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Expects child 0 to be a LinearLayout with content at index 0 and menu at index 1; any
        // other layout fails the casts.
        mWrapper= (LinearLayout) getChildAt(0);
        ViewGroup content= (ViewGroup) mWrapper.getChildAt(0);
        mContent=content;
        mMenu= (ViewGroup) mWrapper.getChildAt(1);
        // Set before super.onMeasure so measurement uses it: at scroll 0 only content shows and
        // the menu lies off-screen to the right.
        content.getLayoutParams().width=mScreenWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Despite the name, this scrolls back to x=0, hiding the menu.
     */
    public void showMenu(){
        if (isSliding){
            isSliding=false;
            isAllSliding=false;
        }
        smoothScrollTo(0,0);
    }

    public static void showMenus(Context context){
        if(isAllSliding){
            isAllSliding=false;
            Intent intent=new Intent();
            intent.putExtra("hashcode",HIDEN_ALL_SLIDING);
            intent.setAction(HIDEN_SLIDING);
            context.sendBroadcast(intent);
        }
    }

    public void hideMenu(){
        Intent intent=new Intent();
        intent.putExtra("hashcode",mHashcode);
        intent.setAction(HIDEN_SLIDING);
        mContext.sendBroadcast(intent);
        // For a 200px menu this scrolls to x=200, shifting content left and showing the menu at
        // the right edge; mMenu is null until the first measure.
        smoothScrollTo(mMenu.getWidth(),0);
        isSliding=true;
        isAllSliding=true;
    }

    /**
     * Closes other rows like hideMenu but jumps this one to 0 without animation and leaves both
     * flags unchanged.
     */
    public void fastHideMenu(){
        Intent intent=new Intent();
        intent.putExtra("hashcode",mHashcode);
        intent.setAction(HIDEN_SLIDING);
        mContext.sendBroadcast(intent);
        scrollTo(0,0);
    }
}
