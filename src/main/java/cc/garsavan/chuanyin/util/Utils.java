/*
 * Static helpers for the rest of the app. They turn timestamp strings into display text, compress
 * and fetch bitmaps, copy bundled audio assets into folders under external storage, and read and
 * write several SharedPreferences files ("usercontent", "user", "usersetting", "refresh",
 * "onlock"). They also build lists of dubbing clips from parallel resource arrays and check
 * network state, phone numbers and SMS codes. Some helpers feed each other: getUserInfo supplies
 * the uuid that keys the refresh cache, getAppDubFile gives the target folder for the asset
 * copies, and the three resource-array lookups feed getDubListsByType. No state is kept between
 * calls except what is written to storage and preferences.
 */
package cc.garsavan.chuanyin.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.entity.Dub;
import cc.garsavan.chuanyin.entity.Dub.DubType;
import cc.garsavan.chuanyin.entity.Info;
import cc.garsavan.chuanyin.entity.Setting;
import cc.garsavan.chuanyin.entity.UserInfo;

import com.yixia.camera.util.DeviceUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tecunhuman.AndroidJNI;

public class Utils {
	
	private static final String TAG = "Utils";
	
	//这里定义一下存放联系人电话
	private static final String[] PHONE_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
    // 联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;
	
	/**
	 * Strips every character in the class, both ASCII and full-width punctuation, then trims the
	 * ends; inner spaces survive. For example "a-b（c）!" becomes "abc".
	 */
	public static String StringFilter(String str) {
		String regEx = "[-`_~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	
	/**
	 * The PNG encoder ignores the quality value of 100, so the bytes are lossless. Recycling comes
	 * after compress because a recycled bitmap can no longer be encoded.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据文件大小以不同的JPEG质量压缩图片，并写回原文件。
	 * 图片太小时不压缩，原样返回文件；写入失败时返回null。
	 * 
	 * @param file
	 *            图片文件
	 * @return 压缩后的文件
	 */
	public static final File compressImageFromFile(File file, boolean isVoice) {
		// The quality is picked from the whole-kilobyte size (length / 1024). A 250 KB photo is
		// encoded at quality 10, and a 120 KB photo at 30. A 40 KB photo matches no branch, so
		// output stays empty and the file comes back untouched. With isVoice the bands are lower:
		// over 50 KB gives 20, 31–50 gives 30, 20–30 gives 60, and under 20 is left alone.
		if (file == null)
			return null;
		long length =file.length();
		ByteArrayOutputStream output = new ByteArrayOutputStream();// 初始化一个流对象
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());// 根据文件路径创建一个bitmap
		if (!isVoice) {
			if (length / 1024 > 200) {// 第1个压缩级别,如果图片大于200kb的话
				bitmap.compress(CompressFormat.JPEG, 10, output);// 调用compress()方法，第二个参数实现对文件的压缩，耗时的方法
			} else if (length / 1024 > 150) {
				bitmap.compress(CompressFormat.JPEG, 20, output);
			} else if (length / 1024 > 100 && length / 1024 <= 150) {
				bitmap.compress(CompressFormat.JPEG, 30, output);
			} else if (length / 1024 >= 50 && length / 1024 <= 100) {
				bitmap.compress(CompressFormat.JPEG, 60, output);
			}
		} else {
			if (length / 1024 > 50) {
				bitmap.compress(CompressFormat.JPEG, 20, output);
			} else if (length / 1024 > 30 && length / 1024 <= 50) {
				bitmap.compress(CompressFormat.JPEG, 30, output);
			} else if (length / 1024 >= 20 && length / 1024 <= 30) {
				bitmap.compress(CompressFormat.JPEG, 60, output);
			}
		}

		byte[] result = output.toByteArray();// 装将压缩的图片转化为byte[]
		// An empty buffer means no branch compressed anything, so the original file is kept as is.
		if (result == null || result.length == 0) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return file;
		}
		
		BufferedOutputStream fos = null;
		try {
			// FileOutputStream truncates the file, so the JPEG bytes replace the original content
			// in place whatever its first format was.
			fos = new BufferedOutputStream(
					new FileOutputStream(file));
			fos.write(result);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	
	/**
	 * Copies the asset named rank to dbpath + rank. The two are joined as plain strings, so dbpath
	 * must end with a separator, as the callers' trailing "/" ensures. Any old copy is deleted
	 * first, and the parent folders are created if missing.
	 */
	@SuppressLint("SdCardPath")
	public static void copyBigDataBase(Context context,String dbpath, String rank) throws IOException {

		File file = new File(dbpath);
		if (!file.exists()) {
			file.mkdirs();
		}

		File file2 = new File(dbpath + rank);
		if (file2.exists()) {
			file2.delete();
		}

		// Path to the target file
		String outFileName = dbpath + rank;

		// Open the target file as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// Open the asset as the input stream
		InputStream myInput = context.getAssets().open(rank);
		try {
			 //transfer bytes from the inputfile to the outputfile
			int length;
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, which ends the loop. Each pass writes only the
			// length bytes actually read, not the whole 1024-byte buffer.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Close the streams, also when the copy throws
			myInput.close();
			myOutput.close();
		}
	}
	
	/**
	 * Places the prompt sound at the path that getMessagePath later returns.
	 */
	public static void copyMessageToSDCard(Context context) throws IOException {
		String SDCardPath = getAppDubFile().getAbsolutePath()+"/";
		copyBigDataBase(context, SDCardPath, "message.mp3");
	}
	
	/**
	 * Copies the publish, boy, girl and effects lists in that order. An asset name that appears in
	 * two lists is simply overwritten by the later copy. The first IOException propagates and
	 * skips every remaining copy.
	 */
	public static void copyMusicToSDcard(Context context) throws IOException {
		String SDCardPath = getAppDubFile().getAbsolutePath()+"/";
		
		String[] dub_publish_assets_name = getAssetsNameByType(DubType.FORPUBLISH, context);
		String[] dub_boy_assets_name = getAssetsNameByType(DubType.FORBOY, context);
		String[] dub_girl_assets_name = getAssetsNameByType(DubType.FORGIRL, context);
		String[] dub_effects_assets_name = getAssetsNameByType(DubType.FOREFFECTS, context);
		
		if (dub_publish_assets_name != null && dub_publish_assets_name.length > 0) {
			for (int i = 0; i < dub_publish_assets_name.length; i++) {
				copyBigDataBase(context, SDCardPath, dub_publish_assets_name[i]);
			}
		}
		if (dub_boy_assets_name != null && dub_boy_assets_name.length > 0) {
			for (int i = 0; i < dub_boy_assets_name.length; i++) {
				copyBigDataBase(context, SDCardPath, dub_boy_assets_name[i]);
			}
		}
		if (dub_girl_assets_name != null && dub_girl_assets_name.length > 0) {
			for (int i = 0; i < dub_girl_assets_name.length; i++) {
				copyBigDataBase(context, SDCardPath, dub_girl_assets_name[i]);
			}
		}

		if (dub_effects_assets_name != null && dub_effects_assets_name.length > 0) {
			for (int i = 0; i < dub_effects_assets_name.length; i++) {
				copyBigDataBase(context, SDCardPath, dub_effects_assets_name[i]);
			}
		}
	}
	
	/**
	 * 在SD卡的dir目录下新建一个空文件，以当前毫秒数加suffix命名；没有SD卡时返回null
	 */
	public static File createNewFile(String dir, String suffix, boolean isSd) throws IOException {
		// isSd is the caller's storage check, for example the result of isExitsSdcard. dir is
		// appended straight to the storage root path, so it needs a leading "/". The name is the
		// current millis plus suffix, such as "<millis>.jpg".
		if (!isSd) {
			return null;
		}
		File folder = new File(Environment.getExternalStorageDirectory() + dir);
		folder.mkdirs();
		File file = new File(folder, System.currentTimeMillis() + suffix);
		file.createNewFile();
		return file;
	}
	
	/**
	 * Empties the whole table behind the MySqLite singleton.
	 */
	public static void deleteFaceList(Context context) {
		MySqLite.getInstance(context).deleteAll();
	}
	
	/**
	 * Clears every key that saveUserInfo wrote. getUserInfo then falls back to its defaults, such
	 * as a userId of -1.
	 */
	public static void deleteUserInfo(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"usercontent", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.clear().commit();
	}

	public static void deleteUserSetting(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"usersetting", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.clear().commit();
	}

	/**
	 * commit writes synchronously, so a read right after this already sees the empty "user" file.
	 */
	public static void deteleUserLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	/**
	 * dp转px
	 */
	public static int dip2px(float dp, Context context) {
	   // applyDimension multiplies dp by the display density and the cast truncates. 10 dp at
	   // density 1.5 gives 15 px, and 10.5 dp at density 1.5 gives 15.75, which becomes 15.
	   DisplayMetrics dm = context.getResources().getDisplayMetrics();
	   return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
	}
	
	/**
	 * Same computation as dip2px with the arguments swapped.
	 */
	public static int dp2Px(Context context, float dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
	}

	/**
	 * 获取yinxin下的dub目录
	 */
	public static File getAppDubFile() {
		// mkdirs also creates the parent yinxin folder when needed. The folder exists on return
		// only if creation succeeded.
		File appfile = new File(
				Environment.getExternalStorageDirectory() + "/yinxin/dub");
		if (!appfile.exists()) {
			appfile.mkdirs();
		}
		return appfile;
	}

	/**
	 * 获取yinxin目录
	 */
	public static File getAppFile() {
		// Root folder under which getFileNameAndSetFileName builds its "voice" paths.
		File appfile = new File(Environment.getExternalStorageDirectory()
				+ "/yinxin");
		if (!appfile.exists()) {
			appfile.mkdirs();
		}
		return appfile;
	}
	
	/**
	 * 获取yinxin下的video目录
	 */
	public static File getAppVideoFile() {
		File appfile = new File(Environment.getExternalStorageDirectory() + "/yinxin/video");
		if (!appfile.exists()) {
			appfile.mkdirs();
		}
		return appfile;
	}
	
	/**
	 * 获取yinxin/voice的文件夹
	 */
	public static File getAppVoiceFile() {
		
		// Creating this folder ahead of time matters for getFileNameAndSetFileName, which writes
		// into yinxin/voice but creates no folders itself.
		File appfile = new File(Environment.getExternalStorageDirectory() + "/yinxin/voice");
		if (!appfile.exists()) {
			appfile.mkdirs();
		}
		return appfile;
	}


	/**
	 * 根据类型类获取相应的assets文件夹下得名称数组
	 * 
	 * @param type
	 * @param context
	 */
	public static String[] getAssetsNameByType(DubType type, Context context) {
		// Returns null for any type not matched by the four branches. Callers such as
		// copyMusicToSDcard and getDubListsByType check for that.
		String[] assets_name = null;
		if (type == DubType.FORBOY) {
			assets_name = context.getResources().getStringArray(R.array.dub_boy_assets_name);
		} else if (type == DubType.FOREFFECTS) {
			assets_name = context.getResources().getStringArray(R.array.dub_effects_assets_name);
		} else if (type == DubType.FORGIRL) {
			assets_name = context.getResources().getStringArray(R.array.dub_girl_assets_name);
		} else if (type == DubType.FORPUBLISH) {
			assets_name = context.getResources().getStringArray(R.array.dub_publish_assets_name);
		}
		return assets_name;
	}
	
	/**
	 * Replaces every "Small" in the URL, not just the first, with "Large". An empty or null URL
	 * yields null.
	 */
	public static String getBigPic(String url) {
		String str = url;
		if (str != null && str.length() > 0) {
			if (str.contains("Small")) {
				str = str.replace("Small", "Large");
			}
		} else {
			str = null;
		}
		return str;
	}
	
	/**
	 * Only the connect timeout of 5 seconds is set. Any status other than 200 returns null, and
	 * decodeStream can also return null for data it cannot decode. The finally blocks close the
	 * stream and disconnect even when decoding throws.
	 */
	public static Bitmap getBitmapFromUrl(String url) throws IOException {  
        Bitmap bitmap= null;  
        URL picUrl  =  new URL(url);
        HttpURLConnection httpConn = (HttpURLConnection) picUrl.openConnection();
        try {
        	httpConn.setConnectTimeout(5 * 1000);
        	httpConn.setRequestMethod("GET");
        	int respCode = httpConn.getResponseCode();
        	if (respCode == HttpURLConnection.HTTP_OK) {
        		InputStream in = httpConn.getInputStream();
        		try {
        			bitmap =BitmapFactory.decodeStream(in);
        		} finally {
        			in.close();
        		}
        	}
        } finally {
        	httpConn.disconnect();
        }
          
        return bitmap;
    } 
	
	/**
	 * Builds relative display text from a "yyyy-MM-dd HH:mm:ss" string. timeHours is the time
	 * elapsed since local midnight. At 10:30:00 it is 37,800,000 ms, so any time stamp since
	 * midnight counts as today. A 5-minute gap gives "5分钟前", anything under one minute gives "刚刚",
	 * and a 90-minute gap gives "1小时前". Up to one more day back gives "昨天 HH:mm" and up to two
	 * days "前天 HH:mm". Anything older gives the month and day, plus the time only when type is 1.
	 * A parse failure leaves "".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateChage(String date, int type){
		String str ="";
		
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = df.parse(date);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			int  month = cal.get(Calendar.MONTH )+ 1;
			System.out.println(month);
			int  day = cal.get(Calendar.DAY_OF_MONTH );
			System.out.println(day);
			//小时
			int  hour = cal.get(Calendar.HOUR_OF_DAY); 
			//分钟
			int  minute = cal.get(Calendar.MINUTE);  
			String hourStr;
			// Hours and minutes are padded to two digits here only because they appear in
			// "昨天"/"前天"/dated output.
			if(hour < 10){
				hourStr = "0"+hour;
			}else{
				hourStr = String.valueOf(hour);
			}
			String minuteStr;
			if(minute < 10){
				minuteStr = "0"+minute;
			}else{
				minuteStr = String.valueOf(minute);
			}
			
			long mm2=df.parse(date).getTime();
			
			final Calendar c = Calendar.getInstance();
			// The seconds sum stays below 86,400 and times 1000 stays under 86,400,000, so this
			// int arithmetic cannot overflow before it is widened.
			long timeHours =(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) * 1000;
			long timeNow = c.getTimeInMillis();
			
			if (timeNow - mm2 < timeHours ) {
				if ((( timeNow - mm2) / (60 * 1000)) < 60) {
					if (((( timeNow - mm2) / (60 * 1000)) + "分钟前").equals("0分钟前")) {
						str = "刚刚";
					}else{
						str = (( timeNow - mm2) / (60 * 1000)) + "分钟前";
					}
				}else{
					str = (( timeNow - mm2) / (60 * 60 * 1000)) + "小时前";
				}
			}else{
				if ( timeNow - mm2 <86400*1000 + timeHours) {
					str = "昨天 "+hourStr+":"+minuteStr;
				}else if ( timeNow - mm2 < (timeHours+(1000*3600*24*2))) {
					str = "前天 "+hourStr+":"+minuteStr;
				}else{
					if (type ==1) {
						str =month+"月"+day+"日 "+hourStr+":"+minuteStr;
					}else{
						str =month+"月"+day+"日 ";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}

	/**
	 * Returns megabytes, not bytes. A folder holding one 524,288-byte file gives 0.5. Subfolders
	 * add their own length() and then their recursive total, converted back to bytes and truncated
	 * to a long. A file, a missing path or an unreadable folder yields 0.0.
	 */
	public static double getDirSize(File file) {
		if (file == null) {
			return 0.0;
		}
		if (file.isDirectory()) {
			long dirSize = 0;
			File files[] = file.listFiles();
			if (files == null) {
				return 0.0;
			}
			for (File f : files) {
				if (f.isFile()) {
					dirSize += f.length();
				} else if (f.isDirectory()) {
					dirSize += f.length();
					// 递归调用继续统计，结果为MB，换算回字节
					dirSize += (long) (getDirSize(f) * 1048576);
				}
			}
			// 以MB为单位返回
			return (dirSize + 0.0) / 1048576;
		} else {
			return 0.0;
		}
	}
	
	/**
	 * 获得屏幕高度
	 * 
	 * @param context
	 */
	public static int getDisplayHeight(Context context) {
		DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
		return dm2.heightPixels;
	}
	
	public static int getDisplayWidth(Context context) {
		DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
		return dm2.widthPixels;
	}
	
	/**
	 * Width of one of three columns after 32 dp of spacing is taken off. At 1080 px and density 3,
	 * 32 dp is 96 px, so (1080 − 96) / 3 = 328.
	 */
	public static int getDisplayWidthItem(Context context) {
		DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
		int dpToPx = dip2px(32, context);
		return (dm2.widthPixels - dpToPx)/3;
	}
	

	/**
	 * 获取指定类型的配音对象列表
	 * 
	 * @param type
	 */
	public static List<Dub> getDubListsByType(DubType type, Context context) {
		
		// Zips the asset names, show names and lengths by index into Dub objects, so the three
		// resource arrays for a type must stay the same length and order. A mismatch, an unknown
		// type or an empty set returns null rather than an empty list.
		List<Dub> list = new ArrayList<Dub>();
		Dub dub;
		
		String[] dubNames;
		String[] dub_show_names;
		int[] dub_Length;
		
		dubNames = getAssetsNameByType(type, context);
		dub_show_names = getShowNameByType(type, context);
		dub_Length = getDubsLength(type, context);
		
		// 检查资源数组是否一致
		if (dubNames == null || dub_show_names == null || dub_Length == null
				|| dubNames.length != dub_show_names.length
				|| dubNames.length != dub_Length.length) {
			
			return null;
		}

		for (int i = 0; i < dubNames.length; i++) {
			dub = new Dub(dub_show_names[i], dubNames[i], dub_Length[i], type);
			list.add(dub);
		}

		if (list.size() > 0)
			return list;

		return null;
	}

	/**
	 * 得到相应类型得配音得长度
	 * 
	 * @param type
	 * @param context
	 */
	public static int[] getDubsLength(DubType type, Context context) {
		// Like the name lookups, this returns null for unmatched types, so getDubListsByType
		// rejects such a type.
		int[] dub_length = null;
		if (type == DubType.FORBOY) {
			dub_length = context.getResources().getIntArray(R.array.dub_boy_length);
		} else if (type == DubType.FOREFFECTS) {
			dub_length = context.getResources().getIntArray(R.array.dub_effects_length);
		} else if (type == DubType.FORGIRL) {
			dub_length = context.getResources().getIntArray(R.array.dub_girl_length);
		} else if (type == DubType.FORPUBLISH) {
			dub_length = context.getResources().getIntArray(R.array.dub_publish_length);
		}
		return dub_length;
	}

	/**
	 * 得到配音文件的文件名称及设置音调
	 * @param filePath  配音的路径
	 * @param isMale 	是否是男的配音
	 */
	public static String getFileNameAndSetFileName (String filePath, boolean isMale ) {
		// Derives the output name from the part after the last separator. A male voice gets "L"
		// and any other gets "R", so "/x/a.mp3" becomes yinxin/voice/La.mp3. The sound is
		// processed with all three values at -9 for male and 9 otherwise. It runs only when that
		// output file is missing, so a file that exists is reused as a cache. An empty or null
		// path returns null.
		Log.i(TAG, "FilePath===" + filePath);
		StringBuffer newPath = null;
		if (filePath != null && filePath.length() > 0) {
			String fileName1 = filePath.substring(filePath.lastIndexOf(File.separator)+1, filePath.length());
			Log.i(TAG, fileName1);
			if (isMale) {//第一个为男得时候给出的数值为male得
				newPath = new StringBuffer(getAppFile().getAbsolutePath()).append(File.separator).append("voice")
						.append(File.separator).append("L").append(fileName1);
				File file = new File(newPath.toString());
				if(!file.exists()){
					AndroidJNI.soundStretch.process(filePath, newPath.toString(), -9, -9, -9);
				}
			} else {
				newPath = new StringBuffer(getAppFile().getAbsolutePath()).append(File.separator).append("voice")
						.append(File.separator).append("R").append(fileName1);
				File file1 = new File(newPath.toString());
				if(!file1.exists()){
					AndroidJNI.soundStretch.process(filePath, newPath.toString(), 9, 9, 9);
				}
			}
			Log.i(TAG, "newFilePath===" + newPath);
			return newPath.toString();
		}
		return null;
	}
	
	/**
	 * 获取字符串中最后一个汉字，没有汉字则取最后一个单词字符，否则取最后一个字符
	 * @param str
	 */
	public static String getLastStr(String str){
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		Pattern p1 = Pattern.compile(".*?([\u4E00-\u9FA5])(?:[^\u4E00-\u9FA5])*$");  
		Matcher m1 = p1.matcher(str);  
		if (m1.find()) {
			return m1.group(1);  
		}

		Pattern p2 = Pattern.compile(".*?(\\w)\\W*$");
		Matcher m2 = p2.matcher(str);
		if (m2.find()) {
			return m2.group(1);
		}
		return str.substring(str.length()-1);
	}

	/**
	 * 获取提醒给用户话筒的声音的路径
	 */
	public static String getMessagePath() {
		
		// Joining a File with a String uses its path, so this resolves to yinxin/dub/message.mp3,
		// where copyMessageToSDCard puts the file.
		return getAppDubFile()+"/message.mp3";
	}
	
	/**
	 * Reads a meta-data entry from the application element of the manifest. A null argument, an
	 * unknown package or a missing key all lead to null.
	 */
	public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (NameNotFoundException e) {

        }
        return apiKey;
    }
	
	
	/**
	 * Fields are not zero-padded, so 9:05 shows as "9点5分". A parse failure returns null.
	 */
	public static String getMonthToMinute(String date){
		String str =null;

		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = df.parse(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			//月
			int  month = cal.get(Calendar.MONTH )+ 1;
			int  day = cal.get(Calendar.DAY_OF_MONTH );
			//小时
			int  hour = cal.get(Calendar.HOUR_OF_DAY); 
			//分钟
			int  minute = cal.get(Calendar.MINUTE);  

			str =month+"月"+day+"日"+"  "+hour+"点"+minute+"分";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}
	
	/**
	 * The lock setting defaults to true until saveOnLock has stored a value.
	 */
	public static boolean getOnLock(Context context){
		
		SharedPreferences sp = context.getSharedPreferences("onlock", Context.MODE_PRIVATE);
		
		return  sp.getBoolean("onlock", true);
	}
	
	/**
	 * PHONE_PROJECTION puts the name first and the number second, which the two index constants
	 * rely on. A contact with several numbers produces one map per number, and rows with an empty
	 * number are skipped. A null cursor gives an empty list.
	 */
	public static List<Map<String, String>> getPhoneList(Context context) {
		List<Map<String, String>> mPhoneMaps = new ArrayList<Map<String,String>>();
		// 得到ContentResolver对象
        ContentResolver cr = context.getContentResolver();
        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(Phone.CONTENT_URI,//URI
        		PHONE_PROJECTION,//字段
                null, 
                null, 
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
            	Map<String, String> map = new HashMap<String, String>();
                // 取得联系人名字
                String name = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
                // 取得电话号码
                String number = cursor.getString(PHONES_NUMBER_INDEX);
                if(!TextUtils.isEmpty(number)){
                	map.put("name", name);
                	map.put("phoneNumber", number);
                	mPhoneMaps.add(map);
                }
            }
            cursor.close();
        }
        return mPhoneMaps;
	}
	
	/**
	 * The cached response counts only for the same user. If the stored "uuid" differs from the
	 * current user's uuid, this returns null, so one account never sees another's cached data.
	 */
	public static String getResponseForRefresh(Context context) {

		SharedPreferences sp = context.getSharedPreferences("refresh", Context.MODE_PRIVATE);

		String uuid = sp.getString("uuid", "0");

		if (uuid != null && uuid.equals(getUserInfo(context).getUuid())) {
			return sp.getString("response", null);
		}
		return null;
	}
	
	/**
	 *  根据类型类获取相应的type值得名称数组
	 * @param type
	 * @param context
	 */
	public static String[] getShowNameByType(DubType type, Context context) {
		String[] show_name=null;
		if (type == DubType.FORBOY) {
			show_name=context.getResources().getStringArray(R.array.dub_boy_show_name);
		} else if (type == DubType.FOREFFECTS) {
			show_name=context.getResources().getStringArray(R.array.dub_effects_show_name);
		} else if (type == DubType.FORGIRL) {
			show_name=context.getResources().getStringArray(R.array.dub_girl_show_name);
		} else if (type == DubType.FORPUBLISH) {
			show_name=context.getResources().getStringArray(R.array.dub_publish_show_name);
		}
		return show_name;
	}
	
	/**
	 * Splits on every comma and keeps empty pieces. "a,,b" gives [a, "", b] and "a," gives [a,
	 * ""]. A null or empty input returns null, not an empty list.
	 */
	public static List<String> getTagsList(String str) {
		if (str != null && !str.equals("")) {
			String s = str;
			int j = s.indexOf(',');
			List<String> tags = new ArrayList<String>();
			while (j != -1) {
				tags.add(s.substring(0, j));
				s = s.substring(j + 1);
				j = s.indexOf(',');
			}
			tags.add(s);
			return tags;
		}
		return null;
	}
	
	/**
	 * EditText is a subclass of TextView, so both branches read the text the same way. Any other
	 * view yields "".
	 */
	public static String getText(View view) {
		String str="";
		if (view instanceof EditText) {
			str=((EditText)view).getText().toString() ;
		}else if (view instanceof TextView) {
			str=((TextView)view).getText().toString() ;
		}
		if (TextUtils.isEmpty(str)) 
			return "".trim();
		
		return str.trim();
	}
	
	/**
	 * Numbers are stored as strings, as saveUserInfo does, and parsed back with Integer.valueOf. A
	 * non-numeric stored value would throw NumberFormatException. Note the key "uUid" here, which
	 * differs from "uuid" in the refresh file.
	 */
	public static UserInfo getUserInfo(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"usercontent", Context.MODE_PRIVATE);
		UserInfo userInfo = new UserInfo();
		userInfo.setIsCloseVoice(sharedPreferences.getString("isCloseVoice", "0"));
		userInfo.setIsCloseNotice(sharedPreferences.getString("isCloseNotice", "0"));
		userInfo.setIsClosePushFace(sharedPreferences.getString("isClosePushFace", "0"));
		userInfo.setPraiseNum(Integer.valueOf(sharedPreferences.getString("praiseNum", "0")));
		userInfo.setUserId(Integer.valueOf(sharedPreferences.getString("userId", "-1")));
		userInfo.setUuid(sharedPreferences.getString("uUid", ""));
		userInfo.setHxAccount(sharedPreferences.getString("hxAccount", ""));
		userInfo.setNickName(sharedPreferences.getString("nickName", ""));
		userInfo.setHeadPicAddr(sharedPreferences.getString("headPicAddr", ""));
		userInfo.setCity(sharedPreferences.getString("city", ""));
		userInfo.setSex(Integer.valueOf(sharedPreferences.getString("sex", "-1")));
		userInfo.setAge(Integer.valueOf(sharedPreferences.getString("age", "-1")));
		userInfo.setSignature(sharedPreferences.getString("signature", ""));
		userInfo.setOtherLogin(sharedPreferences.getBoolean("isOtherLogin", false));
		userInfo.setBind(sharedPreferences.getBoolean("isbind", false));
		return userInfo;
	}
	
	/**
	 * "other" is stored as "1" or "0" by saveUserLogin. Any value other than "1", including the
	 * default, reads as false.
	 */
	public static Info getUserLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		Info login = new Info();
		login.setPhone(sharedPreferences.getString("phone", null));
		login.setPass(sharedPreferences.getString("pass", null));
		String string = sharedPreferences.getString("other", "0");
		if (string.equals("1")) {
			login.setOther(true);
		}else {
			login.setOther(false);
		}
		return login;
	}
	
	public static Setting getUserSetting(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"usersetting", Context.MODE_PRIVATE);
		Setting setting = new Setting();
		setting.setCloseAllRemind(sharedPreferences.getBoolean("CloseAllRemind",
				false));
		setting.setRefuseStrangeMessage(sharedPreferences.getBoolean(
				"RefuseStrangeMessage", false));
		return setting;
	}
	
	/**
	 * 获取当前版本号.
	 * 
	 * @param context
	 */
	public static String getVersion(Context context) {
		// Returns null when the package info cannot be read.
		String versionName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Points into DCIM/Camera/huadou and does not create the folder. On devices where
	 * DeviceUtils.isZte() is true and the DCIM path is missing, the same path is tried with
	 * "/sdcard/" swapped for "/sdcard-ext/".
	 */
	public static File getVideoCacheFile() {
		String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		if (DeviceUtils.isZte())
		{
			File f = new File(absolutePath);
			return f.exists() ? new File(absolutePath + "/Camera/huadou/") : new File(absolutePath.replace("/sdcard/", "/sdcard-ext/") + "/Camera/huadou/");
		}
		else
		{
			return new File(absolutePath + "/Camera/huadou/");
		}
	}
	
	/**
	 * Same layout as getMonthToMinute with the year added in front. It returns null when the
	 * string does not parse.
	 */
	public static String getYearToMinute(String date){
		String str =null;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = df.parse(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			//年
			int  year = cal.get(Calendar.YEAR);  
			int  month = cal.get(Calendar.MONTH )+ 1;
			int  day = cal.get(Calendar.DAY_OF_MONTH );
			//小时
			int  hour = cal.get(Calendar.HOUR_OF_DAY); 
			//分钟
			int  minute = cal.get(Calendar.MINUTE);  

			str =year+"年"+month+"月"+day+"日"+"  "+hour+"点"+minute+"分";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 判断sd卡是否存在
	 */
	public static boolean isExitsSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))

			return true;
		else
			return false;
	}
	
	//验证手机号码  
	public static boolean isMobileNO(String mobileNumber) {
		// Exactly 11 digits, starting with 1 and with a second digit from 3 to 8. "13812345678"
		// passes and "12812345678" fails.
		if (TextUtils.isEmpty(mobileNumber)) 
			return false;
		
		return mobileNumber.matches("[1][345678]\\d{9}");
	}
	
	/**
	 * 是否有可用的网络
	 */
	public static boolean isNetWorkConnected(Context context){
		// A null context or no active network gives false.
		if(context != null){
			ConnectivityManager manager = (ConnectivityManager) 
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = manager.getActiveNetworkInfo();
			if(ni != null){
				return ni.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * Despite the name, returns the network type constant of the active network, not a yes/no
	 * answer. It returns -1 when there is none, so callers compare the result with the
	 * ConnectivityManager type values.
	 */
	public static int isWifiConnection(Context context){
	    ConnectivityManager manager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo ni = manager.getActiveNetworkInfo();
       if (ni != null) {
            Log.i(TAG,"========"+ni.getSubtype());
            return ni.getType();
       }
	    return -1;
	}
	
	/**
	 * Expects "yyyy-MM-dd HH:mm" and compares field by field from year down to minute, returning
	 * the message for the first field that is earlier than now. An equal minute also counts as too
	 * early, so the time must be at least one minute ahead. "" means the time is accepted, or that
	 * the string did not parse.
	 */
	public static String judgeTimeWithNow(String time){

		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d = df.parse(time);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			//选择的年
			int  year = cal.get(Calendar.YEAR);  
			int  month = cal.get(Calendar.MONTH )+ 1;
			int  day = cal.get(Calendar.DAY_OF_MONTH );
			//小时
			int  hour = cal.get(Calendar.HOUR_OF_DAY); 
			//分钟
			int  minute = cal.get(Calendar.MINUTE);  

			Calendar cal2 = Calendar.getInstance();
			//当前年
			int  yearDeviation = cal2.get(Calendar.YEAR);  
			int  monthDeviation = cal2.get(Calendar.MONTH )+ 1;
			int  dayDeviation = cal2.get(Calendar.DAY_OF_MONTH );
			//小时
			int  hourDeviation = cal2.get(Calendar.HOUR_OF_DAY); 
			//分钟
			int  minuteDeviation = cal2.get(Calendar.MINUTE);  
			
			if (year < yearDeviation) {
				return "选择年份不可小于当前";
			}else if(year == yearDeviation){
				if (month < monthDeviation) {
					return "选择月份不可小于当前";
				}else if(month == monthDeviation){
					if (day < dayDeviation) {
						return "选择日期不可小于当前";
					}else if(day == dayDeviation){
						if (hour < hourDeviation) {
							return "选择小时不可小于当前";
						}else if(hour == hourDeviation){
							if (minute <= minuteDeviation) {
								return "选择分钟不可小于当前";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/** 
	 * 使用正则表达式提取字符串中的数字验证码 
	 * @param string 
	 */  

	public static String patternCode(final String string) {
		// Takes the first run of exactly four digits that has no digit on either side. In "12345
		// or 6789" the five-digit run is skipped and "6789" is returned. No match, or empty input,
		// gives null.
		String code = null;
		if (!TextUtils.isEmpty(string)) {
			Pattern p = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

			Matcher m = p.matcher(string);
			if (m.find()) {
				code = m.group();
			}
		}	
		return code;
	}   
	
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
        // \s* also matches empty spans, which replaceAll skips harmlessly, so the net effect is to
        // remove every whitespace character. "a b\n" becomes "ab".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        String dest = m.replaceAll("");
        return dest;
    }
	
	/**
	 * 设置是否锁屏
	 * @param on
	 * @param context
	 */
	public static void saveOnLock(boolean on, Context context){

		SharedPreferences sp = context.getSharedPreferences("onlock", Context.MODE_PRIVATE);

		Editor editor = sp.edit();

		editor.putBoolean("onlock",on);

		editor.commit();
	}
	
	/**
	 * The first commit wipes older entries. The second writes the response together with the
	 * current user's uuid, which getResponseForRefresh checks before it returns the cache.
	 */
	public static void saveRefreshData(String response, Context context) {

		SharedPreferences sp = context.getSharedPreferences("refresh", Context.MODE_PRIVATE);

		Editor editor = sp.edit();

		editor.clear().commit();

		editor.putString("uuid", getUserInfo(context).getUuid());

		editor.putString("response", response);

		editor.commit();
	}
	
	/**
	 * Every field is written in one commit. Numbers go in as strings to match the string reads in
	 * getUserInfo.
	 */
	public static void saveUserInfo(UserInfo userInfo, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"usercontent", Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putString("userId", userInfo.getUserId()+"");
		edit.putString("uUid", userInfo.getUuid());
		edit.putString("hxAccount", userInfo.getHxAccount());
		edit.putString("nickName", userInfo.getNickName());
		edit.putString("headPicAddr", userInfo.getHeadPicAddr());
		edit.putString("city", userInfo.getCity());
		edit.putString("sex", String.valueOf(userInfo.getSex()));
		edit.putString("age", String.valueOf(userInfo.getAge()));
		edit.putString("signature", userInfo.getSignature());
		edit.putBoolean("isOtherLogin", userInfo.isOtherLogin());
		edit.putBoolean("isbind", userInfo.isBind());
		edit.putString("praiseNum", String.valueOf(userInfo.getPraiseNum()));
		edit.putString("isCloseVoice", userInfo.getIsCloseVoice());
		edit.putString("isCloseNotice", userInfo.getIsCloseNotice());
		edit.putString("isClosePushFace", userInfo.getIsClosePushFace());
		edit.commit();
	}
	
	/**
	 * The other flag is stored as "1" or "0" to match the string check in getUserLogin.
	 */
	public static void saveUserLogin(Info info, Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putString("phone", info.getPhone());
		edit.putString("other", info.isOther() ? "1":"0");
		edit.putString("pass", info.getPass());

		edit.commit();
	}
	
	/**
	 * Booleans are written under the same keys that getUserSetting reads, each defaulting to false
	 * there.
	 */
	public static void saveUserSetting(Setting setting, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"usersetting", Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("CloseAllRemind", setting.isCloseAllRemind());
		edit.putBoolean("RefuseStrangeMessage", setting.isRefuseStrangeMessage());
		edit.commit();
	}
	
	/**
	 * The int overload treats message as a string resource id, not as text.
	 */
	public static void toastError(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public static void toastError(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
