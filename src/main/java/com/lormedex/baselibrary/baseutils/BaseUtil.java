/*
 * Static helpers for common UI and data tasks: refresh view state, compound drawables, phone
 * checks and masking, character counters, date and three-level pickers, money rounding, HTML with
 * Glide-loaded images, locking edit texts, full-width conversion, bottom navigation long-press
 * handling, version name and JSON pretty-printing. The methods share no state. Picker results come
 * back through OnTimeListener and OnPickListener.
 */
package com.lormedex.baselibrary.baseutils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.hjq.toast.ToastUtils;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 描述：常用的界面与数据工具
 */
public class BaseUtil {

    public static void setSwipeRefresh(SwipeRefreshView swipeRefreshView) {
        swipeRefreshView.setColorSchemeResources(android.R.color.holo_green_dark);
    }

    /**
     * 请求结束时收起刷新与加载更多的状态
     *
     * @param swipeType 发起请求的方式：0 首次加载，1 下拉刷新，2 加载更多
     */
    public static void setSwipeReChange(int swipeType, SwipeRefreshView swipeRefreshView) {
        // Both states are reset whatever swipeType is, so one call ends refresh and load-more
        // alike.
        swipeRefreshView.setRefreshing(false);
        swipeRefreshView.setLoading(false);
    }

    /**
     * @param resId 为 0 时清除该位置的图片
     * @param side  1 上，2 下，3 左，4 右
     */
    public static void setCompoundDrawables(Context context, TextView textView, @DrawableRes int resId, int side) {
        // resId 0 skips the lookup and leaves drawable null, which clears that side.
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds as given, so they are set to the
            // intrinsic size; a drawable without bounds would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // 左，上，右，下
        Drawable[] drawables = textView.getCompoundDrawables();
        // Maps side numbers to array slots: 1 to top (index 1), 2 to bottom (3), 3 to left (0).
        // Any other value, including 4, goes to right (2).
        switch (side) {
            case 1:
                drawables[1] = drawable;
                break;
            case 2:
                drawables[3] = drawable;
                break;
            case 3:
                drawables[0] = drawable;
                break;
            default:
                drawables[2] = drawable;
                break;
        }
        // The other three sides are passed back as they were returned by getCompoundDrawables.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 手机号为空或不是 11 位时提示并返回 true
     */
    public static boolean isErrorPhone(String phone) {
        // Only emptiness and length are checked. For example, a 10-character number shows the
        // second toast and returns true.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return true;
        }
        if (phone.length() != 11) {
            ToastUtils.show("请输入正确手机号");
            return true;
        }
        return false;
    }

    /**
     * 隐藏手机号中间四位，如 138****1111
     */
    public static String hideMobilePhone(String phone) {
        // Null or shorter input is returned as is. Otherwise the first three characters and
        // everything from index 7 are kept, so 12345678901 becomes 123****8901.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 限制最多输入 max 个字，并在 countView 显示 "已输入/max"
     */
    public static void addTextChanged(EditText editText, TextView countView, int max) {
        // Replaces any existing input filters with the length limit alone.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // Shows the count at once for prefilled text, for example 12/200.
        countView.setText(editText.length() + "/" + max);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; the length filter keeps s.length() at most max.
                countView.setText(s.length() + "/" + max);
            }
        });
    }

    /**
     * 选择日期；type 为 5 时接着选择时间（时:分）。type 2 只用年月
     */
    public static void showTimeDialog(Context context, int type, OnTimeListener listener) {
        // Both pickers share one Calendar that starts at the current moment. The time picker
        // therefore opens at the current hour and minute and writes onto the chosen date.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            // Sets only the date; the time of day from getInstance remains, seconds included.
            calendar.set(year, month, dayOfMonth);
            // Every type except 5 reports as soon as the date is picked.
            if (type != 5) {
                listener.onTime(calendar.getTime());
                return;
            }
            new TimePickerDialog(context, (timePicker, hourOfDay, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                listener.onTime(calendar.getTime());
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 三级选择：依次选择一、二、三级
     */
    public static void initShowPicker(Context context, List<CustomCityData> list, OnPickListener listener) {
        CustomCityPicker picker = new CustomCityPicker(context);
        // All level data come from list; onSelected passes the three chosen items straight to the
        // listener.
        picker.setCustomConfig(new CustomConfig.Builder().setCityData(list).build());
        picker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                listener.onPick(province, city, district);
            }
        });
        picker.showCityPicker();
    }

    /**
     * 金额大于 0
     */
    public static boolean isMakeUp(BigDecimal money) {
        // Null counts as not positive. compareTo ignores scale, so 0.00 also returns false.
        return money != null && money.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * 四舍五入保留至多两位小数，去掉末尾的 0，如 60.00 为 60，17.50 为 17.5
     */
    public static BigDecimal getBigDecimal(BigDecimal value) {
        // Example: 17.505 rounds to 17.51, and 60.00 strips to 6E+1, which has scale -1.
        BigDecimal result = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // A negative scale would print in exponent form, so it is reset to 0: 6E+1 becomes 60.
        return result.scale() < 0 ? result.setScale(0) : result;
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * HTML 转为可显示的文字，其中的图片加载完成后按 textView 的宽度显示
     */
    public static CharSequence getHtmlData(Context context, String html, TextView textView) {
        // The image getter runs once per img tag and must return a drawable at once. It returns an
        // empty LevelListDrawable that Glide fills in later.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, source -> {
            LevelListDrawable drawable = new LevelListDrawable();
            Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // The TextView's content width. It is 0 or less before layout, and then the
                    // bitmap's own width is used instead.
                    int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (width <= 0) {
                        width = bitmap.getWidth();
                    }
                    // Keeps the aspect ratio: a 400x300 bitmap in a view with 1000 px of content
                    // width gets a height of 750.
                    int height = bitmap.getHeight() * width / bitmap.getWidth();
                    // Level 1 holds the bitmap; the drawable shows nothing until setLevel(1).
                    drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                    drawable.setBounds(0, 0, width, height);
                    drawable.setLevel(1);
                    // Setting the same text again makes the TextView measure and draw the image
                    // that has now loaded.
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            return drawable;
        }, null);
    }

    /**
     * 设置输入框是否可编辑
     */
    public static void setChangeable(EditText editText, boolean changeable) {
        // Without focus the field cannot be typed into; the cursor is hidden as well.
        editText.setFocusable(changeable);
        editText.setFocusableInTouchMode(changeable);
        editText.setCursorVisible(changeable);
    }

    /**
     * 设置数字输入框是否可编辑，可编辑时弹出数字键盘
     */
    public static void setNumberChangeable(EditText editText, boolean changeable) {
        // TYPE_NULL while locked keeps the soft keyboard from opening. When editable, the decimal
        // flag allows a decimal point.
        editText.setInputType(changeable ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_NULL);
        setChangeable(editText, changeable);
    }

    /**
     * 全角字符转为半角，长度不变
     */
    public static String toDBC(String input) {
        // Converts one char at a time, so the length never changes.
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space maps to an ordinary space.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                // Full-width forms from U+FF01 to U+FF5E shift down by 0xFEE0 into ASCII; for
                // example, U+FF21 becomes U+0041 'A'.
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * 去掉底部导航各项长按时的提示
     */
    public static void clearToast(BottomNavigationView navigationView, List<Integer> ids) {
        for (int id : ids) {
            View item = navigationView.findViewById(id);
            // Ids with no matching view are skipped.
            if (item != null) {
                // Returning true consumes the long click, so the item's own long-press hint does
                // not appear.
                item.setOnLongClickListener(v -> true);
            }
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 格式化 JSON 用于打印日志，不是 JSON 时原样返回
     */
    public static String formatDataFromJson(String json) {
        try {
            // Parses the text and re-serializes it with indentation; a new Gson is built on every
            // call.
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (Exception e) {
            // Any failure, including text that is not JSON, returns the input unchanged.
            return json;
        }
    }

    public interface OnTimeListener {
        void onTime(Date date);
    }

    public interface OnPickListener {
        void onPick(CustomCityData province, CustomCityData city, CustomCityData district);
    }
}
