package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of the shipped asset; field names are its JSON keys. Type "l" opens Url.
 */
public class CategoryBean implements Parcelable {
	private long CategoryID;
	private String CategoryTitle;
	private String Type;
	private String Url;

	@Override
	public int describeContents() {
		return 0;
	}

	// read back in the same order by CREATOR
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(CategoryID);
		dest.writeString(CategoryTitle);
		dest.writeString(Type);
		dest.writeString(Url);
	}

	public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
		@Override
		public CategoryBean createFromParcel(Parcel in) {
			CategoryBean category = new CategoryBean();
			category.CategoryID = in.readLong();
			category.CategoryTitle = in.readString();
			category.Type = in.readString();
			category.Url = in.readString();
			return category;
		}

		@Override
		public CategoryBean[] newArray(int size) {
			return new CategoryBean[size];
		}
	};

	public long getCategoryID() {
		return CategoryID;
	}

	public String getCategoryTitle() {
		return CategoryTitle;
	}

	public String getType() {
		return Type;
	}

	public String getUrl() {
		return Url;
	}
}
