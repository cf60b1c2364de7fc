/*
 * LinearLayout layout params whose width and height fall back to WRAP_CONTENT when the inflated
 * attributes leave them out.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class AttributeLayoutParams extends LinearLayout.LayoutParams {

    public AttributeLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public AttributeLayoutParams(int width, int height) {
        super(width, height);
    }

    // Missing width or height attributes default to wrap_content instead of throwing
    @Override
    public void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
        if (a.hasValue(widthAttr)) {
            // getLayoutDimension returns either a pixel size or one of the MATCH_PARENT and
            // WRAP_CONTENT constants.
            width = a.getLayoutDimension(widthAttr, "layout_width");
        } else {
            width = WRAP_CONTENT;
        }
        if (a.hasValue(heightAttr)) {
            height = a.getLayoutDimension(heightAttr, "layout_height");
        } else {
            height = WRAP_CONTENT;
        }
    }
}
