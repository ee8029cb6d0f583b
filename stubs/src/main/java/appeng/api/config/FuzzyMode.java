// Stand-in for AE2's FuzzyMode: only what this mod calls.
package appeng.api.config;

public enum FuzzyMode {

    IGNORE_ALL(-1), PERCENT_99(0), PERCENT_75(25), PERCENT_50(50), PERCENT_25(75);

    public final int breakPoint;

    FuzzyMode(int breakPoint) {
        this.breakPoint = breakPoint;
    }
}
