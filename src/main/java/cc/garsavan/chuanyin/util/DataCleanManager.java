/*
 * Deletes app data and measures how large it is. Most clean methods build a directory path and
 * pass it to deleteFilesByDirectory, which removes only that directory's direct entries.
 * deleteFolderFile is the recursive variant that can also remove nested folders and the folder
 * itself. On the sizing side, getAllCacheFilePath gathers the app's cache directories from Utils.
 * getCacheSize sums them with getFolderSize and turns the byte count into a readable string
 * through getFormatSize.
 */
package cc.garsavan.chuanyin.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;

/**
 * 手机中的各种数据的管理(缓存，数据库，内外部文件等不同的数据管理工具类) DataCleanManager class
 */

public class DataCleanManager {

    /**
     * Each given path is emptied in turn through cleanCustomCache. A null array returns at once,
     * and a path that is not an existing directory is skipped by deleteFilesByDirectory.
     */
    public static void cleanApplicationData(Context context,
            String... filepath) {
        if (filepath == null) {
            return;
        }
        for (String str : filepath) {
            cleanCustomCache(str);
        }
    }

    /** cleans application specific cache data */
    private static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    /** delete the database with the given name */
    public static void cleanDatabaseByName(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    /** delete all databases */
    public static void cleanDatabases(Context context) {
        // The databases folder is built from the package name under /data/data. Only its direct
        // entries are deleted, so any subfolder that still has content is kept.
        deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/databases"));
    }

    /** cleans the cache/ directory in external memory */
    public static void cleanExternalCache(Context context) {
        // The external cache is touched only while external storage reports MEDIA_MOUNTED.
        // getExternalCacheDir can still return null, and deleteFilesByDirectory's null check
        // covers that.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /** cleans the files/ directory in internal memory */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /** cleans the cache/ directory in internal memory */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /** delete all shared preferences */
    public static void cleanSharedPreference(Context context) {
        deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/shared_prefs"));
    }

    /** deletes all the files under the given directory */
    private static void deleteFilesByDirectory(File directory) {
        // A null, missing or non-directory argument does nothing. File.delete cannot remove a
        // non-empty directory, so nested folders with content stay; deleteFolderFile is the deep
        // version.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * Depth-first delete of a path. With deleteThisPath false, only the contents are removed and
     * the folder itself stays. An empty or null path does nothing.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        while (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // Each child is removed by a recursive call with deleteThisPath true, so subfolders
            // are emptied before they are deleted.
            if (file.isDirectory()) {// 如果下面还有文件
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    Log.e(DataCleanManager.class.getName(),
                            "==for循环的fileName:"
                                    + files[i].getAbsolutePath());
                    deleteFolderFile(files[i].getAbsolutePath(), true);
                }
            }

            // 如果不包含自己，不做删除操作
            if (!deleteThisPath) {
                break;
            }
            if (!file.isDirectory()) {// 如果是文件，删除
                Log.e(DataCleanManager.class.getName(), "==fileName:"
                        + file.getAbsolutePath());
                file.delete();
                break;
            }
            // A directory whose children are all gone is deleted and the loop ends. Otherwise the
            // loop repeats and retries the remaining children.
            if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                file.delete();
                break;
            }
            // the directory is not empty yet, go over it again
            deleteThisPath = true;
        }
    }

    /** get some of the cache Path */
    public static File[] getAllCacheFilePath(Context context) {
        // Returns four cache directories supplied by Utils, in the same order as
        // getAllCacheFilePathStrings.
        File[] filePaths = new File[] { Utils.getAppDubFile(),
                Utils.getAppVideoFile(), Utils.getAppVoiceFile(),Utils.getVideoCacheFile() };
        return filePaths;
    }

    /** get some of the cache Path */
    public static String[] getAllCacheFilePathStrings(Context context) {
        String[] filePaths = new String[] { Utils.getAppDubFile().getAbsolutePath(),
        		Utils.getAppVideoFile().getAbsolutePath(), Utils.getAppVoiceFile().getAbsolutePath(),
        		Utils.getVideoCacheFile().getAbsolutePath() };
        return filePaths;
    }

    /** get the cache size */
    public static String getCacheSize(File... filePath) {
        // A null array sums to zero and formats as "0B". Each entry adds its recursive folder
        // size.
        double cacheSize = 0;
        if (filePath != null) {
            for (File file : filePath) {
                cacheSize += getFolderSize(file);
            }
        }
        return getFormatSize(cacheSize);
    }

    /** get the total size of the files under the given directory */
    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a plain file or an unreadable path, so such an argument
        // counts as 0 bytes.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (int i = 0; i < fileList.length; i++) {
            // 如果下面还有文件
            if (fileList[i].isDirectory()) {
                // Subfolders are walked recursively, so the total covers every file at any depth.
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /** format the size */
    public static String getFormatSize(double size) {
        // The unit is chosen by dividing by 1024 until the value drops below 1. Under 1024 bytes
        // the raw double is printed, e.g. 500 → "500.0B", and 0 gives "0B". 1536 gives kiloByte
        // 1.5 and megaByte below 1, so it returns "1.50KB". Larger values are rounded half-up to
        // two decimals.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return kiloByte == 0 ? "0B" : size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    + "GB";
        }
        BigDecimal result4 = new BigDecimal(Double.toString(teraBytes));
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "TB";
    }
}
