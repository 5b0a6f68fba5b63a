package cn.calvato.android.bean;

import android.text.SpannableString;

/**
 * 所有item的基础信息
 */
public abstract class ItemBean {

	/**
	 * 获取每个item唯一的id
	 * @return id
	 */
	public abstract long getId();

	/**
	 * 获取每个item所属的用户
	 * @return 用户实体
	 */
	public abstract UserBean getUser();

	/**
	 * 获取每个item的内容
	 * @return 返回一个string
	 */
	public abstract String getContent();

	/**
	 * 获取每个item的创建时间
	 * @return 时间戳
	 */
	public abstract long getDateline();

	public abstract long getMills();

	/**
	 * 设置毫秒数
	 * @param mills 对应的时间戳
	 */
	public abstract void setMills(long mills);

	public abstract String getListviewItemShowTime();

	public abstract SpannableString getListViewSpannableString();

	/**
	 * Equality is by id alone and crosses subclasses, so two different ItemBean types with the
	 * same id compare equal. The hash truncates the id to int, which keeps it consistent with
	 * equals.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof ItemBean)
				&& (((ItemBean) o).getId() == getId());
	}

	@Override
	public int hashCode() {
		return (int) getId();
	}
}
