/*
 * Static pass-through helpers that call Android framework builder methods for notification
 * actions, notifications and ContentInfo, plus an unchecked cast to OutcomeReceiver. The two
 * ContentInfo factories return a new builder that the setter helpers then change in place, and no
 * helper builds the final object. Each call goes straight to the framework class, so the running
 * platform must provide it.
 */
package app.dispatch;

import android.app.Notification;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.view.ContentInfo;

public abstract class CompatApi {
    public static void doNothing() {
    }

    public static void setActionAuthenticationRequired(Notification.Action.Builder builder, boolean bl) {
        builder.setAuthenticationRequired(bl);
    }

    public static void setNotificationForegroundServiceBehavior(Notification.Builder builder, int n) {
        builder.setForegroundServiceBehavior(n);
    }

    /**
     * The new builder starts from the fields of the given ContentInfo, so the setters below can
     * override single values.
     */
    public static ContentInfo.Builder createContentInfoBuilderFrom(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clipData, int n) {
        return new ContentInfo.Builder(clipData, n);
    }

    public static void setContentInfoSource(ContentInfo.Builder builder, int n) {
        builder.setSource(n);
    }

    public static void setContentInfoClip(ContentInfo.Builder builder, ClipData clipData) {
        builder.setClip(clipData);
    }

    public static void setContentInfoLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setContentInfoExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static void setContentInfoFlags(ContentInfo.Builder builder, int n) {
        builder.setFlags(n);
    }

    /**
     * Throws ClassCastException when the object is not an OutcomeReceiver; with the raw type,
     * generic checks are left to the caller.
     */
    public static OutcomeReceiver asOutcomeReceiver(Object object) {
        return (OutcomeReceiver) object;
    }
}
