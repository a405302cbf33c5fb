/*
 * A RelativeLayout that builds its content once, in the constructor: it reads styled attributes
 * for padding, background colour, a back view, a title and three item text views, inflates a fixed
 * layout, applies those values to it and adds it as a child. All attributes are read and the
 * TypedArray is recycled before any view is touched. Visibility attributes are small codes (0
 * shows, 1 hides but keeps space, -1 or an item's other values behave as noted below), not View
 * constants. Clicking the back view finishes the hosting Activity.
 */
package com.lormedex.baselibrary.baseview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.baselibrary.R;
import com.lormedex.baselibrary.baseutils.StringUtils;

/**
 * 描述：ActionBar的封装，减少代码量
 */
public class ActionBar extends RelativeLayout {

    /**
     * A bar built in code gets the attributes' defaults.
     */
    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * defStyleAttr only reaches the RelativeLayout constructor; initView reads the bar's own
     * attributes from attrs alone, so a style theme attribute does not change them.
     */
    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Each call inflates a new layout and adds it with addView, so it must run exactly once per
     * instance.
     */
    private void initView(Context context, AttributeSet attrs) {
        //初始化参数
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        int backBgColor;
        String backText = null;
        int backDrawableStartId = 0;
        int backVisibility;
        String titleText = null;
        int titleViewVisibility;
        String itemOneText = null;
        String itemTwoText = null;
        String itemThreeText = null;
        int itemOneVisibility;
        int itemTwoVisibility;
        int itemThreeVisibility;
        int itemOneTextColor;
        int itemTwoTextColor;
        int itemThreeTextColor;
        int itemOneDrawableStartId = 0;
        int itemTwoDrawableStartId = 0;
        int itemThreeDrawableStartId = 0;
        int itemOneDrawableTopId = 0;

        //获取参数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.actionBar);
        // Supplies the fallbacks used whenever an attribute is absent from attrs.
        Resources res = context.getResources();
        //解析padding四个边距
        paddingLeft = a.getDimensionPixelSize(R.styleable.actionBar_android_paddingLeft, res.getDimensionPixelSize(R.dimen.margin_4));
        // Each side falls back on its own, so setting only paddingLeft still leaves the other
        // three at margin_4.
        paddingTop = a.getDimensionPixelSize(R.styleable.actionBar_android_paddingTop, res.getDimensionPixelSize(R.dimen.margin_4));
        paddingRight = a.getDimensionPixelSize(R.styleable.actionBar_android_paddingRight, res.getDimensionPixelSize(R.dimen.margin_4));
        paddingBottom = a.getDimensionPixelSize(R.styleable.actionBar_android_paddingBottom, res.getDimensionPixelSize(R.dimen.margin_4));
        //3个item 的颜色
        itemOneTextColor = a.getColor(R.styleable.actionBar_item_one_text_color, res.getColor(R.color.white));
        itemTwoTextColor = a.getColor(R.styleable.actionBar_item_two_text_color, res.getColor(R.color.white));
        itemThreeTextColor = a.getColor(R.styleable.actionBar_item_three_text_color, res.getColor(R.color.white));
        //actionbar的背景色
        backBgColor = a.getColor(R.styleable.actionBar_actionbar_background, res.getColor(R.color.white));
        //返回按钮相关变量
        backText = a.getString(R.styleable.actionBar_back_text);
        backDrawableStartId = a.getResourceId(R.styleable.actionBar_back_drawableStart, 0);
        // Back and title default to 0, which shows them.
        backVisibility = a.getInt(R.styleable.actionBar_back_visibility, 0);
        //标题相关变量
        titleText = a.getString(R.styleable.actionBar_title_text);
        titleViewVisibility = a.getInt(R.styleable.actionBar_title_visibility, 0);

        //3个item分别的参数
        itemOneText = a.getString(R.styleable.actionBar_item_one_text);
        itemTwoText = a.getString(R.styleable.actionBar_item_two_text);
        itemThreeText = a.getString(R.styleable.actionBar_item_three_text);
        // Items default to 2, which the branches below treat as gone, so an item stays hidden
        // unless its attribute is 0 or 1.
        itemOneVisibility = a.getInt(R.styleable.actionBar_item_one_visibility, 2);
        itemTwoVisibility = a.getInt(R.styleable.actionBar_item_two_visibility, 2);
        itemThreeVisibility = a.getInt(R.styleable.actionBar_item_three_visibility, 2);
        itemOneDrawableStartId = a.getResourceId(R.styleable.actionBar_item_one_drawableStart, 0);
        itemTwoDrawableStartId = a.getResourceId(R.styleable.actionBar_item_two_drawableStart, 0);
        itemThreeDrawableStartId = a.getResourceId(R.styleable.actionBar_item_three_drawableStart, 0);
        itemOneDrawableTopId = a.getResourceId(R.styleable.actionBar_item_one_drawableTop, 0);
        // The TypedArray must not be read after this call.
        a.recycle();
        //根布局relativelayout
        View view = View.inflate(context, R.layout.layout_action_bar, null);
        RelativeLayout relativeLayout = view.findViewById(R.id.action_rl);
        TextView actionBack = view.findViewById(R.id.action_back);
        TextView actionTitle = view.findViewById(R.id.action_title);
        TextView tvOne = view.findViewById(R.id.action_item_one_tv);
        TextView tvTwo = view.findViewById(R.id.action_item_two_tv);
        TextView tvThree = view.findViewById(R.id.action_item_three_tv);
        //设置内部4个边距
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (backBgColor != 0) {
            relativeLayout.setBackgroundColor(backBgColor);
        }
        //设置返回的事件
        actionBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        //设置返回的内容、可见性,为不可见的时候占位
        if (StringUtils.isNotBlank(backText)){
            actionBack.setText(backText);
        }
        // The raw code is passed to setVisibility: 0 equals VISIBLE, and 1 is replaced by
        // INVISIBLE just below. -1 leaves the layout's visibility alone.
        if (backVisibility != -1) {
            actionBack.setVisibility(backVisibility);
        }
        if (backVisibility == 1) {
            actionBack.setVisibility(INVISIBLE);
        }
        //给标题赋值
        if (StringUtils.isNotBlank(titleText)){
            actionTitle.setText(titleText);
        }
        // As with the items, 1 hides the title but keeps its space and 2 removes it; -1 keeps the
        // layout's own visibility.
        if (titleViewVisibility != -1) {
            // Example: 1 gives INVISIBLE, 2 gives GONE, and 0 passes through as VISIBLE.
            actionTitle.setVisibility(titleViewVisibility == 1 ? INVISIBLE : titleViewVisibility == 2 ? GONE : titleViewVisibility);
        }
        //设置三个item的文字、颜色、icon、可见性,为不可见的时候占位
        if (StringUtils.isNotBlank(itemOneText)){
            tvOne.setText(itemOneText);
        }
        // Always applied, so an unset colour makes the item white.
        tvOne.setTextColor(itemOneTextColor);
        // Any code other than 0 or 1 (including the default 2) removes the item from layout.
        if (itemOneVisibility == 0) {
            tvOne.setVisibility(VISIBLE);
        } else if (itemOneVisibility == 1) {
            tvOne.setVisibility(INVISIBLE);
        } else {
            tvOne.setVisibility(GONE);
        }
        if (itemOneDrawableStartId != 0) {
            Drawable drawable = getResources().getDrawable(itemOneDrawableStartId);
            // setCompoundDrawables draws using the drawable's existing bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvOne.setCompoundDrawables(drawable, null, null, null);
        }
        // setCompoundDrawables replaces all four slots, so when both start and top icons are given
        // only the top icon remains.
        if (itemOneDrawableTopId != 0) {
            Drawable drawable = getResources().getDrawable(itemOneDrawableTopId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvOne.setCompoundDrawables(null, drawable, null, null);
        }

        // Item two follows item one's rules but has no top-drawable option.
        if (StringUtils.isNotBlank(itemTwoText)) {
            tvTwo.setText(itemTwoText);
        }
        tvTwo.setTextColor(itemTwoTextColor);
        if (itemTwoVisibility == 0) {
            tvTwo.setVisibility(VISIBLE);
        } else if (itemTwoVisibility == 1) {
            tvTwo.setVisibility(INVISIBLE);
        } else {
            tvTwo.setVisibility(GONE);
        }
        if (itemTwoDrawableStartId != 0) {
            Drawable drawable = getResources().getDrawable(itemTwoDrawableStartId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTwo.setCompoundDrawables(drawable, null, null, null);
        }
        // Item three follows the same rules as item two.
        if (StringUtils.isNotBlank(itemThreeText)){
            tvThree.setText(itemThreeText);
        }
        tvThree.setTextColor(itemThreeTextColor);
        if (itemThreeVisibility == 0) {
            tvThree.setVisibility(VISIBLE);
        } else if (itemThreeVisibility == 1) {
            tvThree.setVisibility(INVISIBLE);
        } else {
            tvThree.setVisibility(GONE);
        }
        if (itemThreeDrawableStartId != 0) {
            Drawable drawable = getResources().getDrawable(itemThreeDrawableStartId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvThree.setCompoundDrawables(drawable, null, null, null);
        }
        //将actionbar添加到类中
        addView(view);
    }
}
