package cn.calvato.android.support.file;

import cn.calvato.android.utils.GlobalContext;

import java.io.File;
import java.io.IOException;

public class FileManager {

	/**
	 * Creates the file and its parent folders; an existing file is kept. Null when it cannot be
	 * created.
	 */
	public static File createNewFileInSDCard(String absolutePath) {
		File file = new File(absolutePath);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 裁剪后头像的临时文件路径
	 */
	public static String getUploadPicTempFile() {
		return new File(GlobalContext.getInstance().getExternalCacheDir(), "upload_avatar.jpg")
				.getAbsolutePath();
	}
}
