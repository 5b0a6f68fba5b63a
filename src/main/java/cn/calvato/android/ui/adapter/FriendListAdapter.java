/*
 * Binds UserBean items to friend_list_item rows. Each row shows the avatar from
 * TimeLineBitmapDownloader, the shown name and a catalog header with the sort letter from
 * PinyinComparator. A header is visible only on the first row of a run of equal letters, so the
 * list is expected to be already ordered by that letter. getPositionForSection uses the same
 * letter to find where a run starts.
 */
package cn.calvato.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvato.android.R;
import cn.calvato.android.bean.UserBean;
import cn.calvato.android.support.asyncdrawable.TimeLineBitmapDownloader;
import cn.calvato.android.support.lib.PinyinComparator;

import java.util.List;

/**
 * Friends in the given order: avatar and shown name, with the letter header over the first of each
 * letter.
 */
public class FriendListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserBean> users;

    public FriendListAdapter(Fragment fragment, List<UserBean> users, ListView listView) {
        this.inflater = fragment.getActivity().getLayoutInflater();
        // Keeps the caller's list itself, so changes made to that list show after
        // notifyDataSetChanged.
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserBean getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with a user when the list changes.
        return position;
    }

    /**
     * The first position under the letter, or -1.
     */
    public int getPositionForSection(char section) {
        // Linear scan comparing only the first char of each sort letter. With letters A, A, B and
        // section 'B' it returns 2.
        for (int i = 0; i < users.size(); i++) {
            if (PinyinComparator.getSortLetter(users.get(i)).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_list_item, parent, false);
        }
        UserBean user = getItem(position);
        String letter = PinyinComparator.getSortLetter(user);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        // Row 0 always shows its header. Row n shows it only when its letter differs from row n-1.
        // E.g. letters A, A, B show headers on rows 0 and 2.
        boolean first = position == 0 || !letter.equals(PinyinComparator.getSortLetter(getItem(position - 1)));
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(letter);
        ((TextView) convertView.findViewById(R.id.name)).setText(PinyinComparator.getShownName(user));
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        // a recycled row must not keep the previous friend's avatar
        avatar.setImageDrawable(null);
        TimeLineBitmapDownloader.getInstance().downloadAvatar(avatar, user);
        return convertView;
    }
}
