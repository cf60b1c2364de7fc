/*
 * Two tests open the legal notice detail screen after a token sign-in. One checks that the waiting
 * dialog shows at once. It then checks that the fragment's web view loads exactly the URL the stub
 * store holds for clinic 1, and that the notice was fetched with GET. The other test empties the
 * notice table and checks that the dialog is closed once the request has been made.
 */
package com.garrelia.prm.patient.screen.legalnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garrelia.prm.patient.JobTest;
import com.garrelia.prm.patient.Jobs;
import com.garrelia.prm.patient.SignedInSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.StubServer;

/**
 * The legal notice detail screen shows the notice the server holds. The session comes from
 * the stub's token endpoint (SignedInSession), not through the sign-in screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalNoticeDetailActivityTest extends JobTest {

    @Test
    public void showsTheClinicsLatestLegalNotice() throws Exception {
        SignedInSession.signIn();
        LegalNoticeDetailActivity activity = Robolectric.buildActivity(LegalNoticeDetailActivity.class).setup().get();
        // This check runs straight after setup and before any wait.
        assertTrue(activity.progressDialog3.isShowing());

        ShadowWebView web = shadowOf(activity.detailFragment.webView);
        Jobs.waitFor(() -> web.getLastLoadedUrl() != null);
        // The expected URL is read from the store rather than written into the test, so it follows
        // the stub data.
        String held = StubServer.start().store().find("legalNotices", "clinicId", "1").get("url").getAsString();
        assertEquals(held, web.getLastLoadedUrl());
        assertEquals("GET", StubServer.start().last("/Account/LegalNoticeHtml").method);
    }

    @Test
    public void aRefusedLoadClosesTheWaitingDialog() throws Exception {
        // Resetting before and after keeps the removed notice from carrying over into other tests
        // that use the same stub store.
        StubServer.start().reset();
        SignedInSession.signIn();
        StubServer.start().store().table("legalNotices").remove(0);
        try {
            LegalNoticeDetailActivity activity = Robolectric.buildActivity(LegalNoticeDetailActivity.class).setup().get();
            // The wait needs both the recorded request and the hidden dialog, so the dialog cannot
            // pass as closed before the request was even sent.
            Jobs.waitFor(() -> StubServer.start().last("/Account/LegalNoticeHtml") != null && !activity.progressDialog3.isShowing());
            assertFalse(activity.progressDialog3.isShowing());
        } finally {
            StubServer.start().reset();
        }
    }
}
