package aai.security;

/**
 * Told when the FG device's init could not start, with the milliseconds since getAliFGToken.
 */
public interface AliFGTokenListener {
    void onInitClientFailed(String code, int costMs);
}
