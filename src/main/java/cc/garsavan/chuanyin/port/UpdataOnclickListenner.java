/*
 * Callback pair for a submit-or-cancel choice; implementers handle both outcomes.
 */
package cc.garsavan.chuanyin.port;

public interface UpdataOnclickListenner {
    public void onSubmit();
    public void onCancel();
}
