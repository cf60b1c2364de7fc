/*
 * Picks the members injector that fills one activity's fields, for an activity type fixed at
 * construction. ActivityInjectorProvider.get creates one of these factories per request and gives
 * it a factory index. getInjector checks the passed activity against that index and returns a
 * PresenterMembersInjector or a ScreenMembersInjector that shares the same AppComponent. The
 * returned injector changes nothing until its injectMembers is called with that same activity.
 */
package app.injection;

import dagger.MembersInjector;

import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.garrelia.prm.patient.screen.connected_device.ConnectedDeviceActivity;
import com.garrelia.prm.patient.screen.constant.ConstantActivity;
import com.garrelia.prm.patient.screen.course.CourseActivity;
import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;
import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.garrelia.prm.patient.screen.followup.FollowUpListActivity;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.garrelia.prm.patient.screen.help.HelpActivity;
import com.garrelia.prm.patient.screen.imageviewer.ImageDialogActivity;
import com.garrelia.prm.patient.screen.legalnotice.LegalNoticeDetailActivity;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;
import com.garrelia.prm.patient.screen.myaccount.MyAccountActivity;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;
import com.garrelia.prm.patient.screen.setting.SettingActivity;
import com.garrelia.prm.patient.screen.start.StartActivity;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.garrelia.prm.patient.screen.timeline.TimelineActivity;

public final class ActivityInjectorFactory {
    /**
     * Values 0 to 21 each select one activity in getInjector. Any other value falls to the
     * TimelineActivity branch.
     */
    public final int caseIndex;
    /**
     * Passed to every injector this factory returns, so all of them read the same memoized shared
     * objects.
     */
    public final AppComponent component;

    public ActivityInjectorFactory(AppComponent appComponent, int i) {
        this.caseIndex = i;
        this.component = appComponent;
    }

    /**
     * Returns a new injector on each call. obj is used only for the type check in each branch; it
     * is not stored or injected here.
     */
    public final MembersInjector getInjector(Object obj) {
        // Even indexes map to a PresenterMembersInjector with index caseIndex / 2. Odd indexes map
        // to a ScreenMembersInjector with index (caseIndex - 1) / 2. For example, 17 gives
        // ScreenMembersInjector index 8, whose branch expects a MyStepsActivity.
        switch (this.caseIndex) {
            // The cast before each return throws ClassCastException when obj is a different
            // activity. getClass throws NullPointerException when obj is null. Either way, a
            // mismatched or missing activity fails here rather than later inside the injector.
            case 0:
                ((AuthenticateActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 0);
            case 1:
                ((ChecklistActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 0);
            case 2:
                ((ConnectedDeviceActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 1);
            case 3:
                ((ConstantActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 1);
            case 4:
                ((CourseActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 2);
            case 5:
                ((CreatePatientActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 2);
            case 6:
                ((CreateStayActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 3);
            case 7:
                ((CreateUserActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 3);
            case 8:
                ((DashboardActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 4);
            case 9:
                ((DocumentActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 4);
            case 10:
                ((FollowUpListActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 5);
            case 11:
                ((FormActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 5);
            case 12:
                ((HelpActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 6);
            case 13:
                ((ImageDialogActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 6);
            case 14:
                ((LegalNoticeDetailActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 7);
            case 15:
                ((MessagingActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 7);
            case 16:
                ((MyAccountActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 8);
            case 17:
                ((MyStepsActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 8);
            case 18:
                ((SettingActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 9);
            case 19:
                ((StartActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 9);
            case 20:
                ((SurveyActivity) obj).getClass();
                return new PresenterMembersInjector(this.component, 10);
            // Index 21 and every out-of-range index land here, so they require a TimelineActivity.
            default:
                ((TimelineActivity) obj).getClass();
                return new ScreenMembersInjector(this.component, 10);
        }
    }
}
