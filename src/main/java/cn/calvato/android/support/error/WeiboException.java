package cn.calvato.android.support.error;

public class WeiboException extends Exception {

	public WeiboException(String detailMessage) {
		super(detailMessage);
	}

	public WeiboException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * 给用户看的错误信息
	 */
	public String getError() {
		return getMessage();
	}
}
