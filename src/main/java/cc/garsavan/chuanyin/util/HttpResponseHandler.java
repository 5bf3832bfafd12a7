/*
 * Turns raw replies from the async HTTP client into calls on an app-level HttpResponse callback,
 * and tags every call with the action name supplied at construction. Response bytes are decoded as
 * UTF-8 and parsed into a JSON object, a JSON array or a trimmed string. Parsing runs either
 * inline or on a worker from ExecutorsManager, and each outcome is handed to the library's
 * postRunnable for dispatch. On success, an object with a non-empty "openid" goes straight to
 * onSuccess. Otherwise its "result" value goes through onFileBreak, which shows a localized toast
 * and calls dataError for every code in its table, and only codes outside the table go on to
 * onSuccess. Failures take the same parse step and end in the callback's onFailure.
 */
package cc.garsavan.chuanyin.util;

import android.content.Context;
import android.util.Log;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.port.HttpResponse;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Both byte-level entry points of the parent are overridden as final, so a subclass cannot skip
 * the JSON parsing and the status-code table. Subclasses can still replace the String, JSONObject
 * and JSONArray overloads that those entry points call.
 */
public class HttpResponseHandler extends TextHttpResponseHandler {
    /**
     * Tag used only for the verbose log line written when a failure arrives with no body.
     */
    private static final String LOG_TAG = "HttpResponseHandler";
    /**
     * Request event name. It is passed unchanged to every dataError, onSuccess and onFailure call
     * on the HttpResponse, so one receiver can tell which request a result belongs to.
     */
    String action = null;
    /**
     * Receiver of every outcome. All dispatch paths below call methods on it directly, so the
     * constructor must be given a non-null callback for any path that reaches it.
     */
    public HttpResponse response = null;
    /**
     * Used for the error toasts.
     */
    private Context context = null;//上下文对象

    public enum HTTP_TYPE {
        RESGISTER
    }

    /**
     * 公用on demand调用this.response对象.
     *
     * @param action   下载的事件名称.
     * @param response 事件的回调对象.
     * @param context  上下文对象
     */

    public HttpResponseHandler(String action, HttpResponse response, Context context) {
        // getCharset() returns this value, so parseResponse decodes every body, success or
        // failure, as UTF-8.
        super("UTF-8");
        this.response = response;
        this.action = action;
        // The context is read only by the Utils.toastError calls in onFileBreak.
        this.context = context;
    }

    /**
     * 根据错误码的不同抛出不同的异常信息。
     *
     * @param code     错误码
     * @param response 返回Json对象
     * @param action   返回事件
     * @return 是否处理
     */
    final boolean onFileBreak(int code, JSONObject response, String action) {

        // Stays true for every listed code and is cleared only in the default branch. A true
        // return tells the success path the body was handled as an error, so that path does not
        // also call onSuccess.
        boolean isDeal = true;
        // The code comes from optInt("result"), so a body without that field, or with a
        // non-numeric one, arrives here as 0.
        switch (code) {
            // Reached both for an explicit "result":0 and for any object that has neither "openid"
            // nor "result". For example, {"data":[]} yields optInt 0, so it shows the
            // parameter-error toast and calls dataError instead of onSuccess.
            case 0:
                // 参数错误
                Utils.toastError(context, R.string.resonse_code0);
                // Almost every case follows this pattern: toast first, then pass the code, the
                // full parsed body and the action to dataError. The receiver can then read further
                // fields from the body. Resource names follow the code's digits: negatives get a
                // leading zero (-1 → resonse_code01, -1001 → resonse_code01001), positives mostly
                // do not (1001 → resonse_code1001).
                this.response.dataError(code, response, action);
                break;
            case -1:
                // 此电话号码已绑定（切换和其他帐户的绑定）
                Utils.toastError(context, R.string.resonse_code01);
                this.response.dataError(code, response, action);
                break;
            case 2:
                // 没有数据（列表为空或没有更多）
                Utils.toastError(context, R.string.resonse_code2);
                this.response.dataError(code, response, action);
                break;
            case -1001:
                // 此电话号码已绑定4
                Utils.toastError(context, R.string.resonse_code01001);
                this.response.dataError(code, response, action);
                break;
            case -1002:
                // 短信验证码不正确（再次发送的cd事件验证码失效）
                Utils.toastError(context, R.string.resonse_code01002);
                this.response.dataError(code, response, action);
                break;
            case -1003:
                // 此用户注册时在同样的验证码情况下（在同样的网络下更进一步设置则不可能落到后台中的询问），
                // 如果用户名已存在（两个cd中）
                Utils.toastError(context, R.string.resonse_code01003);
                this.response.dataError(code, response, action);
                break;
            case -1004:
                // 此用户属于其他电话号码
                Utils.toastError(context, R.string.resonse_code01004);
                this.response.dataError(code, response, action);
                break;
            case -1005:
                // 用户登陆在8个人以上（同一用户时间差可以省略）
                Utils.toastError(context, R.string.resonse_code01005);
                this.response.dataError(code, response, action);
                break;
            case -1006:
                // 不存在此电话号码的绑定信息
                Utils.toastError(context, R.string.resonse_code01006);
                this.response.dataError(code, response, action);
                break;
            case -1007:
                // 帐号被冻结
                Utils.toastError(context, R.string.resonse_code01007);
                this.response.dataError(code, response, action);
                break;
            case -1008:
                // 绑定3次发送短信一般在30分钟以内，以电话号码为单位（暂定）
                // 验证码绑定时解绑电话时，系统中独占出现的时间
                Utils.toastError(context, R.string.resonse_code01008);
                this.response.dataError(code, response, action);
                break;
            case -1009:
                // 此电话号码内绑定3次
                Utils.toastError(context, R.string.resonse_code01009);
                this.response.dataError(code, response, action);
                break;
            case -1010:
                // 签名认证错误
                Utils.toastError(context, R.string.resonse_code01010);
                this.response.dataError(code, response, action);
                break;
            case -1011:
                // 短信有效期大约是5分钟（暂定）
                Utils.toastError(context, R.string.resonse_code01011);
                this.response.dataError(code, response, action);
                break;
            case -1012:
                // 收取短信的时候（安装了主要应用程序）登陆前没有注册
                Utils.toastError(context, R.string.resonse_code01012);
                this.response.dataError(code, response, action);
                break;
            case -1013:
                // 同一用名用户名和密码不正确
                Utils.toastError(context, R.string.resonse_code01013);
                this.response.dataError(code, response, action);
                break;
            case -1014:
                // 密码和重复密码不一致
                Utils.toastError(context, R.string.resonse_code01014);
                this.response.dataError(code, response, action);
                break;
            case -1015:
                // 密码和上次密码一样时
                Utils.toastError(context, R.string.resonse_code01015);
                this.response.dataError(code, response, action);
                break;
            case -1016:
                // 该手机号已存在（追加设备用户专用）
                Utils.toastError(context, R.string.resonse_code01016);
                this.response.dataError(code, response, action);
                break;
            case -1017:
                // 对手方手机号未在app中注册（追加设备用户专用）
                Utils.toastError(context, R.string.resonse_code01017);
                this.response.dataError(code, response, action);
                break;
            case -1018:
                // IMEI码不存在（app未安装或未登录）（追加设备用户专用）
                Utils.toastError(context, R.string.resonse_code01018);
                this.response.dataError(code, response, action);
                break;
            case -1019:
                // 存在未经对方同意的有效请求（追加设备用户专用）
                Utils.toastError(context, R.string.resonse_code01019);
                this.response.dataError(code, response, action);
                break;
            case -1020:
                // 是对方家属（追加设备用户专用）
                Utils.toastError(context, R.string.resonse_code01020);
                this.response.dataError(code, response, action);
                break;
            // Unlike most cases, this one shows no toast and only calls dataError. The same holds
            // for -1025, -1026, -5009 and -8888, so for these codes the receiver decides what, if
            // anything, the user sees.
            case -1021:
                // 反馈的urgentId在该用户下不存在
                this.response.dataError(code, response, action);
                break;
            case -1022:
                // E-mail地址不存在
                Utils.toastError(context, R.string.resonse_code01022);
                this.response.dataError(code, response, action);
                break;
            case -1023:
                // 没有设置登录密码
                Utils.toastError(context, R.string.resonse_code01023);
                this.response.dataError(code, response, action);
                break;
            case -1024:
                // E-mail已登录
                Utils.toastError(context, R.string.resonse_code01024);
                this.response.dataError(code, response, action);
                break;
            case -1025:
                // 参数不能为空
                this.response.dataError(code, response, action);
                break;
            // No toast; only the callback is told.
            case -1026:
                // 电话号码被锁
                this.response.dataError(code, response, action);
                break;
            case -1027:
                // 密码过于简单
                Utils.toastError(context, R.string.resonse_code01027);
                this.response.dataError(code, response, action);
                break;
            case -2001:
                // 修改抖动只能一天后生效
                Utils.toastError(context, R.string.resonse_code02001);
                this.response.dataError(code, response, action);
                break;
            case -2002:
                // 日期格式错误
                Utils.toastError(context, R.string.resonse_code02002);
                this.response.dataError(code, response, action);
                break;
            case -2003:
                // 要设置的时间已经过去的
                Utils.toastError(context, R.string.resonse_code02003);
                this.response.dataError(code, response, action);
                break;
            case -2004:
                // 某些时间抖动设置的值吗
                Utils.toastError(context, R.string.resonse_code02004);
                this.response.dataError(code, response, action);
                break;
            case -2005:
                // 修改抖动只能一天后生效
                Utils.toastError(context, R.string.resonse_code02005);
                this.response.dataError(code, response, action);
                break;
            case -2006:
                // 时间格式错误
                Utils.toastError(context, R.string.resonse_code02006);
                this.response.dataError(code, response, action);
                break;
            case -3001:
                // 文件不存在
                Utils.toastError(context, R.string.resonse_code03001);
                this.response.dataError(code, response, action);
                break;
            case -3002:
                // 该列表已到达个数上限
                Utils.toastError(context, R.string.resonse_code03002);
                this.response.dataError(code, response, action);
                break;
            case -3003:
                // ID行存在
                Utils.toastError(context, R.string.resonse_code03003);
                this.response.dataError(code, response, action);
                break;
            case -3004:
                // 文章个数达到上限
                Utils.toastError(context, R.string.resonse_code03004);
                this.response.dataError(code, response, action);
                break;
            case -3005:
                // 照片个数达到上限
                Utils.toastError(context, R.string.resonse_code03005);
                this.response.dataError(code, response, action);
                break;
            case -3006:
                // 家族成员个数达到上限
                Utils.toastError(context, R.string.resonse_code03006);
                this.response.dataError(code, response, action);
                break;
            case -3007:
                // 有效期设置错误
                Utils.toastError(context, R.string.resonse_code03007);
                this.response.dataError(code, response, action);
                break;
            case -3008:
                // 访问密码设置错误
                Utils.toastError(context, R.string.resonse_code03008);
                this.response.dataError(code, response, action);
                break;
            case -3009:
                // 该用户还没开放紧急联络设置
                Utils.toastError(context, R.string.resonse_code03009);
                this.response.dataError(code, response, action);
                break;
            case -3010:
                // 没有援助内容
                Utils.toastError(context, R.string.resonse_code03010);
                this.response.dataError(code, response, action);
                break;
            case -3011:
                // 已删除
                Utils.toastError(context, R.string.resonse_code03011);
                this.response.dataError(code, response, action);
                break;
            case -3012:
                // 没有产地
                Utils.toastError(context, R.string.resonse_code03012);
                this.response.dataError(code, response, action);
                break;
            case -3013:
                // 不存在文件夹
                Utils.toastError(context, R.string.resonse_code03013);
                this.response.dataError(code, response, action);
                break;

            // Codes in the -3000 range follow the same toast-then-dataError pattern. A code added
            // here needs both a case and a matching string resource, or it falls to default and
            // reaches onSuccess.
            case -3014:
                // 设备不存在
                Utils.toastError(context, R.string.resonse_code03014);
                this.response.dataError(code, response, action);
                break;

            case -3015:
                // 群不存在
                Utils.toastError(context, R.string.resonse_code03015);
                this.response.dataError(code, response, action);
                break;

            case -3016:
                // 小日志不存在
                Utils.toastError(context, R.string.resonse_code03016);
                this.response.dataError(code, response, action);
                break;
            case -3017:
                // TTS语音日志
                Utils.toastError(context, R.string.resonse_code03017);
                this.response.dataError(code, response, action);
                break;
            case -3018:
                // 文件个数已达上限
                Utils.toastError(context, R.string.resonse_code03018);
                this.response.dataError(code, response, action);
                break;
            case -3019:
                // 上次同步25还没有结束
                Utils.toastError(context, R.string.resonse_code03019);
                this.response.dataError(code, response, action);
                break;
            case -3020:
                // 用户已达上限紧急救助
                Utils.toastError(context, R.string.resonse_code03020);
                this.response.dataError(code, response, action);
                break;
            case -4001:
                // 紧急救护用户所处于禁闭状态(aitttask:download.norun:download is norun state)
                Utils.toastError(context, R.string.resonse_code04001);
                this.response.dataError(code, response, action);
                break;
            case -4002:
                // 紧急救护用户所处于等待状态(aitttask:download.checkstatus:download check vaild status)
                Utils.toastError(context, R.string.resonse_code04002);
                this.response.dataError(code, response, action);
                break;
            case -4003:
                // 紧急救护下载任务超出队列(aitttask:download.queuefull:download queuefull)
                Utils.toastError(context, R.string.resonse_code04003);
                this.response.dataError(code, response, action);
                break;
            case -4004:
                // 确认下载完成后准备文件清楚异常(aitttask:download.checkfileerror:download check file error)
                Utils.toastError(context, R.string.resonse_code04004);
                this.response.dataError(code, response, action);
                break;
            case -4005:
                // 已发送紧急救护请求（对方未确认）
                Utils.toastError(context, R.string.resonse_code04005);
                this.response.dataError(code, response, action);
                break;
            case -4006:
                // 已经发送紧急救护请求（我未确认）
                Utils.toastError(context, R.string.resonse_code04006);
                this.response.dataError(code, response, action);
                break;
            case -4007:
                // 紧急救护已达到最大个数
                Utils.toastError(context, R.string.resonse_code04007);
                this.response.dataError(code, response, action);
                break;
            case -4008:
                // 已经是紧急救护(aitttask: recordcrm.boolean: relation error)
                Utils.toastError(context, R.string.resonse_code04008);
                this.response.dataError(code, response, action);
                break;
            case -4009:
                // 下载用户不存在(aittcommon: filedownload.norun: download userid not exist)
                Utils.toastError(context, R.string.resonse_code04009);
                this.response.dataError(code, response, action);
                break;
            case -4010:
                // 上传文件用户不存
                Utils.toastError(context, R.string.resonse_code04010);
                this.response.dataError(code, response, action);
                break;
            case -5001:
                // 当前没有家族(aitttask:relation.novalidgradeid: relation gradid is not vaild)
                Utils.toastError(context, R.string.resonse_code05001);
                this.response.dataError(code, response, action);
                break;
            case -5002:
                // 家族等级错误(aitttask:relation.checkverify: relation need verify)
                Utils.toastError(context, R.string.resonse_code05002);
                this.response.dataError(code, response, action);
                break;
            case -5003:
                // 要追加的家族等级和当前原本的家族等级之差不为1(aitttask:relation.checkverify: relation need verify)
                Utils.toastError(context, R.string.resonse_code05003);
                this.response.dataError(code, response, action);
                break;
            case -5004:
                // 已经发送关系邀请(aitttask: relation.existed:relation is existed)
                Utils.toastError(context, R.string.resonse_code05004);
                this.response.dataError(code, response, action);
                break;
            case -5005:
                // 不存在关系(aitttask:relation.norelation:norelation)
                Utils.toastError(context, R.string.resonse_code05005);
                this.response.dataError(code, response, action);
                break;
            case -5006:
                // 当前成员数已达到上限
                Utils.toastError(context, R.string.resonse_code05006);
                this.response.dataError(code, response, action);
                break;
            case -5007:
                // 请请求挂起
                Utils.toastError(context, R.string.resonse_code05007);
                this.response.dataError(code, response, action);
                break;
            case -5008:
                // 当前不存在家族成员
                Utils.toastError(context, R.string.resonse_code05008);
                this.response.dataError(code, response, action);
                break;
            // The only code in the -5000 range with no toast and no explanatory comment; the
            // receiver gets just dataError.
            case -5009:
                this.response.dataError(code, response, action);
                break;
            case -5010:
                // 成员信息不存在
                Utils.toastError(context, R.string.resonse_code05010);
                this.response.dataError(code, response, action);
                break;
            case -5011:
                // 已经是自己上一级
                Utils.toastError(context, R.string.resonse_code05011);
                this.response.dataError(code, response, action);
                break;
            case -5012:
                // 不存在的关系
                Utils.toastError(context, R.string.resonse_code05012);
                this.response.dataError(code, response, action);
                break;
            case -6001:
                // 用户不存在
                Utils.toastError(context, R.string.resonse_code06001);
                this.response.dataError(code, response, action);
                break;
            case -6002:
                // 用户已存在
                Utils.toastError(context, R.string.resonse_code06002);
                this.response.dataError(code, response, action);
                break;
            case -6003:
                // 群才有人员的范围超过最大范围
                Utils.toastError(context, R.string.resonse_code06003);
                this.response.dataError(code, response, action);
                break;
            case -7001:
                // 已被锁
                Utils.toastError(context, R.string.resonse_code07001);
                this.response.dataError(code, response, action);
                break;
            case -7002:
                // 名称（value）有重复
                Utils.toastError(context, R.string.resonse_code07002);
                this.response.dataError(code, response, action);
                break;
            case -7003:
                // 配置数据已经达上限
                Utils.toastError(context, R.string.resonse_code07003);
                this.response.dataError(code, response, action);
                break;
            case -7004:
                // 名称（value）顺序错误
                Utils.toastError(context, R.string.resonse_code07004);
                this.response.dataError(code, response, action);
                break;
            case -7005:
                // 已经存在该定位仪
                Utils.toastError(context, R.string.resonse_code07005);
                this.response.dataError(code, response, action);
                break;
            case -7006:
                // 不存在该定位仪
                Utils.toastError(context, R.string.resonse_code07006);
                this.response.dataError(code, response, action);
                break;
            case -7007:
                // 黑名单上限
                Utils.toastError(context, R.string.resonse_code07007);
                this.response.dataError(code, response, action);
                break;
            case -7008:
                // 最喜欢黑名单上限
                Utils.toastError(context, R.string.resonse_code07008);
                this.response.dataError(code, response, action);
                break;
            case -7009:
                // 订阅已被敬请期待
                Utils.toastError(context, R.string.resonse_code07009);
                this.response.dataError(code, response, action);
                break;
            case -7010:
                // 订阅用户不存在
                Utils.toastError(context, R.string.resonse_code07010);
                this.response.dataError(code, response, action);
                break;
            case -7011:
                // 腾讯云-云存储图片尺寸错误
                Utils.toastError(context, R.string.resonse_code07011);
                this.response.dataError(code, response, action);
                break;
            case -7012:
                // 消息超出最大值
                Utils.toastError(context, R.string.resonse_code07012);
                this.response.dataError(code, response, action);
                break;
            case -7013:
                // 该地址已存在
                Utils.toastError(context, R.string.resonse_code07013);
                this.response.dataError(code, response, action);
                break;
            case -7014:
                // 该地址不存在
                Utils.toastError(context, R.string.resonse_code07014);
                this.response.dataError(code, response, action);
                break;
            case -7015:
                // 该地址是默认地址
                Utils.toastError(context, R.string.resonse_code07015);
                this.response.dataError(code, response, action);
                break;
            case -7016:
                // 对方已发送过程序反应
                Utils.toastError(context, R.string.resonse_code07016);
                this.response.dataError(code, response, action);
                break;
            case -7017:
                // 主人已发送过程序反应
                Utils.toastError(context, R.string.resonse_code07017);
                this.response.dataError(code, response, action);
                break;
            case -7018:
                // 该联系手机已存在
                Utils.toastError(context, R.string.resonse_code07018);
                this.response.dataError(code, response, action);
                break;
            case -7019:
                // 该联系手机不存在
                Utils.toastError(context, R.string.resonse_code07019);
                this.response.dataError(code, response, action);
                break;
            case -7020:
                // 该联系手机是默认手机
                Utils.toastError(context, R.string.resonse_code07020);
                this.response.dataError(code, response, action);
                break;
            case -7021:
                // 对方已发送过程序反应
                Utils.toastError(context, R.string.resonse_code07021);
                this.response.dataError(code, response, action);
                break;
            case -7022:
                // 主人已发送过程序反应
                Utils.toastError(context, R.string.resonse_code07022);
                this.response.dataError(code, response, action);
                break;
            // Distinct from the positive 8888 case further down. This negative code shows no
            // toast, while 8888 shows resonse_code08888.
            case -8888:
                this.response.dataError(code, response, action);
                break;
            case -9001:
                // 比例地址不存在
                Utils.toastError(context, R.string.resonse_code09001);
                this.response.dataError(code, response, action);
                break;
            case -9002:
                // 连接地址已被敬请期待
                Utils.toastError(context, R.string.resonse_code09002);
                this.response.dataError(code, response, action);
                break;
            case -9003:
                // 连接地址已有敬请期待
                Utils.toastError(context, R.string.resonse_code09003);
                this.response.dataError(code, response, action);
                break;
            case -9004:
                // 比例连接地址上限更改
                Utils.toastError(context, R.string.resonse_code09004);
                this.response.dataError(code, response, action);
                break;
            case -9005:
                // 连接地址没有设置可见性时得到
                Utils.toastError(context, R.string.resonse_code09005);
                this.response.dataError(code, response, action);
                break;
            case -9006:
                // 连接地址没有设置名前时得到
                Utils.toastError(context, R.string.resonse_code09006);
                this.response.dataError(code, response, action);
                break;
            case -9007:
                // 比例联络部名字已经存在
                Utils.toastError(context, R.string.resonse_code09007);
                this.response.dataError(code, response, action);
                break;
            case -9008:
                // 多次添加相同的用户没有群
                Utils.toastError(context, R.string.resonse_code09008);
                this.response.dataError(code, response, action);
                break;
            case -9009:
                // 群必须添加两人以上
                Utils.toastError(context, R.string.resonse_code09009);
                this.response.dataError(code, response, action);
                break;
            case -9010:
                // 群组绑定无法修改
                Utils.toastError(context, R.string.resonse_code09010);
                this.response.dataError(code, response, action);
                break;
            case -9011:
                // 类型错误（无）
                Utils.toastError(context, R.string.resonse_code09011);
                this.response.dataError(code, response, action);
                break;
            case -9012:
                // 没有发货人和成员无法连接
                Utils.toastError(context, R.string.resonse_code09012);
                this.response.dataError(code, response, action);
                break;
            case -9013:
                // 没有并购（无）
                Utils.toastError(context, R.string.resonse_code09013);
                this.response.dataError(code, response, action);
                break;
            case -9014:
                // 没有和当前的等级相同的登记
                Utils.toastError(context, R.string.resonse_code09014);
                this.response.dataError(code, response, action);
                break;
            case -9015:
                // 没有和发送方相同的成员
                Utils.toastError(context, R.string.resonse_code09015);
                this.response.dataError(code, response, action);
                break;
            case -9016:
                // 登录正在运行(无)
                Utils.toastError(context, R.string.resonse_code09016);
                this.response.dataError(code, response, action);
                break;
            case -9017:
                // 同类型的用户ID•重复(无)
                Utils.toastError(context, R.string.resonse_code09017);
                this.response.dataError(code, response, action);
                break;
            case -9018:
                // 没有可以的同类型的用户<br>例）该请求没有推定为用户群时
                Utils.toastError(context, R.string.resonse_code09018);
                this.response.dataError(code, response, action);
                break;
            case -9019:
                // 转发器被绑定<br>例）通话中者
                Utils.toastError(context, R.string.resonse_code09019);
                this.response.dataError(code, response, action);
                break;
            // Five-digit negative codes keep the leading-zero naming, so -10001 uses
            // resonse_code010001 and -10002 uses resonse_code010002.
            case -10001:
                Utils.toastError(context, R.string.resonse_code010001);
                this.response.dataError(code, response, action);
                break;
            case -10002:
                Utils.toastError(context, R.string.resonse_code010002);
                this.response.dataError(code, response, action);
                break;
            // Positive codes start here. Result 1 has no case, so a body with "result":1 falls to
            // default and is delivered through onSuccess with status_code 1.
            case 1001:
                // 密码错误或者用户名不对
                Utils.toastError(context, R.string.resonse_code1001);
                this.response.dataError(code, response, action);
                break;
            case 1002:
                // 用户名不存在
                Utils.toastError(context, R.string.resonse_code1002);
                this.response.dataError(code, response, action);
                break;
            case 1003:
                // 此用户未被授权登录
                Utils.toastError(context, R.string.resonse_code1003);
                this.response.dataError(code, response, action);
                break;
            case 1004:
                // 此用户的冷静期
                Utils.toastError(context, R.string.resonse_code1004);
                this.response.dataError(code, response, action);
                break;
            case 1005:
                // 手机已绑定
                Utils.toastError(context, R.string.resonse_code1005);
                this.response.dataError(code, response, action);
                break;
            case 1006:
                // 此电话号码未注册
                Utils.toastError(context, R.string.resonse_code1006);
                this.response.dataError(code, response, action);
                break;
            case 1007:
                // 验证码不正确
                Utils.toastError(context, R.string.resonse_code1007);
                this.response.dataError(code, response, action);
                break;
            case 1008:
                // 没有发送验证码
                Utils.toastError(context, R.string.resonse_code1008);
                this.response.dataError(code, response, action);
                break;
            case 1009:
                // 抱歉，短信平台繁忙，请稍后再试 (只有cd的返回)
                Utils.toastError(context, R.string.resonse_code1009);
                this.response.dataError(code, response, action);
                break;
            case 1010:
                // 抱歉，超过今日短信发送限制 (只有cd返回)
                Utils.toastError(context, R.string.resonse_code1010);
                this.response.dataError(code, response, action);
                break;
            case 1011:
                // 没有注册用户信息
                // The callback opens the profile page (LoginActivity.dataError, with the sign-in profile).
                this.response.dataError(code, response, action);
                // Here the order is reversed: dataError runs first and the toast is requested
                // after it returns. If dataError throws, no toast is shown, and the exception
                // reaches the catch around onFileBreak, which then also lets the body through to
                // onSuccess.
                Utils.toastError(context, R.string.resonse_code1011);
                break;
            case 1012:
                // 用户已存在
                Utils.toastError(context, R.string.resonse_code1012);
                this.response.dataError(code, response, action);
                break;
            case 1013:
                // 类型错误
                Utils.toastError(context, R.string.resonse_code1013);
                this.response.dataError(code, response, action);
                break;
            case 1014:
                // 此电话号码未注册
                Utils.toastError(context, R.string.resonse_code1014);
                this.response.dataError(code, response, action);
                break;
            case 1015:
                // 已经绑定其他电话
                Utils.toastError(context, R.string.resonse_code1015);
                this.response.dataError(code, response, action);
                break;
            case 1016:
                // 输入的老密码和我的密码不一样
                Utils.toastError(context, R.string.resonse_code1016);
                this.response.dataError(code, response, action);
                break;
            case 2001:
                // 新手机号码在app中已注册
                Utils.toastError(context, R.string.resonse_code2001);
                this.response.dataError(code, response, action);
                break;
            case 2002:
                // 旧手机号码在app中没有注册
                Utils.toastError(context, R.string.resonse_code2002);
                this.response.dataError(code, response, action);
                break;
            case 2003:
                // 新手机号码与旧手机号码相同
                Utils.toastError(context, R.string.resonse_code2003);
                this.response.dataError(code, response, action);
                break;
            case 2004:
                // 根据绑定手机号码登陆用户名（账号）与用户名（账号）不相符
                // （由于性能优化，暂不检查）
                Utils.toastError(context, R.string.resonse_code2004);
                this.response.dataError(code, response, action);
                break;
            case 2005:
                // 新手机号码与旧手机号码相同
                Utils.toastError(context, R.string.resonse_code2005);
                this.response.dataError(code, response, action);
                break;
            case 2006:
                // 不存在旧手机号码的绑定信息
                Utils.toastError(context, R.string.resonse_code2006);
                this.response.dataError(code, response, action);
                break;
            case 2007:
                // 没有设定同一帐户，输入的旧电话号码不正确
                Utils.toastError(context, R.string.resonse_code2007);
                this.response.dataError(code, response, action);
                break;
            // Handled like the other listed codes: resonse_code5001 toast, then dataError.
            case 5001:
                Utils.toastError(context, R.string.resonse_code5001);
                this.response.dataError(code, response, action);
                break;
            // Positive 8888 breaks the naming rule and uses resonse_code08888 with a leading zero.
            case 8888:
                // 请求的内容不正确
                Utils.toastError(context, R.string.resonse_code08888);
                this.response.dataError(code, response, action);
                break;
            // Every code without a case, such as 1 or 3, leaves isDeal false. The success path
            // then forwards the body to onSuccess as an ordinary result carrying that code.
            default:
                isDeal = false;
                break;
        }
        // True means toast and dataError were attempted; false means nothing was done and the
        // caller must deliver the body itself.
        return isDeal;
    }

    /**
     * 请求数据成功，但返回失败的code status
     */
    public void onSuccess(int statusCode, Header[] headers, JSONArray response, String action) {
    }

    /**
     * 请求数据成功，但返回失败的code status
     */
    public void onSuccess(int statusCode, Header[] headers, JSONObject response,
                          int status_code, String action) {
        // Forwards both the HTTP status and the app-level status_code to the receiver. status_code
        // is 1 for a 204 reply and 0 when the body has a non-empty openid. Otherwise it is the
        // body's "result" value that onFileBreak left unhandled, for example 1 or 3.
        this.response.onSuccess(statusCode, headers, response, status_code, action);
    }

    /**
     * 请求数据成功，但返回失败的code status
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {

    }

    /**
     * Receives bodies that decoded as non-JSON text, from both the failure path and the success
     * path. Its body is empty, so in those cases the HttpResponse receives no call at all.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody,
                          Throwable throwable) {
    }

    /**
     * Every JSON-object failure ends here, including parse errors, bodiless failures and error
     * pages that parsed as objects. The parsed object is not passed on; the receiver gets only
     * status, headers, throwable and action.
     */
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject response, String action) {
        // action here is the field, not a per-call value, since the callers pass this.action.
        this.response.onFailure(statusCode, headers, throwable, action);
    }

    /**
     * Failure bodies that parse as a JSON array end here. With an empty body, they produce no
     * HttpResponse call.
     */
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response, String action) {
    }

    /**
     * Processes failure response before passing it to handler on UI thread.
     */
    @Override
    public final void onFailure(final int statusCode, final Header[] headers, final byte[] responseBytes, final Throwable throwable) {
        // A failure with bytes goes through the same parsing as a success, so a JSON error body
        // from the server still reaches the object overload.
        if (responseBytes != null) {
            // Parsing and dispatch are split. The parser may run on a worker thread, while each
            // result is handed to postRunnable, so the onFailure overloads run where the library
            // delivers callbacks.
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        // parseResponse throws JSONException for text that starts with { or [ but
                        // is malformed. The catch below turns that into a failure call carrying
                        // the parse exception.
                        final Object jsonResponse = parseResponse(responseBytes);
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The branch taken depends only on the parsed type: object → the
                                // forwarding overload, array → the empty array overload, text →
                                // the empty String overload.
                                if (jsonResponse instanceof JSONObject) {
                                    onFailure(statusCode, headers, throwable, (JSONObject) jsonResponse, action);
                                } else if (jsonResponse instanceof JSONArray) {
                                    onFailure(statusCode, headers, throwable, (JSONArray) jsonResponse, action);
                                } else if (jsonResponse instanceof String) {
                                    // Non-JSON text, for example an HTML error page, arrives here
                                    // already trimmed.
                                    onFailure(statusCode, headers, (String) jsonResponse, throwable);
                                } else {
                                    onFailure(statusCode, headers, new JSONException("Unexpected response type " + jsonResponse.getClass().getName()), (JSONObject) null, action);
                                }
                            }
                        });
                    } catch (final JSONException ex) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The network throwable is replaced by the parse exception, so the
                                // receiver sees why the body could not be read rather than the
                                // original error.
                                onFailure(statusCode, headers, ex, (JSONObject) null, action);
                            }
                        });
                    }
                }
            };
            // In synchronous mode the parser runs on the calling thread, and postRunnable then
            // runs its task immediately, so the whole chain finishes before this method returns.
            // Otherwise the parser is queued on the executor from ExecutorsManager.
            if (!getUseSynchronousMode()) {
                ExecutorsManager.getInsence().execute(parser);
            } else {
                parser.run();
            }
        } else {
            // Logged at verbose level only; the callback still gets a failure, with a null object
            // and the original throwable.
            Log.v(LOG_TAG, "response body is null, calling onFailure(Throwable, JSONObject)");
            // No parsing or posting happens here, so this callback runs on the thread that invoked
            // this method.
            onFailure(statusCode, headers, throwable, (JSONObject) null, action);
        }
    }

    /**
     * Processes success response before passing it to handler on UI thread.
     */
    @Override
    public final void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBytes) {

        // A 204 reply has no body to parse. It is reported at once as success with an empty object
        // and status_code 1, skipping onFileBreak and postRunnable, so it runs on the calling
        // thread.
        if (statusCode == HttpStatus.SC_NO_CONTENT) {
            onSuccess(statusCode, headers, new JSONObject(), 1, action);
        } else {
            // For every other status, parsing may run on a worker and the result is posted back,
            // as on the failure path.
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        // A success body that is malformed JSON throws here and is turned into a
                        // failure by the catch below, even though the HTTP status was a success.
                        final Object jsonResponse = parseResponse(responseBytes);
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (jsonResponse instanceof JSONObject) {
                                    // Logs every object reply in full at debug level, whatever
                                    // fields it contains.
                                    Log.d("http---", ((JSONObject) jsonResponse).toString());
                                    // optString gives an empty string when "openid" is missing, so
                                    // the empty-string test is what separates openid replies from
                                    // ordinary ones.
                                    String openId = ((JSONObject) jsonResponse).optString("openid");
                                    // {"openid":"abc","result":-1002} takes this branch with
                                    // status_code 0. The "result" field is never looked at when a
                                    // non-empty openid is present.
                                    if (null != openId && !openId.equals("")) {
                                        // 请求数据成功
                                        onSuccess(statusCode, headers, (JSONObject) jsonResponse, 0, action);
                                    } else {
                                        // {"result":-1002} gives -1002. A missing or non-numeric
                                        // "result" gives 0, which onFileBreak treats as a
                                        // parameter error.
                                        int status_code = ((JSONObject) jsonResponse).optInt("result"); // 取得状态码
                                        boolean result = false;
                                        try {
                                            // Runs inside the posted task, so the toasts and the
                                            // dataError call happen on the dispatch thread, not
                                            // the parser's worker.
                                            result = onFileBreak(status_code, (JSONObject) jsonResponse, action); // 处理状态码
                                        } catch (Exception e) {
                                            // An exception from a toast or from dataError leaves
                                            // result false, so the same body is then also
                                            // delivered through onSuccess with its status code.
                                            e.printStackTrace();
                                        }
                                        // Only codes without a case get through. Example:
                                        // "result":3 → onFileBreak returns false →
                                        // onSuccess(statusCode, headers, body, 3, action).
                                        if (!result) {
                                            // 请求数据成功
                                            onSuccess(statusCode, headers, (JSONObject) jsonResponse, status_code, action);

                                        }
                                    }
                                } else if (jsonResponse instanceof JSONArray) {
                                    // Array replies are never checked for "openid" or "result";
                                    // they go to the array overload.
                                    onSuccess(statusCode, headers, (JSONArray) jsonResponse, action);
                                } else if (jsonResponse instanceof String) {
                                    // A success reply that is plain text is reported as a failure
                                    // with a new JSONException. It lands in the String failure
                                    // overload, which does nothing.
                                    onFailure(statusCode, headers, (String) jsonResponse, new JSONException("Response cannot be parsed as JSON data"));
                                } else {
                                    // Reached when parseResponse returned null, for example
                                    // because the bytes were null. The message then reads
                                    // "Unexpected response type null".
                                    onFailure(statusCode, headers, new JSONException("Unexpected response type " + (jsonResponse == null ? "null" : jsonResponse.getClass().getName())), (JSONObject) null, action);
                                }
                            }
                        });
                    } catch (final JSONException ex) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The receiver gets onFailure with the original success status
                                // code and the parse exception as the throwable.
                                onFailure(statusCode, headers, ex, (JSONObject) null, action);
                            }
                        });
                    }
                }
            };
            // Same threading choice as the failure path: inline in synchronous mode, otherwise on
            // the ExecutorsManager executor.
            if (!getUseSynchronousMode()) {
                ExecutorsManager.getInsence().execute(parser);
            } else {
                parser.run();
            }
        }
    }

    /**
     * Returns given bytes as a JSONObject or JSONArray, depending on the HTTP response data,
     * or as the trimmed text when it is not JSON.
     *
     */
    protected Object parseResponse(byte[] responseBody) throws JSONException {
        // Stays null only when there are no bytes or decoding yields no string; the success path
        // reports that as "Unexpected response type null".
        Object result = null;
        // A null body returns null at once, without decoding.
        if (null == responseBody)
            return null;
        // Decodes with the charset from getCharset(), which the constructor set to UTF-8.
        String jsonString = getResponseString(responseBody, getCharset());
        if (jsonString != null) {
            // Trimming lets bodies with leading whitespace or a trailing newline, such as "
            // {\"result\":0}\n", still be recognized as JSON below.
            jsonString = jsonString.trim();
            // Only text starting with { or [ is tokenized, and nextValue then returns a JSONObject
            // or JSONArray. For example, "{oops" throws JSONException because no ':' follows the
            // key, while "OK" skips this block entirely.
            if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
                result = new JSONTokener(jsonString).nextValue();

            }
            // Any text not starting with { or [ is returned as the trimmed String, which callers
            // route to the String failure overload.
            if (result == null) {
                result = jsonString;
            }
        }
        // The returned value is a JSONObject, a JSONArray, a String or null, and both dispatch
        // paths branch on exactly these types.
        return result;
    }

}
