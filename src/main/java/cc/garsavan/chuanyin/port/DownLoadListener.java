package cc.garsavan.chuanyin.port;

/**
 * 音频下载监听
 */
public interface DownLoadListener {
    /**
     * 下载成功
     * 
     * @param statusCode
     *            200
     * @param url
     *            服务器地址
     * @param file
     *            生成的文件
     */
    public void onDownSuccess(int statusCode, String url, String file);

    /**
     * 下载失败
     * 
     * @param statusCode
     * @param msg
     */
    public void onFilure(int statusCode, String msg);

}
