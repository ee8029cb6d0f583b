/*
 * Wraps a Forge IFluidHandler, seen from one side, as an AE2 IMEInventory of fluid stacks. Generic
 * ME transfer code can then fill, drain and list it like any network inventory. Inject and extract
 * convert between AE fluid stacks and FluidStack and pass MODULATE through as the handler's doFill
 * or doDrain flag. Listing reports the non-empty tanks the handler will drain from.
 */
package com.evrerio.gtnl.common.part.universal;

import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.util.item.AEFluidStack;
import appeng.util.item.AEFluidStackType;

import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

import org.jetbrains.annotations.NotNull;

public class FluidHandlerInventory implements IMEInventory<IAEFluidStack> {

    private final IFluidHandler handler;
    private final ForgeDirection side;

    public FluidHandlerInventory(IFluidHandler handler, ForgeDirection side) {
        this.handler = handler;
        // A null side is replaced with UNKNOWN, so every handler call still receives a direction.
        this.side = side == null ? ForgeDirection.UNKNOWN : side;
    }

    @Override
    public IAEFluidStack injectItems(IAEFluidStack input, Actionable action, BaseActionSource src) {
        if (input == null || input.getFluid() == null || input.getStackSize() <= 0) {
            return input;
        }
        FluidStack request = input.getFluidStack();
        if (request == null || request.amount <= 0) {
            return input;
        }
        // Returns null when everything was filled and the input itself when nothing was. Otherwise
        // it returns a copy holding the remainder, so 1000 offered with 300 filled returns 700.
        int filled = handler.fill(side, request, action == Actionable.MODULATE);
        if (filled <= 0) return input;
        if (filled >= input.getStackSize()) return null;
        IAEFluidStack leftover = input.copy();
        leftover.setStackSize(input.getStackSize() - filled);
        return leftover;
    }

    @Override
    public IAEFluidStack extractItems(IAEFluidStack request, Actionable action, BaseActionSource src) {
        if (request == null || request.getFluid() == null || request.getStackSize() <= 0) {
            return null;
        }
        FluidStack wanted = request.getFluidStack();
        if (wanted == null || wanted.amount <= 0) return null;
        // The result copies the request so it keeps the fluid type, but its size is the amount
        // actually drained: asking for 1000 and getting 250 returns 250.
        FluidStack drained = handler.drain(side, wanted, action == Actionable.MODULATE);
        if (drained == null || drained.amount <= 0) return null;
        IAEFluidStack result = request.copy();
        result.setStackSize(drained.amount);
        return result;
    }

    @Override
    public IItemList<IAEFluidStack> getAvailableItems(IItemList<IAEFluidStack> out, int iteration) {
        FluidTankInfo[] tanks;
        try {
            tanks = handler.getTankInfo(side);
        } catch (RuntimeException ignored) {
            return out;
        }
        if (tanks == null) return out;
        for (FluidTankInfo tank : tanks) {
            if (tank == null || tank.fluid == null || tank.fluid.getFluid() == null || tank.fluid.amount <= 0) {
                continue;
            }
            // A simulated drain of 1 from this side is used as a probe, and tanks are left out
            // when it yields nothing.
            if (handler.drain(side, 1, false) == null) continue;
            IAEFluidStack stack = AEFluidStack.create(tank.fluid);
            if (stack != null && stack.getStackSize() > 0) {
                out.addStorage(stack);
            }
        }
        return out;
    }

    public @NotNull IAEStackType<IAEFluidStack> getStackType() {
        return AEFluidStackType.FLUID_STACK_TYPE;
    }

    @Override
    public String toString() {
        return "FluidHandlerInventory[" + handler.getClass()
            .getName() + "@" + side + "]";
    }
}
