package app.form3;

import android.net.Uri;
import android.view.View;

import com.garrelia.prm.patient.model.AnswerDisplayType;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

import app.auth.AuthManager;
import app.auth.TextScanner;
import app.base.BaseActivity;
import app.base.FileResultCallback;
import app.base.FileSourceAction;
import app.dispatch.DispatchRunnable;
import app.form.FormController;

/**
 * Scans a social-security number into its form field. A click takes a photo with the camera; the
 * form's TextScanner reads it in mode 1 (French number, 21 characters) or 2 (Swiss AVS number,
 * 16) and writes the number found into the field. When none is found the field is emptied and
 * the scan-again button replaces the scan button.
 */
public final class NumberScanAction implements View.OnClickListener, FileResultCallback {
    public final EditTextFormItem itemView;
    // Keeps the result view reachable while the scanner holds it only weakly.
    private ScanResultView resultView;

    public NumberScanAction(EditTextFormItem itemView) {
        this.itemView = itemView;
    }

    public FormController getController() {
        // Form item views are built with the form screen as their context.
        return (FormController) ((BaseActivity) itemView.getContext()).presenter;
    }

    @Override
    public void onClick(View view) {
        itemView.scanAgainButton.setVisibility(View.GONE);
        itemView.scanButton.setVisibility(View.VISIBLE);
        FormController controller = getController();
        // Kind 1 opens the camera directly.
        controller.enqueue(new FileSourceAction(controller, this, 1));
    }

    @Override
    public void onFileSelected(Uri uri) {
        TextScanner scanner = getController().textScanner;
        scanner.mode = itemView.item.getAnswerDisplayType() == AnswerDisplayType.AVS_SOCIAL_SECURITY_NUMBER ? 2 : 1;
        // A result shows the scan button again; a failure shows the scan-again button.
        resultView = new ScanResultView(itemView, itemView.editText, itemView.scanAgainButton, itemView.scanButton);
        scanner.viewRef = new WeakReference<>(resultView);
        // Decoding the photo is slow, so the recognition starts on the network executor.
        ((ThreadPoolExecutor) AuthManager.requireInstance().redirectUri).execute(new DispatchRunnable(10, scanner, uri));
    }

    @Override
    public void onCancelled() {
        // Without a photo the number is typed instead.
        itemView.editText.requestFocus();
    }
}
