/*
 * Reuses the friends timeline fetching but points getUrl at the bilateral timeline endpoint.
 */
package cn.calvato.android.dao.maintimeline;

public class BilateralTimeLineDao extends MainFriendsTimeLineDao {

	public BilateralTimeLineDao(String access_token) {
		super(access_token);
	}

	protected String getUrl() {
		return "http://www.company.example/statuses/bilateral_timeline.json";
	}

}
