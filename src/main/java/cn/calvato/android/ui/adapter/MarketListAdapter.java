/*
 * Binds each MessageBean of the given list to a market_list_item row showing the author's
 * nickname, the list display time and the content. A recycled row has all three fields set again,
 * so nothing from its previous post remains.
 */
package cn.calvato.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.MessageBean;

import java.util.List;

/**
 * Rows of posts: author, time, content.
 */
public class MarketListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MessageBean> list;

    public MarketListAdapter(Fragment fragment, ListView listView, List<MessageBean> list) {
        this.inflater = fragment.getActivity().getLayoutInflater();
        // The list is held by reference, so callers change it in place and then call
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the message's own id, so the id passed to item clicks identifies the post rather
        // than the row.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.market_list_item, parent, false);
        }
        MessageBean msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.author)).setText(msg.getUser().getNakeName());
        ((TextView) convertView.findViewById(R.id.time)).setText(msg.getListviewItemShowTime());
        ((TextView) convertView.findViewById(R.id.content)).setText(msg.getContent());
        return convertView;
    }
}
