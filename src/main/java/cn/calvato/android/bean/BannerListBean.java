/*
 * Wraps a list of BannerBean so a whole banner set can pass through a Parcel as one typed list,
 * read back through BannerBean.CREATOR.
 */
package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BannerListBean implements Parcelable {

	private List<BannerBean> data = new ArrayList<BannerBean>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(data);
	}

	public static final Creator<BannerListBean> CREATOR = new Creator<BannerListBean>() {
		@Override
		public BannerListBean createFromParcel(Parcel in) {
			BannerListBean tempAdvs = new BannerListBean();

			// readTypedList fills the list it is handed, so a fresh empty list is set first.
			tempAdvs.setLists(new ArrayList<BannerBean>());
			in.readTypedList(tempAdvs.getLists(), BannerBean.CREATOR);
			return tempAdvs;
		}

		@Override
		public BannerListBean[] newArray(int size) {
			return new BannerListBean[size];
		}
	};

	/**
	 * Returns the live list, so changes made by callers alter this object's contents.
	 */
	public List<BannerBean> getLists() {
		return data;
	}

	public void setLists(List<BannerBean> lists) {
		this.data = lists;
	}

	public int getSize() {
		return data.size();
	}
}
