/*
 * Holds app-wide state in the Application object: a static reference to itself set in onCreate,
 * the current account, the activity in front, a group string, a byte-limited bitmap cache and the
 * category list. The account and the categories are loaded lazily on first request and then kept
 * in memory. setAccountBean replaces the cached account without touching storage. getInstance
 * returns null until onCreate has run.
 */
package cn.calvato.android.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import cn.calvato.android.bean.AccountBean;
import cn.calvato.android.bean.CategoryListBean;
import cn.calvato.android.dao.category.CategoryListDao;
import cn.calvato.android.support.database.AccountDBTask;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.settinghelper.SettingUtility;

public final class GlobalContext extends Application {
	private static GlobalContext globalContext;

	private Activity activity;
	private AccountBean accountBean;
	private String group;
	private CategoryListBean category;
	private LruCache<String, Bitmap> bitmapCache;

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = this;
		// an eighth of the heap, counted in bytes
		bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static GlobalContext getInstance() {
		return globalContext;
	}

	/**
	 * On first use the default account is read back from the database.
	 */
	public AccountBean getAccountBean() {
		// Once an account is cached it is returned without rechecking settings. If no default id
		// is stored, null is returned and the next call tries again.
		if (accountBean == null) {
			String id = SettingUtility.getDefaultAccountId();
			if (!TextUtils.isEmpty(id)) {
				accountBean = AccountDBTask.getAccount(id);
			}
		}
		return accountBean;
	}

	public void setAccountBean(AccountBean accountBean) {
		this.accountBean = accountBean;
	}

	/**
	 * Expects an account to exist; with none, getAccountBean returns null and this throws
	 * NullPointerException.
	 */
	public String getCurrentAccountId() {
		return getAccountBean().getUid();
	}

	/**
	 * The account's cookie ("auth=…").
	 */
	public String getSpecialToken() {
		return getAccountBean().getAccess_token();
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public LruCache<String, Bitmap> getBitmapCache() {
		return bitmapCache;
	}

	/**
	 * The square's categories, shipped as assets/categories.json.
	 */
	public synchronized CategoryListBean getCategory() {
		// Synchronized, so concurrent first calls parse the asset only once. A read failure caches
		// an empty list, so later calls never retry.
		if (category == null) {
			try {
				category = new CategoryListDao("categories.json").getGSONCategoryList();
			} catch (WeiboException e) {
				category = new CategoryListBean();
			}
		}
		return category;
	}
}
