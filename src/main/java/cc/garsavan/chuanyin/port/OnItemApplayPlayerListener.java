/*
 * Callback that starts playback for the list item at the given position.
 */
package cc.garsavan.chuanyin.port;

public interface OnItemApplayPlayerListener {
    /**
     * @param position
     *            条目位置
     */
    public void startPlayer(int position);
}
