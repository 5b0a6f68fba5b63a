/*
 * Shows the signed-in account's friends as a pinyin-sorted list with a letter side bar. It reads
 * the local friends cache first and goes to the server only when needed. onActivityCreated starts
 * DBCacheTask. A non-empty cache is shown, and when online LoadFriendUpdateTimeTask compares the
 * server's update time with the one saved on the account; an empty cache goes straight to
 * LoaderTask. LoaderTask results replace the list, the account's saved time and the cache. Each
 * background task holds the fragment weakly, and userList is shared by the adapter, the click
 * handler and both list handlers.
 */
package cn.calvato.android.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.AccountBean;
import cn.calvato.android.bean.UserBean;
import cn.calvato.android.dao.user.FriendsDao;
import cn.calvato.android.support.database.AccountDBTask;
import cn.calvato.android.support.database.FriendsDBTask;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.lib.CharacterParser;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.support.lib.PinyinComparator;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.adapter.FriendListAdapter;
import cn.calvato.android.ui.interfaces.AbstractAppFragment;
import cn.calvato.android.ui.user.NewFriendActivity;
import cn.calvato.android.ui.user.UserInfoActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.Utility;
import cn.calvato.android.widget.ClearEditText;
import cn.calvato.android.widget.SideBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactFragment extends AbstractAppFragment{
	private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private FriendListAdapter adapter;
    private ClearEditText mClearEditText;
	
    private CharacterParser characterParser;
    /**
     * Rows shown by the list view. Both list handlers rebuild it in place, and the click handler
     * indexes it directly.
     */
    private List<UserBean> userList = new ArrayList<UserBean>();
    private PinyinComparator pinyinComparator;
    
    private DBCacheTask dbTask;
    private LoaderTask loaderTask;
    private LoadFriendUpdateTimeTask loadFriendUpdateTimeTask;
    private View view;
    /**
     * Server update time that triggered the pending full load. It is zero until an update-time
     * check finds a newer time, and it is written to the account when that load succeeds.
     */
    private long lastUpdateTime;

	public static ContactFragment newInstance() {
		ContactFragment contactFragment = new ContactFragment();
		return contactFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.contactfragment_layout, null);
		initViews();
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildListAdapter();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        // Only states 0 and 2 start a cache read, and any other state starts none. In both, a read
        // starts only if no earlier one is running and userList is still empty, so a list that is
        // already filled is not reloaded.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                if (Utility.isTaskStopped(dbTask) && userList.size() == 0) {
                    dbTask = new DBCacheTask(this, GlobalContext.getInstance().getAccountBean().getUid());
                    dbTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case 2:
                if (Utility.isTaskStopped(dbTask) && userList.size() == 0) {
                    dbTask = new DBCacheTask(this, GlobalContext.getInstance().getAccountBean().getUid());
                    dbTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }

        super.onActivityCreated(savedInstanceState);
    }
	
	private void initViews(){
		//实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no row exists for that letter, so the list is left where
                // it is.
                if(position != -1){
                    sortListView.setSelection(position);
                }
                
            }
        });
        
        sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// The clicked position indexes userList directly, so the adapter rows must follow
            	// userList order. The added entry named "new" opens NewFriendActivity instead of a
            	// profile.
            	UserBean bean=userList.get(position);
            	if(bean.getName().equals("new")){
	            	Intent intentNew = new Intent(getActivity(),NewFriendActivity.class);
	            	startActivity(intentNew);
            	}else{
            		Intent intent = new Intent(getActivity(),UserInfoActivity.class);
		            intent.putExtra("token", GlobalContext.getInstance().getSpecialToken());
		            intent.putExtra("user", bean);
		            startActivity(intent);
        		}
            }
        });

	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the full-list load is cancelled here. The other tasks check for a live fragment
        // with an activity before delivering.
        Utility.cancelTasks(loaderTask);
    }
    
    private void loadNewFriends() {
        // Starts a server fetch of the full list unless one is already running, so repeated
        // triggers do not overlap.
        if (Utility.isTaskStopped(loaderTask)) {
            loaderTask =
                    new LoaderTask(this,
                            GlobalContext.getInstance().getAccountBean().getUid());
            loaderTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    
    private void buildListAdapter() {
        // Runs from onViewCreated, after initViews in onCreateView has already found sortListView,
        // which the adapter needs.
        adapter = new FriendListAdapter(this,userList,sortListView);
        sortListView.setAdapter(adapter);
    }
	
    private void handleDBCacheResultData(List<UserBean> result) {
        // A non-empty cache is shown at once. A null or empty result means nothing is cached, so
        // the full list is fetched from the server instead.
        if (result != null && result.size() > 0) {
            // The list is cleared, then the fixed entry and the cached users are added and the
            // whole list is sorted. The fixed entry's place therefore depends on the comparator
            // like any other row.
            userList.clear();
            addNewFriend();
            userList.addAll(result);
            Collections.sort(userList, pinyinComparator);
            adapter.notifyDataSetChanged();

            // With cached rows on screen, an online check of the server's update time decides
            // whether a full reload is needed.
            if (Utility.isTaskStopped(loadFriendUpdateTimeTask) && Utility.isConnected(GlobalContext.getInstance())) {
                loadFriendUpdateTimeTask = new LoadFriendUpdateTimeTask(this,GlobalContext.getInstance().getAccountBean().getUid());
                loadFriendUpdateTimeTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            loadNewFriends();
        }
    }
    private void handleLoadFriendUpdateTimeResultData(Long result) {
        // Example: a saved time of 100 and a server time of 120 stores 120 and starts a full load.
        // A failed fetch gives 0, which never exceeds a saved time of 0 or more, so nothing
        // reloads.
        long updateTime = result;
        if (GlobalContext.getInstance().getAccountBean()!=null&&updateTime > GlobalContext.getInstance().getAccountBean().getFriend_updatetime()) {
            lastUpdateTime = result;
            loadNewFriends();
        }
    }
    private void handleLoaderResultData(List<UserBean> result) {
        if (result != null && result.size() > 0) {
            
            AccountBean accBean = GlobalContext.getInstance().getAccountBean();
            // The account time is saved before the list is swapped, so later checks compare
            // against the time of this list; a load that no update-time check started keeps it.
            if (lastUpdateTime > 0) {
                accBean.setFriend_updatetime(lastUpdateTime);
            }
            GlobalContext.getInstance().setAccountBean(accBean);

            // Writes the account, including any time just set, through AccountDBTask.
            AccountDBTask.addOrUpdateAccount(accBean, true);
            userList.clear();
            addNewFriend();
            userList.addAll(result);
            Collections.sort(userList, pinyinComparator);
            adapter.notifyDataSetChanged();
            
            // Replaces the cached friends for this uid with the server list, so later cache reads
            // start from it.
            FriendsDBTask.replace(result, GlobalContext.getInstance().getAccountBean().getUid());
        }
    }
    
    /**
     * Adds one fixed row named "new" with a set nickname and picture. The click handler recognises
     * it by that name.
     */
    private void addNewFriend(){
    	 UserBean bean = new UserBean();
    	 bean.setName("new");
    	 bean.setNakeName("新的朋友");
         bean.setFace("http://www.app.example/images/newfriend.png");
    	 userList.add(bean);
    }
	
    /**
     * Reads the cached friends for one account off the main thread. It passes every result to
     * handleDBCacheResultData, null or empty ones included, so an empty cache can trigger a server
     * load.
     */
    private static class DBCacheTask extends MyAsyncTask<Void, Void, List<UserBean>> {

        /**
         * Held weakly so that a running task does not keep a destroyed fragment alive.
         */
        private WeakReference<ContactFragment> mWeakReference;
        private String accountId;

        private DBCacheTask(ContactFragment contactFragment, String accountId) {
            mWeakReference = new WeakReference<ContactFragment>(contactFragment);
            this.accountId = accountId;
        }

        @Override
        protected List<UserBean> doInBackground(Void... params) {
            return FriendsDBTask.get(accountId);
        }

        @Override
        protected void onPostExecute(List<UserBean> result) {
            super.onPostExecute(result);
            ContactFragment contactFragment = mWeakReference.get();
            // Results are dropped when the fragment is gone or has no activity.
            if (contactFragment != null && contactFragment.getActivity() != null) {
            	contactFragment.handleDBCacheResultData(result);
            }
        }
    }
    /**
     * Asks the server for the friends list update time. Any WeiboException yields 0, so the
     * comparison in handleLoadFriendUpdateTimeResultData starts no reload.
     */
    private static class LoadFriendUpdateTimeTask extends MyAsyncTask<Void, Void, Long> {

        private WeakReference<ContactFragment> mWeakReference;
        private String accountId;

        private LoadFriendUpdateTimeTask(ContactFragment contactFragment, String accountId) {
            mWeakReference = new WeakReference<ContactFragment>(contactFragment);
            this.accountId = accountId;
        }

        @Override
        protected Long doInBackground(Void... params) {
            FriendsDao dao = new FriendsDao(GlobalContext.getInstance().getSpecialToken(), accountId,SettingUtility.getGroupID());
            Long data;
			try {
				data = dao.getUpdateTime();
			} catch (WeiboException e) {
				data = 0L;
				e.printStackTrace();
			}
            return data;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            ContactFragment contactFragment = mWeakReference.get();
            if (contactFragment != null && contactFragment.getActivity() != null) {
            	contactFragment.handleLoadFriendUpdateTimeResultData(result);
            }
        }
    }

    /**
     * Fetches the full friends list, and a WeiboException yields null. onPostExecute passes on
     * only non-null, non-empty lists, so a failed or empty fetch leaves the current list, account
     * time and cache untouched.
     */
    private static class LoaderTask extends MyAsyncTask<Void, Void, List<UserBean>> {

        private WeakReference<ContactFragment> mWeakReference;
        private String accountId;

        private LoaderTask(ContactFragment contactFragment, String accountId) {
            mWeakReference = new WeakReference<ContactFragment>(contactFragment);
            this.accountId = accountId;
        }

        @Override
        protected List<UserBean> doInBackground(Void... params) {
            FriendsDao dao = new FriendsDao(GlobalContext.getInstance().getSpecialToken(), accountId,SettingUtility.getGroupID());
            List<UserBean> data;
			try {
				data = dao.getList();
			} catch (WeiboException e) {
				data = null;
				e.printStackTrace();
			}
            return data;
        }

        @Override
        protected void onPostExecute(List<UserBean> result) {
            super.onPostExecute(result);
            ContactFragment contactFragment = mWeakReference.get();
            if (contactFragment != null && contactFragment.getActivity() != null&&result!=null&&result.size()>0) {
            	contactFragment.handleLoaderResultData(result);
            }
        }
    }

    @Override
    public void onSelect() {
        // Runs when this page is selected. It sets the title and, if online with no check running,
        // compares update times again so that returning to the page can pick up server changes.
        getSherlockActivity().getSupportActionBar().setTitle("通讯录");
        
        if (Utility.isTaskStopped(loadFriendUpdateTimeTask) && Utility.isConnected(GlobalContext.getInstance())) {
            loadFriendUpdateTimeTask = new LoadFriendUpdateTimeTask(this,GlobalContext.getInstance().getAccountBean().getUid());
            loadFriendUpdateTimeTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        // The side bar is hidden, with hideDialog called first, while the pager is dragged, and
        // shown again once the page settles.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            sideBar.hideDialog();
            sideBar.setVisibility(View.INVISIBLE);
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            sideBar.setVisibility(View.VISIBLE);
        }

    }
}
