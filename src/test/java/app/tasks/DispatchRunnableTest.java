/*
 * Drives DispatchRunnable, which takes an integer kind and a target and, when run, calls one
 * action on the target chosen by that kind. Each test hands it real Robolectric objects or small
 * stubs whose overrides append a tag to the shared calls list. The test then asserts the whole
 * sequence, so both which method ran and the order of the runs are checked. Several tests run the
 * same kind several times while changing the target's fields, to show which states make a branch
 * act, do nothing or throw. A helper builds a real font file with an extra table so the
 * font-loading kind can succeed or fail.
 */
package app.tasks;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import availability.AvailabilityCallbackWrapper;
import callbacks.LoadCallback;
import camera.CameraHandle;
import camera.FrameQueue;
import camera.ReleaseAction;
import camera.UpdateRequest;
import camera.UseCaseUpdater;
import camera2.CameraStateMonitor;
import camera2.CaptureBatcher;
import camera2.CloseCheck;
import camera2.ManagedCamera;
import camera2.NodeHolder;
import camera2.OpenCheck;
import camera2.ReopenTask;
import camera2.SynchronizedSession;
import capture.SurfaceRequestState;
import deferred.DeferredAction;
import emoji.FontMetadataLoader;
import engine.FontPrefetcher;
import fonts.FontResult;
import futures.CancellableFuture;
import futures.ResultCompleter;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.platform.r_2;
import listeners.CameraOpenCallback;
import metadata.EmojiMetadata;
import pipeline.PipelineStage;
import resources.ResourceEntry;
import resources.ResourceHandle;
import support.ProcessingNode;
import workers.QueueWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    /**
     * JUnit builds a new instance per test, so each test starts with an empty list and asserts it
     * in full at the end.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Runs synchronously on the calling thread, so an exception from the dispatched action reaches
     * the caller; assertThrows and the off-main-thread check rely on this.
     */
    private static void run(int kind, Object target) {
        new DispatchRunnable(kind, target).run();
    }

    @Test
    public void oneCallTargetsReachTheirMethod() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager manager = context.getSystemService(CameraManager.class);
        // Registers camera "0" with the shadow manager so openCamera below can succeed.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraDevice[] device = new CameraDevice[1];
        manager.openCamera("0", new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice d) {
                device[0] = d;
            }

            @Override
            public void onClosed(CameraDevice d) {
                calls.add("closed");
            }

            @Override
            public void onDisconnected(CameraDevice d) {
            }

            @Override
            public void onError(CameraDevice d, int error) {
            }
        }, new Handler(Looper.getMainLooper()));
        // The state callback was given a main-looper handler, so idling is needed before onOpened
        // fills device[0] for kind 6.
        shadowOf(Looper.getMainLooper()).idle();
        run(6, device[0]);
        // Kind 6 closes the device; onClosed only arrives after this idle, which is why "closed"
        // heads the expected list.
        shadowOf(Looper.getMainLooper()).idle();

        run(1, (PendingAction) () -> calls.add("dispatch"));
        run(2, new FontPrefetcher(new FlutterLoader(new FlutterJNI() {
            @Override
            public void prefetchDefaultFontManager() {
                calls.add("prefetch");
            }
        })));
        run(3, (DeferredAction) () -> calls.add("execute"));
        run(4, (PipelineStage) () -> calls.add("advance"));
        run(9, (QueueWorker) () -> calls.add("drain"));
        SynchronizedSession[] s = new SynchronizedSession[2];
        s[0] = x -> calls.add("b" + (x == s[0]));
        s[1] = x -> calls.add("a" + (x == s[1]));
        // The set keeps insertion order, and each session logs whether the argument it got is
        // itself; "btrue" then "atrue" shows kind 11 visits every member in order, passing each
        // one to itself.
        run(11, new LinkedHashSet<>(asList(s)));
        run(13, new AvailabilityCallbackWrapper(new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAccessPrioritiesChanged() {
                calls.add("priorities");
            }
        }));
        run(16, (FrameQueue) () -> calls.add("flush"));
        // Kind 22 cancels with interrupt set, giving "canceltrue".
        run(22, (CancellableFuture) interrupt -> calls.add("cancel" + interrupt));
        run(23, new r_2() {
            @Override
            public void f(boolean z) {
                calls.add("f" + z);
            }
        });
        run(26, (CameraOpenCallback) () -> calls.add("opened"));
        // A null target for kind 26 logs nothing and throws nothing, so only one "opened" appears.
        run(26, null);
        run(27, (ResourceHandle) () -> calls.add("close"));
        // A kind outside the ones listed above still reaches the release action.
        run(99, (ReleaseAction) () -> calls.add("release"));
        assertEquals(asList("closed", "dispatch", "prefetch", "execute", "advance", "drain", "btrue", "atrue",
                "priorities", "flush", "canceltrue", "ffalse", "opened", "close", "release"), calls);
    }

    @Test
    public void stateBranchesActOnlyInTheirStates() throws Exception {
        ManagedCamera camera = new ManagedCamera() {
            @Override
            public void openCamera(boolean b) {
                calls.add("open" + b);
            }

            @Override
            public void closeCamera(boolean b) {
                calls.add("close" + b);
            }

            @Override
            public void tryOpenCamera() {
                calls.add("try");
            }
        };
        // Held in an array so the anonymous owner reads a value the test changes between runs.
        boolean[] reopen = {true};
        ReopenTask task = new ReopenTask(new ReopenTask.Owner(camera) {
            @Override
            public boolean shouldReopen() {
                return reopen[0];
            }
        });
        // Trace: in state 7 a cancelled task logs nothing; uncancelled with reopen true it logs
        // "opentrue"; in state 8 with reopen false it logs "closetrue".
        camera.state = 7;
        task.cancelled = true;
        run(7, task);
        task.cancelled = false;
        run(7, task);
        camera.state = 8;
        reopen[0] = false;
        run(7, task);
        camera.state = 3;
        // Any other state, here 3, makes kind 7 throw instead of acting.
        assertThrows(IllegalStateException.class, () -> run(7, task));
        // Across these eight runs only three calls are logged: two closeCamera(false) and then one
        // tryOpenCamera. So each check acts in only some of these states.
        for (int state : new int[] {3, 4, 5, 10}) {
            camera.state = state;
            run(20, new CloseCheck(camera));
            run(21, new OpenCheck(camera));
        }
        run(8, new CameraStateMonitor(() -> calls.add("update")));

        CaptureBatcher batcher = new CaptureBatcher() {
            @Override
            public void submit(List<Object> requests) {
                calls.add("submit" + requests.size());
                throw new IllegalArgumentException();
            }
        };
        // Two pending requests give "submit2" on the first run, and submit's exception propagates.
        batcher.pendingRequests.addAll(asList("r1", "r2"));
        assertThrows(IllegalArgumentException.class, () -> run(10, batcher));
        // The second run logs no submit, and the list ends empty, so the first run drained the
        // requests even though submit threw.
        run(10, batcher);
        assertTrue(batcher.pendingRequests.isEmpty());

        SurfaceRequestState request = new SurfaceRequestState(new ResultCompleter() {
            @Override
            public void complete(Object value) {
                calls.add("complete" + value);
            }
        });
        run(14, request);
        // Only one "completenull" is logged: the first run completes with null and clears the
        // completer, so the second run has nothing to complete.
        run(14, request);
        assertNull(request.completer);

        UseCaseUpdater updater = new UseCaseUpdater() {
            @Override
            public void applyUpdate(UpdateRequest r) {
                // Logs whether the updater's lock is held while the update is applied; the
                // expected "applytrue" shows it is.
                calls.add("apply" + Thread.holdsLock(lock));
            }
        };
        updater.pendingRequest = new UpdateRequest() { };
        updater.scheduledTask = new FutureTask<>(() -> null);
        run(15, updater);
        // Only one apply is logged across two runs, and scheduledTask ends null.
        run(15, updater);
        assertNull(updater.scheduledTask);

        ProcessingNode node = new ProcessingNode();
        CameraHandle handle = new CameraHandle(new NodeHolder(node));
        Throwable[] offMain = new Throwable[1];
        // On a plain thread kind 19 throws IllegalStateException, while on the Robolectric test
        // thread, which is the main looper's thread, it marks the node's close as pending.
        Thread thread = new Thread(() -> {
            try {
                run(19, handle);
            } catch (Throwable t) {
                offMain[0] = t;
            }
        });
        thread.start();
        thread.join();
        assertTrue(offMain[0] instanceof IllegalStateException);
        run(19, handle);
        assertTrue(node.closeState.closePending);

        run(28, new ResourceEntry() {
            @Override
            public void release() {
                // "releasetrue" shows release runs only after the entry's closed flag is already
                // true.
                calls.add("release" + closed);
            }
        });
        assertEquals(asList("opentrue", "closetrue", "closefalse", "closefalse", "try", "update", "submit2",
                "completenull", "applytrue", "releasetrue"), calls);
    }

    /** Counts recreate calls. */
    public static class CountingActivity extends Activity {
        int recreated;

        @Override
        public void recreate() {
            // Replaces the framework restart, so the test only counts calls.
            recreated++;
        }
    }

    @Test
    public void recreateSkipsFinishingActivity() {
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        // Kind 5 recreates a live activity, but after finish() the second run leaves the count at
        // 1.
        run(5, activity);
        assertEquals(1, activity.recreated);
        activity.finish();
        run(5, activity);
        assertEquals(1, activity.recreated);
    }

    @Test
    public void processLifecyclePausesThenStopsOnlyWhenNothingResumed() {
        List<Lifecycle.Event> events = new ArrayList<>();
        // Records each event instead of moving the registry's state.
        LifecycleRegistry registry = new LifecycleRegistry() {
            @Override
            public void handleLifecycleEvent(Lifecycle.Event event) {
                events.add(event);
            }
        };
        ProcessLifecycleOwner idle = new ProcessLifecycleOwner(registry);
        // With resumedCounter at its initial value, kind 18 sends ON_PAUSE then ON_STOP and sets
        // both sent flags.
        run(18, idle);
        assertEquals(asList(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), events);
        assertTrue(idle.pauseSent && idle.stopSent);
        ProcessLifecycleOwner resumed = new ProcessLifecycleOwner(registry);
        resumed.resumedCounter = 1;
        // With one activity counted as resumed, kind 18 sends no further event.
        run(18, resumed);
        assertEquals(2, events.size());
    }

    /** A real font, with a 'meta' table holding an 'Emji' entry of the given bytes when not null. */
    private static Uri font(byte[] emji) throws Exception {
        byte[] ttf;
        // A font resource on the test classpath is the base file.
        try (InputStream in = DispatchRunnableTest.class.getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            ttf = in.readAllBytes();
        }
        File file = File.createTempFile("font", ".ttf");
        file.deleteOnExit();
        if (emji != null) {
            ByteBuffer src = ByteBuffer.wrap(ttf);
            // The sfnt header stores the table count at byte 4, and the 16-byte table records
            // start at byte 12.
            int n = src.getShort(4);
            // Rounds the file length up to a multiple of 4 so the new table starts aligned; for
            // example, 1001 becomes 1004.
            int end = (ttf.length + 3) & ~3;
            List<int[]> records = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                int r = 12 + 16 * i;
                // Each record keeps its tag, checksum and length, but its offset grows by 16
                // because the directory gains one record and shifts all table data.
                records.add(new int[] {src.getInt(r), src.getInt(r + 4), src.getInt(r + 8) + 16, src.getInt(r + 12)});
            }
            // The added record points past the aligned original data plus the 16-byte shift, with
            // a length of its 28-byte header and map plus the payload.
            records.add(new int[] {0x6D657461, 0, end + 16, 28 + emji.length});
            // sfnt requires the table records sorted by tag, so the new record is slotted into
            // order rather than appended.
            records.sort((a, b) -> Integer.compare(a[0], b[0]));
            ByteBuffer out = ByteBuffer.allocate(end + 16 + 28 + emji.length);
            // The absolute putShort rewrites the table count in the copied header without moving
            // the write position past byte 12.
            out.put(ttf, 0, 12).putShort(4, (short) (n + 1));
            for (int[] r : records) {
                out.putInt(r[0]).putInt(r[1]).putInt(r[2]).putInt(r[3]);
            }
            // Copies all original table data right after the enlarged directory, then jumps to the
            // aligned start of the new table.
            out.put(ttf, 12 + 16 * n, ttf.length - 12 - 16 * n).position(end + 16);
            // The table body holds version 1, flags, a reserved word and one map entry whose data
            // starts 28 bytes into the table, followed by the given bytes.
            out.putInt(1).putInt(0).putInt(0).putInt(1).putInt(0x456D6A69).putInt(28).putInt(emji.length).put(emji);
            ttf = out.array();
        }
        Files.write(file.toPath(), ttf);
        return Uri.fromFile(file);
    }

    @Test
    public void emojiMetadataLoadsOrFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Object[] outcome = new Object[1];
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onLoaded(EmojiMetadata metadata) {
                outcome[0] = metadata;
            }

            @Override
            public void onFailed(Throwable error) {
                outcome[0] = error;
            }
        };
        Uri emoji = font(new byte[] {1, 2, 3});
        // The fetcher returns status 0 with the patched font, so loading succeeds.
        FontMetadataLoader loader = new FontMetadataLoader(context, c -> new FontResult(0, emoji), callback);
        run(24, loader);
        EmojiMetadata metadata = (EmojiMetadata) outcome[0];
        assertNotNull(metadata.typeface);
        assertEquals(ByteBuffer.wrap(new byte[] {1, 2, 3}), metadata.metadata);
        // The loader drops its callback after delivering, so a loader can report only once.
        assertNull(loader.callback);

        run(24, new FontMetadataLoader(context, c -> new FontResult(1, emoji), callback));
        // A non-zero fetch status fails with a message that includes the status.
        assertEquals("fetchFonts result is not OK. (1)", ((Throwable) outcome[0]).getMessage());
        Uri plain = font(null);
        run(24, new FontMetadataLoader(context, c -> new FontResult(0, plain), callback));
        // A font without the added table fails with an IOException.
        assertTrue(outcome[0] instanceof IOException);

        int[] fetched = {0};
        // With no callback, the loader returns before calling the fetcher, so the counter stays 0.
        run(24, new FontMetadataLoader(context, c -> new FontResult(fetched[0]++, emoji), null));
        assertEquals(0, fetched[0]);
    }
}
