/*
 * Shows a market screen made of a grid of categories and a banner slider. The categories come from
 * the app-wide GlobalContext when the view is built. When the activity is created, loadBanner
 * starts a BannerAsyncTask if the device is connected and a BannerDbCacheTask if it is not, both
 * keyed "category0". Results come back through the IBanner callbacks handleLoader or
 * handleDBLoader, which store them in bannerListBean and call builderBanner to add the slides. A
 * grid tap either opens the category's link or starts MarketListActivity, and a slide tap opens
 * the URL stored in that slide's bundle.
 */
package cn.calvato.android.ui.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.calvato.android.R;
import cn.calvato.android.bean.BannerBean;
import cn.calvato.android.bean.BannerListBean;
import cn.calvato.android.bean.CategoryBean;
import cn.calvato.android.bean.CategoryListBean;
import cn.calvato.android.support.database.BannerDbTask;
import cn.calvato.android.support.database.CategoryDBTask;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.support.settinghelper.SettingUtility;
import cn.calvato.android.ui.adapter.MarketCategoryAdapter;
import cn.calvato.android.ui.interfaces.AbstractAppFragment;
import cn.calvato.android.ui.interfaces.IBanner;
import cn.calvato.android.ui.task.BannerAsyncTask;
import cn.calvato.android.ui.task.BannerDbCacheTask;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.Utility;
import cn.calvato.android.utils.WebBrowserSelector;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 广场
 */
public class MarketFragment extends AbstractAppFragment implements IBanner,BaseSliderView.OnSliderClickListener {
    /**
     * The same object is given to the adapter and read by getCategoryBean, so a grid position
     * indexes the same list in both places.
     */
    private CategoryListBean categoryList;
    private MarketCategoryAdapter categoryAdapter;
    private SliderLayout mSlider;
    /**
     * Created up front so the load callbacks can call setLists on it without a null check;
     * builderBanner reads it back through getBannerList.
     */
    private BannerListBean bannerListBean=new BannerListBean();//广场的Banner
    private BannerAsyncTask bannerAsyncTask;
    private BannerDbCacheTask bannerDbCacheTask;
    /**
     * Root view inflated in onCreateView; initViews and builderBanner look up their children in
     * it, so onCreateView must have run before either of them.
     */
    private View view;
    private GridView categoryView;//广场目录

    public static MarketFragment newInstance() {
        MarketFragment marketFragment = new MarketFragment();
        return marketFragment;
    }


    @Override
    public void onSelect() {
        // A group ID of "0" selects the first fixed title and any other value selects the second;
        // equals is called on the returned ID, so it must not be null.
        if (SettingUtility.getGroupID().equals("0")) {
            getSherlockActivity().getSupportActionBar().setTitle("百合广场");
        }else {
            getSherlockActivity().getSupportActionBar().setTitle("独墅湖广场");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied; the
        // result is kept in the view field for later lookups.
        view = inflater.inflate(R.layout.marketfragment_layout, null);

        initViews();
        return view;
    }

    private void initViews() {
        categoryView = (GridView) view.findViewById(R.id.market_category);
        categoryList = filledData();
        categoryAdapter = new MarketCategoryAdapter(this, categoryList);
        categoryView.setAdapter(categoryAdapter);
        categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCategoryBean returns null for a position outside the list, and the next line
                // calls getType on the result, so the tapped position must lie inside the category
                // list.
                CategoryBean categoryBean = getCategoryBean(position);
                // Type "l" opens the category URL through WebBrowserSelector; any other type
                // starts MarketListActivity, which reads these two extras in its onCreate.
                if (categoryBean.getType().equals("l")){
                    WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse(categoryBean.getUrl()));
                }else {
                    Intent intent = new Intent(getActivity(), MarketListActivity.class);
                    // The ID is converted to a String because MarketListActivity reads it back
                    // with getStringExtra.
                    intent.putExtra("category_id", String.valueOf(getCategoryBean(position).getCategoryID()));
                    intent.putExtra("category_name", getCategoryBean(position).getCategoryTitle());
                    startActivity(intent);
                }
            }
        });

    }

    private void loadBanner() {
        // Connectivity picks the banner source. Both tasks use the key "category0", the same key
        // handleLoader uses when it writes the cache, so the offline path can find what an online
        // load stored.
        if (Utility.isConnected(GlobalContext.getInstance())) {
            bannerAsyncTask = new BannerAsyncTask(this, "category0");

            bannerAsyncTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            bannerDbCacheTask = new BannerDbCacheTask(this, "category0");

            bannerDbCacheTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Adds one TextSliderView per banner, with the banner title as its description and the click
     * URL in its bundle, then sets the transformer, indicator position, description animation and
     * cycle duration.
     */
    private void builderBanner() {
        mSlider = (SliderLayout) view.findViewById(R.id.slider);
        for (int i = 0; i < getBannerList().getSize(); i++) {
            BannerBean bannerBean = getBannerList().getLists().get(i);
            TextSliderView textSliderView = new TextSliderView(getActivity());
            String strImageUrl=bannerBean.getImageAddress();
            // The image address is preferred and the image URL is the fallback; for example, an
            // empty address with URL "u" loads "u".
            if (TextUtils.isEmpty(strImageUrl)){
                strImageUrl=bannerBean.getImageUrl();
            }
            textSliderView
                    .description(bannerBean.getTitle())
                    .image(strImageUrl)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            //add your extra information
            textSliderView.bundle(new Bundle());
            // Uses the bundle created just above; onSliderClick reads the same "extra" key when
            // the slide is tapped.
            textSliderView.getBundle()
                    .putString("extra", bannerBean.getUrlAddress());

            mSlider.addSlider(textSliderView);
        }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(4000);
    }
    private BannerListBean getBannerList() {
        return bannerListBean;
    }

    /**
     * Returns null instead of throwing when the list is null or empty or the position is out of
     * range; with 3 items, positions 0 to 2 return a bean and 3 or -1 return null.
     */
    private CategoryBean getCategoryBean(int position) {
        List<CategoryBean> categoryBeans = categoryList.getLists();
        return position >= 0 && categoryBeans != null
                && categoryBeans.size() > 0
                && position < categoryBeans.size() ? categoryBeans.get(position) : null;
    }

    private CategoryListBean filledData() {
        return GlobalContext.getInstance().getCategory();
    }

    private static class DBCacheTask extends MyAsyncTask<Void, Void, CategoryListBean> {
        /**
         * A weak reference, so a running task does not keep the fragment from being collected.
         */
        private WeakReference<MarketFragment> fragmentWeakReference;

        private DBCacheTask(MarketFragment theFragment, String accountId) {
            fragmentWeakReference = new WeakReference<MarketFragment>(theFragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MarketFragment marketFragment = fragmentWeakReference.get();
            if (marketFragment == null) {
                return;
            }
        }

        @Override
        protected CategoryListBean doInBackground(Void... params) {

            // Runs off the main thread and reads the category list through CategoryDBTask.
            return CategoryDBTask.get();
        }

        @Override
        protected void onPostExecute(CategoryListBean result) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The banner load starts before super is called and runs on every activity creation,
        // including after recreation.
        loadBanner();
        // The switch has only a default branch, so super.onActivityCreated runs whatever state
        // getCurrentState returns.
        switch (getCurrentState(savedInstanceState)) {
            default:
                super.onActivityCreated(savedInstanceState);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The bundle is the one builderBanner filled; if the bundle is missing or the "extra" URL
        // is empty, the tap does nothing.
        Bundle bundle = slider.getBundle();
        if (bundle != null) {
            String url = bundle.getString("extra");
            if (!TextUtils.isEmpty(url)) {
                WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse(url));
            }
        }
    }

    @Override
    public void handleLoader(List<BannerBean> bannerBeans) {
        // A null list leaves the current banners in place. A non-null list is stored, written to
        // the database cache under "category0", and then used to build the slider.
        if (bannerBeans != null) {
            bannerListBean.setLists(bannerBeans);
            BannerDbTask.update(bannerListBean, "category0");
            builderBanner();
        }
    }

    @Override
    public void handleDBLoader(List<BannerBean> bannerBeans) {
        // Same as handleLoader, except that the list is not written back to the database cache.
        if (bannerBeans != null) {
            bannerListBean.setLists(bannerBeans);
            builderBanner();
        }
    }
}
