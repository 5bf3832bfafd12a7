package cc.garsavan.chuanyin.port;

/***
 * RecyclerView 子条目点击接口
 */
public interface ItemClickListener {

    /**
     * 子条目点击事件接口
     * 
     * @param pos
     *            子条目位置索引
     * @param obj
     *            点击子条目添加的对象数据
     */
    public void onItemClick(int pos, Object obj);

}
