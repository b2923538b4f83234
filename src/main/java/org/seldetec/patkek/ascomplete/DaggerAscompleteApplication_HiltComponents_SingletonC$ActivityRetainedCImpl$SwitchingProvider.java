/*
 * Creates a new RetainedLifecycleImpl on each get; the one-per-component caching comes from
 * ActivityRetainedCImpl's DoubleCheck wrapper.
 */
package org.seldetec.patkek.ascomplete;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.Provider;

public final class DaggerAscompleteApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider
        implements Provider {

    @Override
    public final Object get() {
        return new RetainedLifecycleImpl();
    }
}
