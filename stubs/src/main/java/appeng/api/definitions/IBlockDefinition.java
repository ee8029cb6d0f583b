// Stand-in for AE2's IBlockDefinition: only what this mod calls.
package appeng.api.definitions;

import net.minecraft.block.Block;

import com.google.common.base.Optional;

public interface IBlockDefinition extends IItemDefinition {

    Optional<Block> maybeBlock();
}
