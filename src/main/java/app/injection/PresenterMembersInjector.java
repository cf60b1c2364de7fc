/*
 * Fills the fields of eleven activities. The index comes from ActivityInjectorFactory as half of
 * its even case number. Every branch takes the same three steps. It gives the activity its own
 * ActivityInjector from buildInjector. It builds a fresh presenter, in some branches fed with
 * shared objects from the component's memoized providers. Last, it sets the activity's
 * navigationState to the component-wide NavigationState.
 */
package app.injection;

import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.connected_device.ConnectedDeviceActivity;
import com.garrelia.prm.patient.screen.course.CourseActivity;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.followup.FollowUpListActivity;
import com.garrelia.prm.patient.screen.help.HelpActivity;
import com.garrelia.prm.patient.screen.legalnotice.LegalNoticeDetailActivity;
import com.garrelia.prm.patient.screen.myaccount.MyAccountActivity;
import com.garrelia.prm.patient.screen.setting.SettingActivity;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;

import app.base.BaseActivity;

import app.connecteddevice.ConnectedDevicePresenter;

import app.course.CoursePresenter;

import createstay.CreateStayPresenter;

import app.dashboard.DashboardPresenter;
import app.dashboard.TaskRequestPair;

import followup.FollowUpPresenter;

import app.help.HelpPresenter;
import app.help.HelpRepository;

import app.auth2.AuthenticationFlow;

import app.legalnotice.LegalNoticeDetailPresenter;

import app.myaccount.MyAccountPresenter;

import app.start.AccountRepository;
import app.start.NavigationState;

import app.notification.settings.PresenterViewModel;

import app.survey.SurveyPresenter;
import dagger.MembersInjector;

public final class PresenterMembersInjector implements MembersInjector {
    /**
     * Values 0 to 9 choose an activity. 10 and any other value fall to the SurveyActivity branch.
     */
    public final int caseIndex;
    public final AppComponent component;

    public PresenterMembersInjector(AppComponent appComponent, int i) {
        this.caseIndex = i;
        this.component = appComponent;
    }

    /**
     * obj must be the activity type its index expects. Each branch casts obj before touching any
     * field and throws ClassCastException on a mismatch.
     */
    @Override
    public final void injectMembers(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // Every branch assigns a newly built ActivityInjector, never the application's.
                BaseActivity baseActivity = (AuthenticateActivity) obj;
                AppComponent appComponent = this.component;
                baseActivity.injector = appComponent.buildInjector();
                // viewProvider is memoized, so this AccountRepository is the same object the help
                // presenter receives.
                AccountRepository accountRepository = (AccountRepository) appComponent.viewProvider.get();
                NavigationState navigationState = (NavigationState) appComponent.presenterProvider.get();
                // Throws NullPointerException if the component holds a null module, before any
                // presenter is built.
                appComponent.module.getClass();
                baseActivity.presenter = new AuthenticationFlow(accountRepository);
                // Another get on the memoized provider returns the same NavigationState object as
                // the earlier read.
                baseActivity.navigationState = (NavigationState) appComponent.presenterProvider.get();
                break;
            case 1:
                BaseActivity baseActivity2 = (ConnectedDeviceActivity) obj;
                AppComponent appComponent2 = this.component;
                baseActivity2.injector = appComponent2.buildInjector();
                appComponent2.module.getClass();
                ConnectedDevicePresenter connectedDevicePresenter = new ConnectedDevicePresenter();
                // The tag is assigned after construction, so the presenter's constructor cannot
                // see it.
                connectedDevicePresenter.logTag = "ConnectedDevicePresenter";
                baseActivity2.presenter = connectedDevicePresenter;
                baseActivity2.navigationState = (NavigationState) appComponent2.presenterProvider.get();
                break;
            case 2:
                BaseActivity baseActivity3 = (CourseActivity) obj;
                AppComponent appComponent3 = this.component;
                baseActivity3.injector = appComponent3.buildInjector();
                appComponent3.module.getClass();
                baseActivity3.presenter = new CoursePresenter();
                baseActivity3.navigationState = (NavigationState) appComponent3.presenterProvider.get();
                break;
            case 3:
                BaseActivity baseActivity4 = (CreateStayActivity) obj;
                AppComponent appComponent4 = this.component;
                baseActivity4.injector = appComponent4.buildInjector();
                // Fetched before the presenter so it can be handed in. Because the provider is
                // memoized, the presenter and the activity end up holding the identical
                // NavigationState.
                NavigationState navigationState2 = (NavigationState) appComponent4.presenterProvider.get();
                appComponent4.module.getClass();
                CreateStayPresenter createStayPresenter = new CreateStayPresenter();
                // The presenter starts with no patient, an empty search text and both callbacks
                // null; none are set here.
                createStayPresenter.patientId = null;
                createStayPresenter.searchQuery = "";
                createStayPresenter.onPatientSelected = null;
                createStayPresenter.onStayCreated = null;
                createStayPresenter.navigationState = navigationState2;
                baseActivity4.presenter = createStayPresenter;
                baseActivity4.navigationState = (NavigationState) appComponent4.presenterProvider.get();
                break;
            case 4:
                BaseActivity baseActivity5 = (DashboardActivity) obj;
                AppComponent appComponent5 = this.component;
                baseActivity5.injector = appComponent5.buildInjector();
                appComponent5.module.getClass();
                // Each injection gets its own TaskRequestPair, built with 0; StartPresenter's is
                // built with 1.
                TaskRequestPair taskRequestPair = new TaskRequestPair(0);
                DashboardPresenter dashboardPresenter = new DashboardPresenter();
                // Initialized to the empty string rather than left null.
                dashboardPresenter.selectedTaskId = "";
                dashboardPresenter.taskLoader = taskRequestPair;
                baseActivity5.presenter = dashboardPresenter;
                baseActivity5.navigationState = (NavigationState) appComponent5.presenterProvider.get();
                break;
            case 5:
                BaseActivity baseActivity6 = (FollowUpListActivity) obj;
                AppComponent appComponent6 = this.component;
                baseActivity6.injector = appComponent6.buildInjector();
                appComponent6.module.getClass();
                baseActivity6.presenter = new FollowUpPresenter();
                baseActivity6.navigationState = (NavigationState) appComponent6.presenterProvider.get();
                break;
            case 6:
                BaseActivity baseActivity7 = (HelpActivity) obj;
                AppComponent appComponent7 = this.component;
                baseActivity7.injector = appComponent7.buildInjector();
                HelpRepository helpRepository = (HelpRepository) appComponent7.helpRepositoryProvider.get();
                AccountRepository accountRepository2 = (AccountRepository) appComponent7.viewProvider.get();
                appComponent7.module.getClass();
                HelpPresenter helpPresenter = new HelpPresenter();
                // The presenter's repository field receives the shared AccountRepository, not a
                // HelpRepository.
                helpPresenter.repository = accountRepository2;
                baseActivity7.presenter = helpPresenter;
                baseActivity7.navigationState = (NavigationState) appComponent7.presenterProvider.get();
                break;
            case 7:
                BaseActivity baseActivity8 = (LegalNoticeDetailActivity) obj;
                AppComponent appComponent8 = this.component;
                baseActivity8.injector = appComponent8.buildInjector();
                appComponent8.module.getClass();
                baseActivity8.presenter = new LegalNoticeDetailPresenter();
                baseActivity8.navigationState = (NavigationState) appComponent8.presenterProvider.get();
                break;
            case 8:
                BaseActivity baseActivity9 = (MyAccountActivity) obj;
                AppComponent appComponent9 = this.component;
                baseActivity9.injector = appComponent9.buildInjector();
                appComponent9.module.getClass();
                baseActivity9.presenter = new MyAccountPresenter();
                baseActivity9.navigationState = (NavigationState) appComponent9.presenterProvider.get();
                break;
            case 9:
                BaseActivity baseActivity10 = (SettingActivity) obj;
                AppComponent appComponent10 = this.component;
                baseActivity10.injector = appComponent10.buildInjector();
                appComponent10.module.getClass();
                baseActivity10.presenter = new PresenterViewModel();
                baseActivity10.navigationState = (NavigationState) appComponent10.presenterProvider.get();
                break;
            // Index 10, reached from factory case 20, and any out-of-range index expect a
            // SurveyActivity.
            default:
                BaseActivity baseActivity11 = (SurveyActivity) obj;
                AppComponent appComponent11 = this.component;
                baseActivity11.injector = appComponent11.buildInjector();
                appComponent11.module.getClass();
                baseActivity11.presenter = new SurveyPresenter();
                baseActivity11.navigationState = (NavigationState) appComponent11.presenterProvider.get();
                break;
        }
    }
}
