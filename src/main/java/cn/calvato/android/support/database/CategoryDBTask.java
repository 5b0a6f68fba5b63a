package cn.calvato.android.support.database;

import cn.calvato.android.bean.CategoryListBean;

public class CategoryDBTask {

	/**
	 * Null while no categories are stored.
	 */
	public static CategoryListBean get() {
		return DatabaseHelper.get("category", CategoryListBean.class);
	}
}
