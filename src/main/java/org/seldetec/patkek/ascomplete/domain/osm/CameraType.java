/*
 * Lists camera kinds, each bundling string resource ids for a local and a global display name,
 * resource ids of alternative names, and the tag key/value pairs a camera of that kind receives.
 * All values are fixed in the enum constants and exposed through getters without changes.
 */
package org.seldetec.patkek.ascomplete.domain.osm;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.seldetec.patkek.ascomplete.R;

public enum CameraType {

    /**
     * FIXED, PANNING and DOME each add a camera:type tag with their own value on top of the two
     * shared surveillance tags.
     */
    FIXED(
        R.string.camera_type_fixed,
        R.string.camera_type_global_fixed,
        CollectionsKt.listOf(new Integer[]{R.string.camera_alt_fixed_0, R.string.camera_alt_fixed_1, R.string.camera_alt_fixed_2}),
        CollectionsKt.listOf(new PoiTag[]{new PoiTag("man_made", "surveillance"), new PoiTag("surveillance:type", "camera"), new PoiTag("camera:type", "fixed")})
    ),

    PANNING(
        R.string.camera_type_panning,
        R.string.camera_type_global_panning,
        CollectionsKt.listOf(new Integer[]{R.string.camera_alt_panning_0, R.string.camera_alt_panning_1, R.string.camera_alt_panning_2}),
        CollectionsKt.listOf(new PoiTag[]{new PoiTag("man_made", "surveillance"), new PoiTag("surveillance:type", "camera"), new PoiTag("camera:type", "panning")})
    ),

    /**
     * DOME has two alternative names, while the other constants have three.
     */
    DOME(
        R.string.camera_type_dome,
        R.string.camera_type_global_dome,
        CollectionsKt.listOf(new Integer[]{R.string.camera_alt_dome_0, R.string.camera_alt_dome_1}),
        CollectionsKt.listOf(new PoiTag[]{new PoiTag("man_made", "surveillance"), new PoiTag("surveillance:type", "camera"), new PoiTag("camera:type", "dome")})
    ),

    /**
     * SURVEILLANCE gets only the two shared tags, so choosing it leaves camera:type unset.
     */
    SURVEILLANCE(
        R.string.camera_type_surveillance_camera,
        R.string.camera_type_global_surveillance_camera,
        CollectionsKt.listOf(new Integer[]{R.string.camera_alt_surveillance_camera_0, R.string.camera_alt_surveillance_camera_1, R.string.camera_alt_surveillance_camera_2}),
        CollectionsKt.listOf(new PoiTag[]{new PoiTag("man_made", "surveillance"), new PoiTag("surveillance:type", "camera")})
    );

    /**
     * Resource ids, not text; they must be resolved through Android resources before display.
     */
    private final int displayName;
    private final int globalDisplayName;
    /**
     * Each getter returns the same list instance every call; lists built with listOf are read-only
     * from Kotlin.
     */
    private final List<Integer> alternativeNames;
    private final List<PoiTag> defaultTags;

    CameraType(int displayName, int globalDisplayName, List<Integer> alternativeNames, List<PoiTag> defaultTags) {
        this.displayName = displayName;
        this.globalDisplayName = globalDisplayName;
        this.alternativeNames = alternativeNames;
        this.defaultTags = defaultTags;
    }

    public final List<Integer> getAlternativeNames() {
        return this.alternativeNames;
    }

    public final List<PoiTag> getDefaultTags() {
        return this.defaultTags;
    }

    public final int getDisplayName() {
        return this.displayName;
    }

    public final int getGlobalDisplayName() {
        return this.globalDisplayName;
    }
}
