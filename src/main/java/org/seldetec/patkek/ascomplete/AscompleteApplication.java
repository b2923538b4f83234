/*
 * Serves as the Android application object and owns the app-wide dependency container.
 * componentManager builds the singleton component from an ApplicationContextModule that wraps this
 * application, and the lambda runs only when the manager first needs it. onCreate forces that
 * component into existence before any other start-up work, so later generatedComponent calls find
 * it ready.
 */
package org.seldetec.patkek.ascomplete;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public final class AscompleteApplication extends Application implements GeneratedComponentManager {
    public boolean injected = false;
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> DaggerAscompleteApplication_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(this))
                    .build());

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        // Injection runs only once, before the framework callback.
        if (!injected) {
            injected = true;
            ((AscompleteApplication_GeneratedInjector) componentManager.generatedComponent()).getClass();
        }
        super.onCreate();
    }
}
