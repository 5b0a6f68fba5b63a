/*
 * Lets a component hand a user bean to its callers.
 */
package cn.calvato.android.ui.interfaces;

import cn.calvato.android.bean.UserBean;

public interface IUserInfo {
    UserBean getUser();
}
