/*
 * Acts as a plain ImageView for the profile avatar and is inflated from XML through its
 * two-argument constructor.
 */
package cn.calvato.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.calvato.android.bean.UserBean;

/**
 * The avatar at the top of the profile.
 */
public class ProfileTopAvatarImageView extends ImageView {

    public ProfileTopAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * UserBean carries no verified flag, so there is no mark to show.
     */
    public void checkVerified(UserBean user) {
    }

    /**
     * Returns this same view, so an image loaded through the returned reference is drawn in this
     * widget.
     */
    public ImageView getImageView() {
        return this;
    }
}
