package checklist.anim;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sainthilaire.prm.patient.R;

import app.auth.StatsCounters;
import app.checklist.ChecklistFeedbackData;
import app.dispatch.DispatchRunnable;
import app.touch.DispatchTouchListener;

/**
 * A title-less dialog with a transparent background, anchored to the bottom, that shows a feedback
 * title and an HTML message. onCreateView finds the two text views, and onStart sizes the window
 * and fills the text from BUNDLE_FEEDBACK. onResume posts DispatchRunnable 22 with the root and
 * header views. The back key, through FeedbackKeyListener, triggers dismissWithAnimation.
 */
public class FeedbackDialogFragment extends DialogFragment {
  public TextView titleView;
  public TextView messageView;
  
  public final void dismissWithAnimation() {
    View rootView = getView();
    View feedbackContent = rootView.findViewById(R.id.include_checklist_feeback_header);
    // Slide down until only the header stays visible
    float targetY = rootView.getHeight() - feedbackContent.getHeight();
    
    // Animates from y 0. For example, a 600 px root with a 120 px header moves to y 480 over 250
    // ms, after which the listener dismisses the dialog.
    ObjectAnimator anim = ObjectAnimator.ofFloat(rootView, "y", new float[] { 0.0F, targetY });
    anim.setDuration(250L);
    anim.addListener(new DismissAnimatorListener(this, rootView, targetY));
    anim.start();
  }
  
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dlg = super.onCreateDialog(savedInstanceState);
    // Feature 1 is Window.FEATURE_NO_TITLE.
    dlg.requestWindowFeature(1);
    
    dlg.setOnKeyListener(new FeedbackKeyListener(this));
    
    return dlg;
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.dialog_fragment_checklist_feedback, container, false);
    
    titleView = ((TextView)root.findViewById(R.id.text_checklist_feedback_title));
    messageView = ((TextView)root.findViewById(R.id.text_checklist_feedback_message));
    
    return root;
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    View rootView = getView();
    final View feedbackContent = rootView.findViewById(R.id.include_checklist_feeback_header);
    
    // Posted so that the runnable sees the laid-out sizes of both views.
    rootView.post(new DispatchRunnable(22, rootView, feedbackContent));
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    // The width is the StatsCounters secondaryCount value minus twice the feedback margin. For
    // example, 1080 minus 2 × 32 gives 1016 px.
    int dialogWidth = (int)(StatsCounters.getInstance().secondaryCount - getActivity().getResources().getDimension(R.dimen.checklist_feedback_margins) * 2.0F);
    Window window = getDialog().getWindow();
    window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    window.getAttributes().gravity = Gravity.BOTTOM;
    
    // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
    window.setBackgroundDrawable(new ColorDrawable(0));
    
    View decorView = window.getDecorView();
    decorView.setOnTouchListener(new DispatchTouchListener(2, this));
    
    ((ViewGroup)decorView).requestDisallowInterceptTouchEvent(true);
    
    Bundle args = getArguments();
    ChecklistFeedbackData feedback = (ChecklistFeedbackData)args.getParcelable("BUNDLE_FEEDBACK");
    // Kind 1 gives the recommendation title and kind 2 the instruction title; any other kind keeps
    // the layout's title.
    if (feedback != null) {
      byte kind = feedback.kind;
      if (kind == 1) {
        titleView.setText(R.string.activitychecklist_feedback_title_recommendation);
      } else if (kind == 2) {
        titleView.setText(R.string.activitychecklist_feedback_title_instruction);
      }
      messageView.setText(Html.fromHtml(feedback.label));
    } else {
      // With no feedback in the arguments, the dialog closes at once.
      getDialog().dismiss();
    }
  }
}
