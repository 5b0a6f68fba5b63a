/*
 * Lets a component hand the current account bean to its callers.
 */
package cn.calvato.android.ui.interfaces;

import cn.calvato.android.bean.AccountBean;

public interface IAccountInfo {
    AccountBean getAccount();
}
