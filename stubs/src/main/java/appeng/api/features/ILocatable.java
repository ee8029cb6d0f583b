// Stand-in for AE2's ILocatable: something found by its serial number.
package appeng.api.features;

public interface ILocatable {

    long getLocatableSerial();
}
