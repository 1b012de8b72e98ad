package callbacks;

import aai.security.AAIDVID;
import aai.security.DVTokenListener;

import com.datavisor.vangogh.face.DVTokenClient;

/**
 * Hands the token client's answer to the AAIDVID's current listener, if it still has one.
 */
public final class DVTokenCallback implements DVTokenClient.TokenCallback {
    public final AAIDVID aaidvid;
    public final long startTime;

    public DVTokenCallback(AAIDVID aaidvid, long startTime) {
        this.aaidvid = aaidvid;
        this.startTime = startTime;
    }

    @Override
    public void onToken(String token) {
        DVTokenListener listener = aaidvid.dvTokenListener;
        if (listener != null) {
            listener.onDVToken(token, (int) (System.currentTimeMillis() - startTime));
        }
    }
}
