package camera2;

/**
 * The exposure compensation index in use, guarded by lock.
 */
public class ExposureState {
    public final Object lock = new Object();
    public int compensationIndex;
}
