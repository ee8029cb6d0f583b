// Stand-in for AE2's IPartCable: a cable part.
package appeng.api.implementations.parts;

import appeng.api.parts.IPart;

public interface IPartCable extends IPart {
}
