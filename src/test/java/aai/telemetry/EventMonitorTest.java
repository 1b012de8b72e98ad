/*
 * Runs EventMonitor against a local TelemetryServer, reading back the event files it writes under
 * the MIXED_EVENT directory and the bodies the server receives. setUp switches the static enabled
 * flag on and points uploadUrl at the server. tearDown puts back the default uncaught handler,
 * switches the flag off, stops the executor and closes the server, so no state reaches the next
 * test. Asynchronous work is awaited with drain before files or bodies are checked.
 */
package aai.telemetry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ai.advance.event.CrashExceptionHandler;

import android.content.Context;

import events.EventSession;

import files.EventFileType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telemetry.server.TelemetryServer;

@RunWith(RobolectricTestRunner.class)
public class EventMonitorTest {
    /**
     * Lets a test open or close the crash switch that installCrashHandler consults.
     */
    static class AppMonitor extends EventMonitor {
        boolean crashSwitch = true;

        AppMonitor(Context context) {
            super(context);
        }

        @Override
        public boolean isCrashSwitchOpened() {
            return crashSwitch;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test installs a handler, so tearDown
     * can restore it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private AppMonitor monitor;
    private TelemetryServer server;

    @Before
    public void setUp() throws Exception {
        EventMonitor.setEnabled(true);
        monitor = new AppMonitor(context);
        server = new TelemetryServer();
        monitor.uploadUrl = server.url();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        EventMonitor.setEnabled(false);
        monitor.executor.shutdownNow();
        server.close();
    }

    // Waits for the monitor's single-thread executor to finish the work submitted so far.
    private void drain() throws Exception {
        // get times out after 5 seconds, failing the test instead of hanging it.
        monitor.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    private File[] eventFiles() {
        File[] files = new File(context.getFilesDir(), EventFileType.MIXED_EVENT.directory).listFiles();
        // listFiles gives null while the directory doesn't exist, as before the first event is
        // written.
        return files == null ? new File[0] : files;
    }

    private static JSONObject json(byte[] bytes) throws Exception {
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    @Test
    public void tracksEachEventIntoItsOwnFile() throws Exception {
        assertTrue(AAITelemetryJNI.libraryLoaded);
        EventSession session = monitor.getCurrentSession();
        // Common params set on the session show up in its events, as the app field of start
        // confirms.
        session.commonParams.put("app", "demo");
        Map<String, Object> params = new HashMap<>();
        params.put("step", 1);
        monitor.track("start", params);
        monitor.track("tap");
        // warning records an event named exception_handled whose stack holds the exception's
        // message.
        monitor.warning(new IllegalStateException("bad state"));
        drain();
        Map<String, JSONObject> events = new HashMap<>();
        for (File file : eventFiles()) {
            assertTrue(file.getName().endsWith(EventFileType.MIXED_EVENT.suffix));
            JSONObject event = json(Files.readAllBytes(file.toPath()));
            events.put(event.getString("event_name"), event);
        }
        // The map is keyed by event_name, so a size of 3 means start, tap and exception_handled
        // each produced an event.
        assertEquals(3, events.size());
        JSONObject start = events.get("start");
        assertEquals(session.sessionId, start.getString("session_id"));
        assertTrue(start.getLong("relative_time_in_milli_seconds") >= 0);
        assertEquals(1, start.getInt("step"));
        assertEquals("demo", start.getString("app"));
        assertTrue(events.get("exception_handled").getString("stack").contains("bad state"));
        // trackSync returns the written file at once, so it can be read without drain.
        File end = monitor.trackSync(new StackEventData("end", 2), session);
        assertEquals("end", json(Files.readAllBytes(end.toPath())).getString("event_name"));
    }

    @Test
    public void firstTimeShownIsRecordedOnceAndUnseenTitleHasNone() throws Exception {
        // With no upload url, the written file stays on disk and can be counted.
        monitor.uploadUrl = null;
        monitor.trackFirstTimeShown("home");
        Long first = monitor.getFirstTimeEventTimestamp("home");
        monitor.trackFirstTimeShown("home");
        drain();
        assertNotNull(first);
        assertEquals(first, monitor.getFirstTimeEventTimestamp("home"));
        // A second call for the same title writes no event and keeps the first timestamp.
        assertEquals(1, eventFiles().length);
        assertNull(monitor.getFirstTimeEventTimestamp("settings"));
    }

    @Test
    public void switchedOffWritesNothing() throws Exception {
        EventMonitor.setEnabled(false);
        monitor.track("start", new HashMap<>());
        monitor.warning(new RuntimeException());
        // When switched off, trackSync returns null instead of a file.
        assertNull(monitor.trackSync(new StackEventData("end", 2), monitor.getCurrentSession()));
        drain();
        assertEquals(0, eventFiles().length);
    }

    @Test
    public void uploadSendsPendingFilesAndDeletesAccepted() throws Exception {
        File pending = monitor.trackSync(new StackEventData("start", 2), monitor.getCurrentSession());
        byte[] bytes = Files.readAllBytes(pending.toPath());
        // Tracking this event uploads every pending file, including the one written above; both
        // bodies arrive and, once accepted, both files are deleted.
        monitor.trackFirstTimeShown("home");
        drain();
        assertEquals(2, server.received.size());
        assertTrue(server.received.stream().anyMatch(body -> Arrays.equals(bytes, body)));
        assertEquals(0, eventFiles().length);
    }

    @Test
    public void refusedUploadKeepsTheFile() throws Exception {
        server.refuse = true;
        File pending = monitor.trackSync(new StackEventData("start", 2), monitor.getCurrentSession());
        // onEventTracked(true) uploads at once; the server still receives the body but refuses it,
        // so the file remains.
        monitor.onEventTracked(true);
        drain();
        assertArrayEquals(Files.readAllBytes(pending.toPath()), server.received.get(0));
        assertTrue(pending.exists());
    }

    @Test
    public void crashIsRecordedUploadedAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // The handler in place before installation, to which the crash handler must hand the
        // throwable on.
        Thread.UncaughtExceptionHandler previous = (thread, e) -> handedOn.add(e);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        monitor.installCrashHandler();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashExceptionHandler);
        RuntimeException boom = new RuntimeException("boom");
        Thread thread = new Thread(() -> {
            throw boom;
        });
        thread.start();
        // The uncaught handler runs on the dying thread, so it has finished once join returns.
        thread.join(5000);
        assertEquals(List.of(boom), handedOn);
        // The crash event is the first body received, and no event file is left afterwards.
        JSONObject crash = json(server.received.get(0));
        assertEquals("sdk_crashed", crash.getString("event_name"));
        assertTrue(crash.getString("stack").contains("boom"));
        assertEquals(0, eventFiles().length);
        // Puts back the handler that was the default when installCrashHandler ran.
        monitor.restoreDefaultUncaughtHandler();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void closedCrashSwitchOrMonitorOffInstallsNothing() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        monitor.crashSwitch = false;
        // A closed crash switch leaves the default handler untouched.
        monitor.installCrashHandler();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
        monitor.crashSwitch = true;
        EventMonitor.setEnabled(false);
        // So does a monitor that is switched off, even with the crash switch open.
        monitor.installCrashHandler();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
