/*
 * A like record holding its own id, the id of the post it belongs to, its user and a timestamp; it
 * serves as an ItemBean in lists and can pass through a Parcel. Equality comes from ItemBean and
 * compares ids only, and the hash is the id cast to int. Mills is not parceled and is filled on
 * demand through TimeUtility.
 */
package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import cn.calvato.android.utils.TimeUtility;

public class LikeBean extends ItemBean implements Parcelable {

	private UserBean User;
	private long LikeID;
	private long PostID;
	private long Date;
	private long Mills;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(getDateline());
		dest.writeLong(getId());
		dest.writeLong(getPostID());
		dest.writeParcelable(User, flags);
	}

	/**
	 * Reads the date, id, post id and user in exactly the order writeToParcel writes them.
	 */
	public static final Creator<LikeBean> CREATOR = new Creator<LikeBean>() {
		@Override
		public LikeBean createFromParcel(Parcel in) {
			LikeBean likeBean = new LikeBean();
			likeBean.setDate(in.readLong());
			likeBean.setId(in.readLong());
			likeBean.setPostID(in.readLong());
			likeBean.setUser(in.<UserBean>readParcelable(UserBean.class.getClassLoader()));
			return likeBean;
		}

		@Override
		public LikeBean[] newArray(int size) {
			return new LikeBean[size];
		}
	};
	@Override
	public UserBean getUser() {
		return User;
	}

	public void setUser(UserBean user) {
		User = user;
	}

	@Override
	public long getId() {
		return LikeID;
	}

	public void setId(long likeID) {
		LikeID = likeID;
	}

	public long getPostID() {
		return PostID;
	}

	public void setPostID(long postID) {
		PostID = postID;
	}

	@Override
	public long getDateline() {
		return Date;
	}

	public void setDate(long date) {
		Date = date;
	}

	@Override
	public String getContent() {
		return null;
	}

	@Override
	public long getMills() {
		// Zero means the value is not yet computed, so a bean fresh from a Parcel always goes
		// through TimeUtility.dealMills on its first call.
		if (Mills == 0) {
			TimeUtility.dealMills(this);
		}
		return Mills;
	}

	@Override
	public void setMills(long mills) {
		Mills = mills;
	}

	@Override
	public int hashCode() {
		return (int) getId();
	}

	@Override
	public SpannableString getListViewSpannableString() {
		return null;
	}

	@Override
	public String getListviewItemShowTime() {
		return TimeUtility.getListTime(this);
	}
}
