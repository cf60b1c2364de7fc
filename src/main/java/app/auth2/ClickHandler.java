/*
 * Handles three unrelated clicks chosen by kind, with target and payload cast to a different type
 * for each kind. Kind 0 opens a web link from the activity, kind 1 shows a date picker on the
 * given FragmentManager, and any other kind shows a form item's help text in its host's message
 * dialog.
 */
package app.auth2;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;

import app.auth.AuthManager;
import app.form2.FormHost;
import app.form3.FormItemView;
import app.legalnotice.DatePickerFragment;

public final class ClickHandler implements View.OnClickListener {

    private final int kind;

    private final Object target;
    
        private final Object payload;

        public ClickHandler(int kind, Object target, Object payload) {
            this.kind = kind; this.target = target;
            this.payload = payload; }

        /** The update-impossible dialog's button: opens the clinic's web address that it offers. */
        public ClickHandler(AuthenticateActivity activity) {
            this.kind = 0; this.target = activity;
            this.payload = "https://" + AuthManager.requireInstance().getBaseUrlWithoutScheme(); }

    @Override
        public void onClick(View v) {


        switch (kind) {
            case 0: {    AuthenticateActivity activity1 = (AuthenticateActivity) target;
            String link = (String) payload;

            if (!link.isEmpty()) {
                activity1.startActivity(new
                        Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
            break;
        }
        case 1: {     DatePickerFragment dialog = (DatePickerFragment) target;
            // Afficher le dialog
            dialog.show((FragmentManager)payload, "datePicker");
            break;
        }
            default:{FormItemView itemView = (FormItemView) target;
            // Help appears only when the item has a help listener, which must be a FormHost; the
            // payload must be Spanned text.
            if (itemView.helpListener != null) {
                FormHost host = (FormHost) itemView.helpListener;
                host.messageDialog.setMessage((Spanned) payload);
                host.messageDialog.show();
            }
        }}


    }
}
