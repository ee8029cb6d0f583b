// Stand-in for AE2's AEBaseGui: only what this mod calls.
package appeng.client.gui;

public class AEBaseGui {
}
