package cn.calvato.android.bean;

import java.util.List;

public class UserListBean {
	private List<UserBean> Users;

	public List<UserBean> getUsers() {
		return Users;
	}
}
