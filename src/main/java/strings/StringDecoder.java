package strings;

/**
 * The labels that pass through here are hidden on purpose, and no decoder is shipped: the text is
 * handed back as it is.
 */
public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
