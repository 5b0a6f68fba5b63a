package cn.calvato.android.support.file;

public class FileDownloaderHttpHelper {

	public interface DownloadListener {
		void pushProgress(int progress, int max);

		void completed();
	}
}
