package cc.garsavan.chuanyin.port;

import android.os.Bundle;

/**
 * 时间选择器选择 时间后将时间存储为Bundle对象后传递监听
 * 
 */
public interface OnSelectorTimeClick {

    /**
     * 返回选择的时间数据（按下了确定之后）
     * 
     * @param b
     *            Bundle对象包含“周、小时数（24）、分钟数”
     */
    public void onSelector(Bundle b);
}
