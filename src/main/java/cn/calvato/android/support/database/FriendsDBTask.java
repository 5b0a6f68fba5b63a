package cn.calvato.android.support.database;

import cn.calvato.android.bean.UserBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FriendsDBTask {

	public static List<UserBean> get(String accountId) {
		return DatabaseHelper.get("friends_" + accountId, new TypeToken<List<UserBean>>() {
		}.getType());
	}

	public static void replace(List<UserBean> list, String accountId) {
		DatabaseHelper.put("friends_" + accountId, list, true);
	}
}
