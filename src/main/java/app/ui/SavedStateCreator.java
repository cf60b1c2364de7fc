/*
 * One Parcelable creator class serving eight saved-state types, chosen by the kind given at
 * construction; SheetSavedState registers kind 0. Both createFromParcel overloads and newArray
 * switch on kind with the same mapping, so one instance always restores, and allocates arrays for,
 * a single type.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import liststate.ListSavedState;

import measurement.MeasurementService;

import panelstate.PanelSavedState;

import presenter.BasePresenter;
import presenter.PresenterSavedState;

import viewstate.ViewSavedState;

import widgetstate.WidgetSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator{
        /**
         * Kinds 0 to 6 each map to their own type; every other value, negative ones included,
         * falls through to WidgetSavedState.
         */
        public final int kind;

        public SavedStateCreator(int kind) {
            this.kind = kind;
        }

        @Override
        public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
            switch (this.kind) {
                case 0:
                    return new SheetSavedState(parcel, classLoader);
                case 1:
                    return new ViewSavedState(parcel, classLoader);
                case 2:
                    return new MeasurementService(parcel, classLoader);
                case 3:
                    return new ListSavedState(parcel, classLoader);
                case 4:
                    return new PanelSavedState(parcel, classLoader);
                case 5:
                    return new PresenterSavedState(parcel, classLoader);
                case 6:
                    return new BasePresenter(parcel, classLoader);
                default:
                    return new WidgetSavedState(parcel, classLoader);
            }
        }

        @Override
        public final Object[] newArray(int size) {
            // The element type follows the same kind mapping, so a kind 3 creator asked for size 4
            // returns a ListSavedState array of length 4 with every slot null.
            switch (this.kind) {
                case 0:
                    return new SheetSavedState[size];
                case 1:
                    return new ViewSavedState[size];
                case 2:
                    return new MeasurementService[size];
                case 3:
                    return new ListSavedState[size];
                case 4:
                    return new PanelSavedState[size];
                case 5:
                    return new PresenterSavedState[size];
                case 6:
                    return new BasePresenter[size];
                default:
                    return new WidgetSavedState[size];
            }
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Identical to the two-argument path except that each constructor receives null as the
            // class loader.
            switch (this.kind) {
                case 0:
                    return new SheetSavedState(parcel, null);
                case 1:
                    return new ViewSavedState(parcel, null);
                case 2:
                    return new MeasurementService(parcel, null);
                case 3:
                    return new ListSavedState(parcel, null);
                case 4:
                    return new PanelSavedState(parcel, null);
                case 5:
                    return new PresenterSavedState(parcel, null);
                case 6:
                    return new BasePresenter(parcel, null);
                default:
                    return new WidgetSavedState(parcel, null);
            }
        }
    }
