package camera2;

/**
 * A task that tries to open the camera if it is still waiting to open (state 10).
 */
public final class OpenCheck {
    public final ManagedCamera camera;

    public OpenCheck(ManagedCamera camera) {
        this.camera = camera;
    }
}
