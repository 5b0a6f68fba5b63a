package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表，JSON为 {"statuses":[…]}
 */
public class MessageListBean implements Parcelable {

	private List<MessageBean> statuses = new ArrayList<MessageBean>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(statuses);
	}

	public static final Creator<MessageListBean> CREATOR = new Creator<MessageListBean>() {
		@Override
		public MessageListBean createFromParcel(Parcel in) {
			MessageListBean list = new MessageListBean();
			in.readTypedList(list.statuses, MessageBean.CREATOR);
			return list;
		}

		@Override
		public MessageListBean[] newArray(int size) {
			return new MessageListBean[size];
		}
	};

	public int getSize() {
		return statuses.size();
	}

	public MessageBean getItem(int position) {
		return statuses.get(position);
	}

	/**
	 * 列表的引用，适配器直接使用
	 */
	public List<MessageBean> getItemList() {
		return statuses;
	}

	/**
	 * 追加更早的数据（整页追加到末尾）
	 */
	public void addOldData(MessageListBean oldValue) {
		statuses.addAll(oldValue.getItemList());
	}

	/**
	 * 替换全部数据，列表引用不变
	 */
	public void replaceData(MessageListBean newValue) {
		statuses.clear();
		statuses.addAll(newValue.getItemList());
	}
}
