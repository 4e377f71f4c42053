/*
 * Reads the game code version from main.min.js in three copies: the APK's assets, the preload
 * folder on external storage and the games folder under the app's internal files directory. It
 * then deletes the preload folder or the cache through MainActivity when that copy is out of step.
 * The version is the quoted text after this.m_apiVer=, and a copy that is missing, unreadable or
 * has no match leaves its version null. autoDeleteSd relies on the static MainActivity.self being
 * set.
 */
package com.galberio.gamemaker;

import android.util.Log;

import java.io.File;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新过程中用得着的一些工具方法
 *
 */
public class UpdateTools {
	public static final String TAG = "HappyGameMaker";

	// 列出某路径下所有文件
	public static void listSubFile(String dir) {
		// Walks dir depth first, writing every file and subdirectory path to logcat and recursing
		// into each subdirectory.
		File fileDir = new File(dir);
		File[] allSubFile = fileDir.listFiles();
		Log.d(TAG, "子目录数量=" + allSubFile.length);
		for (int x = 0; x < allSubFile.length; x++) {
			if (allSubFile[x].isFile()) {
				Log.d(TAG, "子文件=" + allSubFile[x].getAbsolutePath());
			} else {
				Log.d(TAG, "子目录=" + allSubFile[x].getAbsolutePath());
				// 存在子目录，则往下递归查找
				UpdateTools.listSubFile(allSubFile[x].getAbsolutePath());
			}
		}
	}

	// 判断是否需要自动删除SD卡里的预加载目录或缓存目录
	public static void autoDeleteSd() {
		String pkgPath = MainActivity.self.getApplicationContext().getPackageResourcePath();// 获取程序安装包路径
		String sdFolderPath = Tools.getSdRootPath()
				+ MainActivity.self._preloadPath
				+ MainActivity.self.getFileDirByUrl(MainActivity.self._gameUrl);
		Log.d(TAG, "APK路径=" + pkgPath);
		Log.d(TAG, "SD卡更新资源路径=" + sdFolderPath);
		byte[] bytes = null;
		String tempStr = null;
		String codeInApk = null;// APK代码版本号
		String codeInSd = null;// SD卡代码版本号
		String codeInSDCache = null;// SD缓存里代码版本号
		// 探测apk包里代码版本号
		bytes = Tools.readBytesFromZipFile(pkgPath, "assets/game/js/main.min.js");
		if (bytes != null) {
			try {
				tempStr = new String(bytes, "UTF-8");
				// The lookbehind and lookahead leave only the text between the quotes in group(0).
				// ".+?" stops at the first closing quote and needs at least one character, so a
				// found version is never empty, which the charAt(0) checks below rely on. Example:
				// this.m_apiVer="1.4.2" gives "1.4.2".
				Pattern pattern = Pattern.compile("(?<=this\\.m_apiVer=\").+?(?=\")");
				Matcher matcher = pattern.matcher(tempStr);
				if (matcher.find()) {
					Log.d(TAG, "解析到APK里代码版本号=" + matcher.group(0));
					codeInApk = matcher.group(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 探测sd卡里代码版本号
		String sdCodeFilePath = sdFolderPath + "js/main.min.js";
		Log.d(TAG, "SD卡代码路径=" + sdCodeFilePath);
		File sdCodeFile = new File(sdCodeFilePath);
		if (sdCodeFile.exists()) {
			bytes = Tools.getBytesFromFile(sdCodeFile);
			try {
				tempStr = new String(bytes, "UTF-8");
				Pattern pattern = Pattern.compile("(?<=this\\.m_apiVer=\").+?(?=\")");
				Matcher matcher = pattern.matcher(tempStr);
				if (matcher.find()) {
					Log.d(TAG, "解析到SD卡里代码版本号=" + matcher.group(0));
					codeInSd = matcher.group(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "SD卡代码文件不存在");
		}

		// 探测缓存里预加载文件夹的游戏代码版本号
		String cacheFolderPath = MainActivity.self.getFilesDir().getPath() + "/games/"
				+ MainActivity.self.getFileDirByUrl(MainActivity.self._gameUrl);
		String sdCacheCodeFilePath = cacheFolderPath + "js/main.min.js";
		Log.d(TAG, "缓存里的代码路径=" + sdCacheCodeFilePath);
		File sdCacheCodeFile = new File(sdCacheCodeFilePath);
		// No exists() test is needed here, because getBytesFromFile returns null for a missing
		// file, which takes the else branch.
		bytes = Tools.getBytesFromFile(sdCacheCodeFile);
		if (bytes != null) {
			// 缓存里已经存在预加载的代码，做一下新旧版本对比
			try {
				tempStr = new String(bytes, "UTF-8");
				Pattern pattern = Pattern.compile("(?<=this\\.m_apiVer=\").+?(?=\")");
				Matcher matcher = pattern.matcher(tempStr);
				if (matcher.find()) {
					Log.d(TAG, "解析到缓存里的代码版本号=" + matcher.group(0));
					codeInSDCache = matcher.group(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "缓存里的代码文件不存在");
		}

		// 规则：版本号首位不同，或版本号比对方低的一方被删除

		boolean deleteCodeFlag = false;// 删除SD标志
		boolean deleteSDCacheFlag = false;// 删除SD缓存标志

		// Versions are compared part by part, numerically where both parts are digits, so 1.10.0 is
		// above 1.9.0. A side whose version was not found is left out of every comparison.
		if (codeInApk != null && codeInSd != null) {
			// A different leading character, such as "2.0.0" in the APK against "1.9.9" in the
			// preload folder, removes the preload copy whatever the rest of the version says.
			if (codeInApk.charAt(0) != codeInSd.charAt(0)) {
				deleteCodeFlag = true;
			}

			if (compareVersion(codeInApk, codeInSd) > 0) {
				deleteCodeFlag = true;
			}
		}

		if (codeInApk != null && codeInSDCache != null) {
			if (codeInApk.charAt(0) != codeInSDCache.charAt(0)) {
				deleteSDCacheFlag = true;
			}

			if (compareVersion(codeInApk, codeInSDCache) > 0) {
				deleteSDCacheFlag = true;
			}
		}

		if (codeInSd != null && codeInSDCache != null) {
			// When the two downloaded copies differ in their leading character, both are removed.
			// Otherwise only the older one goes, and equal versions keep both.
			if (codeInSd.charAt(0) != codeInSDCache.charAt(0)) {
				deleteCodeFlag = true;
				deleteSDCacheFlag = true;
			}

			if (compareVersion(codeInSd, codeInSDCache) > 0) {
				deleteSDCacheFlag = true;
			} else if (compareVersion(codeInSd, codeInSDCache) < 0) {
				deleteCodeFlag = true;
			}
		}

		if (deleteCodeFlag) {
			Log.v(TAG, "SD卡里代码版本低，准备删除预加载目录");
			MainActivity.self.deletePreloadPath();
		}

		if (deleteSDCacheFlag) {
			Log.v(TAG, "http缓存里代码版本低，准备删除cache目录");
			MainActivity.self.deleteCache();

		}
	}

	// 按"."分段比较版本号，两段都是数字时按数值比较；前面各段相同时段数多的一方高
	private static int compareVersion(String a, String b) {
		// Callers use only the sign of the result. BigInteger lets long runs of digits compare
		// without overflow, and non-numeric parts fall back to String ordering. Example: "1.10"
		// against "1.9" compares 10 with 9 and returns a positive value; "1.2" against "1.2.0"
		// returns 2 - 3 = -1.
		String[] partsA = a.split("\\.");
		String[] partsB = b.split("\\.");
		for (int i = 0; i < partsA.length && i < partsB.length; i++) {
			int result = partsA[i].matches("\\d+") && partsB[i].matches("\\d+")
					? new BigInteger(partsA[i]).compareTo(new BigInteger(partsB[i]))
					: partsA[i].compareTo(partsB[i]);
			if (result != 0) {
				return result;
			}
		}
		return partsA.length - partsB.length;
	}
}
