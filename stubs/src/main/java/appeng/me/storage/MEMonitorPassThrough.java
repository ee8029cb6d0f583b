// Stand-in for AE2's MEMonitorPassThrough: only what this mod calls.
package appeng.me.storage;

public class MEMonitorPassThrough {
}
