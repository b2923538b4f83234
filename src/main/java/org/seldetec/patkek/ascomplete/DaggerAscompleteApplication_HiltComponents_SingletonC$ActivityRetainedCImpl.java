/*
 * Holds the dependency scope that outlives a single activity instance: it keeps the singleton
 * component and one cached retained lifecycle object. activityComponentBuilder starts each
 * activity component from this pair. getActivityRetainedLifecycle exposes the lifecycle object
 * that belongs to this scope.
 */
package org.seldetec.patkek.ascomplete;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * A generated subcomponent of {@link DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl} implementation.
 */
public final class DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl
        implements ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent, ActivityRetainedComponent {

    /**
     * Self-reference handed to child builders alongside singletonCImpl.
     */
    public final DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl = this;

    public final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public final Provider provideActivityRetainedLifecycleProvider;

    public DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
        // DoubleCheck makes the first get build the lifecycle and every later get return that same
        // object, so all callers of getActivityRetainedLifecycle share it.
        this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        // A new builder per call; each activity gets its own component, but all of them share this
        // retained component.
        return new DaggerAscompleteApplication_HiltComponents_SingletonC.ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
    }
}
