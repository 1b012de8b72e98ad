/*
 * Builds event JSON, runs it through a native call and stores the result as files for upload. All
 * entry points are gated by shouldCloseMonitor. The track overloads wrap titles, maps or stack
 * traces in providers and queue JobRunnable jobs on a one-thread executor, while trackSync does
 * the build, native-call and save steps inline and returns the file. First-shown events are kept
 * once per session under session.firstTimeLock. installCrashHandler keeps the previous default
 * uncaught-exception handler in CrashCallback.defaultHandler so that restoreDefaultUncaughtHandler
 * can put it back.
 */
package aai.telemetry;

import ai.advance.event.CrashCallback;
import ai.advance.event.CrashExceptionHandler;

import android.content.Context;
import android.os.Looper;

import events.EventData;
import events.EventDataProvider;
import events.EventSession;

import files.EventFileType;

import jobs.JobRunnable;

import json.JsonUtils;

import logging.SdkLog;

import tasks.TaskRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * 通用统计结构，对于继承它的特定类，可以 new 出对应实例。
 */
public abstract class EventMonitor extends BaseMonitor {

    // 静态量，默认不采集
    private static boolean globalEnabled = false;

    // 设置全局采集开关
    public static boolean setEnabled(boolean en) {

        // Returns the value just stored, so the result always equals the argument.
        globalEnabled = en;
        return globalEnabled;
    }

    // 是否可以采集
    public static boolean isMonitorEnabled() {

        return globalEnabled;
    }

    /**
     * 是否开启崩溃捕获。
     *
     * @return 子类给出明确答复。
     */
    public abstract boolean isCrashSwitchOpened();

    /**
     * 提交事件任务用的单线程执行器。
     */
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * 抓取事件 SDK 崩溃的异常监听器。
     */
    private CrashCallback crashListener;

    /**
     * @param context 事件监视器所在上下文
     */
    public EventMonitor(Context context) {
        super(context);
    }

    /**
     * 建立异常抓取监视器。
     * 当事件监视器关闭或者 CrashSwitch 关闭时，均不建立异常抓取。
     */
    @Override
    public void installCrashHandler() {
        // A closed monitor or closed crash switch leaves the process handler untouched, and
        // crashListener stays null.
        if (this.shouldCloseMonitor()) {
            return;
        }
        if (!isCrashSwitchOpened()) {
            return;
        }
        // 在崩溃时建立触发器
        CrashHandler handler = new CrashHandler(this);
        crashListener = handler;
        // The earlier handler must be saved before it is replaced, because
        // restoreDefaultUncaughtHandler reinstalls exactly this saved value.
        CrashCallback.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(handler));
    }

    /**
     * 恢复建立抓取器之前的默认异常处理器。
     */
    public void restoreDefaultUncaughtHandler() {
        if (shouldCloseMonitor()) {
            return;
        }
        if (!isCrashSwitchOpened()) {
            return;
        }
        // 还没监听
        if (crashListener == null) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(CrashCallback.defaultHandler);
    }

    /**
     * 解析从 app 处拿到的错误堆栈。
     *
     * @param throwable app 里出现的错误。
     * @return 解析完后的错误堆栈信息。
     */
    public static String getStack(Throwable throwable) {
        StringWriter sw = new StringWriter();
        // Try-with-resources closes the PrintWriter. A null throwable raises a
        // NullPointerException that the catch turns into a null result.
        try (PrintWriter pw = new PrintWriter(sw)) {
            throwable.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 给出事件统计日志，以 json 形式给出的事件数据负载。
     *
     * @param eventData 事件数据负载
     * @param session   事件的匹配会话。
     * @return 拼接完成的 json 对象。
     */
    public final JSONObject buildEventJson(EventData eventData, EventSession session) {
        JSONObject eventJson = new JSONObject();
        // A closed monitor yields an empty object rather than null, so callers can still serialize
        // it.
        if (shouldCloseMonitor()) {
            return eventJson;
        }
        String eventName = eventData.name;
        // A missing start time gives 0. Otherwise, a start of 1000 ms and a clock of 4500 ms gives
        // 3500.
        long relative_time_in_ms = session.startTime == null ? 0 : System.currentTimeMillis() - session.startTime;
        JsonUtils.put(eventJson, "relative_time_in_milli_seconds", relative_time_in_ms);
        // The detection-time key appears only when the session has a detection start.
        if (session.detectionStartTime != null) {
            long relative_detection_time_in_ms = System.currentTimeMillis() - session.detectionStartTime;
            JsonUtils.put(eventJson, "relative_detection_time_in_milli_seconds", relative_detection_time_in_ms);
        }

        JsonUtils.put(eventJson, "event_name", eventName);
        // 事件统计的 sessionID
        String sessionId = session.sessionId;
        JsonUtils.put(eventJson, "session_id", sessionId);
        // 将 EventData 里的各参数对应写到事件统计中。
        Map params = eventData.params;
        if (params != null) {
            // Param keys are written with toString after the fixed keys.
            for (Object k : params.keySet()) {
                JsonUtils.put(eventJson, k.toString(), params.get(k));
            }
        }
        return eventJson;
    }

    /**
     * 把加密后的事件数据写入缓存数据文件。
     *
     * @param namePrefix 事件名，用作文件名前缀
     * @param eventBytes 要写入的数据
     * @param context  上下文
     * @return 写好的文件，失败时为 null
     */
    public static File saveEventFile(String namePrefix, byte[] eventBytes, Context context) {
        // Null bytes, as trackSync passes when the native library is not loaded, produce no file
        // and a null result.
        if (eventBytes == null) {
            return null;
        }

        try {
            // For example, prefix "Start" at 12345 ms gives "start_12345" followed by the
            // MIXED_EVENT suffix.
            String fileName = namePrefix.toLowerCase(Locale.ENGLISH) + "_" + System.currentTimeMillis() + EventFileType.MIXED_EVENT.suffix;
            File folder = new File(context.getFilesDir(), EventFileType.MIXED_EVENT.directory);
            if (!folder.exists()) {
                // The result of mkdirs is not checked; if the folder is missing, opening the
                // stream throws and the catch returns null.
                folder.mkdirs();
            }

            File eventFile = new File(folder, fileName);
            try (FileOutputStream stream = new FileOutputStream(eventFile)) {
                stream.write(eventBytes);
            }
            return eventFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 在执行器中异步记录事件。
     *
     * @param eventData 普通事件数据
     * @param session   事件的匹配会话。
     */
    public void track(EventDataProvider eventData, EventSession session) {
        if (shouldCloseMonitor()) {
            return;
        }
        // The job is queued and runs later on the executor thread, so this returns before anything
        // is written.
        executor.submit(new JobRunnable(this, eventData, session, 9));
    }

    /**
     * 同步写入事件文件并返回该文件。
     *
     * @param event   即时上传的事件数据。
     * @param session 事件的匹配会话。
     * @return 事件文件的实体。
     */
    public File trackSync(EventDataProvider event, EventSession session) {
        if (shouldCloseMonitor()) {
            return null;
        }
        File file = null;
        try {
            // 直接写文件
            EventData data = event.createEventData();
            // A null event or null session returns null before onEventTracked is called.
            if (data == null) {
                SdkLog.warn("eventData is null，不存储本次神策埋点");
                return null;
            }
            if (session == null) {
                return null;
            }
            String name = data.name;
            try {
                JSONObject jsonObject = buildEventJson(data, session);
                Map<String, Object> map;
                // Only reading the map reference is locked; iterating it happens outside the lock.
                synchronized (session.paramsLock) {
                    map = session.commonParams;
                }
                for (String k : map.keySet()) {
                    JsonUtils.put(jsonObject, k, map.get(k));
                }
                String info = jsonObject.toString();
                byte[] eventPayloadBytes = null;
                // When the library is not loaded the bytes stay null, and saveEventFile returns
                // null without writing.
                if (AAITelemetryJNI.libraryLoaded) {
                    eventPayloadBytes = AAITelemetryJNI.O0OO0oOo0o00000(info, System.currentTimeMillis());
                }
                file = saveEventFile(name.toLowerCase(Locale.ENGLISH), eventPayloadBytes, getApplicationContext());
            } catch (Exception e) {
                SdkLog.warn("event " + name + " not saved: " + e);
            }
            // Runs even if saving failed inside the inner catch.
            onEventTracked(data.uploadNow);
        } catch (Exception e) {
            // Failures outside the inner block are reported as a stack-trace event on the same
            // session.
            warning(e, session);
        }
        return file;
    }

    /**
     * 无会话版本的事件上传。
     *
     * @param event 需要上传的事件实例。
     */
    public void track(EventDataProvider event) {
        track(event, getCurrentSession());
    }

    /**
     * 记录事件首次出现的时间，首次出现时上报该事件。
     *
     * @param title 事件名称
     */
    public void trackFirstTimeShown(String title, EventSession session) {
        // A closed monitor or null title returns without calling onEventTracked. A null session
        // fails at the lock.
        if (shouldCloseMonitor() || title == null) {
            return;
        }
        Long prevTime;
        synchronized (session.firstTimeLock) {
            prevTime = session.firstTimeEvents.get(title);
        }
        if (prevTime == null) {
            synchronized (session.firstTimeLock) {
                // The second check under the lock means that when two threads both saw null, only
                // one stores a timestamp and queues the track.
                if (!session.firstTimeEvents.containsKey(title)) {
                    long timestamp = System.currentTimeMillis();
                    session.firstTimeEvents.put(title, timestamp);
                    track(title, session);
                }
            }
        }
        // Runs on every call that gets past the first check, including repeats that track nothing.
        onEventTracked(true);
    }

    public void trackFirstTimeShown(String title) {
        trackFirstTimeShown(title, getCurrentSession());
    }

    public Long getFirstTimeEventTimestamp(String event) {
        return getFirstTimeEventTimestamp(event, getCurrentSession());
    }

    /**
     * 在有会话的情况下，查找其中事件的第一次触发时间。
     *
     * @param title 事件的名称
     */
    public Long getFirstTimeEventTimestamp(String title, EventSession session) {
        if (title == null) {
            return null;
        }
        // The result is null when the title has never been recorded in this session.
        synchronized (session.firstTimeLock) {
            return session.firstTimeEvents.get(title);
        }
    }

    /**
     * 使用 handledException 及特定会话的事件处理。
     *
     * @param e       异常
     * @param session 事件的匹配会话
     */
    public void warning(Throwable e, EventSession session) {
        if (shouldCloseMonitor()) {
            return;
        }
        try {
            String stack = getStack(e);
            // getStack may return null; any exception while queuing the event is swallowed.
            track(new StackEventData(stack, 1), session);
        } catch (Exception ignore) {
        }
    }

    public void warning(Throwable e) {
        warning(e, getCurrentSession());
    }

    /**
     * 通过 map 进入的事件，被拼接成为 EventData 中的类型。这里是非会话版本。
     */
    public void track(String title, Map<String, Object> params) {
        // The sessionless map form passes 0, while the session form below passes 1.
        track(new MapEventData(title, params, 0), getCurrentSession());
    }

    /**
     * 通过 map 进入的事件，被拼接成为 EventData 中的类型。这里是特定会话版本。
     */
    public void track(String title, Map<String, Object> params, EventSession session) {
        track(new MapEventData(title, params, 1), session);
    }

    /**
     * 非会话版的事件字符串接口。
     */
    public void track(String title) {
        track(title, getCurrentSession());
    }

    /**
     * 事件字符串接口。
     */
    public void track(String title, EventSession session) {
        track(new StackEventData(title, 2), session);
    }

    /**
     * 同步记录崩溃事件并上传生成的文件；在主线程上时另开线程上传。
     *
     * @param tracker   事件统计实例。
     * @param event     崩溃堆栈信息。
     * @param session   事件的匹配会话。
     */
    public static void trackAndUploadEvent(EventMonitor tracker, String event, EventSession session) {
        if (tracker.shouldCloseMonitor()) {
            return;
        }
        try {
            // Crash events are recorded only while the subclass reports the crash switch open.
            if (tracker.isCrashSwitchOpened()) {
                File file = tracker.trackSync(new StackEventData(event, 0), session);
                // On the main thread the upload moves to a new thread; elsewhere it runs inline.
                // The file may be null if saving failed.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    TaskRunnable runnable = new TaskRunnable(28, tracker, file);
                    new Thread(runnable).start();
                } else {
                    tracker.uploadFile(file);
                }
            }
        } catch (Exception ignore) {
        }
    }
}
