// Stand-in for GregTech 5's CheckRecipeResultRegistry: only what this mod calls.
package gregtech.api.recipe.check;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.StatCollector;

import io.netty.buffer.ByteBuf;

public final class CheckRecipeResultRegistry {

    private static final Map<String, CheckRecipeResult> SAMPLES = new HashMap<>();

    public static final CheckRecipeResult SUCCESSFUL = SimpleCheckRecipeResult.ofSuccess("success");
    public static final CheckRecipeResult NO_RECIPE = SimpleCheckRecipeResult.ofFailure("no_recipe");
    public static final CheckRecipeResult ITEM_OUTPUT_FULL = SimpleCheckRecipeResult.ofFailure("item_output_full");

    static {
        register(NO_RECIPE);
        register(new InsufficientPower(0));
    }

    private CheckRecipeResultRegistry() {}

    private static void register(CheckRecipeResult sample) {
        SAMPLES.put(sample.getID(), sample);
    }

    public static CheckRecipeResult getSampleFromRegistry(String id) {
        CheckRecipeResult sample = SAMPLES.get(id);
        if (sample == null) throw new IllegalArgumentException("No CheckRecipeResult registered as " + id);
        return sample;
    }

    public static CheckRecipeResult insufficientPower(long required) {
        return new InsufficientPower(required);
    }

    public record InsufficientPower(long required) implements CheckRecipeResult {

        @Override
        public String getID() {
            return "insufficient_power";
        }

        @Override
        public boolean wasSuccessful() {
            return false;
        }

        @Override
        public String getDisplayString() {
            return StatCollector.func_74837_a("GT5U.gui.text.insufficient_power", required);
        }

        @Override
        public void encode(ByteBuf buf) {
            buf.writeLong(required);
        }

        @Override
        public CheckRecipeResult decode(ByteBuf buf) {
            return new InsufficientPower(buf.readLong());
        }
    }
}
