package cn.calvato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论时间线的结果，JSON为 {"comments":[…],"total_number":n}
 */
public class CommentListBean implements Parcelable {

	private List<MessageBean> comments = new ArrayList<MessageBean>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(comments);
	}

	public static final Creator<CommentListBean> CREATOR = new Creator<CommentListBean>() {
		@Override
		public CommentListBean createFromParcel(Parcel in) {
			CommentListBean list = new CommentListBean();
			in.readTypedList(list.comments, MessageBean.CREATOR);
			return list;
		}

		@Override
		public CommentListBean[] newArray(int size) {
			return new CommentListBean[size];
		}
	};

	public int getSize() {
		return comments.size();
	}
}
