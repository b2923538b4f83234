/*
 * Builds the app's top dependency graph and hands out builders for the narrower components beneath
 * it. The application side calls builder(), supplies an ApplicationContextModule, then calls
 * build(), which creates the SingletonCImpl instance. Each subcomponent builder keeps the parent
 * instances it was created with and passes them unchanged into the component it builds. So every
 * activity-retained, activity and view-model component shares one singleton graph, and activity
 * and view-model components also share their activity-retained parent.
 */
package org.seldetec.patkek.ascomplete;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * The generated singleton component: its builder and the builders of the subcomponents that the
 * Hilt runtime asks for (activity retained, activity, view model).
 */
public final class DaggerAscompleteApplication_HiltComponents_SingletonC {
    /**
     * Private and empty, so the outer type is never instantiated; it only holds builder() and the
     * nested builder classes.
     */
    private DaggerAscompleteApplication_HiltComponents_SingletonC() {
    }

    /**
     * Each call returns a fresh builder that shares no state with earlier ones.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Entry point of the graph: set the module, then call build() once the module is in place.
     */
    public static final class Builder {
        /**
         * Stays null until applicationContextModule() is called; build() refuses to run while it
         * is still null.
         */
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        /**
         * Returns the same builder so calls can be chained; a second call replaces the module
         * given by the first.
         */
        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = applicationContextModule;
            return this;
        }

        public DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl build() {
            // A builder used without applicationContextModule() fails here, and the message names
            // the module's canonical class name.
            if (applicationContextModule == null) {
                throw new IllegalStateException(ApplicationContextModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl(applicationContextModule);
        }
    }

    static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

        ActivityRetainedCBuilder(DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        /**
         * The holder is accepted for the interface but not stored; build() needs only
         * singletonCImpl.
         */
        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            return this;
        }

        @Override
        public ActivityRetainedComponent build() {
            // Each call builds a new activity-retained component on the same singleton parent.
            return new DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(singletonCImpl);
        }
    }

    static final class ActivityCBuilder implements ActivityComponentBuilder {
        private final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

        private final DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

        ActivityCBuilder(DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
                DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        /**
         * The activity is not stored; the component receives only the two parent components.
         */
        @Override
        public ActivityCBuilder activity(Activity activity) {
            return this;
        }

        @Override
        public ActivityComponent build() {
            // Each call builds a new activity component tied to both parents.
            return new DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityCImpl(singletonCImpl, activityRetainedCImpl);
        }
    }

    static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

        private final DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

        ViewModelCBuilder(DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
                DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        /**
         * Neither the handle nor the lifecycle below is kept; each setter only returns this for
         * chaining.
         */
        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            return this;
        }

        @Override
        public ViewModelComponent build() {
            // Like ActivityCBuilder, it passes the singleton and activity-retained components; no
            // activity component is involved.
            return new DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl(singletonCImpl, activityRetainedCImpl);
        }
    }
}
