/*
 * Renders one checklist group as a RecyclerView card and opens that group's detail sheet when the
 * card is tapped. create inflates the layout, caches the child views and reads two elevations;
 * bind maps the group's status and detail type onto elevation, icon, background and title weight.
 * onClick walks from the click listener to the adapter, the list fragment and the hosting
 * activity, then builds the sheet fragment with the group and its visible items. Unless an earlier
 * opening animation is still running, it animates a copy of the card upward. The activity's
 * openAnimator and checklistView fields are shared between this code and the TransitionEndListener
 * attached to the animation set.
 */
package app.checklist.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.messaging.HeightAnimationListener;
import checklist.anim.ChecklistGroupDetailFragment;
import checklist.anim.ChecklistHost2;
import checklist.anim.ChecklistListFragment;
import app.auth.StatsCounters;
import app.checklist.ChecklistGroupDetail;
import app.util.ItemInflater;

import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;

public final class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CardView cardView;
    public View itemLayout;
    public TextView titleView;
    public ImageView stateIcon;
    public TextView detailText;

    /**
     * Null for the animated copy that onClick creates, so taps on that copy return at once.
     */
    public GroupClickListener clickListener;

    /**
     * Read from dimension resources in create; bind uses the important value for statuses 0, 4 and
     * 1 and the normal value for 3 and 2.
     */
    public float importantElevation;
    public float normalElevation;

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The holder itself becomes the card's click listener, so every tap goes through onClick with
     * the stored clickListener.
     */
    public static GroupViewHolder create(ViewGroup parent, GroupClickListener clickListener) {
        View itemView = ItemInflater.inflate(parent, R.layout.item_checklist_group, parent, false);
        GroupViewHolder holder = new GroupViewHolder(itemView);
        holder.clickListener = clickListener;
        holder.importantElevation = itemView.getResources().getDimension(R.dimen.checklist_group_elevation_important);
        holder.normalElevation = itemView.getResources().getDimension(R.dimen.checklist_group_elevation_normal);
        holder.cardView = itemView.findViewById(R.id.card_checklist_group_item);
        holder.cardView.setOnClickListener(holder);
        holder.itemLayout = itemView.findViewById(R.id.layout_checklist_group_item);
        holder.titleView = itemView.findViewById(R.id.text_checklist_group_item_title);
        holder.stateIcon = itemView.findViewById(R.id.image_checklist_group_item_state);
        holder.detailText = itemView.findViewById(R.id.text_checklist_group_detail_text);
        return holder;
    }

    /**
     * A status outside 0 to 4 sets no elevation, icon, background or typeface, so a recycled
     * holder keeps the styling from its previous bind.
     */
    public final void bind(ChecklistGroupDetail group) {
        String title = group.text;
        titleView.setText(title);
        int status = group.status;
        // Status 0 draws a raised card with the blue question icon, no background and a bold
        // title.
        if (status == 0) {
            cardView.setCardElevation(importantElevation);
            stateIcon.setImageResource(R.drawable.checklist_interrogation_blue);
            itemLayout.setBackground(null);
            titleView.setTypeface(null, Typeface.BOLD);
        } else if (status == 4) {
            cardView.setCardElevation(importantElevation);
            stateIcon.setImageResource(2131165673);
            itemLayout.setBackgroundResource(R.drawable.bg_checklist_edition);
            titleView.setTypeface(null, Typeface.BOLD);
        } else if (status == 1) {
            cardView.setCardElevation(importantElevation);
            stateIcon.setImageResource(2131165670);
            itemLayout.setBackgroundResource(R.drawable.bg_checklist_incomplete);
            titleView.setTypeface(null, Typeface.BOLD);
        } else if (status == 3) {
            cardView.setCardElevation(normalElevation);
            stateIcon.setImageResource(2131165357);
            itemLayout.setBackground(null);
            titleView.setTypeface(null, Typeface.NORMAL);
        } else if (status == 2) {
            cardView.setCardElevation(normalElevation);
            stateIcon.setImageResource(R.drawable.checklist_exclamation_orange);
            itemLayout.setBackgroundResource(R.drawable.bg_checklist_exclamation);
            titleView.setTypeface(null, Typeface.NORMAL);
        }
        String detail = group.detail;
        // Detail text is shown only when it is non-empty and detailType is not 0. Types 1 and 2
        // share the data background and type 3 uses the feedback background; any other type keeps
        // the previous background.
        if (!TextUtils.isEmpty(detail) && group.detailType != 0) {
            int detailType = group.detailType;
            detailText.setText(detail);
            detailText.setVisibility(View.VISIBLE);
            if (detailType == 1 || detailType == 2) {
                detailText.setBackgroundResource(R.drawable.bg_checklist_detail_data);
            } else if (detailType == 3) {
                detailText.setBackgroundResource(R.drawable.bg_checklist_detail_feedback);
            }
        } else {
            detailText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view) {
        // Each missing link in the chain from listener to host ends the click silently.
        GroupClickListener clickListener = this.clickListener;
        if (clickListener == null) {
            return;
        }
        int position = getAdapterPosition();
        // NO_POSITION means the holder no longer maps to an adapter item, so no group can be
        // looked up.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The click listener is assumed to be the ChecklistAdapter; any other GroupClickListener
        // implementation throws ClassCastException here.
        ChecklistAdapter adapter = (ChecklistAdapter) clickListener;
        ChecklistListListener groupListener = adapter.listener;
        if (groupListener == null) {
            return;
        }
        ChecklistGroupDetail group = (ChecklistGroupDetail) adapter.items.get(position);
        ChecklistHost2 host = ((ChecklistListFragment) groupListener).host;
        if (host == null) {
            return;
        }
        ChecklistActivity activity = (ChecklistActivity) host;
        ArrayList items = ((ChecklistPresenter) activity.presenter).getItemsFor(group);
        AnimatorSet runningAnimator = activity.openAnimator;
        // A tap during a running opening animation is ignored, so a second sheet cannot start
        // while the first is still animating.
        if (runningAnimator != null && runningAnimator.isRunning()) {
            return;
        }
        // The sheet is added on top of the list rather than replacing it, and it goes on the back
        // stack so Back removes it.
        Fragment fragment = new ChecklistGroupDetailFragment(0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_CHECKLIST_GROUP", group);
        bundle.putParcelableArrayList("BUNDLE_CHECKLIST_ITEMS", items);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(R.id.layout_checklist_fragment, fragment, ChecklistActivity.checklistSheetFragmentTag);
        transaction.addToBackStack(null);
        CardView card = this.cardView;
        // Without a card to animate, the transaction is committed at once and no animation plays.
        if (card == null) {
            transaction.commit();
            return;
        }
        // Move a copy of the clicked card to the top of the screen, then show the group sheet
        activity.checklistView = card;
        float actionBarHeight = activity.getSupportActionBar().getHeight();
        float startY = activity.checklistView.getY() + actionBarHeight;
        int duration = activity.getResources().getInteger(R.integer.checklist_animation_duration);
        int cardMargin = activity.getResources().getDimensionPixelSize(R.dimen.checklist_group_item_card_margin);
        // The card margin is animated from its resource value down to 0.
        int[] marginValues = new int[]{cardMargin, 0};
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.layout_checklist);
        GroupViewHolder copy = create(container, null);
        copy.bind(group);
        View copyView = copy.itemView;
        copyView.setY(startY);
        // Zero elevation and zero top and bottom margins keep the copy's drawn position equal to
        // the y set above.
        copyView.setElevation(0.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) copyView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, 0);
        container.addView(copyView);
        // A strip placed directly under the copy starts at zero height and grows to
        // StatsCounters.getInstance().tertiaryCount while the copy rises.
        View background = new View(activity);
        background.setBackgroundResource(R.color.lapin_blanc);
        background.setLayoutParams(new LinearLayout.LayoutParams(-1, 0));
        background.setY(startY + activity.checklistView.getMeasuredHeight());
        container.addView(background);
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(copyView, "y", copyView.getY(), 0.0F);
        moveAnimator.setInterpolator(new AccelerateInterpolator());
        long animationDuration = duration;
        moveAnimator.setDuration(animationDuration);
        moveAnimator.addUpdateListener(new ViewYPositionUpdater(copyView, background, 0));
        ValueAnimator backgroundAnimator = ValueAnimator.ofInt(0, StatsCounters.getInstance().tertiaryCount);
        backgroundAnimator.setDuration(animationDuration);
        backgroundAnimator.setInterpolator(new AccelerateInterpolator());
        backgroundAnimator.addUpdateListener(new HeightAnimationListener(background, 2));
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) ((ViewGroup) copyView.findViewById(R.id.layout_checklist_group_item))
                .getChildAt(0).getLayoutParams();
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) copyView.getLayoutParams();
        ValueAnimator marginAnimator = ValueAnimator.ofInt(marginValues);
        marginAnimator.setInterpolator(new AccelerateInterpolator());
        marginAnimator.setDuration(animationDuration);
        marginAnimator.addUpdateListener(new MarginAnimator(itemParams, copyView, cardMargin, contentParams));
        // The group button icon turns half a circle during the opening animation.
        Animator rotateAnimator = ObjectAnimator.ofFloat(copyView.findViewById(R.id.image_checklist_group_item_button),
                "rotation", 0.0F, 180.0F);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        rotateAnimator.setDuration(animationDuration);
        View copyDetail = copyView.findViewById(R.id.text_checklist_group_detail_text);
        View cardDetail = activity.checklistView.findViewById(R.id.text_checklist_group_detail_text);
        RelativeLayout.LayoutParams cardDetailParams = (RelativeLayout.LayoutParams) cardDetail.getLayoutParams();
        RelativeLayout.LayoutParams copyDetailParams = (RelativeLayout.LayoutParams) copyDetail.getLayoutParams();
        // The copy's detail text shrinks from the card detail's current height to 0.
        int[] detailHeights = new int[]{cardDetail.getHeight(), 0};
        ValueAnimator detailAnimator = ValueAnimator.ofInt(detailHeights);
        detailAnimator.setInterpolator(new AccelerateInterpolator());
        detailAnimator.setDuration(animationDuration);
        detailAnimator.addUpdateListener(new HeightAnimator(copyDetailParams, cardDetailParams, copyDetail, 1));
        // All five animators share one duration and the accelerate interpolator and start
        // together. The new set replaces openAnimator, which is the field the running check above
        // reads.
        activity.openAnimator = new AnimatorSet();
        activity.openAnimator.addListener(new TransitionEndListener(activity, transaction, copyView, background));
        activity.openAnimator.playTogether(moveAnimator, detailAnimator, marginAnimator, backgroundAnimator, rotateAnimator);
        activity.openAnimator.start();
    }

}
