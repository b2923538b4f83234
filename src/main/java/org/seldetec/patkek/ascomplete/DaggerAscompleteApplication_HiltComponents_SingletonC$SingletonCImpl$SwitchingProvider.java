/*
 * Builds each app-wide object on demand, choosing which one by the id fixed at construction.
 * Dependencies are fetched through SingletonCImpl's cached providers rather than built directly,
 * so each repository or network object is shared by every consumer. Creation cascades on first
 * use. Asking for id 0 (OsmAuthRepository) calls the id 1 provider for HttpConnectionFactoryImpl,
 * which in turn calls the id 2 provider for DataStoreSettingsRepository.
 */
package org.seldetec.patkek.ascomplete;

import android.content.Context;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

import org.seldetec.patkek.ascomplete.data.auth.OsmAuthRepository;
import org.seldetec.patkek.ascomplete.data.location.NativeLocationTracker;
import org.seldetec.patkek.ascomplete.data.network.HttpConnectionFactoryImpl;
import org.seldetec.patkek.ascomplete.data.network.ProxyIpChecker;
import org.seldetec.patkek.ascomplete.data.osm.OsmRepositoryImpl;
import org.seldetec.patkek.ascomplete.data.osm.OsmUploadRepositoryImpl;
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository;

public final class DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider
        implements Provider {

    public final DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    /**
     * Valid values are 0 to 6 and must agree with the field each instance is assigned to in
     * SingletonCImpl; an id outside that range fails only when get is called.
     */
    public final int id;

    public DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(DaggerAscompleteApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
            int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
    }

    @Override
    public final Object get() {
        // Each case that needs a Context gets it from the module wrapping the application, so
        // these objects hold the application rather than an activity.
        ApplicationContextModule applicationContextModule = singletonCImpl.applicationContextModule;
        switch (id) {
            case 0: // org.seldetec.patkek.ascomplete.data.auth.OsmAuthRepository
            {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
                return new OsmAuthRepository(context, (HttpConnectionFactoryImpl) singletonCImpl.provideHttpConnectionFactoryProvider.get());
            }

            case 1: // org.seldetec.patkek.ascomplete.data.network.HttpConnectionFactoryImpl
            return new HttpConnectionFactoryImpl((DataStoreSettingsRepository) singletonCImpl.provideSettingsRepositoryProvider.get());

            case 2: // org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
            return new DataStoreSettingsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));

            case 3: // org.seldetec.patkek.ascomplete.data.location.NativeLocationTracker
            return new NativeLocationTracker(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));

            case 4: // org.seldetec.patkek.ascomplete.data.osm.OsmUploadRepositoryImpl
            // Both arguments carry the same HttpConnectionFactoryImpl, because the auth repository
            // was itself built with that cached instance.
            return new OsmUploadRepositoryImpl((OsmAuthRepository) singletonCImpl.provideAuthRepositoryProvider.get(),
                    (HttpConnectionFactoryImpl) singletonCImpl.provideHttpConnectionFactoryProvider.get());

            case 5: // org.seldetec.patkek.ascomplete.data.osm.OsmRepositoryImpl
            // Cases 4, 5 and 6 all receive the single cached HttpConnectionFactoryImpl, so they
            // share one factory object.
            return new OsmRepositoryImpl((HttpConnectionFactoryImpl) singletonCImpl.provideHttpConnectionFactoryProvider.get());

            case 6: // org.seldetec.patkek.ascomplete.data.network.ProxyIpChecker
            return new ProxyIpChecker((HttpConnectionFactoryImpl) singletonCImpl.provideHttpConnectionFactoryProvider.get());

            default: throw new AssertionError(id);
        }
    }
}
