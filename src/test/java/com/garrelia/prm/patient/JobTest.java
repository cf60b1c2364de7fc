package com.garrelia.prm.patient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.StubServer;

/** What every job test shares: the stub server for the class, and a fresh server state and session after each test. */
public abstract class JobTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void forgetSession() throws InterruptedException {
        // The calls still on their way end first, so none reaches the next test's fresh server.
        Jobs.forgetSession();
        StubServer.start().reset();
    }
}
