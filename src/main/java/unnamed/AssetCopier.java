/*
 * Copies a folder tree from the app's assets onto storage, recursing through subfolders, and names
 * the capture folder under the data directory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class AssetCopier {

	/**
	 * The capture folder inside the data directory from StoragePaths, made when missing.
	 */
	public static String getCaptureDir() {
		return StoragePaths.getOrCreateSubDir("data" + File.separator + "capture");
	}

	/**
	 * A path whose asset listing is empty is treated as a file and streamed to dir. Otherwise dir
	 * is created and each child is copied to the same name below it. Each call has its own catch,
	 * so a failure is printed and skips only that entry.
	 */
	static void copyAssets(Context context, String assetDir, String dir) {
		try {
			String[] files = context.getAssets().list(assetDir);
			if (files.length <= 0) {
				InputStream in = context.getAssets().open(assetDir);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(new File(dir));
					byte[] buffer = new byte[1024];
					int read;
					while ((read = in.read(buffer)) != -1 ) {
						out.write(buffer, 0, read);
					}
					out.flush();
				} finally {
					try {
						in.close();
					} finally {
						if (out != null) {
							out.close();
						}
					}
				}
				return;
			}

			new File(dir).mkdirs();
			for (String file : files) {
				copyAssets(context, assetDir + "/" + file, dir + "/" + file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
