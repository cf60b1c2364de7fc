/*
 * Applies a downloaded bitmap to the start screen; kind 0 targets the clinic background and every
 * other kind the logo. It touches the activity only while the presenter is attached. A null bitmap
 * falls back to animateBackground for the background or fadeOutLogo for the logo.
 */
package app.start;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import com.garrelia.prm.patient.screen.start.StartActivity;
import com.sainthilaire.prm.patient.R;

public final class BitmapLoadCallback implements ResponseCallback {

    public final StartPresenter owner;
    /**
     * 0 selects the background branch; every other value is handled as the logo.
     */
    public final int kind;

    public BitmapLoadCallback(StartPresenter owner,int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onResponse(NetworkRequest r, Object obj){
        Bitmap bitmap = (Bitmap) obj;
        switch (kind) {
            case 0:
                // background image
                if (owner.isAttached()) {
                    // The presenter's view is cast to StartActivity and would throw for any other
                    // StartView.
                    StartActivity activity = (StartActivity) owner.view;
                    if (bitmap != null) {
                        // The current background is the first layer and the bitmap the second, so
                        // startTransition cross-fades from the old image to the new one.
                        Drawable[] layers = new Drawable[]{
                                activity.rootLayout.getBackground(),
                                new BitmapDrawable(activity.getResources(), bitmap)
                        };
                        TransitionDrawable transition = new TransitionDrawable(layers);
                        activity.rootLayout.setBackground(transition);
                        // 750 ms, the same as the colour animation below, so the text colour
                        // changes with the background.
                        transition.startTransition(750);
                        // Moves the welcome text from the default colour to the colour used over a
                        // background; StartAnimationUpdateListener kind 1 applies each value.
                        ValueAnimator animation = ValueAnimator.ofObject(
                                new ArgbEvaluator(),
                                activity.getResources().getColor(R.color.start_text_default),
                                activity.getResources().getColor(R.color.start_text_with_background)
                        );
                        animation.setDuration(750);
                        animation.addUpdateListener(new StartAnimationUpdateListener(activity,1));
                        animation.start();
                    } else {
                        activity.animateBackground();
                    }
                }
                return;
            default:
                // logo image
                if (owner.isAttached()) {
                    StartActivity activity = (StartActivity) owner.view;
                    if (bitmap != null) {
                        activity.fadeInLogo(bitmap);
                    } else {
                        activity.fadeOutLogo();
                    }
                }
                return;
        }
    }

}
