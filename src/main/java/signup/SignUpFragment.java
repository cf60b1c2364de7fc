package signup;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Sign-up step of the authentication screen. The host must implement SignUpListener; its class
 * name also builds the fragment's back-stack tag.
 */
public class SignUpFragment extends Fragment {

    public SignUpListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof SignUpListener)) {
            throw new RuntimeException(context.toString() + " must implement " + SignUpListener.class.getSimpleName());
        }

        listener = (SignUpListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
