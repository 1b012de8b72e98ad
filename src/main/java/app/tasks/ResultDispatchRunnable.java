/*
 * Carries a kind, target, payload and integer index and, when run, switches on the kind to deliver
 * index and payload to the target: activity-result dispatch, scroll and playback events,
 * exposure-compensation and mode updates, camera callback forwarding, legacy camera opening and
 * event emission. Each case casts target and payload to the types it expects. The two constructors
 * differ only in argument order, so callers must match the order of the one they use.
 */
package app.tasks;

import liveness.views.SoundPlayView;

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
import emitters.EventEmitter;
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

// Runs one of several indexed actions on the target and payload, chosen by kind.
public final class ResultDispatchRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final Object payload;
    public final Object target;

    public ResultDispatchRunnable(Object obj, int i, Object obj2, int i2) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
        this.payload = obj2;
    }

    public ResultDispatchRunnable(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.payload = obj2;
        this.index = i;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (i) {
            case 0: {
                ResultHolder resultHolder = (ResultHolder) obj;
                Object obj3 = resultHolder.value;
                ResultRegistryBase registry = (ComponentResultRegistry) obj2;
                // index is a request code mapped to a key; an unknown code drops the result.
                String str = (String) registry.requestCodeToKey.get(this.index);
                if (str != null) {
                    CallbackEntry entry = (CallbackEntry) registry.keyToCallback.get(str);
                    // With no callback registered for the key, the value is removed from
                    // pendingResults and stored in parsedPendingResults.
                    if ((entry == null ? null : entry.callback) == null) {
                        registry.pendingResults.remove(str);
                        registry.parsedPendingResults.put(str, obj3);
                        return;
                    }
                    ResultCallback callback = entry.callback;
                    // Delivered only if the key was in launchedKeys; remove takes it out, so a
                    // second result for that key is not delivered until the key is added again.
                    if (registry.launchedKeys.remove(str)) {
                        callback.onResult(obj3);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1:
                ((ComponentResultRegistry) obj2).dispatchResult(this.index, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) obj));
                return;
            case 2:
                ((ScrollListener) obj2).onGreatestScrollPercentageIncreased(this.index, (Bundle) obj);
                return;
            case 3: {
                StateEvent stateEvent = (StateEvent) obj;
                ((EventSink) obj2).onState(this.index, stateEvent);
                return;
            }
            case 4: {
                ValueEvent valueEvent = (ValueEvent) obj;
                ((EventSink) obj2).onValue(this.index, valueEvent);
                return;
            }
            case 5: {
                ExposureController controller = (ExposureController) obj2;
                boolean z = controller.active;
                ResultCompleter completer = (ResultCompleter) obj;
                boolean z2 = false;
                // When the controller is inactive, compensationIndex is reset to 0 under its lock
                // and the completer is failed without touching the camera.
                if (!z) {
                    ExposureState exposureState = (ExposureState) controller.exposureState;
                    synchronized (exposureState.lock) {
                        exposureState.compensationIndex = 0;
                    }
                    completer.fail(new CameraOperationException("Camera is not active."));
                    return;
                }
                // The running task is cleared before the checks, which require that no completer
                // and no capture-result listener remain.
                controller.clearRunningTask();
                StateChecks.checkState("mRunningCompleter should be null when starting set a new exposure compensation value", controller.runningCompleter == null);
                StateChecks.checkState("mRunningCaptureResultListener should be null when starting set a new exposure compensation value", controller.runningCaptureResultListener == null ? true : z2);
                // The listener, built from the requested index and the completer, is stored on the
                // controller and registered with the camera control before updateSessionConfig;
                // the completer is not completed here.
                ExposureCaptureListener listener = new ExposureCaptureListener(this.index, completer);
                controller.runningCaptureResultListener = listener;
                controller.runningCompleter = completer;
                CameraControlHandle control = (CameraControlHandle) controller.cameraControl;
                control.addCaptureResultListener(listener);
                control.updateSessionConfig();
                return;
            }
            case 6: {
                ModeUpdater modeUpdater = (ModeUpdater) obj2;
                ResultCompleter completer = (ResultCompleter) obj;
                modeUpdater.apply(this.index, completer);
                return;
            }
            case 7:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackWrapper) obj2).callback).onCaptureSequenceAborted((CameraCaptureSession) obj, this.index);
                return;
            case 8:
                ((CameraDevice.StateCallback) ((StateCallbackWrapper) obj2).callback).onError((CameraDevice) obj, this.index);
                return;
            case 9: {
                SoundPlayView soundPlayView = (SoundPlayView) obj2;
                int i2 = this.index;
                CameraOpenCallback openCallback = (CameraOpenCallback) obj;
                soundPlayView.getClass();
                try {
                    // Opening with camera id index, parameter setup and preview start all happen
                    // under cameraLock; orientation comes from the id and the current display
                    // rotation.
                    synchronized (soundPlayView.cameraLock) {
                        soundPlayView.camera = Camera.open(i2);
                        Camera.Parameters parameters = soundPlayView.camera.getParameters();
                        Camera.Size size = soundPlayView.choosePreviewSize(parameters);
                        soundPlayView.previewSize = size;
                        parameters.setPreviewSize(size.width, size.height);
                        int orientation = PlatformHelper.displayOrientation(i2, soundPlayView.displayRotation);
                        soundPlayView.camera.setDisplayOrientation(orientation);
                        soundPlayView.camera.setParameters(parameters);
                        // showPreview is posted to the handler rather than called here.
                        soundPlayView.handler.post(new DispatchRunnable(25, soundPlayView));
                        soundPlayView.bindSurface();
                        soundPlayView.startPreview();
                    }
                } catch (Exception e) {
                    // A failure is posted to the error path only when an error listener is set;
                    // opening is reset in finally either way.
                    if (soundPlayView.errorListener != null) {
                        soundPlayView.handler.post(new SupportTask(20, soundPlayView, e));
                    }
                } finally {
                    soundPlayView.opening = false;
                }
                // The open callback is then posted as kind 26, which calls onCameraOpenSucceed if
                // it is non-null.
                soundPlayView.handler.post(new DispatchRunnable(26, openCallback));
                return;
            }
            default:
                ((EventEmitter) ((EventForwarder) obj2).emitter).emit(this.index, (Serializable) obj);
                return;
        }
    }
}
