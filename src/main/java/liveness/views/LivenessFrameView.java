/*
 * Hosts a white liveness screen that stacks a sound view under an oval view, forwards colour and
 * sound settings to them, plays an alert sound and tears down the active flow view. playSound
 * builds one SoundPlayer on the sound view the first time it runs and reuses it on later calls.
 * stopFlow releases the current flow view and then stops the sound view's detector. Colour setters
 * write fields and paints on the oval view and then call postInvalidate, which Android allows from
 * any thread.
 */
package liveness.views;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.liveness.core.LivenessDetector;
import app.liveness.core.Logger;
import handler.SoundHandler;
import callback.LivenessFlowCallback;
import sound.SoundPlayer;

public abstract class LivenessFrameView extends FrameLayout {

    public final SoundPlayView soundView;
    public final OvalView ovalView;
    /**
     * Raw resource id used by playSound; 0 means no sound is set, and playSound then does nothing.
     */
    public int soundRawId;
    /**
     * stopFlow sets this back to null, so a second stopFlow call does nothing.
     */
    public FlowView flowView;

    public LivenessFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        this.soundView = new SoundPlayView(context);
        addView(soundView);
        // Added after the sound view, so the oval is drawn on top of it.
        this.ovalView = new OvalView(context);
        addView(ovalView);
    }

    public void setOnGetLivenessFlowCallback(LivenessFlowCallback livenessFlowListener) {
    }

    public final void stopFlow(String reason) {
        try {
            if (flowView != null) {
                flowView.release();
                removeView(flowView);
                flowView = null;
                // The detector is stopped only when a flow view was present; with no flow view the
                // reason is never passed on.
                if (soundView != null) {
                    LivenessDetector detector = soundView.getDetector();
                    if (detector != null) {
                        detector.stop(reason);
                    }
                }
            }
        } catch (Exception e) {
            // Errors from release, removeView or stop are logged, not thrown; if release fails,
            // flowView stays set and a later call tries again.
            Logger.getInstance().warning(e);
        }
    }

    public final void playSound() {
        int alertRes = soundRawId;
        if (alertRes != 0) {
            // Create the sound player on first use.
            if (soundView.soundPlayer == null) {
                Context context = soundView.getContext();
                SoundPlayer newPlayer = new SoundPlayer();
                newPlayer.enabled = true;
                newPlayer.context = context;
                newPlayer.mediaPlayer = new MediaPlayer();
                newPlayer.handler = new SoundHandler(newPlayer, Looper.getMainLooper());
                soundView.soundPlayer = newPlayer;
            }
            SoundPlayer player = soundView.soundPlayer;
            // Copies the view's current switch onto the player, so a player built earlier follows
            // later setSoundPlayEnable calls.
            player.enabled = soundView.soundPlayEnabled;
            // With sound off, queued messages with code 1500 are removed and the media player is
            // reset, so nothing scheduled earlier still plays.
            if (!player.enabled) {
                Handler handler = player.handler;
                if (handler != null) {
                    handler.removeMessages(1500);
                }
                MediaPlayer mediaPlayer = player.mediaPlayer;
                if (mediaPlayer != null) {
                    try {
                        // A failed reset is ignored so that turning sound off never throws.
                        mediaPlayer.reset();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (soundView.soundPlayEnabled) {
                soundView.soundPlayer.play(1500L, alertRes);
            }
        }
    }

    public void setSoundRawId(int alertRes) {
        soundRawId = alertRes;
    }

    public void setSoundPlayEnable(boolean enable) {
        soundView.setSoundPlayEnable(enable);
    }

    public void setMaskColor(int color) {
        ovalView.maskColor = color;
        ovalView.postInvalidate();
    }

    public void setOvalColor(int color) {
        ovalView.ovalColor = color;
        // Sets both the main and accent paints, whereas setOvalNormalColor changes only the main
        // paint.
        ovalView.ovalPaint.setColor(color);
        ovalView.ovalAccentPaint.setColor(color);
        ovalView.postInvalidate();
    }

    public void setOvalNormalColor(int color) {
        ovalView.ovalNormalColor = color;
        ovalView.ovalPaint.setColor(color);
        ovalView.postInvalidate();
    }

    public void setDashedEllipseColor(int color) {
        ovalView.dashedEllipseColor = color;
        ovalView.dashedEllipsePaint.setColor(color);
        ovalView.postInvalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        soundView.setVisibility(visibility);
        ovalView.setVisibility(visibility);
        // Only the two child views take the requested visibility; the frame itself always stays
        // VISIBLE.
        super.setVisibility(VISIBLE);
    }
}
