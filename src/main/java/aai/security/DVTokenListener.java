package aai.security;

/**
 * Told how the device-token client's init went and, later, the token itself; times are the
 * milliseconds since getDVToken was called.
 */
public interface DVTokenListener {
    void onInitClientFailed(String code, int costMs);

    void onInitClientSucceed(int costMs);

    void onDVToken(String token, int costMs);
}
