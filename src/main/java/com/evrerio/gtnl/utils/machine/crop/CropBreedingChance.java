/*
 * Computes percentage chances for crop breeding: a success chance looked up in a configured tier
 * table by breeding grade, and a three-way wash split between increase, decrease and no change.
 * Exact crop-id overrides, written as "id=value" strings, take precedence over the tier table.
 * They are parsed lazily and cached against the identity of the config array.
 */
package com.evrerio.gtnl.utils.machine.crop;

import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.evrerio.gtnl.config.MachineConfig;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

/**
 * 作物杂交成功率。
 */
public final class CropBreedingChance {

    /**
     * 默认档位表： 下标 0..4 = 杂交档位 1..5 的成功率（百分比）。
     */
    private static final int[] DEFAULT_TIER_CHANCES = { 100, 80, 60, 40, 20 };

    private CropBreedingChance() {}

    /** 参与本次杂交时用于掷骰的成功率（百分比）。通用档位逻辑 + cropOverrides 按作物覆盖。 */
    public static int percent(ICropCard crop) {
        if (crop == null) return 0;
        int[] table = MachineConfig.crop_breeder.tierChances;
        if (table == null || table.length == 0) table = DEFAULT_TIER_CHANCES;
        // The index is capped at the last usable slot, using at most five entries; e.g. a
        // three-entry table with grade 5 gives min(2, 4) = 2.
        int tier = Math.min(Math.min(table.length, DEFAULT_TIER_CHANCES.length) - 1,
            CropBreedingRecipeRules.breedingGrade(crop) - 1);
        // 精确覆盖（仅精确 id）优先于档位表
        Object2IntMap<String> overrides = overrides();
        if (overrides.containsKey(crop.getId())) {
            return overrides.getInt(crop.getId());
        }
        // Tier values from config are clamped to 0..100 here, while override values are
        // range-checked when parsed.
        return Math.max(0, Math.min(100, table[tier]));
    }

    public static int washIncreaseChance() {
        return Math.max(0, Math.min(100, MachineConfig.crop_breeder.washIncreaseChance));
    }

    /** 减少概率会裁剪到剩余空间内，保证增加/减少/不变三者之和始终为 100%。 */
    public static int washDecreaseChance() {
        // For example, increase 70 with configured decrease 50 gives min(30, 50) = 30, leaving 0
        // unchanged.
        return Math
            .max(0, Math.min(100 - washIncreaseChance(), MachineConfig.crop_breeder.washDecreaseChance));
    }

    public static int washUnchangedChance() {
        return 100 - washIncreaseChance() - washDecreaseChance();
    }

    public static int rollWashDelta(int roll) {
        int increase = washIncreaseChance();
        if (roll < increase) return 1;
        // With increase 30 and decrease 20, rolls 0..29 give +1, 30..49 give -1, and higher rolls
        // give 0.
        return roll < increase + washDecreaseChance() ? -1 : 0;
    }

    // ==================== 按作物覆盖解析（按 config 数组身份重建缓存） ====================

    private static volatile Overrides overrides = new Overrides(null, Object2IntMaps.emptyMap());

    /** 暂存某次解析所用的源数组和对应结果，避免每次读取都重解析。 */
    private record Overrides(String[] source, Object2IntMap<String> values) {}

    private static Object2IntMap<String> overrides() {
        Overrides cur = overrides;
        String[] source = MachineConfig.crop_breeder.cropOverrides;
        // Arrays are compared by reference, so only assigning a new array causes a reparse.
        if (cur.source == source) return cur.values; // 含 source 为 null 的情况
        Object2IntOpenHashMap<String> map = new Object2IntOpenHashMap<>();
        if (source != null) {
            for (String entry : source) {
                if (entry == null) continue;
                // The last '=' splits id from value, so an id may itself contain '='. For
                // duplicate ids, the later entry wins.
                int eq = entry.lastIndexOf('=');
                if (eq < 0) continue;
                try {
                    int value = Integer.parseInt(entry.substring(eq + 1)
                        .trim());
                    if (value < 0 || value > 100) continue;
                    map.put(
                        entry.substring(0, eq)
                            .trim(),
                        value);
                } catch (NumberFormatException ignored) {}
            }
        }
        // Source and map are published together as one record, so readers never pair a new array
        // with an old map.
        overrides = new Overrides(source, map);
        return map;
    }
}
