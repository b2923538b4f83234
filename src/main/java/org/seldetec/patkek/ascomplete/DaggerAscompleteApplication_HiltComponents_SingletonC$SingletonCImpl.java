/*
 * Holds the app-wide dependency container and the application context module that the object
 * factories read. Construction only wires providers; objects appear on the first get, which may
 * pull in others through these same fields. retainedComponentBuilder starts the activity-retained
 * scope and passes this component down, so child scopes reach the same providers.
 */
package org.seldetec.patkek.ascomplete;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * The generated singleton component implementation. Each provider is a cached
 * {@link DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider} selected by id.
 */
public final class DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl
        implements HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent,
        AscompleteApplication_GeneratedInjector, SingletonComponent {

    /**
     * Self-reference passed to ActivityRetainedCBuilder.
     */
    public final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = this;

    /**
     * Read by the switching providers whenever an object needs the application Context.
     */
    public final ApplicationContextModule applicationContextModule;

    /**
     * Reached by three consumers: HttpConnectionFactoryImpl, MapViewModel with its use cases, and
     * SettingsViewModel.
     */
    public final Provider provideSettingsRepositoryProvider;

    public final Provider provideHttpConnectionFactoryProvider;

    public final Provider provideAuthRepositoryProvider;

    public final Provider provideLocationTrackerProvider;

    public final Provider provideOsmUploadRepositoryProvider;

    public final Provider provideOsmRepositoryProvider;

    public final Provider proxyIpCheckerProvider;

    public DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
        // Assignment order is free because a switching provider reads sibling fields only inside
        // get, and nothing here calls get. Each id must match its field, because the call sites
        // cast the result: id 1 stored under provideSettingsRepositoryProvider would throw
        // ClassCastException when read as DataStoreSettingsRepository.
        this.provideSettingsRepositoryProvider = DoubleCheck.provider(new DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 2));
        this.provideHttpConnectionFactoryProvider = DoubleCheck.provider(new DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 1));
        this.provideAuthRepositoryProvider = DoubleCheck.provider(new DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 0));
        this.provideLocationTrackerProvider = DoubleCheck.provider(new DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 3));
        this.provideOsmUploadRepositoryProvider = DoubleCheck.provider(new DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 4));
        this.provideOsmRepositoryProvider = DoubleCheck.provider(new DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 5));
        this.proxyIpCheckerProvider = DoubleCheck.provider(new DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 6));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new builder on every call, but all resulting retained components share this
        // singleton's providers.
        return new DaggerAscompleteApplication_HiltComponents_SingletonC.ActivityRetainedCBuilder(singletonCImpl);
    }
}
