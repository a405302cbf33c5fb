/*
 * Lists withdrawal records with name, amount with a minus sign and creation time, and shows each
 * record's status text in a colour picked by comparing that text.
 */
package com.dorsarel.xlzxyjb.my.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.my.bean.WithdrawalsRecord;

import java.util.List;

public class WithdrawalsRecordAdapter extends BaseQuickAdapter<WithdrawalsRecord.RowsBean, BaseViewHolder> {
    public WithdrawalsRecordAdapter(@Nullable List<WithdrawalsRecord.RowsBean> data) {
        super(R.layout.adapter_withdrawals_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawalsRecord.RowsBean item) {
        helper.setText(R.id.name_tv, item.name)
                .setText(R.id.money_tv, "-" + item.amount)
                .setText(R.id.time_tv, item.createtime);
        TextView statueTv = helper.getView(R.id.state_tv);
        // The status is shown exactly as received and must be non-null, since equals is called on
        // it. Only the one literal value below is coloured green and all other values get gray_9;
        // both branches set a colour so recycled rows do not keep the old one.
        String status = item.status;
        if (status.equals("提现中")) {
            statueTv.setTextColor(getContext().getResources().getColor(R.color.green_19CE72));
        } else {
            statueTv.setTextColor(getContext().getResources().getColor(R.color.gray_9));
        }
        statueTv.setText(status);
    }
}
