package com.evrerio.gtnl.utils.recipes;

/**
 * Overclocks a recipe on the EU/t available: each overclock takes four times the power and halves
 * the duration (quarters it with perfect overclocks). Overclocks past one tick become a multiplier
 * of recipes per tick.
 */
public class GTNLOverclockCalculator {

    private long availableEUt;
    private long recipeEUt;
    private int duration;
    private int parallel = 1;
    private boolean perfectOC;
    private int calculatedDuration;
    private double exactDuration;

    public GTNLOverclockCalculator setEUt(long availableEUt) {
        this.availableEUt = availableEUt;
        return this;
    }

    public GTNLOverclockCalculator setRecipeEUt(long recipeEUt) {
        this.recipeEUt = recipeEUt;
        return this;
    }

    public GTNLOverclockCalculator setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public GTNLOverclockCalculator setParallel(int parallel) {
        this.parallel = parallel;
        return this;
    }

    public GTNLOverclockCalculator enablePerfectOC() {
        this.perfectOC = true;
        return this;
    }

    /**
     * Example: 30 EU/t for 100 ticks on 8192 EU/t overclocks 4 times to 7680 EU/t and 6 ticks.
     */
    public GTNLOverclockCalculator calculate() {
        long eut = recipeEUt * Math.max(1, parallel);
        double exact = duration;
        double divisor = perfectOC ? 4D : 2D;
        // Power rules every overclock, also past one tick.
        while (eut > 0 && eut <= Long.MAX_VALUE / 4 && eut * 4 <= availableEUt) {
            eut *= 4;
            exact /= divisor;
        }
        exactDuration = exact;
        calculatedDuration = Math.max(1, (int) exact);
        return this;
    }

    public int getDuration() {
        return calculatedDuration;
    }

    /**
     * How many recipes fit in one tick once the overclocked duration is below a tick; 1 otherwise.
     */
    public double calculateMultiplierUnderOneTick() {
        return exactDuration > 0D && exactDuration < 1D ? 1D / exactDuration : 1D;
    }
}
