/*
 * Lists filter groups, each a title above a four-column grid of labels built by a new
 * FilterLabelsAdapter on every bind. Tapping a label writes isCheck directly onto that group's
 * Filter.Label objects, then refreshes this outer adapter so the grid is rebuilt from those flags.
 * Each group has its own label list, so a tap in one group leaves the checks in other groups
 * unchanged.
 */
package com.dorsarel.xlzxyjb.advisory.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.bean.Filter;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<Filter, BaseViewHolder> {
    private List<String> mCheckNames;

    public FilterAdapter(List<Filter> data,List<String> checkNames) {
        super(R.layout.adapter_filter,data);
        mCheckNames = checkNames;
    }

    @Override
    protected void convert(BaseViewHolder helper, Filter item) {
        helper.setText(R.id.title_tv,item.title);
        List<Filter.Label> labels = item.labels;
        RecyclerView label_rv = helper.getView(R.id.label_rv);
        if (labels!=null&&labels.size()>0){
            // A new layout manager and inner adapter are set on each bind, so the grid carries
            // nothing over from the group the row showed before.
            label_rv.setLayoutManager(new GridLayoutManager(getContext(),4));
            FilterLabelsAdapter adapter = new FilterLabelsAdapter(labels);
            label_rv.setAdapter(adapter);

            // 单选：只保留点击项为选中
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // With three labels and position 1, labels 0 and 2 are cleared and label 1 is set.
                // Tapping the label that is already checked leaves it checked, so a selection
                // cannot be cleared here.
                for (int i = 0; i < labels.size(); i++) {
                    Filter.Label label = labels.get(i);
                    if (i == position) {
                        label.isCheck = true;
                    } else {
                        label.isCheck = false;
                    }
                }
                // This refreshes the outer adapter, not the inner one, so the row binds again and
                // builds a new FilterLabelsAdapter that reads the updated flags.
                notifyDataSetChanged();
            });


        } else {
            // a reused row drops the labels of the group it showed before
            label_rv.setAdapter(null);
        }
    }
}
