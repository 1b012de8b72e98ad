package camera2;

/**
 * A scheduled attempt to reopen the owner's camera after an error; cancelled ones do nothing.
 */
public final class ReopenTask {
    /** Handed in: the camera being reopened and whether another attempt should be made. */
    public abstract static class Owner {
        public final ManagedCamera camera;

        protected Owner(ManagedCamera camera) {
            this.camera = camera;
        }

        public abstract boolean shouldReopen();
    }

    public final Owner owner;
    public boolean cancelled;

    public ReopenTask(Owner owner) {
        this.owner = owner;
    }
}
