package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small helpers shared by the list adapters: inflating an item layout and building short
 * messages.
 */
public final class ItemInflater {

    private ItemInflater() {
    }

    /**
     * Inflates layoutRes with the inflater of parent's context.
     */
    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /**
     * Returns prefix followed by value, e.g. "Unknown item type 7".
     */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /**
     * Same as concat(value, prefix), built in a buffer of the given initial capacity.
     */
    public static String concat(int capacity, int value, String prefix) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    /**
     * Returns a builder holding first then second, for the caller to append more.
     */
    public static StringBuilder joinWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * JOB requests have no runner in this app: only NETWORK requests are executed.
     */
    public static void handleJobRequest(Object request) {
        throw new UnsupportedOperationException("The type of Request JOB is not implemented");
    }
}
