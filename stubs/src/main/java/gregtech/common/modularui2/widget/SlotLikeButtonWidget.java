// Stand-in for GregTech 5's SlotLikeButtonWidget: only what this mod calls.
package gregtech.common.modularui2.widget;

public class SlotLikeButtonWidget {
}
