/*
 * Logs the timing of one crafting calculation. start stores the output and amount and resets the
 * stage counter. Each stage call logs a duration and raises the counter. finish logs a summary
 * with tree statistics read from the CraftingCalculation. Because this state is held per run,
 * start must come first for the summary to be accurate.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.core.AELog;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 合成计算的性能统计器（调试用）
 */
public class CraftingPerformanceLog {

    /**
     * Read once at construction, so a later change to the default locale does not switch the
     * language of the log.
     */
    private final boolean chinese = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    private AEKey output;
    private long amount;
    private long stages;

    void start(AEKey output, long amount) {
        this.output = output;
        this.amount = amount;
        // Resetting the counter lets one instance be reused, since otherwise the summary's stage
        // count would include earlier runs.
        stages = 0L;
        log(chinese ? "开始 输出=" + output + " 数量=" + amount : "start output=" + output + " amount=" + amount);
    }

    void stage(String name, long nanos) {
        stages++;
        // toMicros truncates, so 1,999 nanoseconds logs as 1 us.
        long micros = TimeUnit.NANOSECONDS.toMicros(nanos);
        log(chinese ? "阶段=" + name + " 耗时=" + micros + " 微秒" : "stage=" + name + " time=" + micros + " us");
    }

    /**
     * Unlike stage, this does not add to the stage count.
     */
    void count(String name, long amount) {
        log(chinese ? "计数=" + name + " 值=" + amount : "count=" + name + " Value=" + amount);
    }

    void finish(long nanos, CraftingCalculation calculation) {
        long micros = TimeUnit.NANOSECONDS.toMicros(nanos);
        if (chinese) {
            log(
                "汇总 输出=" + output + " 数量=" + amount
                    + " 耗时="
                    + micros
                    + " 微秒 合成树深度="
                    + calculation.getTreeDepth()
                    + " 节点数="
                    + calculation.getTreeNodeCount()
                    + " 样板节点数="
                    + calculation.getPatternNodeCount()
                    + " 最大请求深度="
                    + calculation.getMaxRequestDepth()
                    + " 阶段数="
                    + stages);
        } else {
            log(
                "summary output=" + output
                    + " amount="
                    + amount
                    + " time="
                    + micros
                    + " us treeDepth="
                    + calculation.getTreeDepth()
                    + " treeNodes="
                    + calculation.getTreeNodeCount()
                    + " patternNodes="
                    + calculation.getPatternNodeCount()
                    + " maxRequestDepth="
                    + calculation.getMaxRequestDepth()
                    + " stages="
                    + stages);
        }
    }

    private static void log(String message) {
        // The text is passed as the argument to %s, so any percent sign in it is not read as a
        // format specifier.
        AELog.craftingPerformance("%s", message);
    }
}
