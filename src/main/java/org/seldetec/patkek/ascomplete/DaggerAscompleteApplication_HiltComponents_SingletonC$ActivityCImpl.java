/*
 * Serves one activity's slice of the dependency graph. It keeps the singleton and
 * activity-retained components it was built from and passes both to every ViewModel component
 * builder it creates. The ViewModel factory path runs getHiltInternalFactoryFactory, which pairs
 * the set of Hilt-built ViewModel class names from getViewModelKeys with a fresh builder from
 * getViewModelComponentBuilder.
 */
package org.seldetec.patkek.ascomplete;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A generated subcomponent of {@link DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl} implementation.
 */
public final class DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityCImpl
        implements DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector,
        ActivityComponent {
    /**
     * Shared with every ViewModel component this activity creates, so their repositories come from
     * the same app-wide providers.
     */
    public final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
    public final DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

    public DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityCImpl(DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public final Map<Class<?>, Boolean> getViewModelKeys() {
        // Keys are fully qualified class names, so the four ViewModel classes need not be loaded
        // to build the set, and LazyClassKeyMap lets callers look entries up by Class. Capacity 6
        // with 4 entries stays under the default 0.75 load factor (6 × 0.75 = 4.5), so the map
        // never resizes.
        Map<String, Boolean> map = new LinkedHashMap<>(6);
        Boolean present = Boolean.TRUE;
        map.put("org.seldetec.patkek.ascomplete.ui.auth.AuthViewModel", present);
        map.put("org.seldetec.patkek.ascomplete.ui.location.LocationViewModel", present);
        map.put("org.seldetec.patkek.ascomplete.ui.map.MapViewModel", present);
        map.put("org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel", present);
        Map<String, Boolean> keys = map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map);
        return LazyClassKeyMap.of(keys);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Rebuilds the key map and makes a new builder on every call; nothing is cached here.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        return new DaggerAscompleteApplication_HiltComponents_SingletonC.ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }
}
