/*
 * A second multi-purpose Runnable that carries an int index and an object payload besides the
 * target. The kind selects which of ten actions run performs. The index means something different
 * in each branch. It can be a request code for the result registry, a scroll percentage, an
 * exposure compensation index, a capture sequence id, a device error code or a camera id. Branch 9
 * opens a legacy camera and chains follow-up work through DispatchRunnable kinds 25 and 26 on the
 * view's handler.
 */
package app.tasks;

import liveness.views.SoundPlayView;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.os.Bundle;

import camera.CameraOperationException;
import camera.PlatformHelper;
import camera2.CameraControlHandle;
import camera2.CaptureCallbackWrapper;
import camera2.EventForwarder;
import camera2.ExposureCaptureListener;
import camera2.ExposureState;
import camera2.ModeUpdater;
import camera2.StateCallbackWrapper;
import checks.StateChecks;
import exposure.ExposureController;
import futures.ResultCompleter;
import listeners.CameraOpenCallback;
import payloads.ResultHolder;
import playback.EventSink;
import playback.StateEvent;
import playback.ValueEvent;
import results.CallbackEntry;
import results.ResultCallback;
import results.ResultRegistryBase;
import scrolling.ScrollListener;
import support.SupportTask;

import java.io.Serializable;
import java.util.Objects;

// Runs one of several indexed actions on the target and payload, chosen by kind.
public final class ResultDispatchRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final Object payload;
    public final Object target;

    public ResultDispatchRunnable(Object target, int index, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    /**
     * Sets the same four fields as the other constructor; only the signature order of index and
     * payload differs.
     */
    public ResultDispatchRunnable(Object target, Object payload, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ResultHolder resultHolder = (ResultHolder) this.payload;
                Object result = resultHolder.value;
                ResultRegistryBase registry = (ComponentResultRegistry) this.target;
                // The request code is mapped to its registered key. An unknown code is ignored.
                String key = registry.requestCodeToKey.get(this.index);
                if (key != null) {
                    CallbackEntry entry = registry.keyToCallback.get(key);
                    // With no live callback, the result is moved from pendingResults into
                    // parsedPendingResults under its key instead of being delivered.
                    if ((entry == null ? null : entry.callback) == null) {
                        registry.pendingResults.remove(key);
                        registry.parsedPendingResults.put(key, result);
                        return;
                    }
                    ResultCallback callback = entry.callback;
                    // The callback fires only if the key was still marked launched. Removing the
                    // key means a second result for it is dropped.
                    if (registry.launchedKeys.remove(key)) {
                        callback.onResult(result);
                    }
                }
                return;
            }
            case 1:
                ((ComponentResultRegistry) this.target).dispatchResult(this.index, Activity.RESULT_CANCELED, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.payload));
                return;
            case 2:
                ((ScrollListener) this.target).onGreatestScrollPercentageIncreased(this.index, (Bundle) this.payload);
                return;
            case 3: {
                StateEvent stateEvent = (StateEvent) this.payload;
                ((EventSink) this.target).onState(this.index, stateEvent);
                return;
            }
            case 4: {
                ValueEvent valueEvent = (ValueEvent) this.payload;
                ((EventSink) this.target).onValue(this.index, valueEvent);
                return;
            }
            case 5: {
                ExposureController controller = (ExposureController) this.target;
                ResultCompleter completer = (ResultCompleter) this.payload;
                // When the controller is inactive, the compensation index is reset to 0 under the
                // state lock and the caller's completer fails at once.
                if (!controller.active) {
                    ExposureState exposureState = controller.exposureState;
                    synchronized (exposureState.lock) {
                        exposureState.compensationIndex = 0;
                    }
                    completer.fail(new CameraOperationException("Camera is not active."));
                    return;
                }
                // Any running task is cleared first. The two checks then require that no completer
                // or listener is left over from it.
                controller.clearRunningTask();
                StateChecks.checkState("mRunningCompleter should be null when starting set a new exposure compensation value", controller.runningCompleter == null);
                StateChecks.checkState("mRunningCaptureResultListener should be null when starting set a new exposure compensation value", controller.runningCaptureResultListener == null);
                // The listener carries the requested index and the completer. It is recorded on
                // the controller, registered for capture results, and then the session config is
                // updated.
                ExposureCaptureListener listener = new ExposureCaptureListener(this.index, completer);
                controller.runningCaptureResultListener = listener;
                controller.runningCompleter = completer;
                CameraControlHandle control = controller.cameraControl;
                control.addCaptureResultListener(listener);
                control.updateSessionConfig();
                return;
            }
            case 6: {
                ModeUpdater modeUpdater = (ModeUpdater) this.target;
                ResultCompleter completer = (ResultCompleter) this.payload;
                modeUpdater.apply(this.index, completer);
                return;
            }
            case 7:
                ((CaptureCallbackWrapper) this.target).callback.onCaptureSequenceAborted((CameraCaptureSession) this.payload, this.index);
                return;
            case 8:
                ((StateCallbackWrapper) this.target).callback.onError((CameraDevice) this.payload, this.index);
                return;
            case 9: {
                SoundPlayView soundPlayView = (SoundPlayView) this.target;
                // Here the index is the camera id passed to Camera.open.
                int cameraId = this.index;
                CameraOpenCallback openCallback = (CameraOpenCallback) this.payload;
                Objects.requireNonNull(soundPlayView);
                try {
                    synchronized (soundPlayView.cameraLock) {
                        soundPlayView.camera = Camera.open(cameraId);
                        Camera.Parameters parameters = soundPlayView.camera.getParameters();
                        // The chosen preview size is stored on the view and written into the
                        // parameters before setParameters applies them.
                        Camera.Size size = soundPlayView.choosePreviewSize(parameters);
                        soundPlayView.previewSize = size;
                        parameters.setPreviewSize(size.width, size.height);
                        // The display orientation is derived from the camera id and the view's
                        // display rotation.
                        int orientation = PlatformHelper.displayOrientation(cameraId, soundPlayView.displayRotation);
                        soundPlayView.camera.setDisplayOrientation(orientation);
                        soundPlayView.camera.setParameters(parameters);
                        // showPreview is posted to the handler, while surface binding and preview
                        // start run here on the current thread.
                        soundPlayView.handler.post(new DispatchRunnable(25, soundPlayView));
                        soundPlayView.bindSurface();
                        soundPlayView.startPreview();
                    }
                } catch (Exception e) {
                    // An exception is posted as a task to the handler only when an error listener
                    // is set; otherwise it is dropped.
                    if (soundPlayView.errorListener != null) {
                        soundPlayView.handler.post(new SupportTask(20, soundPlayView, e));
                    }
                } finally {
                    // opening is cleared whether the open succeeded or threw.
                    soundPlayView.opening = false;
                }
                // Kind 26 is posted on both the success and failure paths, after opening has been
                // cleared.
                soundPlayView.handler.post(new DispatchRunnable(26, openCallback));
                return;
            }
            default:
                ((EventForwarder) this.target).emitter.emit(this.index, (Serializable) this.payload);
                return;
        }
    }
}
