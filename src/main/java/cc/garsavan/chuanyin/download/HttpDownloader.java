/*
 * Downloads an HTTP URL into a target file through one HttpURLConnection that is opened lazily and
 * then shared by download, getInputStream and totalDownloadSize. download opens the connection
 * first and then hands off to the inherited downloadFromStream.
 */
package cc.garsavan.chuanyin.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader extends Downloader {

	protected HttpURLConnection connection;
	
	public HttpDownloader(String url, File targetFile) throws FileNotFoundException,
			MalformedURLException {
		super(targetFile);
		sourceUrl = new URL(url);
	}
	
	@Override
	public void download() throws IOException, InterruptedException{
		setupConnection(); //建立连接
		downloadFromStream();
	}
	
	@Override
	public InputStream getInputStream() throws IOException{
		setupConnection();
		return connection.getInputStream();
	}
	
	protected void setupConnection() throws IOException{
		// The connection is created only once and then reused, so getInputStream and download work
		// on the same connection object.
		if(connection == null){
			this.connection = (HttpURLConnection) sourceUrl.openConnection();
		}
	}

	@Override
	public int totalDownloadSize() {
		// Valid only after download or getInputStream has opened the connection, because the field
		// stays null until then; HttpURLConnection returns -1 when the server sends no length.
		return this.connection.getContentLength();
	}

}
