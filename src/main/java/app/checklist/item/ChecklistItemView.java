package app.checklist.item;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

import app.checklist.ChecklistItemData;
import app.util.InputValidators;
import checklist.anim.ViewVisibilityAnimatorListener;

/**
 * Base view for one checklist item in a group sheet: title, a description that the arrow shows or
 * hides, a content area that subclasses fill with their input, an overlay that flashes over the
 * item when its answer is sent, and a divider below.
 */
public abstract class ChecklistItemView extends LinearLayout implements View.OnClickListener {
    public ChecklistItemData data;
    public final ChecklistGroupView groupView;
    public TextView titleView;
    public TextView detailView;
    public ImageView detailButton;
    public View overlayView;
    public LinearLayout contentLayout;

    /**
     * Subclasses add their input to contentLayout and then call refresh, since refresh reaches
     * their fields.
     */
    public ChecklistItemView(Context context, ChecklistItemData data, boolean divider, ChecklistGroupView groupView) {
        super(context);
        this.data = data;
        this.groupView = groupView;
        setOrientation(VERTICAL);
        // The sheet lays items out in a LinearLayout, whose params the height animations change.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.view_checklist_item, this);
        titleView = (TextView) findViewById(R.id.text_checklist_item_title);
        detailView = (TextView) findViewById(R.id.text_checklist_item_detail);
        detailButton = (ImageView) findViewById(R.id.image_checklist_item_detail_button);
        overlayView = findViewById(R.id.view_checklist_item_overlay);
        contentLayout = (LinearLayout) findViewById(R.id.layout_checklist_item_content);
        findViewById(R.id.view_checklist_item_divider).setVisibility(divider ? View.VISIBLE : View.GONE);
        detailButton.setOnClickListener(this);
    }

    public final ChecklistItemData getData() {
        return data;
    }

    /**
     * Shows the current data: title, description and the subclass's input.
     */
    public final void refresh() {
        titleView.setText(data.title);
        // Read-only items left incomplete carry the orange mark after their title.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.incomplete ? R.drawable.checklist_exclamation_orange : 0, 0);
        if (TextUtils.isEmpty(data.description)) {
            detailButton.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
        } else {
            detailButton.setVisibility(View.VISIBLE);
            detailView.setText(InputValidators.toHtml(data.description));
        }
        bindContent();
    }

    /**
     * Flashes the overlay over the item to show that its answer is being sent.
     */
    public final void showSaving() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(overlayView, "alpha", 0.0F, 1.0F);
        fadeIn.setDuration(250L);
        fadeIn.addListener(new ViewVisibilityAnimatorListener(this, 1));
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(overlayView, "alpha", 1.0F, 0.0F);
        fadeOut.setDuration(250L);
        fadeOut.addListener(new ViewVisibilityAnimatorListener(this, 2));
        AnimatorSet flash = new AnimatorSet();
        flash.playSequentially(fadeIn, fadeOut);
        flash.start();
    }

    /**
     * Flips the arrow and shows the description fading in, or hides it as the arrow turns back.
     */
    public final void toggleDetail() {
        boolean show = detailView.getVisibility() != View.VISIBLE;
        ObjectAnimator arrow = ObjectAnimator.ofFloat(detailButton, "rotation", show ? 0.0F : 180.0F, show ? 180.0F : 0.0F);
        arrow.setDuration(250L);
        if (show) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(detailView, "alpha", 0.0F, 1.0F);
            fadeIn.setDuration(250L);
            fadeIn.addListener(new ViewVisibilityAnimatorListener(this, 3));
            fadeIn.start();
        } else {
            arrow.addListener(new ViewVisibilityAnimatorListener(this, 4));
        }
        arrow.start();
    }

    @Override
    public void onClick(View view) {
        if (view == detailButton) {
            toggleDetail();
        }
    }

    /**
     * Shows data in the subclass's input without sending anything.
     */
    public abstract void bindContent();
}
