// Stand-in for AE2's IPartCable: only what this mod calls.
package appeng.api.implementations.parts;

public class IPartCable {
}
