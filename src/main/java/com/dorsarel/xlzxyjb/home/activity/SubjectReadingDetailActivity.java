/*
 * Shows one article, loaded through one of two requests chosen by Util.isConsultant: consultants
 * post article_id to articleInfo and get a SubjectReadingDetail, while other users get art_detail
 * by id and an ArticleDetail. Both results go through showArticle for the shared fields. The
 * role-specific method then adds either the review state and edit action or the author block and
 * the like and collect states. Non-consultants also get like and collect buttons that call
 * operate, which posts the id, reloads the article and broadcasts event 3.
 */
package com.dorsarel.xlzxyjb.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.home.bean.ArticleDetail;
import com.dorsarel.xlzxyjb.home.bean.SubjectReadingDetail;
import com.dorsarel.xlzxyjb.my.activity.PostArticleActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 文章详情。咨询师看 articleInfo，自己的文章显示审核状态并可编辑；用户看 art_detail，可点赞、收藏
 */
public class SubjectReadingDetailActivity extends MyAppCompatActivity {
    /**
     * Article id from the "id" string extra, sent as article_id for consultants and as id for
     * other users.
     */
    private String id;
    private ImageView iv;
    private TextView title_tv, time_tv, num_tv, content_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_reading_detail;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * Reloads only for consultants on event 3; the like and collect buttons that post event 3
     * exist only for non-consultants, so this screen's own operate call does not set off a second
     * reload here.
     */
    @Override
    public void onReceiveEvent(EventMsg msg) {
        super.onReceiveEvent(msg);
        // 编辑文章后刷新
        if (msg.getCode() == 3 && Util.isConsultant()) {
            setData();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        iv = findViewById(R.id.iv);
        title_tv = findViewById(R.id.title_tv);
        time_tv = findViewById(R.id.time_tv);
        num_tv = findViewById(R.id.num_tv);
        content_tv = findViewById(R.id.content_tv);
        // The bottom bar and its like and collect handlers are set up only for non-consultants;
        // each action runs through Util.isJumpLogin with the matching endpoint.
        if (!Util.isConsultant()) {
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.like_tv).setOnClickListener(v -> Util.isJumpLogin(this, () -> operate("https://app-server.example/api/client/artlike")));
            findViewById(R.id.collect_tv).setOnClickListener(v -> Util.isJumpLogin(this, () -> operate("https://app-server.example/api/client/artsc")));
        }
    }

    @Override
    protected void initData() {
        setData();
    }

    /**
     * The role check runs on every call, so a reload from onReceiveEvent or operate uses the same
     * endpoint as the first load.
     */
    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        if (Util.isConsultant()) {
            map.put("article_id", id);
            OkGoUtil.postReqMap("https://app.example/api/advisers/articleInfo", this, map, false, new OkGoUtil.GetResults() {
                @Override
                public void success(String data) {
                    hideDialog();
                    showConsultantData(JsonUtil.getInstance().toObject(data, SubjectReadingDetail.class));
                }

                @Override
                public void error() {
                    hideDialog();
                }
            });
        } else {
            map.put("id", id);
            OkGoUtil.getReqMap("https://app-server.example/api/client/art_detail", this, map, false, new OkGoUtil.GetResults() {
                @Override
                public void success(String data) {
                    hideDialog();
                    showUserData(JsonUtil.getInstance().toObject(data, ArticleDetail.class));
                }

                @Override
                public void error() {
                    hideDialog();
                }
            });
        }
    }

    private void showArticle(String thumb_img, String title, String time, int read_num, int likes_num, String content) {
        GlideUtil.loadImage(this, iv, Util.getFinallyPath(thumb_img), GlideUtil.HENG);
        title_tv.setText(title);
        time_tv.setText(time);
        // Counts go into one line: read_num 120 and likes_num 8 give "阅读 120   |   点赞 8".
        num_tv.setText("阅读 " + read_num + "   |   点赞 " + likes_num);
        // Empty content leaves content_tv as it was; otherwise the text is rendered from HTML.
        if (!TextUtils.isEmpty(content)) {
            content_tv.setText(BaseUtil.fromHtml(content));
        }
    }

    private void showConsultantData(SubjectReadingDetail detail) {
        showArticle(detail.thumb_img, detail.title, detail.createtime, detail.read_num, detail.likes_num, detail.content);
        // Articles written by someone else show only the shared fields; the state label and edit
        // action are only for the viewer's own articles.
        if (!detail.is_me) {
            return;
        }
        // 状态值与我的文章列表一致：2 已发布，1 审核中，3 未通过
        TextView state_tv = findViewById(R.id.state_tv);
        state_tv.setVisibility(View.VISIBLE);
        // Any status other than 2 or 3 falls to the default label.
        switch (detail.status) {
            case 2:
                state_tv.setText("已发布");
                break;
            case 3:
                state_tv.setText("未通过：" + detail.reason);
                break;
            default:
                state_tv.setText("审核中");
                break;
        }
        TextView action_item_one_tv = findViewById(R.id.action_item_one_tv);
        action_item_one_tv.setVisibility(View.VISIBLE);
        action_item_one_tv.setText("编辑");
        // The whole detail is serialized to JSON and handed to PostArticleActivity as the "data"
        // extra.
        action_item_one_tv.setOnClickListener(v -> startActivity(new Intent(this, PostArticleActivity.class).putExtra("data", JsonUtil.ObjToJson(detail))));
    }

    private void showUserData(ArticleDetail detail) {
        showArticle(detail.thumb_img, detail.title, detail.time, detail.read_num, detail.likes_num, detail.content);
        // advisers 为作者咨询师 id，平台文章为 0
        if (detail.advisers != 0) {
            // The author block, with avatar, name, level and a tap through to the consultant
            // detail, appears only for articles that have an author id.
            findViewById(R.id.author_layout).setVisibility(View.VISIBLE);
            GlideUtil.loadHead(this, findViewById(R.id.head_iv), detail.advisers_avatar);
            TextView name_tv = findViewById(R.id.name_tv);
            name_tv.setText(detail.advisers_name);
            TextView level_tv = findViewById(R.id.level_tv);
            level_tv.setText(detail.advisers_level);
            findViewById(R.id.author_layout).setOnClickListener(v -> Util.jumpDetail(this, detail.advisers));
        }
        TextView like_tv = findViewById(R.id.like_tv);
        // is_like and is_sc use 1 for set; any other value shows the unset text in gray.
        like_tv.setText(detail.is_like == 1 ? "已点赞" : "点赞");
        like_tv.setTextColor(getResources().getColor(detail.is_like == 1 ? R.color.green_19CE72 : R.color.gray_9));
        TextView collect_tv = findViewById(R.id.collect_tv);
        collect_tv.setText(detail.is_sc == 1 ? "已收藏" : "收藏");
        collect_tv.setTextColor(getResources().getColor(detail.is_sc == 1 ? R.color.green_19CE72 : R.color.gray_9));
    }

    /**
     * 点赞或收藏（服务端切换状态），成功后重新加载，并发出事件 3（文章有变），收藏列表和首页随之刷新
     */
    private void operate(String url) {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkGoUtil.postReqMap(url, this, map, true, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // The reload comes before the broadcast, and both happen only on success, so a
                // failed request leaves the labels unchanged.
                setData();
                EventBusUtil.post(new EventMsg(3));
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
