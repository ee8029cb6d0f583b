// Stand-in for Blood Magic's AlchemicalWizardry: only what this mod calls.
package WayofTime.alchemicalWizardry;

public class AlchemicalWizardry {
}
