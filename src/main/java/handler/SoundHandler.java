/*
 * A Handler on the given looper that, for each message whose what is 1500, loads the raw resource
 * whose id is in arg1 into the shared MediaPlayer and plays it, logging any failure.
 */
package handler;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.liveness.core.Logger;
import sound.SoundPlayer;

/**
 * Plays the raw resource of each message 1500 through the player's MediaPlayer.
 */
public final class SoundHandler extends Handler {
    public final SoundPlayer player;

    public SoundHandler(SoundPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1500) {
            return;
        }
        MediaPlayer mediaPlayer = player.mediaPlayer;
        try {
            // reset returns the player to its idle state, the only state where setDataSource is
            // allowed, even after an earlier play.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(player.context,
                    Uri.parse("android.resource://" + player.context.getPackageName() + "/" + msg.arg1));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.getInstance().warning(e);
        }
    }
}
