/*
 * Wraps another structure element and adds a requirement that the position also hold a tile entity
 * of a given class, which the validator checks against the controller. Only check, couldBeValid
 * and survivalPlaceBlock add behaviour. The other methods forward to the delegate, so hints,
 * placement, channels, descriptions and step navigation match the wrapped element. In survival
 * auto-placement, a SKIP from the delegate becomes REJECT unless the tile entity is already
 * present. The legacy survivalPlaceBlock overload converts its arguments and routes through the
 * same path.
 */
package com.evrerio.gtnl.utils.structure;

import com.gtnewhorizon.structurelib.structure.AutoPlaceEnvironment;
import com.gtnewhorizon.structurelib.structure.IItemSource;
import com.gtnewhorizon.structurelib.structure.IStructureElement;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class TileEntityStructureElement<T, E extends TileEntity> implements IStructureElement<T> {

    /**
     * Decides the block match and does all placement; this class only narrows what counts as
     * valid.
     */
    private final IStructureElement<T> delegate;
    private final Class<E> tileType;
    /**
     * Receives the controller and the tile already cast to tileType, so it never sees null or
     * another type.
     */
    private final BiPredicate<T, E> tileValidator;

    public TileEntityStructureElement(IStructureElement<T> delegate, Class<E> tileType,
        BiPredicate<T, E> tileValidator) {
        this.delegate = Objects.requireNonNull(delegate);
        this.tileType = Objects.requireNonNull(tileType);
        this.tileValidator = Objects.requireNonNull(tileValidator);
    }

    @Override
    public boolean check(T controller, World world, int x, int y, int z) {
        // The delegate runs first, so the tile lookup and validator run only where the block
        // itself matches.
        if (!this.delegate.check(controller, world, x, y, z)) {
            return false;
        }

        // Fetches the tile entity at x, y, z.
        TileEntity tile = world.func_147438_o(x, y, z);
        // isInstance is false for null, so a position without a tile entity fails before the
        // validator is called.
        return this.tileType.isInstance(tile) && this.tileValidator.test(controller, this.tileType.cast(tile));
    }

    @Override
    public boolean couldBeValid(T controller, World world, int x, int y, int z, ItemStack trigger) {
        // The validator is not applied here, so a position can pass couldBeValid and still fail
        // check.
        return this.delegate.couldBeValid(controller, world, x, y, z, trigger)
            && this.tileType.isInstance(world.func_147438_o(x, y, z));
    }

    @Override
    public Collection<String> getChannels() {
        return this.delegate.getChannels();
    }

    @Override
    public List<String> getDescription(T controller) {
        return this.delegate.getDescription(controller);
    }

    @Override
    public boolean spawnHint(T controller, World world, int x, int y, int z, ItemStack trigger) {
        return this.delegate.spawnHint(controller, world, x, y, z, trigger);
    }

    @Override
    public boolean placeBlock(T controller, World world, int x, int y, int z, ItemStack trigger) {
        return this.delegate.placeBlock(controller, world, x, y, z, trigger);
    }

    @Override
    public IStructureElement.BlocksToPlace getBlocksToPlace(T controller, World world, int x, int y, int z,
        ItemStack trigger, AutoPlaceEnvironment environment) {
        return this.delegate.getBlocksToPlace(controller, world, x, y, z, trigger, environment);
    }

    @Override
    public IStructureElement.PlaceResult survivalPlaceBlock(T controller, World world, int x, int y, int z,
        ItemStack trigger, AutoPlaceEnvironment environment) {
        // Only SKIP is reinterpreted; every other result from the delegate is returned unchanged.
        IStructureElement.PlaceResult result = this.delegate
            .survivalPlaceBlock(controller, world, x, y, z, trigger, environment);
        // A skipped position only counts as done if the expected tile entity is already there
        if (result == IStructureElement.PlaceResult.SKIP
            && !this.tileType.isInstance(world.func_147438_o(x, y, z))) {
            return IStructureElement.PlaceResult.REJECT;
        }
        return result;
    }

    @Deprecated
    public IStructureElement.PlaceResult survivalPlaceBlock(T controller, World world, int x, int y, int z,
        ItemStack trigger, IItemSource source, EntityPlayerMP actor, Consumer<IChatComponent> chatter) {
        // Converting to an AutoPlaceEnvironment sends legacy callers through the overload above,
        // so they get the same SKIP-to-REJECT rule.
        return survivalPlaceBlock(
            controller,
            world,
            x,
            y,
            z,
            trigger,
            AutoPlaceEnvironment.fromLegacy(source, actor, chatter));
    }

    @Override
    public int getStepA() {
        // Step offsets and resets are forwarded so the wrapper advances through the structure
        // exactly as the delegate would.
        return this.delegate.getStepA();
    }

    @Override
    public int getStepB() {
        return this.delegate.getStepB();
    }

    @Override
    public int getStepC() {
        return this.delegate.getStepC();
    }

    @Override
    public boolean resetA() {
        return this.delegate.resetA();
    }

    @Override
    public boolean resetB() {
        return this.delegate.resetB();
    }

    @Override
    public boolean resetC() {
        return this.delegate.resetC();
    }

    @Override
    public boolean isNavigating() {
        // Forwarded as well, keeping navigation behaviour identical to the wrapped element.
        return this.delegate.isNavigating();
    }
}
