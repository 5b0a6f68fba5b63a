package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录的帐号：用户信息、cookie ("auth=…") 和好友列表的更新时间
 */
public class AccountBean implements Parcelable {
	private UserBean info;
	private String access_token;
	private long friend_updatetime;

	@Override
	public int describeContents() {
		return 0;
	}

	// read back in the same order by CREATOR
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(access_token);
		dest.writeLong(friend_updatetime);
		dest.writeParcelable(info, flags);
	}

	public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {
		@Override
		public AccountBean createFromParcel(Parcel in) {
			AccountBean account = new AccountBean();
			account.access_token = in.readString();
			account.friend_updatetime = in.readLong();
			account.info = in.readParcelable(UserBean.class.getClassLoader());
			return account;
		}

		@Override
		public AccountBean[] newArray(int size) {
			return new AccountBean[size];
		}
	};

	public String getUid() {
		return String.valueOf(info.getUserID());
	}

	public UserBean getInfo() {
		return info;
	}

	public void setInfo(UserBean info) {
		this.info = info;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public long getFriend_updatetime() {
		return friend_updatetime;
	}

	public void setFriend_updatetime(long friend_updatetime) {
		this.friend_updatetime = friend_updatetime;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AccountBean && ((AccountBean) o).getUid().equals(getUid());
	}

	@Override
	public int hashCode() {
		return getUid().hashCode();
	}
}
