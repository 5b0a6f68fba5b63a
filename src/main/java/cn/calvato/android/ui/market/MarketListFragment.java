/*
 * Shows a paged timeline of posts for one category, built on the base message timeline fragment.
 * The category ID is kept in the fragment arguments so it survives recreation. Loaders are created
 * with the special token, the category ID and a page number: a new-message load resets the page to
 * 1, and an old-message load asks for page + 1. Newer results replace the list and scroll back to
 * the top, while older results are appended and move the page counter forward. A tapped post opens
 * its share link in a browser if it has one, and a message browser activity otherwise.
 */
package cn.calvato.android.ui.market;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import cn.calvato.android.bean.BannerBean;
import cn.calvato.android.bean.MessageBean;
import cn.calvato.android.bean.MessageListBean;
import cn.calvato.android.bean.android.AsyncTaskLoaderResult;
import cn.calvato.android.ui.adapter.MarketListAdapter;
import cn.calvato.android.ui.basefragment.AbstractMessageTimeLineFragment;
import cn.calvato.android.ui.browser.BrowserWeiboMsgActivity;
import cn.calvato.android.ui.interfaces.IBanner;
import cn.calvato.android.ui.loader.MarketMsgLoader;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.Utility;
import cn.calvato.android.utils.WebBrowserSelector;

import java.util.List;

public class MarketListFragment extends AbstractMessageTimeLineFragment<MessageListBean> implements MainActivity.ScrollableListFragment,IBanner {
    private String mCategoryID;
    private String mCategoryName;
    /**
     * The last page merged into the list; it only goes up when an older-message load returns
     * items.
     */
    private int page = 1;
    /**
     * The single list returned by getList. Both load callbacks change it and then notify the
     * adapter built over its item list.
     */
    private MessageListBean bean=new MessageListBean();
    /**
     * The framework needs a public no-argument constructor to recreate the fragment. The category
     * ID then comes back from the arguments in onActivityCreated; the name stays null.
     */
    public MarketListFragment(){

    }
    /**
     * Only the ID goes into the arguments, so a fragment recreated through the no-argument
     * constructor gets its ID back but keeps a null name.
     */
    public MarketListFragment(String mCategoryID,String mCategoryName){
        this.mCategoryID=mCategoryID;
        this.mCategoryName=mCategoryName;
        Bundle args = new Bundle();
        args.putString("category_id", mCategoryID);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reads the ID from the arguments on every creation, which covers both the constructor
        // path and recreation.
        mCategoryID = getArguments().getString("category_id");
        switch (getCurrentState(savedInstanceState)) {
            case 0: {

                // State 0 starts a refresh 600 ms later. The getActivity check skips it if the
                // fragment has been detached in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {

                            getPullToRefreshListView().setRefreshing();

                            loadNewMsg();

                        }
                    }
                }, 600);
                break;
            }
            case 1: {

                // States 1 and 2 redraw the list already held in bean instead of loading again.
                refreshLayout(getList());
                break;
            }
            case 2: {

                refreshLayout(getList());
                break;
            }
            default:
                break;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public MessageListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // The position is passed straight to getItem. A non-null share link opens in a browser;
        // otherwise the message browser starts with request code 0.
        final MessageBean msg = getList().getItem(position);

        if (msg.getShareLink()!=null){
            WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse(msg.getShareLink()));
        }else {
            startActivityForResult(
                    BrowserWeiboMsgActivity.newIntent(msg,
                            GlobalContext.getInstance().getSpecialToken()),
                    0);
        }
    }

    @Override
    protected void newMsgLoaderSuccessCallback(MessageListBean newValue, Bundle loaderArgs) {
        // A null result, an empty result or a detached fragment leaves the list unchanged.
        if (newValue != null && getActivity() != null) {
            if (newValue.getSize() > 0) {
                //更新data
                addNewDataWithoutRememberPosition(newValue);

            }
        }
    }


    @Override
    protected void oldMsgLoaderSuccessCallback(MessageListBean oldValue) {
        // Example: with page 1 shown, the old loader asks for page 2 and, if items come back, page
        // becomes 2, so the next load asks for page 3. An empty result keeps the page, so the next
        // attempt asks for the same page again.
        if (oldValue != null && oldValue.getSize() > 0) {
            //更新数据
            getList().addOldData(oldValue);
            getAdapter().notifyDataSetChanged();
            page+=1;

        }
    }

    /**
     * Replaces all items, redraws the list, and selects the first row after the header.
     */
    private void addNewDataWithoutRememberPosition(final MessageListBean newValue) {
        getList().replaceData(newValue);
        getAdapter().notifyDataSetChanged();
        getListView().setSelectionAfterHeaderView();
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<MessageListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        String accessToken = GlobalContext.getInstance().getSpecialToken();
        // Resetting to 1 makes a refresh restart paging from the first page.
        page=1;
        return new MarketMsgLoader(getActivity(), accessToken,mCategoryID,String.valueOf(page));
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<MessageListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        String accessToken = GlobalContext.getInstance().getSpecialToken();

        return new MarketMsgLoader(getActivity(), accessToken,mCategoryID,String.valueOf(page+1));
    }

    @Override
    public void scrollToTop() {
        Utility.stopListViewScrollingAndScrollToTop(getListView());
    }

    @Override
    protected void buildListAdapter() {
        // Stored in the base class field timeLineAdapter and built over the item list of bean.
        timeLineAdapter = new MarketListAdapter(this, getListView(), getList().getItemList());
        getListView().setAdapter(timeLineAdapter);
    }

    @Override
    public void handleLoader(List<BannerBean> bannerBeans) {

    }

    @Override
    public void handleDBLoader(List<BannerBean> bannerBeans) {

    }
}
