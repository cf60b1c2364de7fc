package app.auth2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import app.auth.AuthManager;
import app.legalnotice.AppUpdateDialog;

public final class UpdateDialogListener implements View.OnClickListener {

    private final AppUpdateDialog dialog;

    private final AuthenticateActivity activity;

    private final int kind;

    public UpdateDialogListener(AuthenticateActivity activity,
    AppUpdateDialog dialog, int kind)
{

        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog; }

    @Override
        public void onClick(View v) {
            switch (this.kind) {
                case 0:AuthenticateActivity activity = this.activity;
            AppUpdateDialog dialog = this.dialog;
            dialog.dismiss();
            // The store page is addressed by this app's own package name, read at click time.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            break;
                default:AuthenticateActivity activity1 = this.activity;
            AppUpdateDialog dialog1 = this.dialog;
            dialog1.dismiss();
            // The removal runs now, so show() adds the dialog anew and builds its view with the new
            // text; a removal and an add of it left pending together leave the old dialog closed.
            activity1.getFragmentManager().executePendingTransactions();

                // Configuration du dialog pour proposer un lien
                dialog1.setCancelable(true);
                // Every field the forced-update setup assigned is reassigned here, including
                // useThirdStyle and both listeners, so nothing from the first dialog carries over
                // into the second.
                dialog1.title = activity1.getString(R.string.dialogupdate_impossible_update_title);

                dialog1.message = activity1.getString(
                        R.string.dialogupdate_impossible_update_message,
                        activity1.getString(R.string.app_name), AuthManager.requireInstance().getBaseUrlWithoutScheme()
            );
            dialog1.imageResId = R.drawable.ic_update_url;
            dialog1.useThirdStyle = false;
            dialog1.positiveText = activity1.getString(R.string.dialogupdate_impossible_update_positive_btn);
            dialog1.positiveListener = new ClickHandler(activity1);
            dialog1.negativeText = activity1.getString(R.string.common_cancel_button);
            dialog1.negativeListener = new app.ui2.ClickHandler(13, dialog1);
            dialog1.show(activity1.getFragmentManager(), "dialog");
            break;
            }

    }

}
