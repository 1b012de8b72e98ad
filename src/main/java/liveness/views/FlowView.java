package liveness.views;

import android.content.Context;
import android.view.View;

import flow.Flow;

/**
 * A view that runs a liveness flow; a caller's subclass is set as LivenessFrameView.flowView.
 */
public abstract class FlowView extends View implements Flow {
    public FlowView(Context context) {
        super(context);
    }
}
