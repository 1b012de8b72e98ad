/*
 * Crash callback that keeps the EventMonitor which created it, for use on the crash path reached
 * through CrashExceptionHandler.
 */
package aai.telemetry;

import ai.advance.event.CrashCallback;

// 事件的异常触发监听器。
public final class CrashHandler extends CrashCallback {
    public final EventMonitor monitor;

    /**
     * 异常捕捉的构造函数。
     *
     * @param monitor 异常事件对应的事件统计实例
     */
    public CrashHandler(EventMonitor monitor) {
        super();
        this.monitor = monitor;
    }
}
