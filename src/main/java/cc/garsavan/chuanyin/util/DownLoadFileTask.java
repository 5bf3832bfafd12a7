/*
 * Downloads a URL into a given file over HTTP GET and reports through the supplied Handler. It
 * sends progress percentages as messages with what 0x200 and a "progress" int, or one 0x404
 * message when the response code is not 200. It returns the written file, or null in that case.
 */
package cc.garsavan.chuanyin.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileTask {
	private Handler mHandler = null;
	
	public DownLoadFileTask(Handler handler) {
		this.mHandler = handler;
	}
	
	public File getFile(String urlPath, File loadPath) throws IOException {
		File file = loadPath;
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();//打开连接
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5 * 1000);
        if (conn.getResponseCode() == 200) {//如果返回码是200那么说明我们的访问是成功的！
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int len = 0;
                int total = 0;
                int progress = 0;
                while((len = is.read(buffer))!=-1){
                    fos.write(buffer,0,len);
                    total+=len;//在这里我们每次写进缓存len都返回他的当前数，累加就表示了总的.
                    // A message goes out only when the whole-number percentage changes, and it
                    // carries the value from the previous pass. With length 2048, the first 1024
                    // bytes give 50 ≠ 0, so 0 is sent and progress becomes 50.
                    if (progress != (int)(((double)total/length) * 100)) {
                    	Bundle data = new Bundle();
                    	data.putInt("progress", progress);
                    	Message msg = new Message();
                    	msg.what = 0x200;
                    	msg.setData(data);
                    	mHandler.sendMessage(msg);
    				}
                    progress = (int)(((double)total/length) * 100);
                }
                fos.flush();
            } finally {
                fos.close();
                is.close();
            }
        } else {
        	Message msg = new Message();
        	msg.what = 0x404;
        	mHandler.sendMessage(msg);
            file = null;
        }
        return file;
	}
}
