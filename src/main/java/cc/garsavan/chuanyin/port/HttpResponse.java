package cc.garsavan.chuanyin.port;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 获取服务器端返回的json数据的监听
 */
public interface HttpResponse {

    /**
     * 服务器成功返回json数据
     * 
     * @param code
     *            HTTP代码
     * @param headers
     *            返回的消息头
     * @param response
     *            服务器返回的json数据
     * @param resCode
     *            功能码
     * @param url
     *            请求连接
     */
    public void onSuccess(int code, Header[] headers, JSONObject response,
            int resCode, String url);

    /**
     * 服务器返回json数据异常
     * 
     * @param code
     *            HTTP代码
     * @param response
     *            服务器返回的json数据
     * @param url
     *            请求连接
     */
    public void dataError(int code, JSONObject response, String url);

    /**
     * 调用服务器出现异常
     * 
     * @param code
     *            HTTP代码
     * @param headers
     *            返回的消息头
     * @param errorResponse
     *            服务器返回的error
     * @param url
     *            请求连接
     */
    public void onFailure(int code, Header[] headers, Throwable errorResponse,
            String url);
}
