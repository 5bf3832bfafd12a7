package cc.garsavan.chuanyin.port;

/**
 * 表情点击监听接口；
 */
public interface OnEXPClickListener {
    /**
     * 
     * @param parent
     *            项（表情）所在的组的位置；
     * @param position
     *            项（表情）在组中的位置；
     */
    public void onExpressionClick(int parent, int position);

}
