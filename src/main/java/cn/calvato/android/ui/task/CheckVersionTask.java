/*
 * Asks VersionDao for the latest version record, a JSON string, in the background. On the main
 * thread it compares that record's VersionCode with the installed versionCode. When the server's
 * code is higher, it builds an UpdateManager with the publish URL and description and calls
 * updateInfo. The activity is held weakly and is only checked for still being alive.
 */
package cn.calvato.android.ui.task;

import android.content.pm.PackageManager;

import cn.calvato.android.dao.version.VersionDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.support.upgrade.UpdateManager;
import cn.calvato.android.utils.GlobalContext;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionTask extends MyAsyncTask<Void, Void, String> {
	private WeakReference<SherlockFragmentActivity> mWeakReference;
	private WeiboException e;
	private String mAppName;
	private String mAppType;
	
	public CheckVersionTask(SherlockFragmentActivity activity,String appName,String appType) {
		mWeakReference = new WeakReference<SherlockFragmentActivity>(activity);
		mAppName = appName;
		mAppType = appType;
	}

	@Override
	protected String doInBackground(Void... params) {
		VersionDao dao = new VersionDao(mAppName,mAppType);
		return dao.GetVersion();
	}

	@Override
	protected void onPostExecute(String result) {
		final SherlockFragmentActivity activity = mWeakReference.get();
		if (activity != null && result != null) {
			// 获取当前软件版本
			int versionCode;
			try {
				versionCode = GlobalContext.getInstance()
						.getPackageManager()
						.getPackageInfo(
								GlobalContext.getInstance()
										.getPackageName(), 0).versionCode;
				String versionCodes = null;
				String url = null;
				String updateMsg = null;
				try {
					JSONObject jsonObj = new JSONObject(result);
					// All three keys are required; a missing one throws JSONException, and the
					// check ends silently with no prompt.
					versionCodes = jsonObj.getString("VersionCode");
					url = jsonObj.getString("PublishUrl");
					updateMsg = jsonObj.getString("VersionDesc");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// VersionCode is parsed as a decimal integer and compared strictly. With server
				// "12" and installed 11, the update prompt runs; with equal or lower codes nothing
				// happens.
				if(Integer.valueOf(versionCodes) > versionCode){
					// 服务器版本高，升级
					// 发现新版本，提示用户更新
					UpdateManager updateManager = new UpdateManager(url, updateMsg);
					updateManager.updateInfo();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
