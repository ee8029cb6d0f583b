// Stand-in for GregTech 5's GTGuiTextures: only what this mod calls.
package gregtech.api.modularui2;

import com.cleanroommc.modularui.drawable.UITexture;

public final class GTGuiTextures {

    public static final UITexture BACKGROUND_TEXT_FIELD = UITexture.fullImage("gregtech", "gui/background_text_field");
    public static final UITexture BUTTON_STANDARD = UITexture.fullImage("gregtech", "gui/button_standard");
    public static final UITexture BUTTON_STANDARD_PRESSED = UITexture.fullImage("gregtech", "gui/button_standard_pressed");
    public static final UITexture OVERLAY_BUTTON_BATCH_MODE_ON = UITexture.fullImage("gregtech", "gui/overlay_button_batch_mode_on");
    public static final UITexture OVERLAY_BUTTON_BOUNDING_BOX = UITexture.fullImage("gregtech", "gui/overlay_button_bounding_box");
    public static final UITexture OVERLAY_BUTTON_COPY = UITexture.fullImage("gregtech", "gui/overlay_button_copy");
    public static final UITexture OVERLAY_BUTTON_CYCLIC = UITexture.fullImage("gregtech", "gui/overlay_button_cyclic");
    public static final UITexture OVERLAY_BUTTON_POWER_SWITCH_ON = UITexture.fullImage("gregtech", "gui/overlay_button_power_switch_on");
    public static final UITexture OVERLAY_BUTTON_PRINT = UITexture.fullImage("gregtech", "gui/overlay_button_print");
    public static final UITexture OVERLAY_BUTTON_TRANSPOSE = UITexture.fullImage("gregtech", "gui/overlay_button_transpose");
    public static final UITexture PROGRESSBAR_ARROW_STANDARD = UITexture.fullImage("gregtech", "gui/progressbar_arrow_standard");

    private GTGuiTextures() {}
}
