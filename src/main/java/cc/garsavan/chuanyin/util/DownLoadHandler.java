/*
 * Receives a download as a byte array through the async-http BinaryHttpResponseHandler. It writes
 * the bytes to a file under the "yinxin" folder on external storage and reports through
 * DownLoadListener. The position and action given at construction are passed back in every
 * callback, so the listener can match the result to its request.
 */
package cc.garsavan.chuanyin.util;

import android.os.Environment;
import android.util.Log;

import cc.garsavan.chuanyin.port.DownLoadListener;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

public class DownLoadHandler extends BinaryHttpResponseHandler
{
	public String action = null;
	private File file = null;
	public File file2;
	public DownLoadListener response = null;
	public int position=0;

	public DownLoadHandler(int position, String k, DownLoadListener datadetail)
	{
		this.position = position;
		this.action = k;
		this.response = datadetail;
		Log.d("amr--","action---"+k);
		file = new File(Environment.getExternalStorageDirectory() + "/yinxin/");
		file.mkdir();
		// File drops the trailing separator, so the target is the folder path directly followed by
		// k. k must begin with a separator for the file to land inside that folder.
		file2 = new File(file.getPath() + k );
	}
	
	public boolean hasExists()
	{
		return (file2 != null && file2.exists());
	}
	public void onFailure(int responseCode, Header[] headers,
			byte[] binaryData, Throwable error)
	{
		// The listener hears of the failure before the error message is logged.
		response.onFilure(position, action);
		Log.d("amr--", "" + (error == null ? null : error.getMessage()));
	}

@Override
public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file2);
			fos.write(binaryData);
			fos.flush();
			fos.close();
		}
		catch (Exception e)
		{
			Log.d("amr--", "Exception");
			// A write error is reported as a failure and the success callback is skipped. The
			// finally block still closes the stream.
			response.onFilure(position, action);
			e.printStackTrace();
			return;
	}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception ignored)
				{
				}
			}
		}
			// Reached only after the bytes were written. The listener gets the saved file's path.
			this.response.onDownSuccess(this.position, this.action, this.file2.getPath());
		
	}

}
