package cn.calvato.android.bean;

/**
 * Only the progress type of the fav tasks.
 */
public class FavBean {
}
