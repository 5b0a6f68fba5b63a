package cn.calvato.android.support.database;

import cn.calvato.android.bean.BannerListBean;

public class BannerDbTask {

	public static BannerListBean get(String group) {
		return DatabaseHelper.get("banner_" + group, BannerListBean.class);
	}

	public static void update(BannerListBean list, String group) {
		DatabaseHelper.put("banner_" + group, list, true);
	}
}
