package camera;

/**
 * A use case update waiting in UseCaseUpdater until it is applied.
 */
public interface UpdateRequest {
}
