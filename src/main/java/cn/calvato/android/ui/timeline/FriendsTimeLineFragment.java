/*
 * Timeline fragment for the 首页 page. Its MessageListBean is the single store the adapter rows
 * read. Loads go through FriendsMsgLoader with the special token from GlobalContext, and their
 * results are merged into that store. New messages replace the data and scroll to the top. Older
 * ones are appended after dropping the duplicate first post. Clicking a post opens its share link
 * in a browser if it has one; otherwise it opens the post detail screen for a result.
 */
package cn.calvato.android.ui.timeline;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import cn.calvato.android.bean.MessageBean;
import cn.calvato.android.bean.MessageListBean;
import cn.calvato.android.bean.android.AsyncTaskLoaderResult;
import cn.calvato.android.dao.maintimeline.MainFriendsTimeLineDao;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.ui.adapter.MarketListAdapter;
import cn.calvato.android.ui.basefragment.AbstractMessageTimeLineFragment;
import cn.calvato.android.ui.browser.BrowserWeiboMsgActivity;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.WebBrowserSelector;

/**
 * 首页: the posts of the user and friends, newest first.
 */
public class FriendsTimeLineFragment extends AbstractMessageTimeLineFragment<MessageListBean> {
    /**
     * Created with the fragment and never replaced. The adapter is built on the list getItemList()
     * returns at that time, so rows only follow changes made to that same list object.
     */
    private MessageListBean bean = new MessageListBean();

    public static FriendsTimeLineFragment newInstance() {
        return new FriendsTimeLineFragment();
    }

    @Override
    public void onSelect() {
        getSherlockActivity().getSupportActionBar().setTitle("首页");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // State 2 means the fragment kept its data while its view was rebuilt, so the rows are
        // only redrawn. A first start, or a re-creation from saved state where the bean starts
        // empty, shows the refresh indicator and loads from the network.
        if (getCurrentState(savedInstanceState) == 2) {
            refreshLayout(getList());
        } else {
            getPullToRefreshListView().setRefreshing();
            loadNewMsg();
        }
        // super runs last because getCurrentState must read activityCreated before super sets it.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public MessageListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // position already excludes header views, so it indexes the item list directly.
        MessageBean msg = getList().getItem(position);
        if (msg.getShareLink() != null) {
            WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse(msg.getShareLink()));
        } else {
            startActivityForResult(BrowserWeiboMsgActivity.newIntent(msg, GlobalContext.getInstance().getSpecialToken()),
                    MainActivity.REQUEST_CODE_UPDATE_FRIENDS_TIMELINE_COMMENT_REPOST_COUNT);
        }
    }

    @Override
    protected void newMsgLoaderSuccessCallback(MessageListBean newValue, Bundle loaderArgs) {
        // A null or empty page leaves the shown posts as they are.
        if (newValue != null && newValue.getSize() > 0) {
            getList().replaceData(newValue);
            getAdapter().notifyDataSetChanged();
            // Moves to the first post after the header, so the newest post is in view.
            getListView().setSelectionAfterHeaderView();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(MessageListBean oldValue) {
        // the older page starts with the last post shown: skip it
        if (oldValue != null && oldValue.getSize() > 1) {
            // E.g. if the last post shown has id 500 and the page returns 500, 499 and 498,
            // removing index 0 appends only 499 and 498. A page holding only that one post adds
            // nothing, which is why the size must be over 1.
            oldValue.getItemList().remove(0);
            getList().addOldData(oldValue);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<MessageListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        return new FriendsMsgLoader(getActivity(), GlobalContext.getInstance().getSpecialToken(), null);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<MessageListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        int size = getList().getSize();
        // max_id is inclusive: ask from the last post shown down
        String maxId = size > 0 ? String.valueOf(getList().getItem(size - 1).getId()) : null;
        return new FriendsMsgLoader(getActivity(), GlobalContext.getInstance().getSpecialToken(), maxId);
    }

    @Override
    protected void buildListAdapter() {
        // The adapter gets the bean's item list itself, not a copy, which is what lets replaceData
        // and addOldData reach the rows.
        timeLineAdapter = new MarketListAdapter(this, getListView(), getList().getItemList());
        getListView().setAdapter(timeLineAdapter);
    }

    /**
     * Static, so it keeps no reference to the fragment. It carries only the token and the max id.
     */
    private static class FriendsMsgLoader extends AsyncTaskLoader<AsyncTaskLoaderResult<MessageListBean>> {
        private String token;
        private String maxId;

        public FriendsMsgLoader(Context context, String token, String maxId) {
            super(context);
            this.token = token;
            this.maxId = maxId;
        }

        @Override
        protected void onStartLoading() {
            // Loads again on every start instead of delivering an earlier result.
            forceLoad();
        }

        @Override
        public AsyncTaskLoaderResult<MessageListBean> loadInBackground() {
            AsyncTaskLoaderResult<MessageListBean> result = new AsyncTaskLoaderResult<MessageListBean>();
            MainFriendsTimeLineDao dao = new MainFriendsTimeLineDao(token);
            dao.setMax_id(maxId);
            try {
                result.data = dao.getGSONMsgList();
            } catch (WeiboException e) {
                // The base class's onLoadFinished shows this error as a toast and calls neither
                // success callback.
                result.exception = e;
            }
            return result;
        }
    }
}
