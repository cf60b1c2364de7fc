/*
 * Abstract Toolbar declaring CoordinatorLayout.AttachedBehavior, so each concrete subclass must
 * supply getBehavior; STATE_DEFAULT is zero.
 */
package app.ui.toolbar;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class BehaviorToolbar extends Toolbar implements CoordinatorLayout.AttachedBehavior {

    public static final int STATE_DEFAULT = 0;

    protected BehaviorToolbar(Context context) {
        super(context);
    }
}
