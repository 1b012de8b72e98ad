package resources;

/**
 * A resource entry that is marked closed and then released.
 */
public abstract class ResourceEntry {
    public boolean closed;

    public abstract void release();
}
