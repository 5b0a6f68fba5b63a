/*
 * Receives banner lists, one method for database results, one for loaded ones.
 */
package cn.calvato.android.ui.interfaces;

import cn.calvato.android.bean.BannerBean;

import java.util.List;

public interface IBanner {
    void handleDBLoader(List<BannerBean> bannerList);
    void handleLoader(List<BannerBean> bannerList);
}
