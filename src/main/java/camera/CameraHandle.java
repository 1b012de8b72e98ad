package camera;

/**
 * A camera handle; holder is the camera2.NodeHolder of its processing node.
 */
public final class CameraHandle {
    public final Object holder;

    public CameraHandle(Object holder) {
        this.holder = holder;
    }
}
