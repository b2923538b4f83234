/*
 * Constructs the four ViewModels by id, 0 to 3, pulling every repository and tracker from
 * SingletonCImpl's cached providers. These providers are not cached themselves, so each get makes
 * a fresh ViewModel around shared singleton dependencies; for id 2 the two use cases are also
 * fresh. ViewModelCImpl creates one instance per id and exposes them through its class-name map.
 */
package org.seldetec.patkek.ascomplete;

import dagger.internal.Provider;

import org.seldetec.patkek.ascomplete.data.auth.OsmAuthRepository;
import org.seldetec.patkek.ascomplete.data.location.NativeLocationTracker;
import org.seldetec.patkek.ascomplete.data.network.ProxyIpChecker;
import org.seldetec.patkek.ascomplete.data.osm.OsmRepositoryImpl;
import org.seldetec.patkek.ascomplete.data.osm.OsmUploadRepositoryImpl;
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository;
import org.seldetec.patkek.ascomplete.domain.osm.usecase.SaveLocalPoiUseCase;
import org.seldetec.patkek.ascomplete.domain.osm.usecase.UploadPendingEditsUseCase;
import org.seldetec.patkek.ascomplete.ui.auth.AuthViewModel;
import org.seldetec.patkek.ascomplete.ui.location.LocationViewModel;
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel;
import org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel;

public final class DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider
        implements Provider {

    public final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public final DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl viewModelCImpl;

    /**
     * Ids pair with ViewModelCImpl's fields: 0 auth, 1 location, 2 map, 3 settings. Any other
     * value throws AssertionError on get.
     */
    public final int id;

    public DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider(DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            DaggerAscompleteApplication_HiltComponents_SingletonC$ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
    }

    @Override
    public final Object get() {
        switch (id) {
            case 0: // org.seldetec.patkek.ascomplete.ui.auth.AuthViewModel
            // The first AuthViewModel created triggers the whole auth chain, built in this order:
            // settings repository, then HttpConnectionFactoryImpl, then OsmAuthRepository. Later
            // ones reuse all three.
            return new AuthViewModel((OsmAuthRepository) singletonCImpl.provideAuthRepositoryProvider.get());

            case 1: // org.seldetec.patkek.ascomplete.ui.location.LocationViewModel
            // NativeLocationTracker is shared, so every LocationViewModel reads from the same
            // tracker object.
            return new LocationViewModel((NativeLocationTracker) singletonCImpl.provideLocationTrackerProvider.get());

            case 2: // org.seldetec.patkek.ascomplete.ui.map.MapViewModel
            // The settings repository is passed three times, through the two use cases and
            // directly. All three are the same instance because its provider is
            // cached. viewModelCImpl.singletonCImpl is the same object as singletonCImpl.
            return new MapViewModel(new UploadPendingEditsUseCase((OsmUploadRepositoryImpl) viewModelCImpl.singletonCImpl.provideOsmUploadRepositoryProvider.get(),
                    (DataStoreSettingsRepository) viewModelCImpl.singletonCImpl.provideSettingsRepositoryProvider.get()),
                    new SaveLocalPoiUseCase((DataStoreSettingsRepository) viewModelCImpl.singletonCImpl.provideSettingsRepositoryProvider.get()),
                    (DataStoreSettingsRepository) singletonCImpl.provideSettingsRepositoryProvider.get(),
                    (OsmRepositoryImpl) singletonCImpl.provideOsmRepositoryProvider.get());

            case 3: // org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel
            // Java evaluates arguments left to right. If nothing has been built yet, the settings
            // repository is created first, and ProxyIpChecker's chain then finds it already cached
            // when HttpConnectionFactoryImpl asks for it.
            return new SettingsViewModel((DataStoreSettingsRepository) singletonCImpl.provideSettingsRepositoryProvider.get(),
                    (ProxyIpChecker) singletonCImpl.proxyIpCheckerProvider.get());

            default: throw new AssertionError(id);
        }
    }
}
