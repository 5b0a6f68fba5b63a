/*
 * Base for list fragments that show a timeline in a PullToRefreshListView and fetch data through
 * two loaders on the fragment's LoaderManager. Pulling restarts the new-message loader, and
 * reaching the last item restarts the old-message loader. Subclasses supply the data holder T, the
 * adapter, both loaders and what to do with each result. One shared callback picks the loader by
 * id, routes a result to the matching success callback or shows its error as a toast, and then
 * destroys the loader. The view is built in onCreateView, so getListView and the load methods need
 * it to have run first.
 */
package cn.calvato.android.ui.basefragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.calvato.android.bean.android.AsyncTaskLoaderResult;
import cn.calvato.android.ui.interfaces.AbstractAppFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list of messages: pulling loads new items, reaching the last item loads older
 * ones, each through its own Loader.
 */
public abstract class AbstractMessageTimeLineFragment<T> extends AbstractAppFragment {

    /**
     * Loader ids within this fragment's LoaderManager. onCreateLoader and onLoadFinished tell the
     * two requests apart only by these values.
     */
    protected static final int NEW_MSG_LOADER_ID = 1;
    protected static final int OLD_MSG_LOADER_ID = 2;

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Assigned by subclasses in buildListAdapter. getAdapter and refreshLayout depend on it, so it
     * must be set there before any load finishes.
     */
    protected BaseAdapter timeLineAdapter;

    public PullToRefreshListView getPullToRefreshListView() {
        return pullToRefreshListView;
    }

    public ListView getListView() {
        return pullToRefreshListView.getRefreshableView();
    }

    public BaseAdapter getAdapter() {
        return timeLineAdapter;
    }

    public abstract T getList();

    /**
     * position counts the list's items only, without header views.
     */
    protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

    protected abstract void newMsgLoaderSuccessCallback(T newValue, Bundle loaderArgs);

    protected abstract void oldMsgLoaderSuccessCallback(T oldValue);

    protected abstract Loader<AsyncTaskLoaderResult<T>> onCreateNewMsgLoader(int id, Bundle args);

    protected abstract Loader<AsyncTaskLoaderResult<T>> onCreateOldMsgLoader(int id, Bundle args);

    /**
     * Called from onCreateView after the listeners are set. It must create timeLineAdapter and
     * attach it to getListView().
     */
    protected abstract void buildListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pullToRefreshListView = new PullToRefreshListView(getActivity());
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNewMsg();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadOldMsg();
            }
        });
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw position counts header views added to the ListView. E.g. with one
                // header, the first item arrives as 1 and is passed on as 0.
                listViewItemClick(parent, view, position - getListView().getHeaderViewsCount(), id);
            }
        });
        buildListAdapter();
        return pullToRefreshListView;
    }

    /**
     * Redraws the list from the data held.
     */
    protected void refreshLayout(T list) {
        // The argument is not read: the adapter already reads the data it was built on.
        getAdapter().notifyDataSetChanged();
    }

    public void loadNewMsg() {
        // restartLoader drops any running load with the same id and starts a new one, so repeated
        // pulls keep only the latest request. The null args reach the subclass create methods as
        // null.
        getLoaderManager().restartLoader(NEW_MSG_LOADER_ID, null, msgCallback);
    }

    protected void loadOldMsg() {
        getLoaderManager().restartLoader(OLD_MSG_LOADER_ID, null, msgCallback);
    }

    private LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>> msgCallback = new LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>>() {
        @Override
        public Loader<AsyncTaskLoaderResult<T>> onCreateLoader(int id, Bundle args) {
            // Any id other than NEW_MSG_LOADER_ID is treated as the old-message loader.
            return id == NEW_MSG_LOADER_ID ? onCreateNewMsgLoader(id, args) : onCreateOldMsgLoader(id, args);
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskLoaderResult<T>> loader, AsyncTaskLoaderResult<T> result) {
            // The refresh indicator is stopped on every outcome, success or error.
            pullToRefreshListView.onRefreshComplete();
            // A failed load fills exception instead of throwing. Its data is then not passed to
            // either callback.
            if (result.exception != null) {
                Toast.makeText(getActivity(), result.exception.getError(), Toast.LENGTH_SHORT).show();
            } else if (loader.getId() == NEW_MSG_LOADER_ID) {
                newMsgLoaderSuccessCallback(result.data, result.args);
            } else {
                // Unlike the new-message path, the old-message callback gets no args.
                oldMsgLoaderSuccessCallback(result.data);
            }
            // one load per request: a later start of the fragment does not deliver it again
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskLoaderResult<T>> loader) {
        }
    };
}
