/*
 * Holds a row whose kind is fixed by the view type given at construction; bind branches on that
 * stored type.
 */
package app.mysteps3;

import android.view.View;

import app.listitems.DefaultItem;
import app.listitems.FooterItem;
import app.listitems.HeaderItem;

public final class TypedViewHolder extends BindableViewHolder {

    /**
     * TYPE_DEFAULT, TYPE_HEADER and TYPE_FOOTER select the DefaultItem, HeaderItem and
     * FooterItem branches of bind.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_HEADER = 1;

    public final int viewType;

    public TypedViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    @Override
    public void bind(Object item, boolean fullRefresh) {
        // The switch tests the literals 0 and 1, so TYPE_FOOTER (2) and any other value fall to
        // the FooterItem branch. Each branch only casts item, which throws ClassCastException when
        // the item does not match, and writes nothing to the view.
        switch (viewType) {
            case 0: {
                DefaultItem defaultItem = (DefaultItem) item;
                break;
            }
            case 1: {
                HeaderItem headerItem = (HeaderItem) item;
                break;
            }
            default: {
                FooterItem footerItem = (FooterItem) item;
                break;
            }
        }
    }
}
