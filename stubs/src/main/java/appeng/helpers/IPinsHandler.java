// Stand-in for AE2's IPinsHandler (GTNH fork): a screen or container with pins.
package appeng.helpers;

public interface IPinsHandler {
}
