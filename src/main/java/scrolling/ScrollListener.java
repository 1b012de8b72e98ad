package scrolling;

import android.os.Bundle;

/**
 * Told when the greatest scroll percentage reached grows; handed in.
 */
public interface ScrollListener {
    void onGreatestScrollPercentageIncreased(int percentage, Bundle extras);
}
