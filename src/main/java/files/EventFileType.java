package files;

/**
 * Kinds of event files: the folder under the files dir that holds them, and their name suffix.
 */
public enum EventFileType {
    MIXED_EVENT("events", ".event");

    public final String directory;
    public final String suffix;

    EventFileType(String directory, String suffix) {
        this.directory = directory;
        this.suffix = suffix;
    }
}
