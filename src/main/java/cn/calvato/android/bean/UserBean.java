package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field names are the server's JSON keys (Gson).
 */
public class UserBean implements Parcelable {
	private long UserID;
	private String UserName;
	private String NakeName;
	private long PortalID;
	private String Mobile;
	private String Address;
	private String Email;
	private String Face;

	@Override
	public int describeContents() {
		return 0;
	}

	// read back in the same order by CREATOR
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(UserID);
		dest.writeString(UserName);
		dest.writeString(NakeName);
		dest.writeLong(PortalID);
		dest.writeString(Mobile);
		dest.writeString(Address);
		dest.writeString(Email);
		dest.writeString(Face);
	}

	public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
		@Override
		public UserBean createFromParcel(Parcel in) {
			UserBean user = new UserBean();
			user.UserID = in.readLong();
			user.UserName = in.readString();
			user.NakeName = in.readString();
			user.PortalID = in.readLong();
			user.Mobile = in.readString();
			user.Address = in.readString();
			user.Email = in.readString();
			user.Face = in.readString();
			return user;
		}

		@Override
		public UserBean[] newArray(int size) {
			return new UserBean[size];
		}
	};

	public long getUserID() {
		return UserID;
	}

	public String getName() {
		return UserName;
	}

	public void setName(String name) {
		UserName = name;
	}

	public String getNakeName() {
		return NakeName;
	}

	public void setNakeName(String nakeName) {
		NakeName = nakeName;
	}

	public long getPortalID() {
		return PortalID;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getAddress() {
		return Address;
	}

	public String getEmail() {
		return Email;
	}

	public String getFace() {
		return Face;
	}

	public void setFace(String face) {
		Face = face;
	}
}
