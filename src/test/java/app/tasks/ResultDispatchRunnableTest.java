/*
 * Tests ResultDispatchRunnable, which takes a target, an int, a payload and, last, a kind, and on
 * run routes the int and payload to one method of the target. The tests cover activity-result
 * delivery through a ComponentResultRegistry, intent-sender failures turned into a result,
 * exposure changes on an ExposureController, and several pass-through kinds. Shared state is the
 * calls list plus a registry primed so that request code 1 reaches a launched callback.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.app.Instrumentation.ActivityResult;
import android.content.IntentSender.SendIntentException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureResult;
import android.os.Bundle;

import camera.CameraOperationException;
import camera2.*;
import exposure.ExposureController;
import futures.ResultCompleter;
import payloads.ResultHolder;
import playback.*;
import results.CallbackEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.TotalCaptureResultBuilder;

@RunWith(RobolectricTestRunner.class)
public class ResultDispatchRunnableTest {
    private final List<Object> calls = new ArrayList<>();
    private final ComponentResultRegistry registry = new ComponentResultRegistry();

    {
        registry.requestCodeToKey.put(1, "k");
        registry.keyToCallback.put("k", new CallbackEntry(calls::add));
        registry.launchedKeys.add("k");
    }

    private static Throwable failure(ResultCompleter completer) {
        // future.get wraps the failure in ExecutionException, so the cause is the exception the
        // completer failed with.
        return assertThrows(ExecutionException.class, completer.future::get).getCause();
    }

    private static boolean show(ExposureCaptureListener listener, int index) {
        // Builds a capture result showing the given compensation index and returns whether the
        // listener counts it as done.
        return listener.onCaptureResult(TotalCaptureResultBuilder.newBuilder().set(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION, index).build());
    }

    @Test
    public void parsedResultGoesOnceToLaunchedCallbackOrStaysPending() {
        registry.requestCodeToKey.put(2, "p");
        registry.pendingResults.put("p", "raw");
        // Code 1 delivers "v" once, and the repeat adds nothing. Code 2's key has no launch, so
        // the value is parked in parsedPendingResults and the raw entry is dropped. Code 3 maps to
        // no key and changes nothing.
        for (int code : new int[] {1, 1, 2, 3}) {
            new ResultDispatchRunnable(registry, code, new ResultHolder("v"), 0).run();
        }
        assertEquals(List.of("v"), calls);
        assertEquals("v", registry.parsedPendingResults.get("p"));
        assertEquals(1, registry.parsedPendingResults.size());
        assertTrue(registry.pendingResults.isEmpty());
    }

    @Test
    public void intentSenderFailureIsDispatchedAsResultCodeZero() {
        SendIntentException error = new SendIntentException("no");
        // Kind 1 turns the exception into result code 0 and carries the exception as an extra in
        // the result intent.
        new ResultDispatchRunnable(registry, 1, error, 1).run();
        ActivityResult result = (ActivityResult) calls.get(0);
        assertEquals(0, result.getResultCode());
        assertSame(error, result.getResultData().getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", SendIntentException.class));
    }

    @Test
    public void exposureOnActiveCameraReplacesRunningTaskAndCompletesWhenShown() throws Exception {
        ExposureController controller = new ExposureController(new ExposureState(), new CameraControlHandle() {
            public void addCaptureResultListener(ExposureCaptureListener l) { calls.add(l); }
            public void removeCaptureResultListener(ExposureCaptureListener l) { calls.add("removed"); }
            public void updateSessionConfig() { calls.add("update"); }
        });
        controller.active = true;
        ResultCompleter old = new ResultCompleter();
        controller.runningCompleter = old;
        controller.runningCaptureResultListener = new ExposureCaptureListener(1, old);
        ResultCompleter completer = new ResultCompleter();
        // Replacing a running change fails the old completer, removes the old listener, adds the
        // new one and updates the session config, in that order.
        new ResultDispatchRunnable(controller, 2, completer, 5).run();
        assertTrue(failure(old) instanceof CameraOperationException);
        ExposureCaptureListener listener = controller.runningCaptureResultListener;
        assertEquals(List.of("removed", listener, "update"), calls);
        // An index of 1 does not complete a request for 2; only a result showing 2 completes it
        // with that value.
        assertFalse(show(listener, 1) || completer.future.isDone());
        assertTrue(show(listener, 2));
        assertEquals(2, completer.future.get());
    }

    @Test
    public void exposureOnInactiveCameraResetsIndexAndFails() {
        ExposureState state = new ExposureState();
        state.compensationIndex = 3;
        ResultCompleter completer = new ResultCompleter();
        // With the controller inactive, the camera handle is never touched, so null is passed; the
        // index drops to 0 and the completer fails.
        new ResultDispatchRunnable(new ExposureController(state, null), 2, completer, 5).run();
        assertEquals(0, state.compensationIndex);
        assertEquals("Camera is not active.", ((CameraOperationException) failure(completer)).getMessage());
    }

    @Test
    public void otherKindsReachTheirTargets() {
        Bundle extras = new Bundle();
        StateEvent state = new StateEvent() { };
        ValueEvent value = new ValueEvent() { };
        ResultCompleter completer = new ResultCompleter();
        EventSink sink = new EventSink() {
            public void onState(int i, StateEvent e) { calls.add(List.of(i, e)); }
            public void onValue(int i, ValueEvent e) { calls.add(List.of(i, e)); }
        };
        // Each of these kinds passes its int and payload to one method. Kinds 7 and 8 instead hand
        // the int to the wrapped camera callback as sequence id or error code, with no payload.
        new ResultDispatchRunnable((scrolling.ScrollListener) (i, b) -> calls.add(List.of(i, b)), 2, extras, 2).run();
        new ResultDispatchRunnable(sink, 3, state, 3).run();
        new ResultDispatchRunnable(sink, 4, value, 4).run();
        new ResultDispatchRunnable((ModeUpdater) (i, c) -> calls.add(List.of(i, c)), 6, completer, 6).run();
        new ResultDispatchRunnable(new CaptureCallbackWrapper(new CameraCaptureSession.CaptureCallback() {
            public void onCaptureSequenceAborted(CameraCaptureSession s, int id) { calls.add(List.of(id, "aborted")); }
        }), 7, null, 7).run();
        new ResultDispatchRunnable(new StateCallbackWrapper(new CameraDevice.StateCallback() {
            public void onOpened(CameraDevice d) { }
            public void onDisconnected(CameraDevice d) { }
            public void onError(CameraDevice d, int error) { calls.add(List.of(error, "error")); }
        }), 8, null, 8).run();
        new ResultDispatchRunnable(new EventForwarder((i, e) -> calls.add(List.of(i, e))), 10, "event", 10).run();
        assertEquals(List.of(List.of(2, extras), List.of(3, state), List.of(4, value), List.of(6, completer),
                List.of(7, "aborted"), List.of(8, "error"), List.of(10, "event")), calls);
    }
}
