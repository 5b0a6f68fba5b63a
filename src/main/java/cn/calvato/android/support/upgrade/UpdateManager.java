/*
 * Asks on the activity in front whether to update, and on confirmation downloads and installs the
 * new version. The prompt takes the activity GlobalContext reports as current. Confirming runs
 * DownloadTask on the thread pool. The task saves the file at url into the external cache and
 * shows progress in a horizontal dialog. It then hands the file to the package installer, or shows
 * a failure toast. The url and message are fixed for each instance.
 */
package cn.calvato.android.support.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.calvato.android.support.file.FileDownloaderHttpHelper;
import cn.calvato.android.support.http.CustomHttpClient;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.utils.GlobalContext;

import java.io.File;

/**
 * Asks on the activity in front whether to update; yes downloads the apk and opens it.
 */
public class UpdateManager {
	private String url;
	private String msg;

	public UpdateManager(String url, String msg) {
		this.url = url;
		this.msg = msg;
	}

	public void updateInfo() {
		// Taken once, when the prompt is shown. The dialog, the progress dialog, the toast and the
		// install intent all use this same activity.
		final Activity activity = GlobalContext.getInstance().getActivity();
		new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(msg)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DownloadTask(activity).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private class DownloadTask extends MyAsyncTask<Void, Integer, Boolean> {
		private Activity activity;
		private ProgressDialog progressDialog;
		/**
		 * Every download targets the same path, update.apk in the external cache, and the install
		 * intent later points at it.
		 */
		private File apk = new File(GlobalContext.getInstance().getExternalCacheDir(), "update.apk");

		private DownloadTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("正在下载更新");
			// Not cancelable, so the dialog stays until onPostExecute dismisses it, whatever the
			// outcome.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return CustomHttpClient.doGetSaveFile(url, apk.getAbsolutePath(),
					new FileDownloaderHttpHelper.DownloadListener() {
						@Override
						public void pushProgress(int progress, int max) {
							// Publishes progress and max as a two-element array. onProgressUpdate
							// runs on the UI thread and reads index 1 as the max and index 0 as
							// the current value.
							publishProgress(progress, max);
						}

						@Override
						public void completed() {
						}
					});
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setMax(values[1]);
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			progressDialog.dismiss();
			// true is the result of doGetSaveFile, and only then is the saved file offered for
			// install.
			if (ok) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
