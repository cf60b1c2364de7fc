/*
 * Header row of the timeline: bind takes the item as a String and writes it to the title view.
 * Null or empty input becomes empty text, so a reused row drops its previous heading.
 */
package app.timeline;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

public final class TitleTimelineViewHolder extends BaseTimelineViewHolder {
    public static final int VIEW_TYPE_TITLE = 0;
    public final TextView titleView;
    
    public TitleTimelineViewHolder(final View view) {
        super(view);
        this.titleView = (TextView)view.findViewById(R.id.textview_timeline_item_title);
    }
    
    @Override
    public final void bind(final Object o) {
        final String s = (String)o;
        if (!TextUtils.isEmpty((CharSequence)s)) {
            this.titleView.setText((CharSequence)s);
            return;
        }
        this.titleView.setText((CharSequence)"");
    }
}
