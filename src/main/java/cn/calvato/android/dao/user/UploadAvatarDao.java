/*
 * Uploads an avatar image file to the microsite user endpoint as the multipart field "file" and
 * returns the server's raw reply; the token and file path are fixed at construction.
 */
package cn.calvato.android.dao.user;

import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.http.HttpUtility;

import java.util.HashMap;
import java.util.Map;

public class UploadAvatarDao {
	
	private String access_token;

	private String image;
	
	public String upload() throws WeiboException {

		String url = "https://www.microsite.example/user/userAvatarUpload";
		Map<String, String> map = new HashMap<String, String>();
		// No progress listener is passed, so the upload reports no progress.
		String re = HttpUtility.getInstance().executeUploadTask(url, access_token, map, 
				image, "file", null);
		
		return re;

	}

	public UploadAvatarDao(String access_token, String image) {
		this.access_token = access_token;
		this.image = image;
	}

}
