package app.base;

import com.google.android.material.appbar.h_2;

/**
 * Carries only the flag given at construction. setAppBarExpanded places it on the app bar
 * behavior.
 */
public final class ExpandedBehavior extends h_2 {
    public final boolean expanded;

    public ExpandedBehavior(boolean expanded) {
        this.expanded = expanded;
    }
}
