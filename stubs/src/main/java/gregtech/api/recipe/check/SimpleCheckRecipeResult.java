// Stand-in for GregTech 5's SimpleCheckRecipeResult: only what this mod calls.
package gregtech.api.recipe.check;

import net.minecraft.util.StatCollector;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

public record SimpleCheckRecipeResult(boolean success, String key) implements CheckRecipeResult {

    @Override
    public String getID() {
        return "simple_result";
    }

    @Override
    public boolean wasSuccessful() {
        return success;
    }

    @Override
    public String getDisplayString() {
        return StatCollector.func_74838_a("GT5U.gui.text." + key);
    }

    @Override
    public void encode(ByteBuf buf) {
        buf.writeBoolean(success);
        ByteBufUtils.writeUTF8String(buf, key);
    }

    @Override
    public CheckRecipeResult decode(ByteBuf buf) {
        return new SimpleCheckRecipeResult(buf.readBoolean(), ByteBufUtils.readUTF8String(buf));
    }

    public static CheckRecipeResult ofSuccess(String key) {
        return new SimpleCheckRecipeResult(true, key);
    }

    public static CheckRecipeResult ofFailure(String key) {
        return new SimpleCheckRecipeResult(false, key);
    }
}
