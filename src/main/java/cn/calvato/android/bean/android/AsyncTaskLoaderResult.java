/*
 * Holds a loader's outcome: a WeiboException on failure, or the data, plus the Bundle args.
 */
package cn.calvato.android.bean.android;

import android.os.Bundle;

import cn.calvato.android.support.error.WeiboException;

public class AsyncTaskLoaderResult<E> {
	public WeiboException exception;
	public E data;
	public Bundle args;
}
