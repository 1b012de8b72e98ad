package sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * Plays raw sound resources through one MediaPlayer, each after a delay.
 */
public final class SoundPlayer {
    public boolean enabled;
    public Context context;
    public MediaPlayer mediaPlayer;
    public Handler handler;

    /**
     * Queues message 1500 with the raw resource id; the handler plays it after delayMs.
     */
    public void play(long delayMs, int rawResId) {
        handler.sendMessageDelayed(handler.obtainMessage(1500, rawResId, 0), delayMs);
    }
}
