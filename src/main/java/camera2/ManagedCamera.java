package camera2;

/**
 * The camera device, handed in: its internal state number and the calls that open or close it.
 */
public abstract class ManagedCamera {
    public int state;

    public abstract void openCamera(boolean fromReopen);

    public abstract void closeCamera(boolean abortInFlight);

    public abstract void tryOpenCamera();
}
