// Stand-in for Thaumic Energistics's AEEssentiaStack: only what this mod calls.
package thaumicenergistics.common.storage;

public class AEEssentiaStack {
}
