/*
 * Dialog fragment that shows an optional title, message, image and up to two buttons, each filled
 * from public fields the caller sets before showing it. onCreateDialog removes the window's title
 * bar. onCreateView inflates the layout, then shows or hides each part depending on its field.
 * onStart then widens the window to the screen width less a margin. The fields are read only when
 * the view is created, so changes made after that do not appear.
 */
package app.legalnotice;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

public final class AppUpdateDialog extends DialogFragment {
    public String title;
    public String message;
    public View.OnClickListener positiveListener = null;
    public int imageResId = 0;
    public boolean useThirdStyle = false;
    public String positiveText;
    public String negativeText;
    public View.OnClickListener negativeListener = null;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before any content is
        // added, which is why it comes right after the base dialog is built.
        onCreateDialog.requestWindowFeature(1);
        return onCreateDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_fragment_app_update, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.dialog_fragment_app_update_title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.dialog_fragment_app_update_message);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.dialog_fragment_app_update_image);
        Button button = (Button) inflate.findViewById(R.id.dialog_fragment_app_update_positive);
        Button button2 = (Button) inflate.findViewById(R.id.dialog_fragment_app_update_negative);
        // A null or empty string hides its part, and the same rule applies to the message and both
        // button labels below.
        String str = this.title;
        if (str != null && !str.isEmpty()) {
            // GONE also removes the view's space from the layout.
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.title);
        } else {
            textView.setVisibility(View.GONE);
        }
        String str2 = this.message;
        if (str2 != null && !str2.isEmpty()) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(this.message);
        } else {
            textView2.setVisibility(View.GONE);
        }
        // Zero means no image, because 0 is never a valid resource id.
        if (this.imageResId != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(this.imageResId);
        } else {
            imageView.setVisibility(View.GONE);
        }
        String str3 = this.positiveText;
        if (str3 != null && !str3.isEmpty()) {
            button.setVisibility(View.VISIBLE);
            button.setText(this.positiveText);
        } else {
            button.setVisibility(View.GONE);
        }
        String str4 = this.negativeText;
        if (str4 != null && !str4.isEmpty()) {
            button2.setVisibility(View.VISIBLE);
            button2.setText(this.negativeText);
        } else {
            button2.setVisibility(View.GONE);
        }
        // Listeners are attached even when null or when the button is hidden. Nothing here
        // dismisses the dialog on a click, so a listener must do that itself if needed.
        button.setOnClickListener(this.positiveListener);
        button2.setOnClickListener(this.negativeListener);
        if (this.useThirdStyle) {
            // -1 is the packed ARGB value 0xFFFFFFFF, opaque white.
            button.setTextColor(-1);
            button.setBackgroundResource(R.drawable.all_third_button_background);
        }
        return inflate;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The size is set in onStart, after super.onStart, because the dialog window exists by
        // then. "window" is the WINDOW_SERVICE name.
        Display defaultDisplay = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Screen width minus the horizontal margin of the dialog
        int dimension = (int) (point.x - getActivity().getResources().getDimension(R.dimen.dialog_app_update_horizontal_margin));
        Window window = getDialog().getWindow();
        // -2 is WRAP_CONTENT, so the height follows the content. For example, a 1080 px wide
        // screen with a 48 px margin gives a 1032 px wide dialog.
        window.setLayout(dimension, -2);
    }
}
