package app.base;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Carries only the flag given at construction. setAppBarExpanded places it on the app bar
 * behavior, where it decides whether the user may drag the app bar.
 */
public final class ExpandedBehavior extends AppBarLayout.Behavior.DragCallback {
    public final boolean expanded;

    public ExpandedBehavior(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public final boolean canDrag(AppBarLayout appBarLayout) {
        return expanded;
    }
}
