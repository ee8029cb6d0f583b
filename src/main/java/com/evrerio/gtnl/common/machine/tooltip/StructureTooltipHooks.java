package com.evrerio.gtnl.common.machine.tooltip;

import com.gtnewhorizon.structurelib.alignment.constructable.ChannelDataAccessor;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.StructureUtility;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.api.IMultiblockTooltipRules;
import com.evrerio.gtnl.utils.enums.GTNLStructureChannels;

import gregtech.api.interfaces.IHatchElement;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.structure.error.StructureError;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Records what a multiblock controller builds and checks during dry runs of {@code construct} and
 * {@code checkMachine}, so that its tooltip can be derived from the structure. While a recording is active for a
 * controller on the current thread, the {@code on...} hooks capture piece calls, casing minimums and hatch rules.
 */
public class StructureTooltipHooks {

    /**
     * Upper bound for a hatch rule that has no maximum; it equals the maximum stored for per-layer
     * rules.
     */
    public static final int UNLIMITED = Integer.MAX_VALUE;

    private static final String CHANNEL_TAG = "channels";

    /**
     * Per-thread, so a dry run on one thread never captures hook calls made by another thread.
     */
    private static final ThreadLocal<Recording> RECORDING = new ThreadLocal<>();
    /**
     * Holds the controller whose description is being read, compared by identity in isDescribing.
     */
    private static final ThreadLocal<Object> DESCRIBING = new ThreadLocal<>();

    // Display-name keys registered through describeAsHatch.
    private static final Set<String> HATCH_BLOCK_KEYS = ConcurrentHashMap.newKeySet();

    /**
     * Value equality matters here, because piece results are looked up by an equal PieceCall built
     * in onCheckPiece.
     */
    public record PieceCall(String piece, int horizontalOffset, int verticalOffset, int depthOffset) {}

    /**
     * @param hatchKeys display-name keys of the hatch kinds this requirement accepts
     * @param min       minimum hatch count
     * @param max       maximum hatch count
     * @param perLayer  {@code > 0} when the requirement is a per-layer hatch rule
     */
    public record HatchRule(List<String> hatchKeys, int min, int max, int perLayer) {

        public HatchRule {
            // The immutable copy keeps rules comparable by value for the duplicate check in
            // onCheckLayerHatches; a null key makes it throw.
            hatchKeys = List.copyOf(hatchKeys);
        }
    }

    /** What a dry-run {@code checkMachine} saw — null failure on success. */
    public record CheckRecord(List<Integer> casingMinimums, List<HatchRule> hatchRules, String failure) {

        public CheckRecord {
            // After a failed dry run the partial minimums and rules are dropped, so a caller never
            // mixes them with a failure.
            casingMinimums = failure == null ? List.copyOf(casingMinimums) : List.of();
            hatchRules = failure == null ? List.copyOf(hatchRules) : List.of();
        }
    }

    /**
     * Registers the display-name keys as hatch block keys and wraps the element with them as its description.
     */
    public static <T> IStructureElement<T> describeAsHatch(IStructureElement<T> element, String... nameKeys) {
        // The same list backs both the registered keys and the element's description.
        List<String> keys = Arrays.asList(nameKeys);
        HATCH_BLOCK_KEYS.addAll(keys);
        return StructureUtility.withDescription(keys, element);
    }

    /** Whether a description key was registered by {@link #describeAsHatch}. */
    public static boolean isHatchBlockKey(String key) {
        return HATCH_BLOCK_KEYS.contains(key);
    }

    /**
     * Reads an element's description while marking the controller as being described on this thread.
     */
    public static <T> List<String> describe(T controller, IStructureElement<T> element) {
        Object previous = DESCRIBING.get();
        DESCRIBING.set(controller);
        try {
            return element.getDescription(controller);
        } finally {
            // Restoring the outer value lets describe calls nest; removing it when there was none
            // leaves nothing behind on the thread.
            if (previous == null) {
                DESCRIBING.remove();
            } else {
                DESCRIBING.set(previous);
            }
        }
    }

    /**
     * Whether a description of the given context is in progress on this thread.
     */
    public static boolean isDescribing(Object context) {
        // The null guard keeps a null context from matching the empty state.
        return context != null && DESCRIBING.get() == context;
    }

    /**
     * @return whether a dry run is recording for {@code controller}
     */
    public static boolean onBuildPiece(Object controller, String piece, int horizontalOffset, int verticalOffset,
        int depthOffset) {
        Recording recording = activeFor(controller);
        if (recording == null) {
            return false;
        }
        recording.pieces.add(new PieceCall(piece, horizontalOffset, verticalOffset, depthOffset));
        return true;
    }

    /**
     * @return the given result of one piece call (true when none was given), or null when no dry run is recording
     */
    public static Boolean onCheckPiece(Object controller, String piece, int horizontalOffset, int verticalOffset,
        int depthOffset) {
        Recording recording = activeFor(controller);
        if (recording == null) {
            return null;
        }
        // A piece call with no given result counts as passing, so an empty map makes every piece
        // check succeed.
        return recording.pieceResults.getOrDefault(new PieceCall(piece, horizontalOffset, verticalOffset, depthOffset),
            true);
    }

    /**
     * @return whether a dry run is recording for {@code controller}
     */
    public static boolean onCheckCasingMin(Object controller, int required) {
        Recording recording = activeFor(controller);
        if (recording == null) {
            return false;
        }
        recording.casingMinimums.add(required);
        return true;
    }

    /**
     * @return whether a dry run is recording for {@code controller}
     */
    public static boolean onCheckHatches(Object controller, int min, int max, IHatchElement<?>... elements) {
        // Returns before collecting keys, so nothing is gathered when no dry run is recording.
        if (activeFor(controller) == null) {
            return false;
        }
        List<String> keys = new ObjectArrayList<>();
        for (IHatchElement<?> element : elements) {
            keys.addAll(element.getDescriptionLangKeys());
        }
        return onCheckHatchKeys(controller, min, max, keys);
    }

    /**
     * @param hatchKeys display-name keys a rule matches
     * @return whether a dry run is recording for {@code controller}
     */
    public static boolean onCheckHatchKeys(Object controller, int min, int max, List<String> hatchKeys) {
        Recording recording = activeFor(controller);
        if (recording == null) {
            return false;
        }
        recording.hatchRules.add(new HatchRule(hatchKeys, min, max, 0));
        return true;
    }

    /**
     * Records a per-layer hatch requirement; a rule equal to one already recorded is not added again.
     *
     * @return whether a dry run is recording for {@code controller}
     */
    public static boolean onCheckLayerHatches(Object controller, int minLayers, int perLayer,
        IHatchElement<?>... elements) {
        Recording recording = activeFor(controller);
        if (recording == null) {
            return false;
        }
        List<String> keys = new ObjectArrayList<>();
        for (IHatchElement<?> element : elements) {
            keys.addAll(element.getDescriptionLangKeys());
        }
        // The minimum is the total over the required layers; for example, 3 layers at 2 per layer
        // give a minimum of 6 with no maximum.
        HatchRule rule = new HatchRule(keys, minLayers * perLayer, Integer.MAX_VALUE, perLayer);
        // Repeated calls with the same arguments record a single rule.
        if (!recording.hatchRules.contains(rule)) {
            recording.hatchRules.add(rule);
        }
        return true;
    }

    /**
     * Runs {@code construct} in its dry-run form with a probe trigger; the placements go through
     * {@link #onBuildPiece} and are recorded.
     *
     * @return the recorded placements, or an empty list when the dry run failed
     */
    public static List<PieceCall> recordConstruct(MTEEnhancedMultiBlockBase<?> controller, int stackSize,
        Set<String> channels) {
        return recordConstruct(controller, stackSize, channels, new ObjectArrayList<>());
    }

    /** Records construction and appends a problem-log entry when the controller's dry run fails. */
    public static List<PieceCall> recordConstruct(MTEEnhancedMultiBlockBase<?> controller, int stackSize,
        Set<String> channels, List<String> problems) {
        ItemStack trigger = channelProbe(stackSize, channels);
        // The trigger also carries STRUCTURE_RENDER set to 1 in its channel data.
        ChannelDataAccessor.setChannelData(trigger, GTNLStructureChannels.STRUCTURE_RENDER.get(), 1);
        Recording recording = record(controller, "structure pieces", () -> controller.construct(trigger, true));
        if (recording.failure != null) {
            problems.add("Structure pieces at projector size " + stackSize + ": " + recording.failure);
            // The failure reaches the caller only through the problems list.
            return List.of();
        }
        return List.copyOf(recording.pieces);
    }

    /**
     * Records the structure channels of a single element.
     *
     * @param channels filled with the channel ids the element names
     */
    public static <T> void recordChannels(T controller, IStructureElement<T> element, Set<String> channels) {
        recordChannels(controller, element, channels, new ObjectArrayList<>());
    }

    /** Records channels and appends a problem-log entry when the element itself cannot be probed. */
    public static <T> void recordChannels(T controller, IStructureElement<T> element, Set<String> channels,
        List<String> problems) {
        try {
            channels.addAll(element.getChannels());
            // The probe's channel tag records every key the element checks for, which adds the
            // channel ids it reads beyond getChannels. Elements that need a world or a real
            // placement may throw here, and the catch below handles that.
            element.getBlocksToPlace(controller, null, 0, 0, 0, channelProbe(1, channels), null);
        } catch (RuntimeException e) {
            problems.add("Structure element channels: " + e);
            ScienceNotLeisure.LOG.debug("Cannot probe a structure element of {} for its channels: {}",
                controller.getClass()
                    .getSimpleName(),
                e.toString());
        }
    }

    private static ItemStack channelProbe(int stackSize, Set<String> channels) {
        ItemStack trigger = new ItemStack(Items.field_151055_y, stackSize);
        NBTTagCompound tag = new NBTTagCompound();
        // Any presence check made on the channel tag adds that key to the given set.
        tag.func_74782_a(CHANNEL_TAG, new ChannelRecorder(channels));
        trigger.func_77982_d(tag);
        return trigger;
    }

    /**
     * Runs {@code checkMachine} in its dry-run form and records the casing minimums and hatch rules it reports.
     */
    public static CheckRecord recordChecks(MTEEnhancedMultiBlockBase<?> controller) {
        return recordChecks(controller, Collections.emptyMap());
    }

    public static CheckRecord recordChecks(MTEEnhancedMultiBlockBase<?> controller,
        Map<PieceCall, Boolean> pieceResults) {
        List<StructureError> errors = new ObjectArrayList<>();
        Runnable check = () -> controller.checkMachine(controller.getBaseMetaTileEntity(), null, errors);
        // Controllers implementing IMultiblockTooltipRules can wrap the check with their own
        // setup.
        Recording recording = record(controller, "structure checks", pieceResults, () -> {
            if (controller instanceof IMultiblockTooltipRules rules) {
                rules.runStructureTooltipCheck(check);
            } else {
                check.run();
            }
        });
        return new CheckRecord(
            recording.casingMinimums,
            recording.hatchRules,
            recording.failure == null ? null : recording.failure.toString());
    }

    private static Recording activeFor(Object controller) {
        Recording recording = RECORDING.get();
        // Matching is by identity, so hooks fired for any other controller during a recording are
        // ignored.
        return recording != null && recording.controller == controller ? recording : null;
    }

    private static Recording record(MTEEnhancedMultiBlockBase<?> controller, String subject, Runnable dryRun) {
        return record(controller, subject, Collections.emptyMap(), dryRun);
    }

    private static Recording record(MTEEnhancedMultiBlockBase<?> controller, String subject,
        Map<PieceCall, Boolean> pieceResults, Runnable dryRun) {
        // The outer recording is kept and restored afterwards, so a dry run started inside another
        // one does not end the outer recording.
        Recording previous = RECORDING.get();
        Recording recording = new Recording(controller, pieceResults);
        RECORDING.set(recording);
        try {
            // Only RuntimeException is caught; an Error escapes this method after the thread-local
            // is restored.
            dryRun.run();
        } catch (RuntimeException e) {
            // A failing dry run is stored in the recording instead of being rethrown.
            recording.failure = e;
            ScienceNotLeisure.LOG.warn(
                "Cannot read the {} of {} for its tooltip: {}",
                subject,
                controller.getClass()
                    .getSimpleName(),
                e.toString());
        } finally {
            if (previous == null) {
                RECORDING.remove();
            } else {
                RECORDING.set(previous);
            }
        }
        return recording;
    }

    /**
     * Collects every key the probe tag is asked about, which gives the channel ids an element reads.
     */
    private static class ChannelRecorder extends NBTTagCompound {

        private final Set<String> channels;

        private ChannelRecorder(Set<String> channels) {
            this.channels = channels;
        }

        /**
         * Records the key before delegating, so the normal answer from the base tag is unchanged.
         */
        @Override
        public boolean func_150297_b(String key, int type) {
            channels.add(key);
            return super.func_150297_b(key, type);
        }
    }

    private static class Recording {

        private final Object controller;
        private final Map<PieceCall, Boolean> pieceResults;
        private final List<PieceCall> pieces = new ObjectArrayList<>();
        /**
         * Values are boxed when read through the List<Integer> view.
         */
        private final List<Integer> casingMinimums = new IntArrayList();
        private final List<HatchRule> hatchRules = new ObjectArrayList<>();
        /**
         * Null unless the dry run threw.
         */
        private RuntimeException failure;

        private Recording(Object controller, Map<PieceCall, Boolean> pieceResults) {
            this.controller = controller;
            this.pieceResults = pieceResults;
        }
    }
}
