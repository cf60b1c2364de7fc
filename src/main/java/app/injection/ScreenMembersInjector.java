/*
 * Fills the fields of the other eleven activities, which ActivityInjectorFactory reaches through
 * its odd case numbers. Index k here comes from factory case 2k + 1. Each branch casts the
 * activity, gives it its own ActivityInjector, builds a fresh presenter with its starting state,
 * and sets the component-wide NavigationState. Only the form and start screens draw extra objects
 * from the component's memoized providers, namely the TextScanner and the StartRepository. Every
 * other object assigned here is created new for each injection.
 */
package app.injection;

import android.util.SparseArray;

import app.messaging.BitmapCache;
import app.messaging.MessagingPresenter;

import com.garrelia.prm.patient.manager.network.model.CreateAccountQuery;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.garrelia.prm.patient.screen.constant.ConstantActivity;
import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;
import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.garrelia.prm.patient.screen.imageviewer.ImageDialogActivity;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;
import com.garrelia.prm.patient.screen.start.StartActivity;
import com.garrelia.prm.patient.screen.timeline.TimelineActivity;

import app.base.BaseActivity;

import app.dashboard.TaskRequestPair;

import app.document.DocumentPresenter;

import app.auth.TextScanner;

import app.checklist.ui.ChecklistPresenter;

import app.patient.ui.ConstantTaskController;

import patient.form.CreatePatientPresenter;

import app.createuser.ui.CreateUserPresenter;

import app.form.FormController;

import app.mysteps.MyStepsPresenter;

import app.start.StartPresenter;

import app.start.NavigationState;

import app.start.StartRepository;

import app.image.ImageIntentService;

import app.timeline.TimelinePresenter;

import contracts.PresenterContract;

import storage.StorageService;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import dagger.MembersInjector;

public final class ScreenMembersInjector implements MembersInjector {
    /**
     * Values 0 to 9 pick an activity. 10 and any other value reach the TimelineActivity branch.
     */
    public final int caseIndex;
    public final AppComponent component;

    public ScreenMembersInjector(AppComponent appComponent, int i) {
        this.caseIndex = i;
        this.component = appComponent;
    }

    /**
     * Each branch casts obj first, so an activity of the wrong type throws ClassCastException. A
     * null activity throws NullPointerException when its first field is set.
     */
    @Override
    public final void injectMembers(Object obj) {
        switch (this.caseIndex) {
            case 0:
                BaseActivity baseActivity = (ChecklistActivity) obj;
                AppComponent appComponent = this.component;
                baseActivity.injector = appComponent.buildInjector();
                appComponent.module.getClass();
                ChecklistPresenter checklistPresenter = new ChecklistPresenter();
                // A new checklist starts not completed, with an empty SparseArray of groups.
                checklistPresenter.completed = false;
                checklistPresenter.groups = new SparseArray();
                baseActivity.presenter = checklistPresenter;
                baseActivity.navigationState = (NavigationState) appComponent.presenterProvider.get();
                break;
            case 1:
                BaseActivity baseActivity2 = (ConstantActivity) obj;
                AppComponent appComponent2 = this.component;
                baseActivity2.injector = appComponent2.buildInjector();
                appComponent2.module.getClass();
                baseActivity2.presenter = new ConstantTaskController();
                baseActivity2.navigationState = (NavigationState) appComponent2.presenterProvider.get();
                break;
            case 2:
                BaseActivity baseActivity3 = (CreatePatientActivity) obj;
                AppComponent appComponent3 = this.component;
                baseActivity3.injector = appComponent3.buildInjector();
                appComponent3.module.getClass();
                baseActivity3.presenter = new CreatePatientPresenter();
                baseActivity3.navigationState = (NavigationState) appComponent3.presenterProvider.get();
                break;
            case 3:
                BaseActivity baseActivity4 = (CreateUserActivity) obj;
                AppComponent appComponent4 = this.component;
                baseActivity4.injector = appComponent4.buildInjector();
                appComponent4.module.getClass();
                CreateUserPresenter createUserPresenter = new CreateUserPresenter();
                // Starts at step 0 with an empty CreateAccountQuery.
                createUserPresenter.step = 0;
                createUserPresenter.accountQuery = new CreateAccountQuery();
                // Logs the sign_up_start event every time a CreateUserActivity is injected, before
                // the presenter is attached. Analytics.instance must already be set, or this
                // throws NullPointerException.
                Analytics.instance.logEvent("sign_up_start", null);
                baseActivity4.presenter = createUserPresenter;
                baseActivity4.navigationState = (NavigationState) appComponent4.presenterProvider.get();
                break;
            case 4:
                BaseActivity baseActivity5 = (DocumentActivity) obj;
                AppComponent appComponent5 = this.component;
                baseActivity5.injector = appComponent5.buildInjector();
                appComponent5.module.getClass();
                DocumentPresenter documentPresenter = new DocumentPresenter();
                baseActivity5.presenter = documentPresenter;
                baseActivity5.navigationState = (NavigationState) appComponent5.presenterProvider.get();
                break;
            case 5:
                BaseActivity baseActivity6 = (FormActivity) obj;
                AppComponent appComponent6 = this.component;
                baseActivity6.injector = appComponent6.buildInjector();
                // Shared TextScanner from the memoized provider, so every form uses the same
                // scanner.
                TextScanner textScanner = (TextScanner) appComponent6.textScannerProvider.get();
                appComponent6.module.getClass();
                FormController formController = new FormController();
                // navIndex and completedCount start at -1, while requiredCount starts at 0.
                // groupChildren is created with an initial capacity of 5, which only sizes its
                // storage.
                formController.navIndex = -1;
                formController.completedCount = -1;
                formController.requiredCount = 0;
                formController.groupChildren = new SparseArray(5);
                formController.items = new SparseArray();
                formController.textScanner = textScanner;
                baseActivity6.presenter = formController;
                baseActivity6.navigationState = (NavigationState) appComponent6.presenterProvider.get();
                break;
            case 6:
                BaseActivity baseActivity7 = (ImageDialogActivity) obj;
                AppComponent appComponent7 = this.component;
                baseActivity7.injector = appComponent7.buildInjector();
                appComponent7.module.getClass();
                ImageIntentService imageIntentService = new ImageIntentService();
                baseActivity7.presenter = imageIntentService;
                baseActivity7.navigationState = (NavigationState) appComponent7.presenterProvider.get();
                break;
            case 7:
                BaseActivity baseActivity8 = (MessagingActivity) obj;
                AppComponent appComponent8 = this.component;
                baseActivity8.injector = appComponent8.buildInjector();
                appComponent8.module.getClass();
                MessagingPresenter messagingPresenter = new MessagingPresenter();
                // The message and thread maps and the pending and sent lists start empty and
                // belong to this presenter alone.
                messagingPresenter.messageCache = new HashMap();
                messagingPresenter.threadCache = new HashMap();
                messagingPresenter.pendingMessages = new ArrayList();
                messagingPresenter.sentMessages = new ArrayList();
                // The cache size is a quarter of the heap the runtime may still grow into,
                // computed once at injection time. With maxMemory at 256 MiB and totalMemory at 64
                // MiB, it is (268435456 - 67108864) / 4 = 50331648, then narrowed to int.
                messagingPresenter.bitmapCache = new BitmapCache((int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 4), 0);
                baseActivity8.presenter = messagingPresenter;
                baseActivity8.navigationState = (NavigationState) appComponent8.presenterProvider.get();
                break;
            case 8:
                BaseActivity baseActivity9 = (MyStepsActivity) obj;
                AppComponent appComponent9 = this.component;
                baseActivity9.injector = appComponent9.buildInjector();
                appComponent9.module.getClass();
                MyStepsPresenter myStepsPresenter = new MyStepsPresenter();
                // Paging starts at page 1, not 0, with 5 items per page and a total count of 0.
                myStepsPresenter.page = 1;
                myStepsPresenter.totalItemsCount = 0;
                myStepsPresenter.pageSize = 5;
                baseActivity9.presenter = myStepsPresenter;
                baseActivity9.navigationState = (NavigationState) appComponent9.presenterProvider.get();
                break;
            case 9:
                BaseActivity baseActivity10 = (StartActivity) obj;
                AppComponent appComponent10 = this.component;
                baseActivity10.injector = appComponent10.buildInjector();
                // Shared StartRepository from the memoized provider; it is stored in the
                // presenter's fragment field.
                StartRepository startRepository = (StartRepository) appComponent10.startRepositoryProvider.get();
                appComponent10.module.getClass();
                // This TaskRequestPair is built with 1, while the dashboard's uses 0. The contract
                // and the storage service are new for each injection.
                TaskRequestPair taskRequestPair = new TaskRequestPair(1);
                PresenterContract contract = new PresenterContract();
                StorageService storage = new StorageService();
                StartPresenter startPresenter = new StartPresenter();
                startPresenter.clinicLoader = taskRequestPair;
                startPresenter.contract = contract;
                startPresenter.fragment = startRepository;
                startPresenter.storage = storage;
                baseActivity10.presenter = startPresenter;
                baseActivity10.navigationState = (NavigationState) appComponent10.presenterProvider.get();
                break;
            // Index 10, reached from factory case 21, and any out-of-range index expect a
            // TimelineActivity.
            default:
                BaseActivity baseActivity11 = (TimelineActivity) obj;
                AppComponent appComponent11 = this.component;
                baseActivity11.injector = appComponent11.buildInjector();
                appComponent11.module.getClass();
                TimelinePresenter timelinePresenter = new TimelinePresenter();
                baseActivity11.presenter = timelinePresenter;
                baseActivity11.navigationState = (NavigationState) appComponent11.presenterProvider.get();
                break;
        }
    }
}
