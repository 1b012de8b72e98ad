/*
 * Packs many unrelated posted tasks into one Runnable. The integer kind picks a branch in run,
 * which casts the stored target to the type that branch needs and performs one action on it. The
 * branches drain deferred work and recreate an activity. They also advance camera open, close and
 * reopen checks, flush capture batches and complete surface and use-case updates. Others emit
 * process-level pause and stop events, load emoji font metadata and release resources. Both fields
 * are fixed at construction, so a given instance always takes the same branch each time it runs.
 */
package app.tasks;

import liveness.views.SoundPlayView;

import aai.telemetry.TelemetryTask;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import availability.AvailabilityCallbackWrapper;
import callbacks.LoadCallback;
import camera.CameraHandle;
import camera.FrameQueue;
import camera.PlatformHelper;
import camera.ReleaseAction;
import camera.UpdateRequest;
import camera.UseCaseUpdater;
import camera2.CameraStateMonitor;
import camera2.CaptureBatcher;
import camera2.CloseCheck;
import camera2.NodeHolder;
import camera2.OpenCheck;
import camera2.ReopenTask;
import camera2.SynchronizedSession;
import capture.SurfaceRequestState;
import checks.StateChecks;
import deferred.DeferredAction;
import dispatch.BoundTask;
import emoji.FontMetadataLoader;
import engine.FontPrefetcher;
import fonts.FontResult;
import futures.CancellableFuture;
import futures.ResultCompleter;
import handlers.PendingHandler;
import listeners.CameraOpenCallback;
import metadata.EmojiMetadata;
import parsing.MetadataParser;
import pipeline.PipelineStage;
import recreation.RecreateHelper;
import recreation.RecreationCallbacks;
import resources.ResourceEntry;
import resources.ResourceHandle;
import storage.FileMapper;
import support.CloseState;
import support.FontProviderHelper;
import support.ProcessingNode;
import tasks.BoundAction;
import threads.MainThread;
import typeface.TypefaceSupport;
import workers.QueueWorker;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.LinkedHashSet;
import java.util.Objects;

// Runs one of several actions on the target, chosen by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 28 have their own cases; any other value, including
     * negatives, falls to the ReleaseAction default.
     */
    public final int kind;
    /**
     * Receiver of the action. Its runtime type must match the cast made by the chosen kind, or run
     * throws ClassCastException.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Fetches the emoji font, builds its metadata and reports the outcome to the loader's callback.
    private void loadEmojiMetadata() {
        FontMetadataLoader loader = (FontMetadataLoader) this.target;
        // With no callback there is nobody to report to, so the whole font fetch is skipped.
        synchronized (loader.lock) {
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontResult font = loader.fetchFont();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any non-zero status is turned into an exception, so the catch block reports it
            // through onFailed like any other failure.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            EmojiMetadata emojiMetadata;
            // Trace sections nest: this outer one wraps typeface creation and file mapping. Every
            // beginSection is paired with an endSection in a finally, so the trace stays balanced
            // even when a step throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
            try {
                FontProviderHelper fontProvider = loader.fontProvider;
                Context context = loader.context;
                Objects.requireNonNull(fontProvider);
                FontResult[] fontResults = new FontResult[]{font};
                Trace.beginSection(PlatformHelper.traceSectionName("TypefaceCompat.createFromFontInfo"));
                Typeface typeface;
                try {
                    typeface = TypefaceSupport.impl.createFromFontInfo(context, fontResults, Typeface.NORMAL);
                } finally {
                    Trace.endSection();
                }
                // The font file is memory-mapped read-only from the font's URI. The parser reads
                // the metadata from this buffer, while the typeface built above is stored
                // alongside it.
                MappedByteBuffer buffer = FileMapper.mapReadOnly(loader.context, font.uri);
                // Both the mapped buffer and the typeface are required. A null from either becomes
                // a failure reported through onFailed.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    emojiMetadata = new EmojiMetadata(typeface, MetadataParser.parse(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is read again under the lock because loading ran outside it. Calling it
            // while holding the lock keeps the field from changing during delivery.
            synchronized (loader.lock) {
                LoadCallback callback = loader.callback;
                if (callback != null) {
                    callback.onLoaded(emojiMetadata);
                }
            }
            // cleanUp runs on both the success and the failure path, always after the callback has
            // been notified.
            loader.cleanUp();
        } catch (Throwable th) {
            synchronized (loader.lock) {
                LoadCallback callback = loader.callback;
                if (callback != null) {
                    callback.onFailed(th);
                }
            }
            loader.cleanUp();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                DrawSyncExecutor drawSyncExecutor = (DrawSyncExecutor) this.target;
                Runnable runnable = drawSyncExecutor.pending;
                // The pending runnable runs once and is then cleared, so a later dispatch does
                // nothing. If it throws, the field stays set.
                if (runnable != null) {
                    runnable.run();
                    drawSyncExecutor.pending = null;
                }
                return;
            }
            case 1:
                PendingAction.dispatch((PendingAction) this.target);
                return;
            case 2:
                ((FontPrefetcher) this.target).loader.flutterJNI.prefetchDefaultFontManager();
                return;
            case 3:
                ((DeferredAction) this.target).execute();
                return;
            case 4:
                ((PipelineStage) this.target).advance();
                return;
            case 5: {
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // From P onward the platform recreate is used directly.
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        // On O and O_MR1 the relaunch goes through the reflected
                        // requestRelaunchActivity. Other pre-P versions call activity.recreate
                        // inside the same callback bracket.
                        boolean requestRelaunch = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
                        Method method = RecreateHelper.requestRelaunchActivity;
                        // The reflective path is tried only when the needed members were resolved.
                        // That means the relaunch method on O and O_MR1, plus either
                        // performStopActivity variant on every pre-P version.
                        if ((!requestRelaunch || method != null)
                                && (RecreateHelper.performStopActivity3Params != null
                                        || RecreateHelper.performStopActivity2Params != null)) {
                            try {
                                // The token and main thread are read reflectively. If either is
                                // null, control drops to the plain recreate at the end.
                                Object token = RecreateHelper.tokenField.get(activity);
                                if (token != null) {
                                    Object mainThread = RecreateHelper.mainThreadField.get(activity);
                                    if (mainThread != null) {
                                        Application application = activity.getApplication();
                                        // Lifecycle callbacks are registered, and a task carrying
                                        // the token is posted, before the relaunch is started.
                                        RecreationCallbacks callbacks = new RecreationCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        Handler handler = RecreateHelper.mainHandler;
                                        handler.post(new BoundTask(1, callbacks, token));
                                        try {
                                            if (requestRelaunch) {
                                                // Arguments are passed positionally to
                                                // requestRelaunchActivity: the token, then nulls, a
                                                // zero and false flags.
                                                method.invoke(mainThread, new Object[]{token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted in finally, so this follow-up task with the
                                            // application and callbacks is queued even when the
                                            // relaunch throws.
                                            handler.post(new BoundAction(1, application, callbacks));
                                        }
                                        // Returning skips the plain recreate below. If invoke
                                        // throws instead, the catch swallows it and recreate still
                                        // runs.
                                        return;
                                    }
                                }
                            } catch (Throwable th) {
                                // Any failure falls back to a plain recreate below.
                            }
                        }
                        activity.recreate();
                    }
                }
                return;
            }
            case 6:
                ((CameraDevice) this.target).close();
                return;
            case 7: {
                ReopenTask reopenTask = (ReopenTask) this.target;
                // A cancelled reopen does nothing.
                if (!reopenTask.cancelled) {
                    int state = reopenTask.owner.camera.state;
                    // Requires the camera to be in state 7 or 8 when the reopen fires.
                    StateChecks.checkState(null, state == 8 || state == 7);
                    // shouldReopen decides between opening the camera again and closing it.
                    if (reopenTask.owner.shouldReopen()) {
                        reopenTask.owner.camera.openCamera(true);
                    } else {
                        reopenTask.owner.camera.closeCamera(true);
                    }
                }
                return;
            }
            case 8:
                ((CameraStateMonitor) this.target).tracker.update();
                return;
            case 9:
                ((QueueWorker) this.target).drain();
                return;
            case 10: {
                CaptureBatcher captureBatcher = (CaptureBatcher) this.target;
                // Under the lock, the whole pending list is submitted as one batch. It is then
                // cleared in finally, so a failed submit still drops those requests.
                synchronized (captureBatcher.lock) {
                    if (!captureBatcher.pendingRequests.isEmpty()) {
                        try {
                            captureBatcher.submit(captureBatcher.pendingRequests);
                        } finally {
                            captureBatcher.pendingRequests.clear();
                        }
                    }
                }
                return;
            }
            case 11:
                // The target is a set of sessions. Each one is notified in the set's insertion
                // order, with itself as the argument.
                for (SynchronizedSession session : (LinkedHashSet<SynchronizedSession>) this.target) {
                    session.notifyClosed(session);
                }
                return;
            case 12:
                // Only checks that the target is non-null; no other action is taken.
                Objects.requireNonNull((PendingHandler) this.target);
                return;
            case 13:
                ((AvailabilityCallbackWrapper) this.target).callback.onCameraAccessPrioritiesChanged();
                return;
            case 14: {
                SurfaceRequestState surfaceRequestState = (SurfaceRequestState) this.target;
                ResultCompleter completer = surfaceRequestState.completer;
                // The completer is completed with null once and then dropped, so later runs find
                // null and skip it.
                if (completer != null) {
                    completer.complete(null);
                    surfaceRequestState.completer = null;
                }
                return;
            }
            case 15: {
                UseCaseUpdater useCaseUpdater = (UseCaseUpdater) this.target;
                synchronized (useCaseUpdater.lock) {
                    // scheduledTask is cleared first. The pending request is taken and nulled
                    // before it is applied, so each request is applied at most once.
                    useCaseUpdater.scheduledTask = null;
                    UpdateRequest updateRequest = useCaseUpdater.pendingRequest;
                    if (updateRequest != null) {
                        useCaseUpdater.pendingRequest = null;
                        useCaseUpdater.applyUpdate(updateRequest);
                    }
                }
                return;
            }
            case 16:
                ((FrameQueue) this.target).flush();
                return;
            case 17:
                TelemetryTask.execute((TelemetryTask) this.target);
                return;
            case 18: {
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry registry = owner.registry;
                // Pause is sent only when resumedCounter is zero. Stop additionally needs
                // startedCounter at zero and a pause already sent. For example, resumed 0 and
                // started 1 emits only ON_PAUSE; a later run with both at 0 emits both.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                }
                return;
            }
            case 19: {
                ProcessingNode processingNode = ((NodeHolder) ((CameraHandle) this.target).holder).node;
                if (processingNode != null) {
                    CloseState closeState = processingNode.closeState;
                    // The main-thread check runs before the close flags are touched.
                    MainThread.check();
                    // closePending is set only when the node is neither closed nor already
                    // pending, so repeated runs change nothing.
                    if (!closeState.closed && !closeState.closePending) {
                        closeState.closePending = true;
                    }
                }
                return;
            }
            case 20: {
                CloseCheck closeCheck = (CloseCheck) this.target;
                int state = closeCheck.camera.state;
                // The camera is closed only if it is still in state 4 or 5 when this runs; any
                // other state leaves it alone.
                if (state == 4 || state == 5) {
                    closeCheck.camera.closeCamera(false);
                }
                return;
            }
            case 21: {
                OpenCheck openCheck = (OpenCheck) this.target;
                // The open is retried only while the camera is in state 10.
                if (openCheck.camera.state == 10) {
                    openCheck.camera.tryOpenCamera();
                }
                return;
            }
            case 22:
                ((CancellableFuture) this.target).cancel(true);
                return;
            case 23:
                ((io.flutter.plugin.platform.r_2) this.target).f(false);
                return;
            case 24:
                loadEmojiMetadata();
                return;
            case 25:
                ((SoundPlayView) this.target).showPreview();
                return;
            case 26: {
                CameraOpenCallback cameraOpenCallback = (CameraOpenCallback) this.target;
                // Null-checked because ResultDispatchRunnable posts this kind with whatever
                // callback it was handed.
                if (cameraOpenCallback != null) {
                    cameraOpenCallback.onCameraOpenSucceed();
                }
                return;
            }
            case 27:
                ((ResourceHandle) this.target).close();
                return;
            case 28: {
                ResourceEntry resourceEntry = (ResourceEntry) this.target;
                // The entry is marked closed before release runs, so the flag is set even if
                // release throws.
                resourceEntry.closed = true;
                resourceEntry.release();
                return;
            }
            // Every unmatched kind lands here and casts the target to ReleaseAction.
            default:
                ((ReleaseAction) this.target).release();
                return;
        }
    }
}
