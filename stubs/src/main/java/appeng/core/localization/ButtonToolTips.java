// Stand-in for AE2's ButtonToolTips: only what this mod calls.
package appeng.core.localization;

public class ButtonToolTips {
}
