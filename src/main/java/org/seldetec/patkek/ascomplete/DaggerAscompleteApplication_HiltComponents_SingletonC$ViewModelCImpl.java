/*
 * Serves the ViewModel scope. It makes one provider per ViewModel and publishes them keyed by
 * class name, which the ViewModel factory uses to find how to build a requested class. Each
 * provider builds a fresh ViewModel on every get, while the dependencies come from the singleton
 * component passed in. The map here lists the same four class names as
 * ActivityCImpl.getViewModelKeys.
 */
package org.seldetec.patkek.ascomplete;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * A generated subcomponent of {@link DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl} implementation.
 */
public final class DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl
        implements HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent, ViewModelComponent {

    /**
     * Passed to each switching provider, which reads every repository provider through it.
     */
    public final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public final DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider authViewModelProvider;

    public final DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider locationViewModelProvider;

    public final DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider mapViewModelProvider;

    public final DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider settingsViewModelProvider;

    public DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl(DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        // Providers are made once per component, so repeated getHiltViewModelMap calls hand back
        // the same provider objects even though the map itself is rebuilt.
        this.authViewModelProvider = new DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider(singletonCImpl, this, 0);
        this.locationViewModelProvider = new DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider(singletonCImpl, this, 1);
        this.mapViewModelProvider = new DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider(singletonCImpl, this, 2);
        this.settingsViewModelProvider = new DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider(singletonCImpl, this, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
        Map<String, Provider<ViewModel>> map = new LinkedHashMap<>(6);
        // The raw Provider casts let the switching providers sit in a map typed
        // Provider<ViewModel>; the unchecked warning is suppressed on the method.
        map.put("org.seldetec.patkek.ascomplete.ui.auth.AuthViewModel", (Provider) authViewModelProvider);
        map.put("org.seldetec.patkek.ascomplete.ui.location.LocationViewModel", (Provider) locationViewModelProvider);
        map.put("org.seldetec.patkek.ascomplete.ui.map.MapViewModel", (Provider) mapViewModelProvider);
        map.put("org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel", (Provider) settingsViewModelProvider);
        // Keyed by class name, so no ViewModel class is loaded to build the map; the wrapped map
        // cannot be modified by callers.
        return LazyClassKeyMap.of(Collections.unmodifiableMap(map));
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        // Empty: none of the four ViewModels is created with assisted arguments.
        return Collections.emptyMap();
    }
}
