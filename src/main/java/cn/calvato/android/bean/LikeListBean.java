/*
 * Keeps a list of likes with a total count and merges fetched batches into it: addNewData puts a
 * newer batch at the head, addOldData appends an older one at the tail, and replaceAll swaps the
 * contents. Each of these also copies the batch's total. getLikes and getItemList hand out the
 * same list, so every change happens in place.
 */
package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calvato.android.support.settinghelper.SettingUtility;

import java.util.ArrayList;
import java.util.List;

public class LikeListBean implements Parcelable {

	private List<LikeBean> likes = new ArrayList<LikeBean>();
	private int total_number = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getTotal_number());
		dest.writeTypedList(likes);
	}

	public static final Creator<LikeListBean> CREATOR = new Creator<LikeListBean>() {
		@Override
		public LikeListBean createFromParcel(Parcel in) {
			LikeListBean tempLikes = new LikeListBean();
			// The total is read before the list because writeToParcel writes it first.
			tempLikes.setTotal_number(in.readInt());
			tempLikes.setLikes(new ArrayList<LikeBean>());
			in.readTypedList(tempLikes.getLikes(), LikeBean.CREATOR);
			return tempLikes;
		}

		@Override
		public LikeListBean[] newArray(int size) {
			return new LikeListBean[size];
		}
	};

	public List<LikeBean> getLikes() {
		return likes;
	}

	public void setLikes(List<LikeBean> likes) {
		this.likes = likes;
	}

	public int getTotal_number() {
		return total_number;
	}

	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}



	/**
	 * 获取列表中的某项item
	 * @param position 序号
	 * @return 对象
	 */
	public LikeBean getItem(int position) {
		return this.getLikes().get(position);
	}

	/**
	 * 直接获取列表的引用
	 * @return 对象列表的引用
	 */
	public List<LikeBean> getItemList() {
		return this.getLikes();
	}

	/**
	 * 数据大小
	 * @return 数据长度
	 */
	public int getSize() {
		return likes.size();
	}

	/**
	 * 添加新数据
	 * @param newValue 新数据
	 */
	public void addNewData(LikeListBean newValue) {
		if (newValue != null) {
			if (newValue.getSize() == 0) return;

			//如果这次下来的文章比设置的文章少，就不处理
			if (newValue.getSize() < Integer.valueOf(SettingUtility.getMsgCount())) {

			}
			//如果大于0，且等于设置的文章，说明没下完，原来的值要处理
			if (newValue.getSize() == Integer.valueOf(SettingUtility.getMsgCount()) && getSize() > 0) {
				// A full batch over a non-empty list gets a null appended, so the null sits
				// between new and existing items; with a count of 20, a batch of 20 over 30 stored
				// items gives 51 entries with the null at index 20.
				newValue.getItemList().add(null);
			}
			//将新数据放到列表头部
			getItemList().addAll(0, newValue.getItemList());
			setTotal_number(newValue.getTotal_number());
		}
	}

	/**
	 * 添加以前的数据
	 * @param oldValue 旧的数据
	 */
	public void addOldData(LikeListBean oldValue) {
		//如果不为空，且多于一项，跳过第一项后追加
		if (oldValue != null && oldValue.getItemList().size() > 1) {
			List<LikeBean> oldItems = oldValue.getItemList();
			// Drops the batch's first element: a batch of 5 appends 4, and a one-item batch
			// changes nothing, not even the total.
			getItemList().addAll(oldItems.subList(1, oldItems.size()));
			setTotal_number(oldValue.getTotal_number());
		}
	}

	/**
	 * 替换全部数据
	 * @param newValue 新的值
	 */
	public void replaceAll(LikeListBean newValue) {
		// A null or empty batch leaves the list and total as they are instead of clearing them.
		if (newValue != null && newValue.getSize() > 0) {
			setTotal_number(newValue.getTotal_number());
			getItemList().clear();
			getItemList().addAll(newValue.getItemList());
		}
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		setTotal_number(0);
		getItemList().clear();
	}
}
