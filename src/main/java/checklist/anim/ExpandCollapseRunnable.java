/*
 * Runs one of two animations for a ChecklistGroupDetailFragment when posted, chosen by mode. Mode
 * 0 plays the collapse of the detail group: it builds a fresh group row, lays it over the
 * checklist layout with a white filler view beneath it, and runs five animators together as the
 * host activity's closeAnimator. Any other mode slides the fragment's feedback layout up from y
 * tertiaryCount. Mode 0 needs the host to be a ChecklistActivity and reads that activity's
 * checklistView, closeAnimator and fragment manager.
 */
package checklist.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.sainthilaire.prm.patient.R;

import app.auth.StatsCounters;

import app.checklist.ChecklistGroupDetail;

import app.checklist.ui.GroupViewHolder;

import app.checklist.ui.HorizontalMarginAnimator;

import app.checklist.ui.HeightAnimator;

import app.checklist.ui.MultiModeAnimatorListener;

import app.checklist.ui.ViewYPositionUpdater;

import app.messaging.HeightAnimationListener;

public final class ExpandCollapseRunnable implements Runnable {
    public final int mode;

    public final ChecklistGroupDetailFragment fragment;

    public ExpandCollapseRunnable(
            ChecklistGroupDetailFragment checklistGroupDetailFragment, int i) {
        this.mode = i;
        this.fragment = checklistGroupDetailFragment;
    }

    public final void run() {

        switch (this.mode) {
            default:
                // Slides the feedback layout up from the bottom of the screen.
                ChecklistGroupDetailFragment checklistGroupDetailFragment = this.fragment;
                // tertiaryCount is the layout's starting y, and primaryCount is extra space kept
                // below the layout once it stops.
                int tertiaryCount = StatsCounters.getInstance().tertiaryCount;
                int primaryCount = StatsCounters.getInstance().primaryCount;
                checklistGroupDetailFragment.feedbackLayout.setY(tertiaryCount);
                // With tertiaryCount 2000, a 300 px layout and primaryCount 100, the layout starts
                // at y 2000 and ends at 1600, so its bottom edge rests at 1900. View.animate()
                // hands back the same ViewPropertyAnimator each time, so setListener(null) keeps a
                // listener from an earlier animation from firing here.
                checklistGroupDetailFragment.feedbackLayout.animate().y(tertiaryCount - checklistGroupDetailFragment.feedbackLayout.getHeight() - primaryCount)
                        .setInterpolator(new DecelerateInterpolator()).setDuration(250).setListener(null);
                return;
            case 0:
                // Animates the detail group collapsing back into its row of the checklist.
                if (this.fragment.host != null) {
                    // This cast throws if the host is any other activity type.
                    ChecklistActivity activity = (ChecklistActivity) this.fragment.host;
                    // A collapse that is still playing is not restarted, so a second run during it
                    // does nothing.
                    if (activity.closeAnimator == null || !activity.closeAnimator.isRunning()) {
                        // Without the checklist row there is no target to animate to, so the
                        // detail is closed at once by popping the back stack.
                        if (activity.checklistView == null) {
                            activity.getFragmentManager().popBackStackImmediate();
                            return;
                        }
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        // colors is filled further down with the filler's start and end heights:
                        // the screen height, then 0.
                        int[] colors = new int[2];
                        Point size = new Point();
                        display.getSize(size);
                        int duration = activity.getResources().getInteger(R.integer.checklist_animation_duration);
                        int hmargin = activity.getResources().getDimensionPixelSize(R.dimen.checklist_group_item_card_margin);
                        float barheight = (float) activity.getSupportActionBar().getHeight();
                        // The action bar height is added to checklistView's y; with y 400 and a 56
                        // px bar, the row travels to 456.
                        float targetY = activity.checklistView.getY() + barheight;
                        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layout_checklist);
                        // The group comes from the fragment found by checklistSheetFragmentTag,
                        // not from this.fragment, so that tag must still be registered or
                        // detailsFragment is null.
                        ChecklistGroupDetailFragment detailsFragment = (ChecklistGroupDetailFragment) activity.getFragmentManager().findFragmentByTag(ChecklistActivity.checklistSheetFragmentTag);
                        ChecklistGroupDetail group = detailsFragment.group;
                        GroupViewHolder viewHolder = GroupViewHolder.create(layout, null);
                        viewHolder.bind(group);
                        View itemView = viewHolder.itemView;
                        // The new row starts at the top with no elevation and no margins, and the
                        // margin animator below grows them back to hmargin.
                        itemView.setY(0.0f);
                        itemView.setElevation(0.0f);
                        ((RelativeLayout.LayoutParams) itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
                        layout.addView(itemView);
                        View fill = new View(activity);
                        fill.setBackgroundResource(R.color.lapin_blanc);
                        fill.setLayoutParams(new LinearLayout.LayoutParams(-1, size.y));
                        // The filler sits one checklistView height below the row and, being
                        // screen-tall and white, covers what lies under the moving row.
                        fill.setY(itemView.getY() + ((float) activity.checklistView.getMeasuredHeight()));
                        layout.addView(fill);
                        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(itemView, "y", itemView.getY(), targetY);
                        translateAnimator.setInterpolator(new DecelerateInterpolator());
                        translateAnimator.setDuration((long) duration);
                        // ViewYPositionUpdater gets both the row and the filler, so the filler is
                        // updated from the row's y on each frame.
                        translateAnimator.addUpdateListener(new ViewYPositionUpdater(itemView, fill, 1));
                        colors[0] = size.y;
                        colors[1] = 0;
                        ValueAnimator fillAnimator = ValueAnimator.ofInt(colors);
                        fillAnimator.setDuration((long) duration);
                        fillAnimator.setInterpolator(new DecelerateInterpolator());
                        fillAnimator.addUpdateListener(new HeightAnimationListener(fill, 1));
                        // The card's margins animate from 0 to hmargin during the same duration as
                        // the move.
                        int[] vmargins = {0, hmargin};
                        View cardView = ((ViewGroup) itemView.findViewById(R.id.layout_checklist_group_item)).getChildAt(0);
                        FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                        ValueAnimator margin = ValueAnimator.ofInt(vmargins);
                        margin.setInterpolator(new DecelerateInterpolator());
                        margin.setDuration((long) duration);
                        margin.addUpdateListener(new HorizontalMarginAnimator(itemView, hmargin, cardLayoutParams));
                        View button = itemView.findViewById(R.id.image_checklist_group_item_button);
                        // The button is set to 180 degrees first so that the rotation animator
                        // turns it from 180 back to 0.
                        button.setRotation(180f);
                        Animator rotationAnimator = ObjectAnimator.ofFloat(button, "rotation", 180, 0);
                        rotationAnimator.setInterpolator(new DecelerateInterpolator());
                        rotationAnimator.setDuration((long) duration);
                        View detailTextView = itemView.findViewById(R.id.text_checklist_group_detail_text);
                        int[] heights = {0, 0};
                        View destDetail = activity.checklistView.findViewById(R.id.text_checklist_group_detail_text);
                        RelativeLayout.LayoutParams destDetailLp = (RelativeLayout.LayoutParams) destDetail.getLayoutParams();
                        RelativeLayout.LayoutParams detailLp = (RelativeLayout.LayoutParams) detailTextView.getLayoutParams();
                        // The target height is read from the matching text view in checklistView
                        // now, so that view must already be laid out or the target is 0. This
                        // animator alone uses AccelerateInterpolator.
                        heights[1] = destDetail.getHeight();
                        ValueAnimator detailAnimator = ValueAnimator.ofInt(heights);
                        detailAnimator.setInterpolator(new AccelerateInterpolator());
                        detailAnimator.setDuration((long) duration);
                        detailAnimator.addUpdateListener(new HeightAnimator(detailLp, destDetailLp, detailTextView, 0));
                        // The new AnimatorSet is stored on the activity before it starts, which
                        // lets the isRunning check above block a second collapse; the listener
                        // receives the overlay row and the filler.
                        activity.closeAnimator = new AnimatorSet();
                        activity.closeAnimator.addListener(new MultiModeAnimatorListener(activity, itemView, fill, 0));
                        // All five animators share the same duration and interpolated start, so
                        // they finish together.
                        activity.closeAnimator.playTogether(translateAnimator, detailAnimator, margin, fillAnimator, rotationAnimator);

                        activity.closeAnimator.start();
                    }
                }
        }
    }
}
