package cc.garsavan.chuanyin.port;

import android.view.View;

/***
 * RecyclerView 子条目删除接口
 */
public interface OnViewRemoveListener {

    /**
     * 子条目删除事件接口
     * 通过反馈的position得到对应索引位置的条目对象数据，拿到数据后进行对应条目数据相关网络、存储的数据删除，
     * 然后再使用adpter.notify..方法执行移除不合法条目的方法，设定一个弹框编辑对应的提示信息；
     * 注意视具体情况而定：
     * 我们这里实现的是展示查看被回复时对方发送的数据内容无效时，
     * 确定按钮被点击，需要对本地存储的数据及云端数据删除，再刷新列表，
     *
     * 如果，请求这类型的数据时每次都是新的数据，要么你就不用给出长按事件了，要么你就做下网络数据的删除，没有用的，
     * 界面可以附加一个简答提示信息即可；
     *
     * @param v
     *            添加点击事件的View
     * @param pos
     *            子条目对应的索引位置, 不一定对应实际数据，但可以用来请求数据（需要是稳定不变的数据集）；
     *
     */
    public void onViewRemove(View v, int pos);
}
