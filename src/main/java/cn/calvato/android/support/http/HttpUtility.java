package cn.calvato.android.support.http;

import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.file.FileUploaderHttpHelper;

import java.util.Map;

/**
 * Hands every call on to CustomHttpClient; the token ("auth=…") is sent as the Cookie header.
 */
public class HttpUtility {

	private static final HttpUtility httpUtility = new HttpUtility();

	private HttpUtility() {
	}

	public static HttpUtility getInstance() {
		return httpUtility;
	}

	public String executeNormalTask(HttpMethod httpMethod, String url, String token,
			Map<String, String> param) throws WeiboException {
		return CustomHttpClient.executeNormalTask(httpMethod, url, token, null, param);
	}

	public String executeNormalTask(HttpMethod httpMethod, String url, String cookie,
			CustomHttpClient.HttpCallback callback, Map<String, String> param) throws WeiboException {
		return CustomHttpClient.executeNormalTask(httpMethod, url, cookie, callback, param);
	}

	public String executeUploadTask(String url, String token, Map<String, String> param,
			String path, String paramName, FileUploaderHttpHelper.ProgressListener listener)
			throws WeiboException {
		return CustomHttpClient.doUploadFile(url, token, param, path, paramName, listener);
	}
}
