/*
 * Reads the cached banner list for one group from BannerDbTask off the main thread and passes it
 * to the weakly held IBanner through handleDBLoader. It mirrors the network task but uses a
 * separate callback, so the listener can tell cached data from fresh data.
 */
package cn.calvato.android.ui.task;

import cn.calvato.android.bean.BannerBean;
import cn.calvato.android.bean.BannerListBean;
import cn.calvato.android.support.database.BannerDbTask;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.ui.interfaces.IBanner;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerDbCacheTask extends
		MyAsyncTask<Void, List<BannerBean>, List<BannerBean>> {
	private WeakReference<IBanner> mWeakReference;
	private String mGroupName;

	public BannerDbCacheTask(IBanner banner,String groupName) {
		mWeakReference = new WeakReference<IBanner>(banner);
		mGroupName = groupName;
	}

	@Override
	protected List<BannerBean> doInBackground(Void... params) {
		BannerListBean bannerListBean = BannerDbTask.get(mGroupName);
		// A group with no cached entry yields null, and onPostExecute then skips the callback.
		return bannerListBean != null ? bannerListBean.getLists() : null;
	}

	@Override
	protected void onPostExecute(List<BannerBean> result) {
		IBanner banner = mWeakReference.get();
		if (banner != null && result != null) {
			banner.handleDBLoader(result);
		}
	}

}
