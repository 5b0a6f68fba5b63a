/*
 * Holds a category list and lets it travel through a Parcel as one typed list, read back through
 * CategoryBean.CREATOR. getCategoryTitle parses the given id string as a number, scans the list in
 * order and returns the first matching title, or null when nothing matches. toString hands this
 * object to ObjectToStringUtility.
 */
package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calvato.android.utils.ObjectToStringUtility;

import java.util.ArrayList;
import java.util.List;

public class CategoryListBean implements Parcelable {

	private List<CategoryBean> lists = new ArrayList<CategoryBean>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(lists);
	}

	public static final Creator<CategoryListBean> CREATOR = new Creator<CategoryListBean>() {
		@Override
		public CategoryListBean createFromParcel(Parcel in) {
			CategoryListBean tempCategories = new CategoryListBean();
			// Starts from an empty list so that readTypedList has a list to fill.
			tempCategories.setLists(new ArrayList<CategoryBean>());
			in.readTypedList(tempCategories.getLists(), CategoryBean.CREATOR);
			return tempCategories;
		}

		@Override
		public CategoryListBean[] newArray(int size) {
			return new CategoryListBean[size];
		}
	};

	public List<CategoryBean> getLists() {
		return lists;
	}

	/**
	 * 设置分类数据
	 * @param lists 分类数据
	 */
	public void setLists(List<CategoryBean> lists) {
		this.lists = lists;
	}

	@Override
	public String toString() {
		return ObjectToStringUtility.toString(this);
	}

	/**
	 * 根据分类id获取分类title
	 * @param categoryID 这个文章的分类id
	 * @return 分类名称
	 */
	public String getCategoryTitle(String categoryID) {
		//遍历分类
		for (CategoryBean category : lists) {
			//找到这个id，返回名称
			if (category.getCategoryID() == Long.valueOf(categoryID))
				return category.getCategoryTitle();
		}
		//找不到就返回Null
		return null;
	}
}
