/*
 * Banner entry for the XBanner library, with the image in thumb_img and the link target in
 * article_id.
 */
package com.dorsarel.xlzxyjb.home.bean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

public class BannerBean implements BaseBannerInfo {

    public int id;
    public String thumb_img;
    public String article_id;

    /**
     * Both overrides return fixed values, null and an empty string, so the library gets no URL or
     * title from this type.
     */
    @Override
    public Object getXBannerUrl() {
        return null;
    }

    @Override
    public String getXBannerTitle() {
        return "";
    }
}
