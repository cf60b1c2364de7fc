/*
 * Shows one checklist group's details: a header with a state icon, a title and a background, a
 * column of item views, a feedback panel and an edit button, each animated when it changes.
 * onAttach binds the host, and onCreateView looks up the views. onStart then reads the group and
 * its items from the arguments and fills the column, and onResume styles the header, the button
 * and the feedback from the group. Later changes to single items arrive through updateItems. Taps
 * go through onClick, which either collapses the view or sends requests through the host's
 * presenter. Wherever a dialog or presenter is needed, the host is cast to ChecklistActivity, so
 * any other host fails at that cast.
 */
package checklist.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garrelia.prm.patient.manager.network.model.ChecklistAnswerQuery;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.sainthilaire.prm.patient.R;

import analytics.Analytics;
import app.auth.StatsCounters;
import app.checklist.ChecklistFeedbackData;
import app.checklist.ChecklistGroupDetail;
import app.checklist.ChecklistItemData;
import app.checklist.item.ChecklistGroupView;
import app.checklist.item.ChecklistItemQuestionView;
import app.checklist.item.ChecklistItemReadOnlyView;
import app.checklist.item.ChecklistItemValidatingView;
import app.checklist.item.ChecklistItemView;
import app.checklist.item.ChecklistItemWarningView;
import app.checklist.ui.ChecklistPresenter;
import app.checklist.ui.MultiModeAnimatorListener;
import app.checklist.ui.ResponseCallback;
import app.dispatch.DispatchRunnable;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.parcel.DocumentInfo;
import app.remote.ResultMapper;
import app.view.DampedCosineInterpolator;

import java.util.ArrayList;
import java.util.List;

public final class ChecklistGroupDetailFragment extends Fragment
  implements View.OnClickListener, ChecklistGroupView
{
  /**
   * Set in onStart from the arguments and read by onResume and onClick, so it is null until the
   * first onStart.
   */
  public ChecklistGroupDetail group;
  /**
   * Set in onAttach and cleared in onDetach; every method here that uses it first checks it for
   * null.
   */
  public ChecklistHost host;
  public ImageView stateIcon;
  public TextView titleView;
  public TextView feedbackTitleView;
  public ViewGroup itemsLayout;
  public ViewGroup feedbackLayout;
  public ViewGroup itemHeaderLayout;
  /**
   * Its tag holds the icon resource that the flip in updateFab last applied, so the next call can
   * compare against it.
   */
  public FloatingActionButton editFab;
  
  public ChecklistGroupDetailFragment() {}
  
  /**
   * Shrinks every item view to zero height at the same time, moves the feedback panel to the
   * StatsCounters tertiaryCount y value and hides the edit button. Each of these takes 250 ms.
   * After the same delay it posts ExpandCollapseRunnable in mode 0.
   */
  public final void collapseContent()
  {
    int childCount = this.itemsLayout.getChildCount();
    ArrayList<Animator> animatorList = new ArrayList<>(childCount);
    
    for (int i = 0; i < childCount; i++) {
      // The cast needs every child of itemsLayout to be a ChecklistItemView.
      ChecklistItemView child = (ChecklistItemView)this.itemsLayout.getChildAt(i);
      animatorList.add(createRemoveAnimator(child));
    }
    
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animatorList);
    animatorSet.start();
    
    int screenHeight = StatsCounters.getInstance().tertiaryCount;
    feedbackLayout.animate().y(screenHeight)
      .setDuration(250L)
      .setListener(new PaddingAnimatorListener(this, 2));
    hideFab();
    
    // The delay matches the 250 ms animations above, so the runnable runs at about the time they
    // finish.
    new Handler().postDelayed(new ExpandCollapseRunnable(this, 0), 250L);
  }
  
  /**
   * Types 1 and -1 both give a question view, differing only in the last constructor argument.
   * Type 2 gives a warning view marked highlighted, 3 a read-only view and 4 a validating view.
   * Any other type returns null, and onStart and updateItems skip those items.
   */
  public final ChecklistItemView createItemView(ChecklistItemData data, boolean divider)
  {
    switch (data.type)
    {
    case 1: 
      return new ChecklistItemQuestionView(getActivity(), data, divider, this, 1);
    case 3: 
      return new ChecklistItemReadOnlyView(getActivity(), data, divider, this);
    case 4: 
      return new ChecklistItemValidatingView(getActivity(), data, divider, this);
    case 2: 
      ChecklistItemWarningView warnView = new ChecklistItemWarningView(getActivity(), data, divider, this);
      warnView.highlighted = Boolean.TRUE;
      return warnView;
    case -1: 
      return new ChecklistItemQuestionView(getActivity(), data, divider, this, 0);
    }
    return null;
  }
  
  /**
   * The button stays shown only when the group is pending or has status 4. Status 4 wins and takes
   * the validating colour and icon; otherwise a pending group takes the editing ones. For example,
   * status 4 without pending gives validating, pending with status 1 gives editing, and status 1
   * without pending hides the button.
   */
  public final void updateFab(ChecklistGroupDetail group)
  {
    int status = group.status;
    boolean pending = group.pending;
    if ((pending) || (status == 4))
    {
      ColorStateList fabBackground;
      int fabDrawable;
      if (status == 4) {
        fabBackground = ColorStateList.valueOf(getResources().getColor(R.color.checklist_fab_validating_mode_background));
        fabDrawable = 2131165357;
      } else {
        fabBackground = ColorStateList.valueOf(getResources().getColor(R.color.checklist_fab_editing_mode_background));
        fabDrawable = 2131165674;
      }
      // A gone button is restyled at once and bounced back in by scale, with no
      // flip.
      if (editFab.getVisibility() == View.GONE)
      {
        editFab.setBackgroundTintList(fabBackground);
        editFab.setImageResource(fabDrawable);
        
        // Drives the scale back to 1 with a damped cosine curve at damping 0.2 and frequency 7.
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator();
        interpolator.damping = 0.2D;
        interpolator.frequency = 7.0D;
        editFab.animate().scaleX(1.0F).scaleY(1.0F)
          .setInterpolator(interpolator)
          .setDuration(250L)
          .setListener(new PaddingAnimatorListener(this, 0));
        return;
      }
      // A null tag means this path has never set an icon, so the flip always runs then.
      Integer fabDrawableTag = (Integer)editFab.getTag();
      if ((fabBackground != editFab.getBackgroundTintList()) || (fabDrawableTag == null) || (fabDrawable != fabDrawableTag.intValue()))
      {
        editFab.setTag(Integer.valueOf(fabDrawable));
        
        // Flip the button half way, swap its look, then flip it back
        ObjectAnimator animOut = ObjectAnimator.ofFloat(editFab, "rotationY", new float[] { 0.0F, 90.0F });
        animOut.setDuration(250L);
        ObjectAnimator animIn = ObjectAnimator.ofFloat(editFab, "rotationY", new float[] { 90.0F, 0.0F });
        animIn.setDuration(250L);
        
        // Attached only to the return half, this listener receives the new tint and icon.
        animIn.addListener(new TintAnimatorListener(this, fabBackground, fabDrawable));
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[] { animOut, animIn });
        animatorSet.start();
      }
    }
    else {
      hideFab();
    }
  }
  
  /**
   * Kind 1 titles the panel as a recommendation and kind 2 as an instruction. Any other non-zero
   * kind shows the panel with whatever title it had before. A null feedback or kind 0 slides a
   * visible panel to the tertiaryCount y value, the same move collapseContent makes.
   */
  public final void updateFeedback(ChecklistGroupDetail group) {
    ChecklistFeedbackData feedback = group.feedback;
    if ((feedback != null) && (feedback.kind != 0)) {
      feedbackLayout.setOnClickListener(this);
      if (feedback.kind == 1) {
        feedbackTitleView.setText(R.string.activitychecklist_feedback_title_recommendation);
      } else if (feedback.kind == 2) {
        feedbackTitleView.setText(R.string.activitychecklist_feedback_title_instruction);
      }
      feedbackLayout.setVisibility(View.VISIBLE);
      // Posted so it runs after the panel, just made VISIBLE, has been laid out.
      feedbackLayout.post(new ExpandCollapseRunnable(this, 1));
    } else if (feedbackLayout.getVisibility() != View.GONE) {
      int screenHeight = StatsCounters.getInstance().tertiaryCount;
      feedbackLayout.animate().y(screenHeight)
        .setDuration(250L)
        .setListener(new PaddingAnimatorListener(this, 2));
    }
  }
  
  /**
   * Maps the status to an icon, a header background and a title style. Statuses 0, 4 and 1 give a
   * bold title (Typeface style 1), and 3 and 2 give a normal one (style 0). A background of -1
   * means none. Any other status leaves the header unchanged.
   */
  public final void updateHeader(ChecklistGroupDetail group) {
    int status = group.status;
    String text = group.text;
    if (status == 0) {
      setStateIcon(Integer.valueOf(R.drawable.checklist_interrogation_blue));
      setItemBackground(Integer.valueOf(-1));
      setTitleText(text, Integer.valueOf(1));
    } else if (status == 4) {
      setStateIcon(Integer.valueOf(2131165673));
      setItemBackground(Integer.valueOf(R.drawable.bg_checklist_edition));
      setTitleText(text, Integer.valueOf(1));
    } else if (status == 1) {
      setStateIcon(Integer.valueOf(2131165670));
      setItemBackground(Integer.valueOf(R.drawable.bg_checklist_incomplete));
      setTitleText(text, Integer.valueOf(1));
    } else if (status == 3) {
      setStateIcon(Integer.valueOf(2131165357));
      setItemBackground(Integer.valueOf(-1));
      setTitleText(text, Integer.valueOf(0));
    } else if (status == 2) {
      setStateIcon(Integer.valueOf(R.drawable.checklist_exclamation_orange));
      setItemBackground(Integer.valueOf(R.drawable.bg_checklist_exclamation));
      setTitleText(text, Integer.valueOf(0));
    }
  }
  
  /**
   * Animates the view's height from its current laid-out height down to 0 over 250 ms. If the view
   * has not been laid out, getHeight is 0 and the animation runs from 0 to 0. LayoutHeightListener
   * receives each value, and ImageSwapAnimatorListener in mode 1 receives the animator's events
   * for this view.
   */
  public final ValueAnimator createRemoveAnimator(ChecklistItemView view)
  {
    ValueAnimator animator = ValueAnimator.ofInt(new int[] { view.getHeight(), 0 });
    animator.setDuration(250L);
    
    animator.addUpdateListener(new LayoutHeightListener(view, 0));
    
    animator.addListener(new ImageSwapAnimatorListener(this, view, 1));
    
    return animator;
  }
  
  /**
   * Scales the button to zero on an accelerating curve over 250 ms, with PaddingAnimatorListener
   * in mode 1 attached.
   */
  public final void hideFab() {
    editFab.animate().scaleX(0.0F).scaleY(0.0F)
      .setInterpolator(new AccelerateInterpolator())
      .setDuration(250L)
      .setListener(new PaddingAnimatorListener(this, 1));
  }
  
  /**
   * Hides the soft keyboard if any view has focus, then shows the host's send dialog before
   * building the request.
   */
  public final void saveChecklistAnswer(ChecklistItemData checklistItemData) {
    if (host != null) {
      ChecklistActivity checklistActivity = (ChecklistActivity)host;
      View view = checklistActivity.getCurrentFocus();
      if (view != null) {
        InputMethodManager imm = (InputMethodManager)checklistActivity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
      
      checklistActivity.sendDialog.show();
      ChecklistPresenter presenter = (ChecklistPresenter)checklistActivity.presenter;
      
      DocumentInfo selectedAnswer = null;
      // Only the first option with local set counts, and its sequence and path become the answer
      // sent for this item code.
      for (DocumentInfo option : checklistItemData.options) {
        if (option.local) {
          selectedAnswer = option;
          break;
        }
      }
      
      if (selectedAnswer != null) {
        String value = selectedAnswer.path;
        NetworkRequest request = new NetworkRequest(ApiEndpoint.SAVE_CHECKLIST_ANSWER);
        request.tag = new ChecklistAnswerQuery(checklistItemData.itemCode, selectedAnswer.sequence, value);
        request.parser = new ResultMapper(22);
        // The presenter keeps the request as refreshRequest and receives its result, with
        // ResponseCallback in mode 0 as the callback.
        presenter.refreshRequest = request;
        request.resultListener = presenter;
        request.callback = new ResponseCallback(presenter, 0);
        request.execute();
      }
    }
  }
  
  /**
   * With no current image, the resource is set at once and recorded in the tag. Otherwise the icon
   * turns edge-on and back, and ImageSwapAnimatorListener on the return half receives the new
   * resource.
   */
  public final void setStateIcon(Integer drawable)
  {
    if (stateIcon.getTag() != drawable) {
      if (stateIcon.getDrawable() == null) {
        stateIcon.setImageResource(drawable.intValue());
        stateIcon.setTag(drawable);
      } else {
        ObjectAnimator inAnimation = ObjectAnimator.ofFloat(stateIcon, "rotationY", new float[] { 90.0F, 0.0F });
        inAnimation.addListener(new ImageSwapAnimatorListener(this, drawable, 0));
        
        ObjectAnimator outAnimation = ObjectAnimator.ofFloat(stateIcon, "rotationY", new float[] { 0.0F, 90.0F });
        
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(new Animator[] { outAnimation, inAnimation });
        // AnimatorSet.setDuration applies to each child animation, so the full flip takes 500 ms.
        set.setDuration(250L);
        set.start();
      }
    }
  }
  
  /**
   * Detects a change through both the text and the typeface style. If the current text is empty,
   * the new text is applied at once. Otherwise the title fades out and back in, and
   * MultiModeAnimatorListener in mode 1 receives the text and style on the fade-in.
   */
  public final void setTitleText(String text, Integer textStyle) {
    String oldText = titleView.getText().toString();
    Typeface typeface = titleView.getTypeface();
    // With no typeface the old style is null, which never equals the requested style, so the title
    // is updated.
    Integer oldStyle = typeface == null ? null : Integer.valueOf(typeface.getStyle());
    if ((!oldText.equals(text)) || (!textStyle.equals(oldStyle))) {
      if (TextUtils.isEmpty(oldText)) {
        titleView.setText(text);
        titleView.setTypeface(null, textStyle.intValue());
      } else {
        ObjectAnimator hideAnimation = ObjectAnimator.ofFloat(titleView, "alpha", new float[] { 1.0F, 0.0F });
        
        ObjectAnimator showAnimation = ObjectAnimator.ofFloat(titleView, "alpha", new float[] { 0.0F, 1.0F });
        showAnimation.addListener(new MultiModeAnimatorListener(this, text, textStyle, 1));
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(hideAnimation, showAnimation);
        // Each fade lasts 250 ms, so the swap takes 500 ms in all.
        animatorSet.setDuration(250L);
        animatorSet.start();
      }
    }
  }
  
  /**
   * An id of -1 stands for no background. The first call, when the tag is still null, sets the
   * resource without animation. Later changes fade the old drawable and the new one by alpha, one
   * after the other.
   */
  public final void setItemBackground(Integer backgroundId)
  {
    if (itemHeaderLayout.getTag() != backgroundId) {
      if (itemHeaderLayout.getTag() == null)
      {
        if (backgroundId.intValue() != -1) {
          itemHeaderLayout.setBackgroundResource(backgroundId.intValue());
        }
        itemHeaderLayout.setTag(backgroundId);
      }
      else
      {
        Drawable oldDrawable = itemHeaderLayout.getBackground();
        Drawable newDrawable = backgroundId.intValue() == -1 ? null : getResources().getDrawable(backgroundId.intValue());
        
        ValueAnimator animationIn = new ValueAnimator();
        animationIn.addUpdateListener(new DrawableAlphaListener(newDrawable, 0));
        // Receives the new drawable and its id for the fade-in step.
        animationIn.addListener(new MultiModeAnimatorListener(this, newDrawable, backgroundId, 2));
        
        ValueAnimator animationOut = new ValueAnimator();
        animationOut.addUpdateListener(new DrawableAlphaListener(oldDrawable, 1));
        
        // Alpha ranges depend on which of the old and new backgrounds exist
        if ((newDrawable == null) && (oldDrawable != null)) {
          // Only the old drawable exists: it fades from 255 to 0, and the in step holds the single
          // value 0.
          animationOut.setIntValues(new int[] { 255, 0 });
          animationIn.setIntValues(new int[] { 0 });
        } else if ((newDrawable != null) && (oldDrawable != null)) {
          // Both exist: the old one goes from 255 to 100, then the new one from 100 to 255, each
          // over 250 ms.
          animationOut.setIntValues(new int[] { 255, 100 });
          animationIn.setIntValues(new int[] { 100, 255 });
        } else {
          // The new one rises from 0 to 255, and the out step holds the single value 0.
          animationIn.setIntValues(new int[] { 0, 255 });
          animationOut.setIntValues(new int[] { 0 });
        }
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[] { animationOut, animationIn });
        animatorSet.setDuration(250L);
        animatorSet.start();
      }
    }
  }
  
  /**
   * A required item is refreshed, replaced or inserted so that the children stay ordered by
   * itemCode. An item that is not required is animated away if a child has its code. For example,
   * with children coded 3, 7 and 9, a required item coded 8 is inserted at index 2, before the 9.
   */
  public final void updateItems(ChecklistItemData itemData) {
    boolean required = itemData.required;
    int itemCode = itemData.itemCode;
    if (required) {
      int count = itemsLayout.getChildCount();
      for (int i = 0; i < count; i++) {
        boolean isLast = i == count - 1;
        ChecklistItemView itemView = (ChecklistItemView)itemsLayout.getChildAt(i);
        ChecklistItemData data = itemView.getData();
        if (data.itemCode == itemCode) {
          // Same code and same type: the existing view takes the new data and refreshes in place.
          if (data.type == itemData.type) {
            itemView.data = itemData;
            itemView.refresh();
            return;
          }
          // The type changed, so the view is replaced at the same index, or only removed if
          // createItemView returns null.
          ChecklistItemView newItem = createItemView(itemData, !isLast);
          int index = itemsLayout.indexOfChild(itemView);
          itemsLayout.removeViewAt(index);
          if (newItem != null) {
            itemsLayout.addView(newItem, index);
          }
          return;
        }
        // Items are kept sorted by code: insert before the first larger one
        if (itemView.getData().itemCode > itemCode) {
          ChecklistItemView newItem = createItemView(itemData, !isLast);
          if (newItem != null) {
            // Posted so that DispatchRunnable 21 runs once the new view is attached.
            newItem.post(new DispatchRunnable(21, this, newItem));
            itemsLayout.addView(newItem, i);
          }
          return;
        }
      }
      // No child has a larger code, so the item is appended at the end.
      ChecklistItemView newItem = createItemView(itemData, true);
      if (newItem != null) {
        newItem.post(new DispatchRunnable(21, this, newItem));
        itemsLayout.addView(newItem, -1);
      }
    }
    else {
      // If no child has this code, nothing happens.
      int count = itemsLayout.getChildCount();
      for (int i = 0; i < count; i++) {
        ChecklistItemView itemView = (ChecklistItemView)itemsLayout.getChildAt(i);
        if (itemView.getData().itemCode == itemCode) {
          ValueAnimator animator = createRemoveAnimator(itemView);
          animator.start();
          break;
        }
      }
    }
  }
  
  /**
   * The context must implement ChecklistHost. If it does not, the exception is logged to Analytics
   * and rethrown, so the attach fails.
   */
  @Override
  public final void onAttach(Context ctx)
  {
    super.onAttach(ctx);
    
    try
    {
      host = ((ChecklistHost)ctx);
    }
    catch (ClassCastException e) {
      ClassCastException cce = new ClassCastException(ctx.toString() + " must implement " + ChecklistHost.class.getName());
      Analytics.logException(cce);
      throw cce;
    }
  }
  
  @Override
  public final void onClick(View view)
  {
    int id = view.getId();
    // The header and the close button both collapse the detail view.
    if ((id == R.id.layout_checklist_group_item_header) || (id == R.id.button_close_checklist)) {
      if (host != null) {
        collapseContent();
      }
    }
    else if (id == R.id.fab_checklist_detail_edition) {
      ChecklistGroupDetail data = group;
      int count = data.count;
      
      ChecklistHost checklistHost = host;
      if (checklistHost != null) {
        // Requests full editing unless the group is already in status 4.
        boolean fullEdit = data.status != 4;
        ChecklistActivity checklistActivity = (ChecklistActivity)checklistHost;
        checklistActivity.editDialog.show();
        ChecklistPresenter presenter = (ChecklistPresenter)checklistActivity.presenter;
        NetworkRequest request = new NetworkRequest(ApiEndpoint.TOGGLE_CHECKLIST_GROUP_EDIT);
        // The URL receives the group's count first and the flag second.
        request.addUrlProperty(count);
        request.addUrlProperty(fullEdit);
        // The presenter keeps the request as refreshRequest and receives its result, with
        // ResponseCallback in mode 3 as the callback.
        request.parser = new ResultMapper(23);
        presenter.refreshRequest = request;
        request.resultListener = presenter;
        request.callback = new ResponseCallback(presenter, 3);
        request.execute();
      }
    }
    else if (id == R.id.layout_checklist_group_feedback) {
      if (host != null) {
        ChecklistFeedbackData feedback = group.feedback;
        
        ChecklistActivity activityFragment = (ChecklistActivity)host;
        // The feedback goes to the dialog under BUNDLE_FEEDBACK, the key FeedbackDialogFragment
        // reads in onStart.
        FeedbackDialogFragment dialog = new FeedbackDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("BUNDLE_FEEDBACK", feedback);
        dialog.setArguments(args);
        dialog.show(activityFragment.getSupportFragmentManager(), ChecklistActivity.checklistFragmentTag);
      }
    }
  }
  
  /**
   * Only inflates the layout and looks up the views; group data is applied later, in onStart and
   * onResume.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.fragment_checklist_detail, container, false);
    itemHeaderLayout = ((ViewGroup)root.findViewById(R.id.layout_checklist_group_item));
    stateIcon = ((ImageView)root.findViewById(R.id.image_checklist_group_item_state));
    titleView = ((TextView)root.findViewById(R.id.text_checklist_group_item_title));
    root.findViewById(R.id.layout_checklist_group_item_header).setOnClickListener(this);
    
    // This dimension becomes the left and right margins of the header's first child, whose layout
    // params must be FrameLayout params for the cast to work.
    int cornerRadius = getResources().getDimensionPixelSize(R.dimen.checklist_group_item_card_margin);
    FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams)itemHeaderLayout.getChildAt(0).getLayoutParams();
    buttonLayoutParams.setMargins(cornerRadius, 0, cornerRadius, 0);
    
    ImageView buttonImage = (ImageView)root.findViewById(R.id.image_checklist_group_item_button);
    buttonImage.setImageResource(R.drawable.checklist_arrow_up);
    
    itemsLayout = ((ViewGroup)root.findViewById(R.id.layout_checklist_detail_content));
    
    feedbackLayout = ((ViewGroup)root.findViewById(R.id.layout_checklist_group_feedback));
    feedbackTitleView = ((TextView)root.findViewById(R.id.text_checklist_feedback_title));
    editFab = ((FloatingActionButton)root.findViewById(R.id.fab_checklist_detail_edition));
    editFab.setOnClickListener(this);
    
    root.findViewById(R.id.button_close_checklist).setOnClickListener(this);
    return root;
  }
  
  @Override
  public final void onDetach()
  {
    host = null;
    super.onDetach();
  }
  
  /**
   * Runs after onStart, so group has already been read from the arguments.
   */
  @Override
  public final void onResume()
  {
    super.onResume();
    updateHeader(group);
    updateFab(group);
    updateFeedback(group);
  }
  
  /**
   * Reads the group and its items on every start. Each item except the last gets a divider.
   */
  @Override
  public final void onStart()
  {
    super.onStart();
    
    Bundle args = getArguments();
    group = ((ChecklistGroupDetail)args.getParcelable("BUNDLE_CHECKLIST_GROUP"));
    List<ChecklistItemData> items = args.getParcelableArrayList("BUNDLE_CHECKLIST_ITEMS");
    int count = items.size();
    
    // Only populate when the item views are not already in place
    if (itemsLayout.getChildCount() != count) {
      for (int i = 0; i < count; i++) {
        ChecklistItemData item = items.get(i);
        boolean divider = i != count - 1;
        ChecklistItemView view = createItemView(item, divider);
        if (view != null) {
          // Posted so that DispatchRunnable 21 runs once the view is attached.
          view.post(new DispatchRunnable(21, this, view));
          itemsLayout.addView(view, -1);
        }
      }
    }
  }
  
  /**
   * The int argument is not used.
   */
  public ChecklistGroupDetailFragment(int ignored) {}
}
