package org.seldetec.patkek.ascomplete.ui.map.poi;

/**
 * Pairs two GeoJSON strings, one for points of interest and one for quests, compared and hashed by
 * value.
 */
public final class PoiGeoJsonResult {
    public final String poiGeoJson;
    public final String questGeoJson;

    public PoiGeoJsonResult(String poiGeoJson, String questGeoJson) {
        this.poiGeoJson = poiGeoJson;
        this.questGeoJson = questGeoJson;
    }

    /**
     * Both fields must be non-null. A null field makes equals and hashCode throw.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PoiGeoJsonResult)) {
            return false;
        }
        PoiGeoJsonResult poiGeoJsonResult = (PoiGeoJsonResult) obj;
        return this.poiGeoJson.equals(poiGeoJsonResult.poiGeoJson) && this.questGeoJson.equals(poiGeoJsonResult.questGeoJson);
    }

    public final int hashCode() {
        // Computed as poi*31 + quest. For example, hashes 2 and 3 give 2*31 + 3 = 65.
        return this.questGeoJson.hashCode() + (this.poiGeoJson.hashCode() * 31);
    }

    public final String toString() {
        return "PoiGeoJsonResult(poiGeoJson=" + this.poiGeoJson + ", questGeoJson=" + this.questGeoJson + ")";
    }
}
