// Stand-in for AE2's NamedDimensionalCoord: a position with a label.
package appeng.api.util;

public class NamedDimensionalCoord extends DimensionalCoord {

    private final String customName;

    public NamedDimensionalCoord(DimensionalCoord coord, String customName) {
        super(coord);
        this.customName = customName;
    }

    public String getCustomName() {
        return customName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NamedDimensionalCoord other && super.equals(obj)
            && java.util.Objects.equals(other.customName, customName);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + java.util.Objects.hashCode(customName);
    }
}
