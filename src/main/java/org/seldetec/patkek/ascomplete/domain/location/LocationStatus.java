/*
 * Three states for location: off, on, or loading.
 */
package org.seldetec.patkek.ascomplete.domain.location;

public enum LocationStatus {
    OFF,
    ON,
    LOADING;
}
