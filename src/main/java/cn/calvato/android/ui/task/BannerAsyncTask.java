/*
 * Fetches the banner list for one group from the network on a background thread and hands it to an
 * IBanner through handleLoader. Only a weak reference to the listener is held, so a running task
 * does not keep that screen alive. If the listener is gone or the fetch failed, the result is
 * simply dropped.
 */
package cn.calvato.android.ui.task;

import cn.calvato.android.bean.BannerBean;
import cn.calvato.android.dao.banner.BannerListDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.ui.interfaces.IBanner;
import cn.calvato.android.utils.GlobalContext;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerAsyncTask extends
		MyAsyncTask<Void, List<BannerBean>, List<BannerBean>> {
	private WeakReference<IBanner> mWeakReference;
	private WeiboException e;
	private String mGroupName;

	public BannerAsyncTask(IBanner banner, String groupName) {
		mWeakReference = new WeakReference<IBanner>(banner);
		mGroupName = groupName;
	}

	@Override
	protected List<BannerBean> doInBackground(Void... params) {
		List<BannerBean> bannerListBean = null;
		BannerListDao dao = new BannerListDao(GlobalContext.getInstance()
				.getSpecialToken(), mGroupName);
		try {
			// On a WeiboException the failure is only printed; the list stays null, so
			// onPostExecute delivers nothing.
			bannerListBean = dao.getGSONBannerList().getLists();
		} catch (WeiboException e) {
			e.printStackTrace();
		}

		return bannerListBean;
	}

	@Override
	protected void onPostExecute(List<BannerBean> result) {
		IBanner banner = mWeakReference.get();
		// Both checks are needed: the listener may have been collected, and a failed fetch returns
		// null.
		if (banner != null && result != null) {
			banner.handleLoader(result);
		}
	}

}
