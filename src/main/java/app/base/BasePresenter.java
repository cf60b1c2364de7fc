package app.base;

/**
 * Presenter of a screen whose view implements V. The view itself is held by AttachmentPresenter.
 */
public abstract class BasePresenter<V extends ErrorHandler> extends AttachmentPresenter {

    /**
     * True while a view is set, whether or not its activity is resumed (unlike isAttached).
     */
    public final boolean isViewAttached() {
        return view != null;
    }
}
