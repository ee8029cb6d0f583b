// Stand-in for AE2's AEFluidTankHandler: the external storage handler for Forge fluid tanks, which it sees as ME
// fluid storage (filled, drained and listed through the tank's side).
package appeng.core.features.registries.entries;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IExternalStorageHandler;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.util.item.AEFluidStack;
import appeng.util.item.AEFluidStackType;

public class AEFluidTankHandler implements IExternalStorageHandler {

    @Override
    public boolean canHandle(TileEntity te, ForgeDirection d, IAEStackType<?> type, BaseActionSource mySrc) {
        return type == AEFluidStackType.FLUID_STACK_TYPE && te instanceof IFluidHandler;
    }

    @Override
    public IMEInventory getInventory(TileEntity te, ForgeDirection d, IAEStackType<?> type, BaseActionSource src) {
        if (!(te instanceof IFluidHandler tank)) return null;
        return new IMEInventory<IAEFluidStack>() {

            @Override
            public IAEFluidStack injectItems(IAEFluidStack input, Actionable mode, BaseActionSource src) {
                if (input == null) return null;
                int filled = tank.fill(d, input.getFluidStack(), mode == Actionable.MODULATE);
                return filled >= input.getStackSize() ? null : input.copy().setStackSize(input.getStackSize() - filled);
            }

            @Override
            public IAEFluidStack extractItems(IAEFluidStack request, Actionable mode, BaseActionSource src) {
                if (request == null) return null;
                FluidStack got = tank.drain(d, request.getFluidStack(), mode == Actionable.MODULATE);
                return got == null || got.amount <= 0 ? null : AEFluidStack.create(got);
            }

            @Override
            public IItemList<IAEFluidStack> getAvailableItems(IItemList<IAEFluidStack> out, int iteration) {
                FluidTankInfo[] infos = tank.getTankInfo(d);
                if (infos != null) {
                    for (FluidTankInfo info : infos) {
                        if (info == null || info.fluid == null || info.fluid.amount <= 0) continue;
                        out.add(AEFluidStack.create(info.fluid));
                    }
                }
                return out;
            }
        };
    }
}
