package cc.garsavan.chuanyin.port;

import android.os.Bundle;

/**
 * 录音停止监听接口
 */
public interface RecorderStopLinstener {

    /**
     * 录音停止返回值
     * 
     * @param b
     *            Bundle部分内容如下： Bundle[{stop_recorder_result=true,
     *            stop_recorder_filename=7FCtWuftcxUA.amr}]
     */
    void stop(Bundle b);
}
