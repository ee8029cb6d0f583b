// Stand-in for GregTech 5's CheckRecipeResult: only what this mod calls.
package gregtech.api.recipe.check;

import io.netty.buffer.ByteBuf;

public interface CheckRecipeResult {

    String getID();

    boolean wasSuccessful();

    /** What the machine's screen shows of it, in the client's language. */
    String getDisplayString();

    /** Its data after its id, for the client, which reads it with its registered sample's {@link #decode}. */
    void encode(ByteBuf buf);

    CheckRecipeResult decode(ByteBuf buf);
}
