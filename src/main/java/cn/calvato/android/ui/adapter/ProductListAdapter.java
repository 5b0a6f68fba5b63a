/*
 * Lists ProductBean items as product_list_item rows, each with an image and a name. Unlike the
 * other adapters, it takes its inflater from an Activity, not a fragment.
 */
package cn.calvato.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.ProductBean;

import java.util.List;

/**
 * Rows of products: image (a drawable id held as text) and name.
 */
public class ProductListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProductBean> list;

    public ProductListAdapter(Activity activity, List<ProductBean> list) {
        this.inflater = activity.getLayoutInflater();
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProductBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not product ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_list_item, parent, false);
        }
        // getImage_url() must hold the decimal id of a drawable resource, which parseInt turns
        // into the int for setImageResource. Text that is not a number throws
        // NumberFormatException while the row is drawn.
        ProductBean product = getItem(position);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(Integer.parseInt(product.getImage_url()));
        ((TextView) convertView.findViewById(R.id.name)).setText(product.getName());
        return convertView;
    }
}
