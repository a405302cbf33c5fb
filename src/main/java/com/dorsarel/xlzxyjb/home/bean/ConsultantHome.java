/*
 * Groups the consultant home screen's data into four lists: banners, articles, orders and to-do
 * items. Each list has its own nested item type. Any list left unset stays null, so callers must
 * check before iterating.
 */
package com.dorsarel.xlzxyjb.home.bean;

import java.util.List;

public class ConsultantHome {

    public List<BannerBean> banner;
    public List<ArticleListBean> articleList;
    public List<OrderListBean> orderList;
    public List<ToDoListBean> toDoList;

    /**
     * Has the same fields as the top-level BannerBean but does not implement BaseBannerInfo, so
     * the two are not interchangeable.
     */
    public static class BannerBean {
        public int id;
        public String thumb_img;
        public String article_id;
    }

    public static class ArticleListBean {
        public String id;
        public String title;
        public String thumb_img;
        public String content;
        public boolean is_me;
        /**
         * The counts here are Strings, while SubjectReadingMore.DataBean stores the same names as
         * ints.
         */
        public String read_num;
        public String likes_num;
    }

    public static class OrderListBean {
        public int order_id;
        public String order_info;
        public String adviser_nickname;
        public String user_avatar;
        /**
         * The times and amounts are kept as unparsed Strings, and status and advisers_mode are
         * bare ints with no constants defined here.
         */
        public String createtime;
        public String appointmenttime;
        public String canceltime;
        public String refundtime;
        public String amount;
        public String refund_amount;
        public int status;
        public int order_user_id;
        public String order_user;
        public String order_user_username;
        public int advisers_duration;
        public int advisers_mode;
    }

    public static class ToDoListBean {
        public String title;
        public String desc;
        public String time;
        /**
         * timestamp is a long, so it can hold values beyond the int range, while time stays a
         * display String.
         */
        public long timestamp;
        public int order_id;
    }
}
