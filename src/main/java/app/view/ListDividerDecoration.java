/*
 * Draws the list divider drawable under every visible row of a RecyclerView, on top of the rows'
 * content. No item offsets are added, so the rows keep their spacing.
 */
package app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration
{
    public final Drawable divider;

    public ListDividerDecoration(Context context) {
        Resources resources = context.getResources();
        divider = resources.getDrawable(R.drawable.list_line_divider);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider spans the padded width and starts below the row's bottom margin: a row
            // ending at 200 with margin 8 and a 2-pixel drawable gets a band from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
