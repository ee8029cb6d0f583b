// Stand-in for AE2's TickRates: tick rate bounds per device kind.
package appeng.core.settings;

public enum TickRates {

    ImportBus(5, 40),

    ExportBus(5, 60),

    StorageBus(5, 60);

    private final int min;
    private final int max;

    TickRates(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
