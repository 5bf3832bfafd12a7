/*
 * Callback that delivers city information as a string plus an integer flag.
 */
package cc.garsavan.chuanyin.port;

/**
 * 得到省级城市监听接口
 */
public interface OngetcitysLinstener {

    public void getcity(String info, int flag);

}
