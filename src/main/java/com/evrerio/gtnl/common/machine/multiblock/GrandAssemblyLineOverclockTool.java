/*
 * Works out how a recipe runs on an assembly line with a parallel module. calculate checks its
 * inputs, applies tier-based EU/t and duration discounts, and caps the parallel count by the
 * requested count, the machine maximum and the power budget. It then passes the numbers to
 * applyWiredOverclock, which raises power per parallel while dividing duration until the power
 * limit or the minimum duration stops it. applyWirelessOverclock instead bounds the total energy
 * of one run, and EnergyTotals merges several tasks into one power and duration. main reads every
 * value from standard input in a fixed order, runs calculate and prints derived totals.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import gregtech.api.enums.GTValues;

import java.math.BigInteger;
import java.util.Locale;
import java.util.Scanner;

public class GrandAssemblyLineOverclockTool {

    /**
     * Each overclock divides duration by one of these factors, while power is always multiplied by
     * 4, so the perfect factor keeps energy per run roughly constant.
     */
    public static final int STANDARD_OVERCLOCK_FACTOR = 2, PERFECT_OVERCLOCK_FACTOR = 4;
    public static final double TIER_DIVISOR = 50.0, BOOST_SPEED_MULTIPLIER = 20.0, BOOST_EU_DISCOUNT_SCALE = 0.2;
    public static final int BOOST_TIER = 12;

    /**
     * Tier 5 gives 0.8 - 5/50 = 0.7, and tier 11 gives 0.58. At BOOST_TIER and above the tier term
     * is scaled by 0.2, so tier 12 gives 0.752. From tier 200 the multiplier reaches zero or less,
     * and calculate then clamps EU/t to 1.
     */
    public static double getEUtDiscount(int parallelTier) {
        return 0.8 - parallelTier / TIER_DIVISOR * (parallelTier >= BOOST_TIER ? BOOST_EU_DISCOUNT_SCALE : 1.0);
    }

    /**
     * Tiers 0 and 1 share the base factor, and tier 11 gives about 0.3988. From tier 12 the result
     * is also multiplied by 20/400 = 0.05, so tier 12 gives about 0.0189. From tier 31 the bracket
     * goes negative, and calculate clamps the duration to 1.
     */
    public static double getDurationModifier(int parallelTier) {
        return (0.5988023952095809 - Math.max(0, parallelTier - 1) / TIER_DIVISOR)
            * (parallelTier >= BOOST_TIER ? BOOST_SPEED_MULTIPLIER / 400 : 1.0);
    }

    /**
     * A tier name such as EV is looked up in GTValues.VN and returns the matching GTValues.V
     * entry. Otherwise one trailing V is stripped, so "8192v" becomes 8192. Zero, negative or
     * non-numeric text falls through to the exception.
     */
    public static long parseVoltage(String value) {
        String voltage = value.trim()
            .toUpperCase(Locale.ROOT);
        for (int tier = 0; tier < GTValues.VN.length; tier++) {
            if (GTValues.VN[tier].equalsIgnoreCase(voltage)) {
                return GTValues.V[tier];
            }
        }
        String numericValue = voltage.endsWith("V") ? voltage.substring(0, voltage.length() - 1) : voltage;
        try {
            long parsed = Long.parseLong(numericValue);
            if (parsed > 0) {
                return parsed;
            }
        } catch (NumberFormatException ignored) {}
        throw new IllegalArgumentException("Unknown voltage tier or invalid voltage: " + value);
    }

    public static Result calculate(long recipeEUt, int recipeDuration, long machineVoltage, long machineAmperage,
        int requestedParallel, int maxParallel, int parallelTier, boolean perfectOverclock, boolean applySpeedDiscount,
        boolean applyEUtDiscount, int minDuration) {
        if (recipeEUt <= 0 || recipeDuration <= 0
            || machineVoltage <= 0
            || machineAmperage <= 0
            || requestedParallel <= 0
            || maxParallel <= 0
            || parallelTier < 0
            || minDuration <= 0) {
            throw new IllegalArgumentException(
                "Power, duration, voltage, amperage, parallel values, and minimum duration must be positive; tier cannot be negative.");
        }
        // The cast truncates toward zero. For example, 100 EU/t at tier 5 gives 70, and the floor
        // of 1 stops tiny or negative multipliers from producing zero power.
        long discountedEUt = Math.max(1, (long) (recipeEUt * (applyEUtDiscount ? getEUtDiscount(parallelTier) : 1.0)));
        int discountedDuration = Math
            .max(1, (int) (recipeDuration * (applySpeedDiscount ? getDurationModifier(parallelTier) : 1.0)));

        // Voltage times amperage is formed in BigInteger so the product cannot overflow. The long
        // limit used later is clamped to Long.MAX_VALUE.
        BigInteger maxPower = BigInteger.valueOf(machineVoltage)
            .multiply(BigInteger.valueOf(machineAmperage));
        long powerLimit = maxPower.min(BigInteger.valueOf(Long.MAX_VALUE))
            .longValue();
        // This check uses the undiscounted EU/t against the full, unclamped product.
        if (BigInteger.valueOf(recipeEUt)
            .compareTo(maxPower) > 0) {
            throw new IllegalArgumentException("Recipe EU/t exceeds machine voltage times amperage.");
        }

        int parallelLimit = Math.min(requestedParallel, maxParallel);
        // The power budget allows floor(limit / EU/t) parallels. For example, 8192 / 70 = 117,
        // which is then capped by the requested and maximum counts. The int cast cannot overflow
        // because the result is at most parallelLimit.
        int actualParallel = (int) Math.min(parallelLimit, powerLimit / discountedEUt);
        if (actualParallel <= 0) {
            throw new IllegalArgumentException("Machine power cannot run one parallel after discounts.");
        }

        int overclockFactor = perfectOverclock ? PERFECT_OVERCLOCK_FACTOR : STANDARD_OVERCLOCK_FACTOR;
        Result result = applyWiredOverclock(
            discountedEUt,
            discountedDuration,
            powerLimit,
            actualParallel,
            minDuration,
            overclockFactor);
        // applyWiredOverclock puts the parallel count in both slots, so the result is rebuilt with
        // maxParallel as the reported limit.
        return new Result(
            result.power(),
            result.duration(),
            result.overclocks(),
            result.addedInstantPower(),
            actualParallel,
            maxParallel);
    }

    /**
     * Each step adds three times the current per-parallel power times parallel, so base plus added
     * always equals the new per-parallel power times parallel. For example, with power 70, 100
     * parallels and a limit of 32768, the base is 7000. The first step reaches 28000 and is kept,
     * giving power 280. The second step would reach 112000 and stops, so there is one overclock.
     */
    public static Result applyWiredOverclock(long currentPower, int currentDuration, long availablePower, int parallel,
        int minDuration, int overclockFactor) {
        if (currentPower <= 0 || currentDuration <= 0
            || availablePower <= 0
            || parallel <= 0
            || minDuration <= 0
            || overclockFactor <= 0) {
            throw new IllegalArgumentException("Overclock inputs must be positive.");
        }
        long power = currentPower;
        int duration = currentDuration;
        int overclocks = 0;
        BigInteger addedInstantPower = BigInteger.ZERO;
        BigInteger powerLimit = BigInteger.valueOf(availablePower);
        BigInteger baseInstantPower = BigInteger.valueOf(currentPower)
            .multiply(BigInteger.valueOf(parallel));

        // Capping power at a quarter of Long.MAX_VALUE keeps power * 4 from overflowing. The
        // duration test keeps the next duration at or above minDuration.
        while (power <= Long.MAX_VALUE / 4 && duration / overclockFactor >= minDuration) {
            long nextPower = power * 4;
            BigInteger addedPower = BigInteger.valueOf(power)
                .multiply(BigInteger.valueOf(3))
                .multiply(BigInteger.valueOf(parallel));
            BigInteger nextAddedInstantPower = addedInstantPower.add(addedPower);
            BigInteger nextTotalPower = baseInstantPower.add(nextAddedInstantPower);
            if (nextTotalPower.compareTo(powerLimit) > 0) {
                break;
            }
            power = nextPower;
            duration /= overclockFactor;
            addedInstantPower = nextAddedInstantPower;
            overclocks++;
        }
        // addedInstantPower never exceeds availablePower, so longValueExact cannot fail.
        return new Result(
            power,
            Math.max(1, duration),
            overclocks,
            addedInstantPower.longValueExact(),
            parallel,
            parallel);
    }

    /**
     * This method limits the energy of a whole run, power times duration times parallel, rather
     * than the instant power. For example, with power 30, duration 100, 10 parallels, factor 2 and
     * a budget of 100000, the first step costs 60000 and is kept. The second costs 120000 and
     * stops. No added instant power is tracked, so that field is 0.
     */
    public static Result applyWirelessOverclock(long currentPower, int currentDuration, BigInteger availableEnergy,
        int parallel, int minDuration, int overclockFactor) {
        if (currentPower <= 0 || currentDuration <= 0
            || availableEnergy.signum() <= 0
            || parallel <= 0
            || minDuration <= 0
            || overclockFactor <= 0) {
            throw new IllegalArgumentException("Overclock inputs must be positive.");
        }
        long power = currentPower;
        int duration = currentDuration;
        int overclocks = 0;

        while (power <= Long.MAX_VALUE / 4 && duration / overclockFactor >= minDuration) {
            long nextPower = power * 4;
            int nextDuration = duration / overclockFactor;
            if (getTotalEnergy(nextPower, nextDuration, parallel).compareTo(availableEnergy) > 0) {
                break;
            }
            power = nextPower;
            duration = nextDuration;
            overclocks++;
        }
        return new Result(power, duration, overclocks, 0, parallel, parallel);
    }

    /**
     * The product is formed in BigInteger so large power, duration and parallel values cannot
     * overflow.
     */
    public static BigInteger getTotalEnergy(long power, int duration, int parallel) {
        return BigInteger.valueOf(power)
            .multiply(BigInteger.valueOf(duration))
            .multiply(BigInteger.valueOf(parallel));
    }

    /**
     * Accumulates the summed instant power (EU/t times parallel) and energy of several tasks, so
     * they can be settled as one run.
     */
    public static class EnergyTotals {

        private BigInteger energy = BigInteger.ZERO, power = BigInteger.ZERO;

        public void add(long taskPower, int taskDuration, int parallel) {
            if (taskPower <= 0 || taskDuration <= 0 || parallel <= 0) {
                throw new IllegalArgumentException("Task power, duration, and parallel must be positive.");
            }
            BigInteger taskTotalPower = BigInteger.valueOf(taskPower)
                .multiply(BigInteger.valueOf(parallel));
            power = power.add(taskTotalPower);
            energy = energy.add(
                taskTotalPower.multiply(BigInteger.valueOf(taskDuration)));
        }

        public BigInteger energy() {
            return energy;
        }

        /**
         * Energy divided by power gives the power-weighted mean duration, rounded down, with a
         * minimum of 1. For example, tasks of 100 EU/t for 20 ticks and 300 EU/t for 60 ticks give
         * 20000 / 400 = 50. Dividing by zero power throws ArithmeticException, so add must run
         * before this method is called.
         */
        public int weightedDuration() {
            return energy.divide(power)
                .max(BigInteger.ONE)
                .intValueExact();
        }

        /**
         * Power is the energy spread over the weighted duration, capped at the available power.
         * Duration is then stretched so the energy still fits. For example, energy 20000 with
         * weighted duration 50 needs 400 EU/t. With only 256 available, power becomes 256 and
         * duration becomes ceil(78.125) = 79.
         */
        public Settlement settleWired(long availablePower) {
            if (availablePower <= 0) {
                throw new IllegalArgumentException("Available power must be positive.");
            }
            BigInteger finalPower = divideCeiling(energy, BigInteger.valueOf(weightedDuration()))
                .min(BigInteger.valueOf(availablePower));
            int finalDuration = divideCeiling(energy, finalPower).intValueExact();
            return new Settlement(finalPower.longValueExact(), finalDuration);
        }
    }

    /**
     * Adding denominator - 1 before dividing rounds a positive quotient up, so (20000 + 255) / 256
     * = 79.
     */
    private static BigInteger divideCeiling(BigInteger numerator, BigInteger denominator) {
        return numerator.add(denominator)
            .subtract(BigInteger.ONE)
            .divide(denominator);
    }

    /**
     * NumberFormatException from readLong and readInt is a subclass of IllegalArgumentException,
     * so bad numbers are also reported through the catch below instead of crashing.
     */
    public static void main(String[] args) {
        Scanner input = new Scanner(System.in);
        try {
            long recipeEUt = readLong(input, "Recipe EU/t");
            int recipeDuration = readInt(input, "Recipe duration in ticks");
            long machineVoltage = parseVoltage(readLine(input, "Machine voltage tier or value (e.g. EV or 8192)"));
            long machineAmperage = readLong(input, "Machine amperage");
            int requestedParallel = readInt(input, "Input-available parallel count");
            int maxParallel = readInt(input, "Machine maximum parallel count");
            int parallelTier = readInt(input, "Grand Assembly Line parallel module tier");
            boolean perfectOverclock = readBoolean(input, "Perfect overclock (y/n)");
            boolean applySpeedDiscount = readBoolean(input, "Apply speed discount (y/n)");
            boolean applyEUtDiscount = readBoolean(input, "Apply EU/t discount (y/n)");
            int minDuration = readInt(input, "Minimum recipe duration in ticks");

            Result result = calculate(
                recipeEUt,
                recipeDuration,
                machineVoltage,
                machineAmperage,
                requestedParallel,
                maxParallel,
                parallelTier,
                perfectOverclock,
                applySpeedDiscount,
                applyEUtDiscount,
                minDuration);
            System.out.println("Overclocks: " + result.overclocks());
            System.out.println("Parallel used: " + result.parallel() + " / " + result.parallelLimit());
            System.out.println("Final EU/t per parallel: " + result.power());
            // The total is computed in BigInteger because power per parallel times the parallel
            // count can exceed a long.
            System.out.println(
                "Final total EU/t: " + BigInteger.valueOf(result.power())
                    .multiply(BigInteger.valueOf(result.parallel())));
            System.out.println("Final duration: " + result.duration() + " ticks");
            // Energy uses the final, overclocked values, so it reflects the duration after
            // discounts and overclocks.
            System.out.println(
                "Total energy: " + BigInteger.valueOf(result.power())
                    .multiply(BigInteger.valueOf(result.duration()))
                    .multiply(BigInteger.valueOf(result.parallel())) + " EU");
            System.out.println(
                "Machine power limit: " + BigInteger.valueOf(machineVoltage)
                    .multiply(BigInteger.valueOf(machineAmperage)) + " EU/t");
        } catch (IllegalArgumentException exception) {
            System.err.println(exception.getMessage());
        }
    }

    private static long readLong(Scanner input, String prompt) {
        return Long.parseLong(readLine(input, prompt));
    }

    private static int readInt(Scanner input, String prompt) {
        return Integer.parseInt(readLine(input, prompt));
    }

    /**
     * Input is matched after lowercasing, so Y, YES and True are also accepted. Any other text
     * throws an exception that names the prompt.
     */
    private static boolean readBoolean(Scanner input, String prompt) {
        String value = readLine(input, prompt).toLowerCase(Locale.ROOT);
        if (value.equals("y") || value.equals("yes") || value.equals("true") || value.equals("1")) {
            return true;
        }
        if (value.equals("n") || value.equals("no") || value.equals("false") || value.equals("0")) {
            return false;
        }
        throw new IllegalArgumentException("Enter y/n, true/false, or 1/0 for: " + prompt);
    }

    /**
     * Each value takes one whole trimmed line. End of input throws instead of blocking or
     * returning null.
     */
    private static String readLine(Scanner input, String prompt) {
        System.out.print(prompt + ": ");
        if (!input.hasNextLine()) {
            throw new IllegalArgumentException("Missing input for: " + prompt);
        }
        return input.nextLine()
            .trim();
    }

    /**
     * power and duration are per parallel. addedInstantPower is filled only by the wired path.
     * parallelLimit is the maximum that calculate reports next to the parallel count used.
     */
    public record Result(long power, int duration, int overclocks, long addedInstantPower, int parallel,
        int parallelLimit) {}

    /**
     * Holds the single power and duration that settleWired chooses for a merged set of tasks.
     */
    public record Settlement(long power, int duration) {}
}
