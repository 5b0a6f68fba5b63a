package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import cn.calvato.android.utils.TimeUtility;

/**
 * 一篇文章，字段名即服务器的JSON键；Date 是秒
 */
public class MessageBean extends ItemBean implements Parcelable {
	private long PostID;
	private UserBean User;
	private String Content;
	private long Date;
	private String ShareLink;
	private long Mills;

	@Override
	public int describeContents() {
		return 0;
	}

	// read back in the same order by CREATOR; Mills is recomputed
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(PostID);
		dest.writeString(Content);
		dest.writeLong(Date);
		dest.writeString(ShareLink);
		dest.writeParcelable(User, flags);
	}

	public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
		@Override
		public MessageBean createFromParcel(Parcel in) {
			MessageBean msg = new MessageBean();
			msg.PostID = in.readLong();
			msg.Content = in.readString();
			msg.Date = in.readLong();
			msg.ShareLink = in.readString();
			msg.User = in.readParcelable(UserBean.class.getClassLoader());
			return msg;
		}

		@Override
		public MessageBean[] newArray(int size) {
			return new MessageBean[size];
		}
	};

	@Override
	public long getId() {
		return PostID;
	}

	@Override
	public UserBean getUser() {
		return User;
	}

	@Override
	public String getContent() {
		return Content;
	}

	@Override
	public long getDateline() {
		return Date;
	}

	public String getShareLink() {
		return ShareLink;
	}

	@Override
	public long getMills() {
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
	public String getListviewItemShowTime() {
		return TimeUtility.getListTime(this);
	}

	@Override
	public SpannableString getListViewSpannableString() {
		return new SpannableString(Content);
	}
}
