/*
 * An input field, built on RegexEditText, that always shows a search icon at its start and shows a
 * clear icon at its end only while it is focused and holds text. Touching the clear icon's area
 * empties the field. It registers itself as its own touch, focus and text listener through super.
 * The public listener setters only store an outside listener, which its own handlers call after
 * doing their work.
 */
package com.lormedex.baselibrary.baseview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lormedex.baselibrary.R;

import java.util.Objects;

/**
 * 描述：一键清除输入的内容
 */
public final class ClearEditText extends RegexEditText implements
        View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Its Drawable visible flag is the single record of whether the clear icon is currently shown.
     */
    private Drawable mClearDrawable;
    /**
     * Outside listeners stored by the overridden setters and forwarded to from onTouch and
     * onFocusChange.
     */
    private OnTouchListener mOnTouchListener;
    private OnFocusChangeListener mOnFocusChangeListener;

    public ClearEditText(final Context context) {
        this(context, null);
    }

    public ClearEditText(final Context context, final AttributeSet attrs) {
        // Falls back to the platform's editTextStyle as the default style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Always placed in the start slot whenever the compound drawables are refreshed.
     */
    private Drawable mSearchDrawable;

    public ClearEditText(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        // A missing drawable makes requireNonNull throw at construction; bounds use the intrinsic
        // size because setCompoundDrawables needs bounds set.
        mClearDrawable = DrawableCompat.wrap(Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_close_trans)));
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

        mSearchDrawable = DrawableCompat.wrap(Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.search_icon)));
        // A freshly loaded drawable reports itself visible, so the setDrawableVisible(false) call
        // that follows does not return early and installs the search icon.
        mSearchDrawable.setBounds(0, 0, mSearchDrawable.getIntrinsicWidth(), mSearchDrawable.getIntrinsicHeight());

        // 设置默认不显示
        setDrawableVisible(false);

        // super is required: the overrides would store this as the outside listener, and onTouch
        // and onFocusChange would then call themselves without end.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(this);
    }

    /**
     * 设置删除尾部Drawable的可见性
     *
     * @param visible Drawable 可见性
     */
    private void setDrawableVisible(final boolean visible) {
        // Skips work when nothing changes, since text changes call this on every keystroke.
        if (mClearDrawable.isVisible() == visible) {
            return;
        }
        mClearDrawable.setVisible(visible, false);
        final Drawable[] compoundDrawables = getCompoundDrawables();

        // 左，上，右，下
        setCompoundDrawables(mSearchDrawable, compoundDrawables[1], visible ? mClearDrawable : null, compoundDrawables[3]);
        // The value is in pixels.
        setCompoundDrawablePadding(20);   //设置间距

    }

    /**
     * Base setOnFocusChangeListener
     */
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * Base setOnTouchListener
     */
    @Override
    public void setOnTouchListener(final OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    /**
     * {@link OnFocusChangeListener#onFocusChange(View, boolean)}
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        // Gaining focus shows the icon only if text exists; losing focus always hides it.
        if (hasFocus && getText() != null) {
            setDrawableVisible(getText().length() > 0);
        } else {
            setDrawableVisible(false);
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    /**
     * {@link OnTouchListener#onTouch(View, MotionEvent)}
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final int x = (int) motionEvent.getX();
        // Example: width 300, right padding 10 and icon width 40 give a hit zone of x > 250. Every
        // event in that zone is consumed, but the text is cleared only on ACTION_UP.
        if (mClearDrawable.isVisible() && x > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        // Outside the zone, the outside listener decides; with none, false lets normal editing
        // handle the touch.
        return mOnTouchListener != null && mOnTouchListener.onTouch(view, motionEvent);
    }

    /**
     * @param text   输入框当前的文本
     * @param start  输入字符的开始位置
     * @param before 被替换的旧字符个数
     * @param count  输入的字符个数
     *               <p>
     *               {@link TextWatcher#onTextChanged(CharSequence, int, int, int)}
     */
    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        // Only a focused field shows the icon, so text set from code while unfocused leaves it
        // hidden; clearing via the icon arrives here with length 0 and hides it.
        if (isFocused()) {
            setDrawableVisible(text.length() > 0);
        }
    }

    /**
     * {@link TextWatcher#beforeTextChanged(CharSequence, int, int, int)}
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    /**
     * {@link TextWatcher#afterTextChanged(Editable)}
     */
    @Override
    public void afterTextChanged(final Editable s) {

    }
}
