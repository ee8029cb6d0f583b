// Stand-in for GregTech 5's Scanning: only what this mod calls.
package gregtech.api.util.recipe;

public class Scanning {

    public final int time;
    public final long voltage;

    public Scanning(int time, long voltage) {
        this.time = time;
        this.voltage = voltage;
    }
}
