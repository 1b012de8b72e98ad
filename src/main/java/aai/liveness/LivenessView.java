/*
 * A liveness frame view that adds nothing to its parent except the constructor used when inflating
 * from XML layouts.
 */
package aai.liveness;

import liveness.views.LivenessFrameView;

import android.content.Context;
import android.util.AttributeSet;

public class LivenessView extends LivenessFrameView {
    public LivenessView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
