/*
 * Lists to-do items, each with a day and month taken from a text time, a countdown worked out from
 * a millisecond timestamp, and a title and description.
 */
package com.dorsarel.xlzxyjb.home.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lormedex.baselibrary.baseutils.TimeUtil;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.home.bean.ConsultantHome;

import java.util.List;

public class UpComingAdapter extends BaseQuickAdapter<ConsultantHome.ToDoListBean, BaseViewHolder> {

    public UpComingAdapter(List<ConsultantHome.ToDoListBean> data) {
        super(R.layout.adapter_upcoming, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ConsultantHome.ToDoListBean toDoListBean) {
        TextView dayTv = holder.getView(R.id.day_tv);
        TextView monthTv = holder.getView(R.id.month_tv);
        TextView countdownTv = holder.getView(R.id.countdown_tv);

        // Milliseconds left until the item's timestamp; the timestamp must be epoch milliseconds
        // for this difference to mean anything.
        long time = toDoListBean.timestamp - System.currentTimeMillis();
        // More than 60000 ms ahead shows a countdown; one minute or less, or any time already
        // past, shows "已超时".
        if (time > 1*60*1000){
            String countTimeByLong = TimeUtil.getCountTimeByLong(time, true, true, false);
            // The formatted text is split on colons, and the first two parts become hours and
            // minutes, e.g. "02:30" gives "02小时30分钟后开始". Without a colon the view is left
            // untouched.
            if (countTimeByLong.contains(":")){
                String[] split = countTimeByLong.split(":");
                countdownTv.setText(split[0] + "小时" + split[1]+"分钟后开始");
            }
        }else {
            countdownTv.setText("已超时");
        }

        String order_time = toDoListBean.time;
        // The text must contain a space; the first part is the month and the second the day, so "3
        // 12" shows day 12 and "3月".
        if (!TextUtils.isEmpty(order_time) && order_time.contains(" ")){
            String[] split = order_time.split(" ");
            dayTv.setText(split[1]);
            monthTv.setText(split[0]+"月");
        }

        holder.setText(R.id.type_tv,toDoListBean.title)
                .setText(R.id.detail_tv,toDoListBean.desc);
    }
}
