package app.dialog;

/**
 * One row of a chooser dialog: a string resource for its text and a drawable resource for its
 * icon (shown by ImageListAdapter).
 */
public final class DialogItem {
    public final int text;
    public final int imageRes;

    public DialogItem(int text, int imageRes) {
        this.text = text;
        this.imageRes = imageRes;
    }
}
