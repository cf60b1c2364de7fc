package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.sainthilaire.prm.patient.R;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Text view that applies the line height given by a text appearance.
 */
public final class LineHeightTextView extends AppCompatTextView {

    /**
     * Returns the first non-negative pixel size found at the given indices of values, checked in
     * order. A value that points to a theme attribute is resolved through the context's theme.
     * Returns -1 when no index gives a size, or when no indices are passed.
     */
    public static int resolveDimension(Context context, TypedArray values, int... ids) {
        int dimension = -1;
        for (int i = 0; i < ids.length && dimension < 0; i++) {
            final int id = ids[i];
            final TypedValue result = new TypedValue();
            if (values.getValue(id, result) && result.type == TypedValue.TYPE_ATTRIBUTE) {
                // Resolve the theme attribute the value points to.
                TypedArray refValues = context.getTheme().obtainStyledAttributes(new int[]{result.data});
                dimension = refValues.getDimensionPixelSize(0, -1);
                refValues.recycle();
            } else {
                // Read the dimension directly, or -1 if it is absent.
                dimension = values.getDimensionPixelSize(id, -1);
            }
        }
        return dimension;
    }

    /**
     * Constructor.
     *
     * @param context      the context.
     * @param attrs        the attribute set.
     * @param defStyleAttr the styling attribute to apply, or {@code 0}
     *                     to use no style attribute.
     */
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Line height is applied only when the theme flag allows it, with true passed as the
        // fallback.
        if (MaterialAttributes.resolveBoolean(
                context,
                R.attr.textAppearanceLineHeightEnabled,
                true
        )) {
            final TypedArray values = context.getTheme().obtainStyledAttributes(
                    resId,
                    com.google.android.material.R.styleable.MaterialTextAppearance
            );
            // android:lineHeight, then lineHeight, and the first that resolves wins.
            final int height = resolveDimension(getContext(), values,
                    com.google.android.material.R.styleable.MaterialTextAppearance_android_lineHeight,
                    com.google.android.material.R.styleable.MaterialTextAppearance_lineHeight);
            values.recycle();
            // A negative height means no value was found, so the current line height is kept.
            if (height >= 0) {
                setLineHeight(height);
            }
        }
    }
}
