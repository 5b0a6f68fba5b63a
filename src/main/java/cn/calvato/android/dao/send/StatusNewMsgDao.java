/*
 * Publishes to the microsite: plain text posts, posts that share a link, and products, optionally
 * tagged with coordinates and one picture. Callers set the optional location and picture path with
 * the chained setters before calling a publish method. When a picture path is set, sendNewMsg and
 * sendProduct first upload it through sendPic and attach the returned id, so the upload always
 * comes before the publish request. Each publish method returns true once its POST completes
 * without throwing, and the server's reply is not inspected.
 */
package cn.calvato.android.dao.send;

import android.text.TextUtils;

import cn.calvato.android.bean.GeoBean;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.file.FileUploaderHttpHelper;
import cn.calvato.android.support.http.HttpMethod;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.settinghelper.SettingUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusNewMsgDao {

	private String access_token;

	/**
	 * Optional; while null, no lat or long fields are sent.
	 */
	private GeoBean geoBean;

	/**
	 * Local file path of the picture to upload; when it is null or empty, no picture is attached.
	 */
	private String pic;

	public StatusNewMsgDao setGeoBean(GeoBean bean) {
		geoBean = bean;
		return this;
	}

	public StatusNewMsgDao setPic(String path) {
		pic = path;
		return this;
	}

	public StatusNewMsgDao(String access_token) {
		this.access_token = access_token;
	}

	/**
	 * Publishes text together with a shared link's title, URL, summary and picture URL, all passed
	 * as plain fields; unlike sendNewMsg it never uploads pic, even when one is set.
	 */
	public boolean shareMsg(String content, String categoryid,
			String shareTitle, String shareLink, String shareContent,
			String sharePicture, String isFav,
			FileUploaderHttpHelper.ProgressListener progressListener) throws WeiboException {

		String url = "https://www.microsite.example/microsite/publish";

		// The target group comes from saved settings, not from the caller.
		String groupID = SettingUtility.getGroupID();

		Map<String, String> map = new HashMap<String, String>();
		map.put("Content", content);
		map.put("Type", "0");
		map.put("PostType", "0");
		map.put("GroupID", groupID);
		map.put("AccessLevel", "1");
		map.put("CategoryID", categoryid);
		map.put("ShareTitle", shareTitle);
		map.put("ShareLink", shareLink);
		map.put("ShareContent", shareContent);
		map.put("SharePicture", sharePicture);
		map.put("IsFav", isFav);
		// Coordinates are sent as decimal strings under the keys lat and long.
		if (geoBean != null) {
			map.put("lat", String.valueOf(geoBean.getLat()));
			map.put("long", String.valueOf(geoBean.getLon()));
		}

		HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, url,
				access_token, map);
		return true;
	}

	public boolean sendNewMsg(String content, String categoryid,
			FileUploaderHttpHelper.ProgressListener progressListener) throws WeiboException {

		String url = "https://www.microsite.example/microsite/publish";

		String groupID = SettingUtility.getGroupID();

		Map<String, String> map = new HashMap<String, String>();
		map.put("Content", content);
		map.put("Type", "0");
		map.put("PostType", "0");
		map.put("GroupID", groupID);
		map.put("AccessLevel", "1");
		map.put("CategoryID", categoryid);

		if (geoBean != null) {
			map.put("lat", String.valueOf(geoBean.getLat()));
			map.put("long", String.valueOf(geoBean.getLon()));
		}
		// TextUtils.isEmpty treats both null and the empty string as no picture.
		if (!TextUtils.isEmpty(pic)) {
			String picID = sendPic(progressListener);
			// The publish API expects Pictures as a JSON array of objects keyed fi; for picture id
			// 42 the field becomes [{"fi":"42"}].
			JSONArray jsonArr = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("fi", picID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArr.put(jsonObject);
			String picJson = jsonArr.toString();

			map.put("Pictures", picJson);
		}

		// The response body is discarded, so only a thrown WeiboException signals failure.
		HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, url,
				access_token, map);
		return true;
	}

	/**
	 * 发布商品，可附带一张图片
	 */
	public boolean sendProduct(String description, String title,
			String userCategory, String price,
			FileUploaderHttpHelper.ProgressListener progressListener) throws WeiboException {

		String url = "https://www.microsite.example/api/product/addProduct";

		Map<String, String> map = new HashMap<String, String>();
		map.put("ProductName", title);
		map.put("Description", description);
		map.put("UserCategory", userCategory);
		map.put("Price1", price);
		map.put("Price2", price);

		if (!TextUtils.isEmpty(pic)) {
			String picID = sendPic(progressListener);

			// Products take the bare picture id, not the JSON array that posts use.
			map.put("Picture1", picID);
		}

		HttpUtility.getInstance().executeNormalTask(HttpMethod.Post, url,
				access_token, map);
		return true;
	}

	/**
	 * 上传图片，获取图片ID
	 */
	private String sendPic(FileUploaderHttpHelper.ProgressListener progressListener)
			throws WeiboException {
		// Uploads pic as multipart field "uf" and returns data.id from the JSON reply; a reply
		// without that shape throws, so nothing is published without its picture.
		String url = "https://www.microsite.example/api/picture/upload";

		// No extra form fields go with the upload; only the file part is sent.
		Map<String, String> map = new HashMap<String, String>();

		String picRe = HttpUtility.getInstance().executeUploadTask(url,
				access_token, map, pic, "uf", progressListener);

		String picId = null;

		try {
			picId = new JSONObject(picRe).getJSONObject("data").getString("id");
		} catch (JSONException e1) {
			e1.printStackTrace();
			throw new WeiboException(e1.getMessage(), e1);
		}

		return picId;
	}
}
