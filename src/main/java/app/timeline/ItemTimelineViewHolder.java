/*
 * Binds one timeline entry into a row. The entry's flags pick the background and vertical margins
 * that mark where a block of rows starts and ends. Its iconType picks the icon, the title colour
 * and a type label shown as subtitle. Each view is set on every bind, so a recycled holder shows
 * nothing left over from a previous entry.
 */
package app.timeline;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

import app.timeline2.TimelineEntry;
import app.ui2.ClickHandler;

public final class ItemTimelineViewHolder extends BaseTimelineViewHolder implements View.OnClickListener {
    public static final int VIEW_TYPE_ITEM = 0;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ViewGroup layout;
    public final ImageView iconView;
    public final ClickHandler listener;
    
    public ItemTimelineViewHolder(final View view, final ClickHandler listener) {
        super(view);
        this.listener = listener;
        this.titleView = (TextView)view.findViewById(R.id.textview_timeline_item_title);
        // Clicks are taken on the inner layout, not on the whole item view.
        this.layout = (ViewGroup)view.findViewById(R.id.layout_timeline_item);
        this.subtitleView = (TextView)view.findViewById(R.id.textview_timeline_item_subtitle);
        this.iconView = (ImageView)view.findViewById(R.id.imageview_timeline_item_icon);
        this.layout.setOnClickListener((View.OnClickListener)this);
    }
    
    @Override
    public final void bind(final Object o) {
        // The item must be a TimelineEntry, or this cast throws.
        final TimelineEntry timelineEntry = (TimelineEntry)o;
        final int iconType = timelineEntry.iconType;
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.layout.getLayoutParams();
        // The elevation dimension doubles as the vertical margin at a block's edges.
        final int dimensionPixelSize = this.itemView.getResources().getDimensionPixelSize(R.dimen.timeline_item_elevation);
        // Flag bit 1 marks the top of a block, bit 2 its bottom
        final boolean isTop = 0x1 == (timelineEntry.flags & 0x1);
        final boolean isBottom = 0x2 == (timelineEntry.flags & 0x2);
        int topMargin;
        int bottomMargin;
        // Example: flags 3 sets both bits and gives the top-and-bottom background with a margin on
        // each side; flags 1 gives only a top margin; flags 0 gives the plain background and no
        // margins.
        if (isTop && isBottom) {
            this.layout.setBackgroundResource(R.drawable.timeline_item_top_bottom_background);
            topMargin = dimensionPixelSize;
            bottomMargin = dimensionPixelSize;
        }
        else if (isTop) {
            this.layout.setBackgroundResource(R.drawable.timeline_item_top_background);
            topMargin = dimensionPixelSize;
            bottomMargin = 0;
        }
        else if (isBottom) {
            this.layout.setBackgroundResource(R.drawable.timeline_item_bottom_background);
            topMargin = 0;
            bottomMargin = dimensionPixelSize;
        }
        else {
            this.layout.setBackgroundResource(R.drawable.timeline_item_background);
            topMargin = 0;
            bottomMargin = 0;
        }
        // Left and right margins are kept as they are; only the vertical ones change.
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, bottomMargin);
        Integer iconRes = null;
        // Types 5, 6, 7, 9, 11 and 12 share the surgery icon and 2, 8 and 10 the survey icon. Any
        // other value, 0 included, leaves iconRes null.
        switch (iconType) {
            case 1: {
                iconRes = R.drawable.timeline_item_constant;
                break;
            }
            case 3: {
                iconRes = R.drawable.timeline_item_document;
                break;
            }
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12: {
                iconRes = R.drawable.timeline_item_surgery;
                break;
            }
            case 4: {
                iconRes = R.drawable.timeline_item_message;
                break;
            }
            case 2:
            case 8:
            case 10: {
                iconRes = R.drawable.timeline_item_survey;
                break;
            }
        }
        if (iconRes != null) {
            this.iconView.setImageResource(iconRes);
        }
        else {
            // The image is cleared so a reused row does not keep the last entry's icon.
            this.iconView.setImageDrawable(null);
        }
        int textColor;
        // Type 4 titles take the subtitle colour; every other type uses the title colour.
        if (timelineEntry.iconType == 4) {
            textColor = this.itemView.getResources().getColor(R.color.timeline_item_text_subtitle);
        }
        else {
            textColor = this.itemView.getResources().getColor(R.color.timeline_item_text_title);
        }
        String title = timelineEntry.title;
        // A null title is shown as empty text rather than passed on.
        if (title == null) {
            title = "";
        }
        this.titleView.setText((CharSequence)title);
        this.titleView.setTextColor(textColor);
        // Type 4 and unlisted types get no label, so the subtitle is hidden.
        int typeLabelRes = -1;
        switch (iconType) {
            case 1: {
                typeLabelRes = R.string.timeline_item_type_constant;
                break;
            }
            case 3: {
                typeLabelRes = R.string.timeline_item_type_document;
                break;
            }
            case 6: {
                typeLabelRes = R.string.timeline_item_type_closed_stay;
                break;
            }
            case 5: {
                typeLabelRes = R.string.timeline_item_type_operation;
                break;
            }
            case 9: {
                typeLabelRes = R.string.timeline_item_type_clinic_entry;
                break;
            }
            case 12: {
                typeLabelRes = R.string.timeline_item_type_checklist_call;
                break;
            }
            case 11: {
                typeLabelRes = R.string.timeline_item_type_survey_call;
                break;
            }
            case 2: {
                typeLabelRes = R.string.timeline_item_type_survey;
                break;
            }
            case 8: {
                typeLabelRes = R.string.timeline_item_type_form;
                break;
            }
            case 10: {
                typeLabelRes = R.string.timeline_item_type_checklist;
                break;
            }
            case 7: {
                typeLabelRes = R.string.timeline_item_type_appointment;
                break;
            }
        }
        String string = "";
        if (typeLabelRes != -1) {
            string = this.itemView.getResources().getString(typeLabelRes);
        }
        // This also hides the subtitle when the looked-up label resource is itself empty.
        if (TextUtils.isEmpty((CharSequence)string)) {
            this.subtitleView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back explicitly because a reused holder may have hidden the subtitle
        // earlier.
        this.subtitleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText((CharSequence)string);
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.listener != null) {
            this.getAdapterPosition();
        }
    }
}
