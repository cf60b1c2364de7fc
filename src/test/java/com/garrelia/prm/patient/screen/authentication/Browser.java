package com.garrelia.prm.patient.screen.authentication;

import static com.garrelia.prm.patient.SignedInSession.encode;
import static com.garrelia.prm.patient.SignedInSession.open;
import static com.garrelia.prm.patient.SignedInSession.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The browser's part of the sign-in, which Robolectric lacks: a browser the device knows (so
 * AppAuth has one to open), the sign-in page it shows (GET the authorize URL AppAuth starts, POST
 * its form with a login and password) and the redirect that the system hands to AppAuth's redirect
 * receiver. Everything else is the app's and AppAuth's own code.
 */
public final class Browser {
    private static final Pattern HIDDEN = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">");

    /** A page the browser opened: its address, its status and its redirect, or its html when it has none. */
    public static final class Page {
        public String url;
        public int status;
        public String location;
        String html;
    }

    private Browser() {
    }

    /** Installs a browser (ACTION_VIEW on http and https) for AppAuth's BrowserSelector. */
    public static void install() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(packageManager).installPackage(browser);
        ComponentName component = new ComponentName(browser.packageName, browser.packageName + ".Browser");
        shadowOf(packageManager).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
    }

    /**
     * Signs in on the page that the app's authorization request opens, and delivers the outcome:
     * AppAuth's management activity starts the browser on the authorize URL; the user submits the
     * form; its redirect goes to RedirectUriReceiverActivity, which hands it back to the management
     * activity, whose result reaches the app's activity. Returns the form's last answer.
     */
    static Page signIn(Activity app, String login, String password) throws IOException {
        ShadowActivity.IntentForResult request = started(app);
        assertNotNull("the app starts the sign-in", request);
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, request.intent).create().start().resume();
        Intent browse = shadowOf(management.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());

        HttpURLConnection form = open("GET", browse.getData().toString(), null, null);
        assertEquals(200, form.getResponseCode());
        StringBuilder fields = new StringBuilder("login=" + encode(login) + "&password=" + encode(password));
        Matcher hidden = HIDDEN.matcher(read(form));
        while (hidden.find()) {
            fields.append('&').append(hidden.group(1)).append('=').append(encode(unescape(hidden.group(2))));
        }
        HttpURLConnection submit = open("POST", browse.getData().toString().replaceFirst("\\?.*", ""), fields.toString(), null);
        Page page = new Page();
        page.status = submit.getResponseCode();
        page.location = submit.getHeaderField("Location");
        if (page.location == null) {
            page.html = read(submit);
            return page;
        }
        redirect(app, request, management, page.location);
        return page;
    }

    /**
     * Opens the page that the app starts through AppAuth (the end-session page, a device's
     * authorize page: each answers with a redirect to the app) and delivers the redirect.
     */
    public static Page visit(Activity app) throws IOException {
        ShadowActivity.IntentForResult request = started(app);
        assertNotNull("the app starts a page", request);
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, request.intent).create().start().resume();
        Page page = new Page();
        page.url = shadowOf(management.get()).getNextStartedActivity().getData().toString();
        HttpURLConnection answer = open("GET", page.url, null, null);
        page.status = answer.getResponseCode();
        page.location = answer.getHeaderField("Location");
        if (page.location != null) {
            redirect(app, request, management, page.location);
        }
        return page;
    }

    /** The system hands the redirect to AppAuth's receiver; the management activity's result reaches the app. */
    private static void redirect(Activity app, ShadowActivity.IntentForResult request,
            ActivityController<AuthorizationManagementActivity> management, String location) {
        ActivityController<RedirectUriReceiverActivity> receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(location))).create();
        management.newIntent(shadowOf(receiver.get()).getNextStartedActivity()).resume();
        shadowOf(app).receiveResult(request.intent, shadowOf(management.get()).getResultCode(),
                shadowOf(management.get()).getResultIntent());
    }

    /** The user closes the sign-in page: the management activity reports a cancel to the app. */
    static void cancel(Activity app) {
        ShadowActivity.IntentForResult request = started(app);
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, request.intent).create().start().resume();
        management.pause().resume();
        shadowOf(app).receiveResult(request.intent, shadowOf(management.get()).getResultCode(),
                shadowOf(management.get()).getResultIntent());
    }

    /** The management activity's start (the start screen's launch is also kept as for-result). */
    private static ShadowActivity.IntentForResult started(Activity app) {
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        while (request != null && !AuthorizationManagementActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            request = shadowOf(app).getNextStartedActivityForResult();
        }
        return request;
    }

    private static String unescape(String html) {
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
