/*
 * Roots the app's object graph from one NoOpPerfHooks module. The constructor wires 22
 * per-activity providers and five memoized providers of shared objects. buildInjector packs the
 * activity providers into a class-keyed map inside an ActivityInjector, and injectMembers stores
 * such an injector on the application. Each activity injector later calls buildInjector again for
 * the activity's own injector. It also pulls objects such as the NavigationState from the memoized
 * providers, so every screen built from this component sees the same instances.
 */
package app.injection;

import com.garrelia.prm.patient.PrmPatientApplication;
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

import analytics.noop.NoOpPerfHooks;

import app.factory.TextScannerFactory;

import java.util.Collections;
import java.util.Map;

import app.inject.ActivityInjector;

import dagger.MembersInjector;
import dagger.internal.DaggerCollections;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class AppComponent implements MembersInjector {
    /**
     * Set by the field initializer before the constructor body runs, and always equal to this.
     */
    public final AppComponent self = this;
    /**
     * Module handed to every SingletonProvider. The injectors call getClass on it, which throws
     * NullPointerException if it is null.
     */
    public final NoOpPerfHooks module;
    /**
     * ActivityInjectorProvider.get translates each activity provider's index into a factory index.
     * For example, authenticateProvider's 10 becomes factory 0, which checks for
     * AuthenticateActivity.
     */
    public final ActivityInjectorProvider authenticateProvider;
    public final ActivityInjectorProvider checklistProvider;
    public final ActivityInjectorProvider constantProvider;
    public final ActivityInjectorProvider courseProvider;
    public final ActivityInjectorProvider createPatientProvider;
    public final ActivityInjectorProvider createStayProvider;
    public final ActivityInjectorProvider createUserProvider;
    public final ActivityInjectorProvider dashboardProvider;
    public final ActivityInjectorProvider documentProvider;
    public final ActivityInjectorProvider followUpListProvider;
    public final ActivityInjectorProvider formProvider;
    public final ActivityInjectorProvider helpProvider;
    public final ActivityInjectorProvider imageDialogProvider;
    public final ActivityInjectorProvider legalNoticeDetailProvider;
    public final ActivityInjectorProvider messagingProvider;
    public final ActivityInjectorProvider myStepsProvider;
    public final ActivityInjectorProvider myAccountProvider;
    public final ActivityInjectorProvider settingProvider;
    public final ActivityInjectorProvider startProvider;
    public final ActivityInjectorProvider surveyProvider;
    public final ActivityInjectorProvider timelineProvider;
    public final ActivityInjectorProvider connectedDeviceProvider;
    /**
     * Yields the shared AccountRepository (SingletonProvider index 2), which the authentication
     * and help presenters receive.
     */
    public final Provider viewProvider;
    /**
     * Yields the shared NavigationState (SingletonProvider index 3). Every injected activity
     * receives it, and so does the create-stay presenter.
     */
    public final Provider presenterProvider;
    /**
     * Yields the single TextScanner built by TextScannerFactory, which FormController receives.
     */
    public final Provider textScannerProvider;
    /**
     * Yields the shared HelpRepository (SingletonProvider index 1).
     */
    public final Provider helpRepositoryProvider;
    /**
     * Yields the shared StartRepository (SingletonProvider index 0), which StartPresenter
     * receives.
     */
    public final Provider startRepositoryProvider;

    public AppComponent(NoOpPerfHooks noOpPerfHooks) {
        this.module = noOpPerfHooks;
        this.authenticateProvider = new ActivityInjectorProvider(this, 10);
        this.checklistProvider = new ActivityInjectorProvider(this, 14);
        this.constantProvider = new ActivityInjectorProvider(this, 15);
        this.courseProvider = new ActivityInjectorProvider(this, 16);
        this.createPatientProvider = new ActivityInjectorProvider(this, 17);
        this.createStayProvider = new ActivityInjectorProvider(this, 18);
        this.createUserProvider = new ActivityInjectorProvider(this, 19);
        this.dashboardProvider = new ActivityInjectorProvider(this, 20);
        this.documentProvider = new ActivityInjectorProvider(this, 21);
        this.followUpListProvider = new ActivityInjectorProvider(this, 0);
        this.formProvider = new ActivityInjectorProvider(this, 1);
        this.helpProvider = new ActivityInjectorProvider(this, 2);
        this.imageDialogProvider = new ActivityInjectorProvider(this, 3);
        this.legalNoticeDetailProvider = new ActivityInjectorProvider(this, 4);
        this.messagingProvider = new ActivityInjectorProvider(this, 5);
        this.myStepsProvider = new ActivityInjectorProvider(this, 6);
        this.myAccountProvider = new ActivityInjectorProvider(this, 7);
        this.settingProvider = new ActivityInjectorProvider(this, 8);
        this.startProvider = new ActivityInjectorProvider(this, 9);
        this.surveyProvider = new ActivityInjectorProvider(this, 11);
        this.timelineProvider = new ActivityInjectorProvider(this, 12);
        this.connectedDeviceProvider = new ActivityInjectorProvider(this, 13);
        // DoubleCheck.provider memoizes. The first get builds the object, and every later get,
        // from any thread, returns that same instance. That is what makes these objects shared
        // across activities.
        this.viewProvider = DoubleCheck.provider(new SingletonProvider(noOpPerfHooks, 2));
        this.presenterProvider = DoubleCheck.provider(new SingletonProvider(noOpPerfHooks, 3));
        // Kept local because only TextScannerFactory needs it. It is memoized on its own, so every
        // get on it returns one TextScannerSource.
        Provider textScannerSourceProvider = DoubleCheck.provider(new SingletonProvider(noOpPerfHooks, 4));
        this.textScannerProvider = DoubleCheck.provider(new TextScannerFactory(noOpPerfHooks, textScannerSourceProvider));
        this.helpRepositoryProvider = DoubleCheck.provider(new SingletonProvider(noOpPerfHooks, 1));
        this.startRepositoryProvider = DoubleCheck.provider(new SingletonProvider(noOpPerfHooks, 0));
    }

    /**
     * Builds a new map and a new ActivityInjector on every call. The application and each injected
     * activity all call it, so no two of them hold the same injector object.
     */
    public final ActivityInjector buildInjector() {
        // Sized for the 22 entries put below so the map need not grow. The LinkedHashMap keeps
        // insertion order.
        Map map = DaggerCollections.newLinkedHashMapWithExpectedSize(22);
        map.put(AuthenticateActivity.class, this.authenticateProvider);
        map.put(ChecklistActivity.class, this.checklistProvider);
        map.put(ConstantActivity.class, this.constantProvider);
        map.put(CourseActivity.class, this.courseProvider);
        map.put(CreatePatientActivity.class, this.createPatientProvider);
        map.put(CreateStayActivity.class, this.createStayProvider);
        map.put(CreateUserActivity.class, this.createUserProvider);
        map.put(DashboardActivity.class, this.dashboardProvider);
        map.put(DocumentActivity.class, this.documentProvider);
        map.put(FollowUpListActivity.class, this.followUpListProvider);
        map.put(FormActivity.class, this.formProvider);
        map.put(HelpActivity.class, this.helpProvider);
        map.put(ImageDialogActivity.class, this.imageDialogProvider);
        map.put(LegalNoticeDetailActivity.class, this.legalNoticeDetailProvider);
        map.put(MessagingActivity.class, this.messagingProvider);
        map.put(MyStepsActivity.class, this.myStepsProvider);
        map.put(MyAccountActivity.class, this.myAccountProvider);
        map.put(SettingActivity.class, this.settingProvider);
        map.put(StartActivity.class, this.startProvider);
        map.put(SurveyActivity.class, this.surveyProvider);
        map.put(TimelineActivity.class, this.timelineProvider);
        map.put(ConnectedDeviceActivity.class, this.connectedDeviceProvider);
        // The map always holds 22 entries here, so the unmodifiable branch is taken. Any attempt
        // to change the view throws UnsupportedOperationException. The second map passed is empty.
        return new ActivityInjector(map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map), Collections.emptyMap());
    }

    /**
     * Accepts only a PrmPatientApplication; any other object throws ClassCastException.
     */
    @Override
    public final void injectMembers(Object obj) {
        ((PrmPatientApplication) obj).injector = buildInjector();
    }
}
