/*
 * Hosts the post list for one market category. onCreate reads the category ID and name from the
 * launching intent, shows the name as the action bar title with up navigation, and puts a
 * MarketListFragment built from them into the content area. The up button returns to MainActivity.
 * A helper builds a fixed list of sample products for a list view whose first two rows open fixed
 * web pages.
 */
package cn.calvato.android.ui.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.ProductBean;
import cn.calvato.android.ui.adapter.ProductListAdapter;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.WebBrowserSelector;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MarketListActivity extends AbstractAppActivity{
    private String mCategoryID;
    private String mCategoryName;
    private List<ProductBean> productList;
    private TextView none;
    private ListView productView;
    private ProductListAdapter productListAdapter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the ID and name into the bundle, but onCreate takes both values from the intent
        // rather than from this bundle.
        outState.putString("category_id", mCategoryID);
        outState.putString("category_name", mCategoryName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras set by MarketFragment's grid click handler; the ID arrives as a String.
        mCategoryID = getIntent().getStringExtra("category_id");
        mCategoryName = getIntent().getStringExtra("category_name");

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mCategoryName);

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and replacing it again would build a second fragment.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MarketListFragment(mCategoryID,mCategoryName))
                    .commit();
        }

    }

    /**
     * Needs a layout that contains R.id.none and R.id.market_products. Only category ID "11" shows
     * the product list; every other ID hides the list and shows the none view instead.
     */
    private void findViewById() {
        none = (TextView) findViewById(R.id.none);
        productView = (ListView) findViewById(R.id.market_products);

        if ("11".equals(mCategoryID)) {
            none.setVisibility(View.GONE);
            productView.setVisibility(View.VISIBLE);
        }else {
            none.setVisibility(View.VISIBLE);
            productView.setVisibility(View.GONE);
        }
        productList=filledProductData();
        productListAdapter=new ProductListAdapter(this,productList);
        productView.setAdapter(productListAdapter);
        productView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows 0 and 1 react to a tap, each opening its own fixed page; taps on later
                // rows do nothing.
                if (position == 0){
                    WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse("http://shop.example/weixin/index.php/shop/sj/s/100.html"));
                }else if (position == 1) {
                    WebBrowserSelector.openLink(GlobalContext.getInstance(), Uri.parse("http://site.example/takeaway.html"));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // CLEAR_TOP brings an existing MainActivity to the front and finishes the
                // activities above it in the task, including this one.
                Intent intent = MainActivity.newIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                handled = true;
                break;
            }
            default: {
                // Returning false lets items other than home go on to other handlers.
                handled = false;
                break;
            }
        }
        return handled;
    }
    /**
     * Builds five products in a fixed order. The ID "2" repeats across the last four, and each
     * image_url holds a drawable resource ID written as its decimal string.
     */
    private List<ProductBean> filledProductData() {
        List<ProductBean> mList = new ArrayList<ProductBean>();
        ProductBean productBean=new ProductBean();
        productBean.setName("示例熟食店");
        productBean.setId("1");
        productBean.setImage_url(Integer.toString(R.drawable.lsj));
        mList.add(productBean);
        ProductBean productBeans=new ProductBean();
        productBeans.setName("外卖测试店");
        productBeans.setId("2");
        productBeans.setImage_url(Integer.toString(R.drawable.kf));

        mList.add(productBeans);
        ProductBean productBeansss=new ProductBean();
        productBeansss.setName("示例饮品店");
        productBeansss.setId("2");
        productBeansss.setImage_url(Integer.toString(R.drawable.lsj));
        mList.add(productBeansss);
        ProductBean productBeansss1=new ProductBean();
        productBeansss1.setName("示例饮品店");
        productBeansss1.setId("2");
        productBeansss1.setImage_url(Integer.toString(R.drawable.lsj));
        mList.add(productBeansss1);

        ProductBean productBeansss2=new ProductBean();
        productBeansss2.setName("示例饮品店");
        productBeansss2.setId("2");
        productBeansss2.setImage_url(Integer.toString(R.drawable.lsj));
        mList.add(productBeansss2);


        return mList;
    }
}
