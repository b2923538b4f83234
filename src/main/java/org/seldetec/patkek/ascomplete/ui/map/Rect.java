package org.seldetec.patkek.ascomplete.ui.map;

/**
 * A bounding box held as four doubles, with value equality, hashing and a readable string form.
 */
public final class Rect {
    public final double north;
    public final double south;
    public final double west;
    public final double east;

    /**
     * The argument order is west, south, east, north. That differs from the field order, so
     * callers must pass coordinates in that order.
     */
    public Rect(double west, double south, double east, double north) {
        this.west = west;
        this.south = south;
        this.east = east;
        this.north = north;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Rect)) {
            return false;
        }
        Rect rect = (Rect) obj;
        // Double.compare treats two NaN values as equal and treats 0.0 and -0.0 as different,
        // unlike the == operator.
        if (Double.compare(this.north, rect.north) != 0) {
            return false;
        }
        if (Double.compare(this.south, rect.south) != 0) {
            return false;
        }
        if (Double.compare(this.west, rect.west) != 0) {
            return false;
        }
        return Double.compare(this.east, rect.east) == 0;
    }

    public final int hashCode() {
        // Folds the sides in the order west, south, east, north: ((w*31 + s)*31 + e)*31 + n. So
        // equal boxes always hash the same.
        return Double.hashCode(this.north) + (Double.hashCode(this.east) + (Double.hashCode(this.south) + Double.hashCode(this.west) * 31) * 31) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Rect(west=");
        sb.append(this.west);
        sb.append(", south=");
        sb.append(this.south);
        sb.append(", east=").append(this.east).append(", north=");
        return sb.append(this.north).append(")").toString();
    }
}
