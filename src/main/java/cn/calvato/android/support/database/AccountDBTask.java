package cn.calvato.android.support.database;

import cn.calvato.android.bean.AccountBean;

public class AccountDBTask {

	/**
	 * update false keeps an account already stored under the same uid.
	 */
	public static void addOrUpdateAccount(AccountBean account, boolean update) {
		DatabaseHelper.put("account_" + account.getUid(), account, update);
	}

	public static AccountBean getAccount(String uid) {
		return DatabaseHelper.get("account_" + uid, AccountBean.class);
	}
}
