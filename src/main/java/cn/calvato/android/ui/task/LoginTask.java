/*
 * Logs a user in by POSTing user and password and keeping the auth cookie that the HTTP callback
 * captures. It then parses the JSON reply. On errcode 0 it builds an AccountBean, with the parsed
 * user as info and the cookie as access token, and saves it to the database. It makes that account
 * current, sets push alias and tags, and copies the user fields into shared preferences. A
 * progress dialog appears in onPreExecute and is dismissed on both finishing paths. Success runs
 * the callback. A false result shows a fixed error message, and a WeiboException cancels the task
 * and toasts its error.
 */
package cn.calvato.android.ui.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.calvato.android.R;
import cn.calvato.android.bean.AccountBean;
import cn.calvato.android.bean.UserBean;
import cn.calvato.android.support.database.AccountDBTask;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.CustomHttpClient;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.dialog.ProgressDialogFragment;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.Utility;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends MyAsyncTask<Void, Void, Boolean> {
	public interface LoginTaskComplete {
		abstract void complete();
	}

	private LoginTaskComplete callback;
	private WeakReference<AbstractAppActivity> mWeakReference;
	/**
	 * The dialog is created when the task is constructed. It is linked to this task only in
	 * onPreExecute, before it is shown.
	 */
	private ProgressDialogFragment progressFragment = ProgressDialogFragment
			.newInstance(GlobalContext.getInstance().getString(
					R.string.logining));
	private WeiboException e;
	private String username;
	private String password;
	private String cookie;

	private String errMsg;

	public LoginTask(AbstractAppActivity activity, String username,
					 String password, LoginTaskComplete callback) {
		mWeakReference = new WeakReference<AbstractAppActivity>(activity);
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressFragment.setAsyncTask(this);
		AbstractAppActivity activity = mWeakReference.get();
		if (activity != null) {
			// The dialog is shown only while the activity still exists; it is added with an empty
			// tag.
			progressFragment.show(activity.getSupportFragmentManager(), "");
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			String url = "https://api.portal.example/api/user/login";

			Map<String, String> map = new HashMap<String, String>();
			map.put("user", username);
			map.put("password", password);

			String jsonData;

			// cookie is assigned only in this callback, and the access token set further down
			// reads it, so that token depends on this callback having run.
			CustomHttpClient.HttpCallback handler = new CustomHttpClient.HttpCallback() {

				@Override
				public void complete(DefaultHttpClient httpClient) {
					List<Cookie> cookieItem = httpClient.getCookieStore()
							.getCookies();
					for (int i = 0; i < cookieItem.size(); i++) {
						cookieItem.get(i).getName();// cookie名
						// The value is stored as "auth=<value>". If several cookies are named auth
						// the last one wins; if none is, cookie stays null and null is saved.
						if (cookieItem.get(i).getName().equals("auth")) {
							cookie = "auth"
									+ "="
									+ cookieItem.get(i)
									.getValue();// cookie值
						}
					}
					SharedPreferences sharedPreferences = GlobalContext.getInstance()
							.getSharedPreferences("PREF_NAME",
									Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					// This cookie string goes into the "PREF_NAME" preferences file, which the
					// user fields below also use.
					editor.putString("cookie", cookie);
					editor.commit();
				}
			};

			jsonData = HttpUtility.getInstance().executeNormalTask(
					HttpMethod.Post, url, null, handler, map);
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				// errcode 0 is the only success; any other code stores the server's msg in errMsg
				// and falls through to return false.
				if (jsonObj.getInt("errcode") == 0) {
					// 登陆成功

					AccountBean acct = new AccountBean();
					Gson gson = new Gson();
					UserBean user = null;
					try {
						// Malformed user data is only logged, and user stays null.
						user = gson.fromJson(jsonObj.getString("data"),
								UserBean.class);
					} catch (JsonSyntaxException e) {
						AppLogger.e(e.getMessage());
					}
					acct.setInfo(user);
					acct.setFriend_updatetime(0L);
					acct.setAccess_token(cookie);

					// The account is saved and made current before the default account id is set
					// from it. Group id "1" and the push tag set {"1"} are written together so
					// they agree.
					AccountDBTask.addOrUpdateAccount(acct, true);
					JPushInterface.setAlias(GlobalContext.getInstance(),String.valueOf(user.getUserID()), null);
					GlobalContext.getInstance().setGroup(null);
					GlobalContext.getInstance().setAccountBean(acct);
					SettingUtility.setDefaultAccountId(acct.getUid());
					SettingUtility.setGroupID("1");
					Set<String> tagSet = new LinkedHashSet<String>();
					tagSet.add("1");
					JPushInterface
							.setTags(GlobalContext.getInstance(), tagSet, null);
					SharedPreferences prefs = GlobalContext.getInstance()
							.getSharedPreferences("PREF_NAME",
									Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = prefs.edit();
					JSONObject userJson = (JSONObject) jsonObj.get("data");
					// JSONObject.NULL equals null, so a JSON null field is stored as a real null
					// and not as the text "null". A missing key throws JSONException, which
					// returns false even though the account was already saved above.
					editor.putString("UserID", userJson.get("UserID").equals(null) ? null : userJson.getString("UserID"));
					editor.putString("UserName", userJson.get("UserName").equals(null) ? null : userJson.getString("UserName"));
					editor.putString("NakeName", userJson.get("NakeName").equals(null) ? null : userJson.getString("NakeName"));
					editor.putString("Password", userJson.get("Password").equals(null) ? null : userJson.getString("Password"));
					editor.putString("PortalID", userJson.get("PortalID").equals(null) ? null : userJson.getString("PortalID"));
					editor.putString("UsersCategoryID", userJson.get("UsersCategoryID").equals(null) ? null : userJson.getString("UsersCategoryID"));
					editor.putString("Mobile", userJson.get("Mobile").equals(null) ? null : userJson.getString("Mobile"));
					editor.putString("Address", userJson.get("Address").equals(null) ? null : userJson.getString("Address"));
					editor.putString("Email", userJson.get("Email").equals(null) ? null : userJson.getString("Email"));
					editor.commit();

					return true;
				} else {
					errMsg = jsonObj.getString("msg");
				}
			} catch (JSONException e) {
				AppLogger.e(e.getMessage());
			}
		} catch (WeiboException e) {
			// Cancelling sends the task to onCancelled, so the false returned below is never
			// delivered to onPostExecute.
			this.e = e;
			cancel(true);
		}
		return false;
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
		if (progressFragment != null) {
			// dismissAllowingStateLoss avoids the exception that a normal dismiss throws after the
			// activity has saved its state.
			progressFragment.dismissAllowingStateLoss();
		}
		AbstractAppActivity activity = mWeakReference.get();
		if (activity != null && e != null) {
			Toast.makeText(activity, e.getError(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (progressFragment != null) {
			progressFragment.dismissAllowingStateLoss();
		}
		// The callback runs only if the activity still exists. Every false result, including
		// server errors and JSON failures, gets the same fixed wrong-account-or-password message.
		if (result == true) {
			AbstractAppActivity activity = mWeakReference.get();
			if (activity != null) {
				if (callback != null) {
					callback.complete();
				}
			}

		} else {
			Utility.showMessage( "错误提示", "帐号或密码错误!");
		}
	}
}
