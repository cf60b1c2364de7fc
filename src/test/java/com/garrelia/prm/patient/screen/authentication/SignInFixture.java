package com.garrelia.prm.patient.screen.authentication;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;

import org.junit.Before;


/** What the sign-in tests share: the stub server, a browser for AppAuth, a fresh session after each test. */
public abstract class SignInFixture extends JobTest {

    @Before
    public void installBrowser() {
        Browser.install();
    }

    /** The login screen's step shown under its tag, once its view is up. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(AuthenticateActivity activity, String tag) throws InterruptedException {
        Jobs.waitFor(() -> {
            Fragment step = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return step != null && step.isResumed() && step.getView() != null;
        });
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

}
