package callbacks;

import metadata.EmojiMetadata;

/**
 * Handed in: told the outcome of loading the emoji metadata.
 */
public interface LoadCallback {
    void onLoaded(EmojiMetadata metadata);

    void onFailed(Throwable error);
}
