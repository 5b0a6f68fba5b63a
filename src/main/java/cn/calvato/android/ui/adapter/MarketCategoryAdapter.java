/*
 * Shows each CategoryBean of a CategoryListBean as a market_category_item cell holding the
 * category title. It reuses cells the grid passes back.
 */
package cn.calvato.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.CategoryBean;
import cn.calvato.android.bean.CategoryListBean;

/**
 * Cells of the square's category grid: the category title.
 */
public class MarketCategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CategoryListBean categoryList;

    public MarketCategoryAdapter(Fragment fragment, CategoryListBean categoryList) {
        this.inflater = fragment.getActivity().getLayoutInflater();
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        // Reads getLists() on every call instead of keeping a copy, so the count follows whatever
        // list the bean returns at that time.
        return categoryList.getLists().size();
    }

    @Override
    public CategoryBean getItem(int position) {
        return categoryList.getLists().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the category's own id, so a click handler can use the id it receives
        // without looking up the position.
        return getItem(position).getCategoryID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.market_category_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getCategoryTitle());
        return convertView;
    }
}
