/*
 * Declares the single call through which a component injects a given MainActivity.
 */
package org.seldetec.patkek.ascomplete;

/**
 * The generated injector interface.
 */
public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
