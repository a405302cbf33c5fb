// Stand-in for XBanner's com.stx.xhb.xbanner.entity.BaseBannerInfo: a banner page's model.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}
