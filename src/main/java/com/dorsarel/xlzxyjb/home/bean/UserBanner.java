/*
 * Banner image plus article id, without BannerBean's id or BaseBannerInfo.
 */
package com.dorsarel.xlzxyjb.home.bean;

public class UserBanner {

    public String article_id;
    public String thumb_img;
}
