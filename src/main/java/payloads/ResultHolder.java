package payloads;

/**
 * Carries an already parsed result to its registry.
 */
public class ResultHolder {
    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
