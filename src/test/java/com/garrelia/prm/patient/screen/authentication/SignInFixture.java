package com.garrelia.prm.patient.screen.authentication;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.Jobs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stubs.StubServer;

/** What the sign-in tests share: the stub server, a browser for AppAuth, a fresh session after each test. */
public abstract class SignInFixture {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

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

    @After
    public void forgetSession() {
        StubServer.start().reset();
        Jobs.forgetSession();
    }
}
