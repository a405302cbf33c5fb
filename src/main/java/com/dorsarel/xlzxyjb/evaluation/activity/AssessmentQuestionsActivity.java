/*
 * Loads the question set for one assessment and counselor, shows each question as a banner page
 * with its own answer list, and submits the chosen answers. The assess_id and advisers_id extras
 * feed both requests. The questionSwitch response replaces mBannerList, which drives the page
 * count, the next/submit label and the title counter. The selected page index, kept by
 * onPageSelected, lets the previous and next buttons move one page. Answer choices are stored only
 * as isCheck flags on the answer beans, and submit reads them back when the last page's button is
 * pressed.
 */
package com.dorsarel.xlzxyjb.evaluation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseview.CircleProgressbar;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.evaluation.adapter.BannerQuestionsAdapter;
import com.dorsarel.xlzxyjb.evaluation.bean.ParamsSubmit;
import com.dorsarel.xlzxyjb.evaluation.bean.QuestionSubmit;
import com.dorsarel.xlzxyjb.evaluation.bean.QuestionSwitch;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.hjq.toast.ToastUtils;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessmentQuestionsActivity extends MyAppCompatActivity {



    /**
     * Holds the questions in page order; it is replaced by the response rows, so anything reading
     * it before the load sees an empty list.
     */
    private List<QuestionSwitch.RowsBean> mBannerList = new ArrayList<>();

    private XBanner banner;
    /**
     * Position of the page on screen, set only from onPageSelected and starting at 0.
     */
    private int index;
    private TextView next_tv;

    private String assess_id;
    private String advisers_id;
    private TextView time_tv;
    private CircleProgressbar progress_view;
    private String title;
    private TextView titleTv;

    //倒计时控制,每次减一
    private int totalTime = 30;

    //利用handler来更新ui
    private Handler handler = new Handler();
    /**
     * Lowers totalTime by one per run until it reaches 0, and reposts itself every 1000 ms even
     * after that, so the loop keeps running once started.
     */
    private Runnable task=new Runnable() {
        @Override
        public void run() {
            if (totalTime> 0) {
                totalTime--;
                time_tv.setText(totalTime +"S");
                progress_view.setProgress(totalTime);
            }  
            //每秒再次调用本任务，以便更新UI
            handler.postDelayed(this,1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assessment_questions;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        assess_id = getIntent().getStringExtra("assess_id");
        advisers_id = getIntent().getStringExtra("advisers_id");

        title = getIntent().getStringExtra("title");
        titleTv = findViewById(R.id.action_title);
        // Titles over 8 characters keep the first 7 plus "...", so a 10-character title becomes 7
        // characters and "...". A title of exactly 8 characters is kept as is.
        if (!TextUtils.isEmpty(title) && title.length()>8){
            title = title.substring(0,7)+"...";
        }

        next_tv = findViewById(R.id.next_tv);

        TextView last_tv = findViewById(R.id.last_tv);

         banner = findViewById(R.id.banner);
        initBanner();

        last_tv.setOnClickListener((v)->{
              if (index>0){
                  banner.setBannerCurrentItem(index-1,true);
              }
      }
        );

        next_tv.setOnClickListener((v)->{
            // With 5 questions, indexes 0 to 3 advance and index 4 submits. With no questions the
            // bound is -1, so the press goes to submit, which returns at once on an empty list.
            if (index < mBannerList.size()-1){
                banner.setBannerCurrentItem(index+1,true);

            }else {
                submit();
            }
          }
        );
    }

    /**
     * 轮播图
     */
    private void initBanner() {
        // Each page inflates banner_questions, and these local views hide the activity fields of
        // the same names. Each page labels its circle with its 1-based number and sets a 30-second
        // countdown with a listener that does nothing.
        banner.loadImage((xBanner, model, view, position) -> {

            CircleProgressbar progress_view = view.findViewById(R.id.progress_view);
            TextView time_tv = view.findViewById(R.id.time_tv);
            time_tv.setText("" + (position+1));
            progress_view.setOutLineColor(Color.TRANSPARENT);
            progress_view.setProgressColor(getResources().getColor(R.color.green_19CE72));
            //设置总的毫秒数
            progress_view.setTimeMillis(30000);
            progress_view.setCountdownProgressListener(0, (what, progress) -> {
        });

            RecyclerView mRv = view.findViewById(R.id.rv);


            QuestionSwitch.RowsBean rowsBean = (QuestionSwitch.RowsBean) model;
            TextView titleTv = view.findViewById(R.id.title_tv);
            titleTv.setText(rowsBean.question);

            List<QuestionSwitch.RowsBean.AnswerListBean> mAnswerList = rowsBean.answer_list;
            mRv.setLayoutManager(new LinearLayoutManager(AssessmentQuestionsActivity.this));
            BannerQuestionsAdapter mAdapter = new BannerQuestionsAdapter(mAnswerList);
            mRv.setAdapter(mAdapter);
            // Sets isCheck on the tapped answer and clears it on every other answer, so each
            // question has at most one choice. That flag is the only record submit reads.
            mAdapter.setOnItemClickListener((adapter, v, i) -> {
                for (int j = 0; j < mAnswerList.size(); j++) {
                    if (j == i) {
                        mAnswerList.get(j).isCheck = true;
                    } else {
                        mAnswerList.get(j).isCheck = false;
                    }
                }
                mAdapter.setList(mAnswerList);
            });
        });


        banner.setOnItemClickListener((xBanner, model, view, position) -> mBannerList.size());


        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                int nowIndex = position + 1;
                // The button reads "提交" only on the last page; for 4 questions that is position 3.
                if (nowIndex == mBannerList.size()) {
                    next_tv.setText("提交");
                } else {
                    next_tv.setText("下一题");
                }
                titleTv.setText(title + "(" + nowIndex + "/" + mBannerList.size() + ")");

                Log.i("onPageSelected===>", ""+position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        setData();
    }

    /**
     * The title counter starts at 1 here; later pages update it in onPageSelected. The banner data
     * must be set after mBannerList is replaced so the pages match the list the buttons check.
     */
    private void setData() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("assess_id", assess_id);
        params.put("advisers_id", advisers_id);
        OkGoUtil.postReqMap("https://app.example/api/Testing/questionSwitch", this, params, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String jsonStr) {
                hideDialog();
                QuestionSwitch mBean = JsonUtil.getInstance().toObject(jsonStr, QuestionSwitch.class);
                
                mBannerList = mBean.rows;


                titleTv.setText(title + "(1/" + mBannerList.size()+ ")");

                banner.setBannerData(R.layout.banner_questions, mBannerList);

            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }


    private void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("assess_id", assess_id);
        params.put("advisers_id", advisers_id);
        List<ParamsSubmit> flist = new ArrayList<>();
        if (mBannerList.size() == 0) {
            return;
        }
        // Adds one entry per checked answer. Since a question holds at most one choice, 3
        // questions with 2 answered give 2 entries, and unanswered questions are left out instead
        // of blocking the submit.
        for (QuestionSwitch.RowsBean mBean : mBannerList) {
            List<QuestionSwitch.RowsBean.AnswerListBean> alist = mBean.answer_list;
            for (QuestionSwitch.RowsBean.AnswerListBean abean : alist) {
                if (abean.isCheck) {//选中 的
                ParamsSubmit bean = new ParamsSubmit();
                bean.no = mBean.no;
                bean.question_id = mBean.question_id;
                bean.factor_id = mBean.factor_id;
                // The answer's own question_id field is sent as answer_id.
                bean.answer_id = abean.question_id;
                bean.option = abean.option;
                bean.fraction = abean.fraction;
                flist.add(bean);
                }
            }
        }
        
        // The toast only appears when no question has an answer.
        if (flist.size() == 0) {
            ToastUtils.show("请作答");
            return;
        }
        String resItem = JsonUtil.ObjToJson(flist);
         
        params.put("res_item", resItem);
        
        showDialog();
        OkGoUtil.postReqMap("https://app.example/api/Testing/questionSubmit", this, params, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String jsonStr) {
                hideDialog();
                 
                     
                QuestionSubmit mBean = JsonUtil.getInstance().toObject(jsonStr, QuestionSubmit.class);
                // Type 2 means the result waits for the counselor, so only a toast is shown. Any
                // other type opens the results screen with the same two ids. The activity finishes
                // in both cases.
                if (mBean.type == 2) {
                    ToastUtils.show("请等待咨询师给出评判结果...");
                } else {
                      Intent intent = new Intent(AssessmentQuestionsActivity.this,EvaluationResultsActivity.class);
                      intent.putExtra("assess_id",assess_id);
                      intent.putExtra("advisers_id",advisers_id);
                      startActivity(intent);
                }

                finish();

            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
