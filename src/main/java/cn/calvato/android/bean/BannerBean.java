/*
 * A parcelable holder for one banner entry: a title, an image address, an image file name and a
 * link address, each kept as a plain string. getImageUrl builds a full address by putting a fixed
 * host prefix in front of the stored name. The parcel code moves the raw fields, so the prefix is
 * added only when the getter is called.
 */
package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerBean implements Parcelable {
	private String Title;
	private String ImageAddress;

	private String ImageUrl;
	private String UrlAddress;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTitle());
		dest.writeString(getImageAddress());
		// raw value, getImageUrl() would add the prefix a second time on read
		dest.writeString(ImageUrl);
		dest.writeString(getUrlAddress());
	}

	/**
	 * Reads the four strings back in the same order writeToParcel writes them; changing the order
	 * on one side only would swap fields.
	 */
	public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
		@Override
		public BannerBean createFromParcel(Parcel in) {
			BannerBean tempAdv = new BannerBean();
			tempAdv.setTitle(in.readString());
			tempAdv.setImageAddress(in.readString());
			tempAdv.setImageUrl(in.readString());
			tempAdv.setUrlAddress(in.readString());
			return tempAdv;
		}

		@Override
		public BannerBean[] newArray(int size) {
			return new BannerBean[size];
		}
	};

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImageAddress() {
		return ImageAddress;
	}

	public void setImageAddress(String imageAddress) {
		ImageAddress = imageAddress;
	}

	/**
	 * For example, a stored name "a.jpg" returns the fixed prefix followed by "a.jpg", and a null
	 * name gives the prefix followed by "null".
	 */
	public String getImageUrl() {
		return "http://www.site-host.example/pictures/" + ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getUrlAddress() {
		return UrlAddress;
	}

	public void setUrlAddress(String urlAddress) {
		UrlAddress = urlAddress;
	}
}
