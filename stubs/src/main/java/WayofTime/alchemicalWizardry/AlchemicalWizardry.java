// Stand-in for Blood Magic's AlchemicalWizardry: only what this mod calls.
package WayofTime.alchemicalWizardry;

public final class AlchemicalWizardry {

    public static int customPotionFlightID = 104;

    private AlchemicalWizardry() {}
}
