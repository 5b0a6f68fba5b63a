package cn.calvato.android.support.file;

public class FileUploaderHttpHelper {

	// the upload callers pass it along; nothing reports to it yet
	public interface ProgressListener {
	}
}
