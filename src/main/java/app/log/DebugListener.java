package app.log;

/**
 * 处理切换日志显示状态的接口
 */
public interface DebugListener {

    //调试模式打开狀態
    void onToggle();

    //有消息打印輸出
    void onMessage(String str);
}
