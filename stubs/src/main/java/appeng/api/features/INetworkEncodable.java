// Stand-in for AE2's INetworkEncodable: only what this mod calls.
package appeng.api.features;

public interface INetworkEncodable {
}
