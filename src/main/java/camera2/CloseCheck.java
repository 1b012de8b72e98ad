package camera2;

/**
 * A task that closes the camera if it is still in an opening or opened state (4 or 5).
 */
public final class CloseCheck {
    public final ManagedCamera camera;

    public CloseCheck(ManagedCamera camera) {
        this.camera = camera;
    }
}
