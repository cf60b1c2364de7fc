/*
 * Sends the feedback dialog's back key to its animated dismiss.
 */
package checklist.anim;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class FeedbackKeyListener implements android.content.DialogInterface.OnKeyListener {
  public final FeedbackDialogFragment feedbackDialog;
  
  public FeedbackKeyListener(FeedbackDialogFragment dialog) {
    feedbackDialog = dialog;
  }
  
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        feedbackDialog.dismissWithAnimation();
      }
      // Consumes both the down and the up event of the back key, so the dialog's own back handling
      // never runs; only the up event starts the dismiss.
      return true;
    }
    return false;
  }
}
