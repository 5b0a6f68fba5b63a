/*
 * Loads one page of a category's posts through MarketListDao on a background thread. It wraps the
 * outcome in an AsyncTaskLoaderResult and puts a WeiboException into exception instead of throwing
 * it.
 */
package cn.calvato.android.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import cn.calvato.android.bean.MessageListBean;
import cn.calvato.android.bean.android.AsyncTaskLoaderResult;
import cn.calvato.android.dao.market.MarketListDao;
import cn.calvato.android.support.error.WeiboException;

/**
 * One page of a category's posts.
 */
public class MarketMsgLoader extends AsyncTaskLoader<AsyncTaskLoaderResult<MessageListBean>> {
    private String token;
    private String categoryId;
    private String page;

    public MarketMsgLoader(Context context, String token, String categoryId, String page) {
        super(context);
        this.token = token;
        this.categoryId = categoryId;
        this.page = page;
    }

    @Override
    protected void onStartLoading() {
        // Loads again every time it is started instead of delivering an earlier result.
        forceLoad();
    }

    @Override
    public AsyncTaskLoaderResult<MessageListBean> loadInBackground() {
        AsyncTaskLoaderResult<MessageListBean> result = new AsyncTaskLoaderResult<MessageListBean>();
        try {
            // category and page are passed through as the strings given, with no checking here.
            result.data = new MarketListDao(token).setCategory(categoryId).setPage(page).getGSONMsgList();
        } catch (WeiboException e) {
            result.exception = e;
        }
        return result;
    }
}
