package support;

import liveness.views.SoundPlayView;

/**
 * Runs one action on the target with an exception, chosen by kind.
 */
public final class SupportTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Exception exception;

    public SupportTask(int kind, Object target, Exception exception) {
        this.kind = kind;
        this.target = target;
        this.exception = exception;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 20:
                ((SoundPlayView) target).errorListener.onCameraError(exception);
                return;
        }
    }
}
