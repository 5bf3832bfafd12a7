package cc.garsavan.chuanyin.port;

/**
 * 类说明：成功获取返回值监听地接口
 * 
 */
public interface OnSelectedListener {
    /**
     * 
     * @param resultStr
     *            返回值
     */
    public void onSelected(String resultStr);
}
