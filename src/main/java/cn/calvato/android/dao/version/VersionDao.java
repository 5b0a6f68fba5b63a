package cn.calvato.android.dao.version;

import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.utils.GlobalContext;

import java.util.HashMap;
import java.util.Map;

public class VersionDao {

	private String appName;
	private String appType;

	public VersionDao(String appName, String appType) {
		this.appName = appName;
		this.appType = appType;
	}

	/**
	 * 返回版本信息的JSON (VersionCode, PublishUrl, VersionDesc)，失败时返回null
	 */
	public String GetVersion() {
		String url = "http://www.company.example/api/version/getVersion";
		Map<String, String> map = new HashMap<String, String>();
		map.put("appName", appName);
		map.put("appType", appType);
		try {
			return HttpUtility.getInstance().executeNormalTask(HttpMethod.Get, url,
					GlobalContext.getInstance().getSpecialToken(), map);
		} catch (WeiboException e) {
			AppLogger.e(e.getMessage());
			return null;
		}
	}
}
