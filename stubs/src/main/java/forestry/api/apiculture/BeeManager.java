// Stand-in for the Forestry API's BeeManager: only what this mod calls.
package forestry.api.apiculture;

import forestry.apiculture.genetics.BeeRoot;

public class BeeManager {

    public static IBeeRoot beeRoot = new BeeRoot();
}
