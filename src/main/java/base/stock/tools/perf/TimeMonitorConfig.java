package base.stock.tools.perf;

/**
 * 监听时间类型列表
 */
public final class TimeMonitorConfig {

    /**
     * 应用程序加载耗时
     */
    public static final int TIME_MONITOR_ID_APPLICATION_START = 1;

    /**
     * 内核初始化耗时
     */
    public static final int TIME_MONITOR_ID_KERNEL_MODEL_INIT = 2;

    /**
     * 导航初始化耗时
     */
    public static final int TIME_MONITOR_ID_NAVIGATIONS_IMPL = 3;

    /**
     * 应用程序加载耗时
     */
    public static final int TIME_MONITOR_ID_APPLICATION_START_2 = 4;

}
