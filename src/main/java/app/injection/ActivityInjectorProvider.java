/*
 * Supplies a new ActivityInjectorFactory on each get, bound to one activity type. AppComponent
 * builds 22 of these, one for each class key in buildInjector's map. The provider index, the
 * factory index and the injector index are three separate numberings that must keep pointing at
 * the same activity.
 */
package app.injection;

import dagger.internal.Provider;

public final class ActivityInjectorProvider implements Provider<Object> {
    /**
     * Provider index set in AppComponent's constructor, for example 6 for myStepsProvider.
     */
    public final int caseIndex;
    public final AppComponent component;

    public ActivityInjectorProvider(AppComponent appComponent, int i) {
        this.caseIndex = i;
        this.component = appComponent;
    }

    // Maps this provider's index to the factory index of its activity.
    @Override
    public final Object get() {
        // Worked chain: index 6 returns factory 17, which checks for MyStepsActivity and returns
        // ScreenMembersInjector 8. Editing one table without the others pairs an activity class
        // with another activity's factory, and that factory's cast throws ClassCastException.
        switch (this.caseIndex) {
            case 0:
                // component.self is the component itself, so each factory shares this provider's
                // AppComponent.
                return new ActivityInjectorFactory(this.component.self, 10);
            case 1:
                return new ActivityInjectorFactory(this.component.self, 11);
            case 2:
                return new ActivityInjectorFactory(this.component.self, 12);
            case 3:
                return new ActivityInjectorFactory(this.component.self, 13);
            case 4:
                return new ActivityInjectorFactory(this.component.self, 14);
            case 5:
                return new ActivityInjectorFactory(this.component.self, 15);
            case 6:
                return new ActivityInjectorFactory(this.component.self, 17);
            case 7:
                return new ActivityInjectorFactory(this.component.self, 16);
            case 8:
                return new ActivityInjectorFactory(this.component.self, 18);
            case 9:
                return new ActivityInjectorFactory(this.component.self, 19);
            case 10:
                return new ActivityInjectorFactory(this.component.self, 0);
            case 11:
                return new ActivityInjectorFactory(this.component.self, 20);
            case 12:
                return new ActivityInjectorFactory(this.component.self, 21);
            case 13:
                return new ActivityInjectorFactory(this.component.self, 2);
            case 14:
                return new ActivityInjectorFactory(this.component.self, 1);
            case 15:
                return new ActivityInjectorFactory(this.component.self, 3);
            case 16:
                return new ActivityInjectorFactory(this.component.self, 4);
            case 17:
                return new ActivityInjectorFactory(this.component.self, 5);
            case 18:
                return new ActivityInjectorFactory(this.component.self, 6);
            case 19:
                return new ActivityInjectorFactory(this.component.self, 7);
            case 20:
                return new ActivityInjectorFactory(this.component.self, 8);
            // Index 21, which documentProvider uses, and any unknown index yield factory 9, which
            // checks for DocumentActivity.
            default:
                return new ActivityInjectorFactory(this.component.self, 9);
        }
    }
}
