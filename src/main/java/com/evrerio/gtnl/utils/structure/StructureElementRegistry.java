/*
 * Maps a block and metadata pair back to a source-style expression naming the non-tiered casing
 * enum constant that produces it. Two casing enums are registered up front and more can be added
 * with registerCasingEnum, which only marks the lookup as stale. findCasing rebuilds the whole
 * block-to-metadata-to-expression table on its next call and then answers from that table. Both
 * methods synchronize on the class, so a rebuild and a registration never interleave.
 */
package com.evrerio.gtnl.utils.structure;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.api.casing.GTNLCasings;

import gregtech.api.casing.Casings;
import gregtech.api.casing.ICasing;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.block.Block;

public class StructureElementRegistry {

    /**
     * Insertion order matters: when two casings share a block and metadata, putIfAbsent keeps the
     * one from the earlier-registered enum; a repeated class is ignored by the set.
     */
    private static final Set<Class<?>> CASING_ENUMS = new LinkedHashSet<>();
    /**
     * Keyed by Block instance identity, not equals, with an inner map from metadata to expression.
     */
    private static final Map<Block, Int2ObjectMap<CasingExpression>> EXPRESSIONS = new IdentityHashMap<>();
    private static boolean initialized;

    static {
        CASING_ENUMS.add(Casings.class);
        CASING_ENUMS.add(GTNLCasings.class);
    }

    private StructureElementRegistry() {}

    public static synchronized <E extends Enum<E> & ICasing> void registerCasingEnum(Class<E> type) {
        if (CASING_ENUMS.add(Objects.requireNonNull(type, "type"))) {
            // Only a class not seen before clears the flag, so re-registering the same enum does
            // not force a rebuild.
            initialized = false;
        }
    }

    public static synchronized CasingExpression findCasing(Block block, int metadata) {
        // Lazily rebuild the block/meta lookup whenever a new casing enum has been registered
        if (!initialized) {
            EXPRESSIONS.clear();
            for (Class<?> type : CASING_ENUMS) {
                for (Object constant : type.getEnumConstants()) {
                    ICasing casing = (ICasing) constant;
                    // A constant whose casing methods throw is logged at debug level and skipped,
                    // so one bad entry does not abort the rebuild.
                    try {
                        if (!casing.isTiered()) {
                            Block casingBlock = casing.getBlock();
                            int casingMeta = casing.getBlockMeta();
                            // A null block or negative metadata leaves the constant out of the
                            // lookup.
                            if (casingBlock != null && casingMeta >= 0) {
                                // Example: a constant FOO of GTNLCasings yields owner GTNLCasings
                                // and expression "GTNLCasings.FOO.asElement()".
                                EXPRESSIONS.computeIfAbsent(casingBlock, ignored -> new Int2ObjectOpenHashMap<>())
                                    .putIfAbsent(
                                        casingMeta,
                                        new CasingExpression(
                                            type,
                                            type.getSimpleName() + "." + ((Enum<?>) constant).name() + ".asElement()"));
                            }
                        }
                    } catch (RuntimeException | LinkageError exception) {
                        ScienceNotLeisure.LOG.debug("Skipping unavailable structure casing: {}", constant, exception);
                    }
                }
            }
            initialized = true;
        }
        Int2ObjectMap<CasingExpression> metadataExpressions = EXPRESSIONS.get(block);
        // Returns null both when the block has no casings and when it has none at this metadata.
        return metadataExpressions == null ? null : metadataExpressions.get(metadata);
    }

    public record CasingExpression(Class<?> owner, String expression) {}
}
