/*
 * Static help page opened from the login menu: it sets the action bar title and inflates the help
 * layout.
 */
package app.legalnotice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sainthilaire.prm.patient.R;

public class LoginHelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be an AppCompatActivity with a support action bar, or the title call
        // fails.
        AppCompatActivity host = ((AppCompatActivity) getActivity());

        ActionBar ab = host.getSupportActionBar();
        ab.setTitle(R.string.fragmentloginhelp_screen_title);

        return inflater.inflate(R.layout.fragment_login_help, container, false);
    }
}
