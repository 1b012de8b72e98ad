package camera;

/**
 * A camera operation that could not be carried out.
 */
public class CameraOperationException extends Exception {
    public CameraOperationException(String message) {
        super(message);
    }
}
