/*
 * Fills a fresh 16-byte packet from random draws and arithmetic on ByteSource and MathUtil
 * results, then signals one of four static callbacks. run picks the fill routine by variant. Each
 * routine draws margin, product and pair from the two random helpers, derives step and total from
 * them, and writes bytes at computed indexes. Some steps sit in try blocks whose catch writes
 * alternative bytes. The callbacks are static, so every instance shares them, and the one a
 * variant uses must be assigned before run is called.
 */
package com.orange;

import com.evrivo.developmentkit.Util;

import java.util.concurrent.CountDownLatch;

/**
 * Builds a 16-byte packet whose layout depends on the variant. Variants 0 to 2 hand the
 * first eight bytes to their callback, any other variant releases the latch of its callback.
 */
public final class PacketTask implements Runnable {

    // Callbacks, one per variant
    public static ByteEncoder workerA;
    public static ByteEncoder workerB;
    public static ByteEncoder workerC;
    public static ByteEncoder workerD;

    /**
     * Selects the fill routine in run and is the switch key in both random helpers, though every
     * case there behaves the same.
     */
    public final int variant;
    /**
     * Null until run, then the array built by the last run; each run replaces it with a new zeroed
     * 16-byte array.
     */
    public byte[] packet;

    public PacketTask(int variant) {
        this.variant = variant;
    }

    private void fillA() {
        // nextRandomByte always returns 6, so margin is 6 and product is 36, and the product >=
        // 105 branch below is never taken.
        int margin = Math.abs(nextRandomByte());
        int product = Math.abs(Math.abs(nextRandomByte()) * margin);
        nextRandomByte();
        int pair = nextRandomPairByte();
        this.packet = new byte[1 << 4];
        if (product >= 105) {
            if (product > Math.pow(5, 2)) {
                packet[6] = (byte) (int) MathUtil.accumulate(2 * product + 1, 2.0, 1.0, packet[6]);
                product++;
            } else {
                if (product % 2 == MathUtil.combine(pair * pair, pair + 1, pair + 1, 4)) {
                    packet[1] = (byte) (int) MathUtil.accumulate(2 * product + 1, 2.0, 1.0, packet[1]);
                }
            }
        }
        // With product 36, step starts at 38 and total at 74, so packet[0] gets 74 / 38 = 1.
        int step = product + 2;
        int total = product + step;
        packet[0] = (byte) (total / step);
        int loc = ByteSource.mixByte(total);
        packet[loc] = (byte) (ByteSource.seriesPolynomialByte(step) + 200);
        packet[5] = (byte) (int) (Math.pow(ByteSource.sumSeries(step), 3) - 26);
        packet[7] = (byte) (8 * ByteSource.seriesPolynomialByte(pair));
        // step stays 38 here, below 105, so each round only bumps total, which ends at 77, and
        // decrements packet[7].
        for (int i = 0; i < 3; i++) {
            if (step < 105) {
                total++;
            } else {
                if (step > Math.pow(5, 2)) {
                    packet[6] = (byte) (int) MathUtil.accumulate(2 * step + 1, 2.0, 1.0, packet[6]);
                    step++;
                } else {
                    if (step % 2 == MathUtil.combine(pair * pair, pair + 1, pair + 1, 4)) {
                        packet[1] = (byte) (int) MathUtil.accumulate(2 * step + 1, 2.0, 1.0, packet[1]);
                    }
                }
            }
            packet[7]--;
        }
        packet[ByteSource.sumSeries(margin)] = 9;
        packet[2] = 100;
        // With step 38 and total 77 this is 37 * 77 = 2849. Whether it equals 12 after the
        // division depends on ByteSource.mixByte(margin).
        int weighted = step * total - total;
        // Any exception inside, such as an ArithmeticException when mixByte returns 0 or an
        // out-of-range index, skips the rest of the block and runs the catch writes instead.
        try {
            if (weighted / ByteSource.mixByte(margin) == 12) {
                int acc = 0;
                // For step 2 and up, 1 / step^4 is below 1 and truncates away, so acc stays 0;
                // only at step 1 does acc become 1. Starting from 38, this writes 0 to all 16
                // slots and finally 1 to packet[0].
                while (step > 0) {
                    acc = (int) (1.0 / Math.pow(step, 4) + acc);
                    step--;
                    packet[step % packet.length] = (byte) acc;
                }
                double ratio = Math.pow(3.140000104904175, 4) / 90;
                if (MathUtil.deviation(ratio, acc, 100.0, 100.0) < 1) {
                    // When reached, step is 0 after the loop, so this gives (int) -1.0 = -1.
                    total = (int) (-1.0 / Math.pow(2 * step + 1, 2));
                }
            }
        } catch (Exception e) {
            packet[ByteSource.halveSeries(step, total)] = (byte) (86 - ByteSource.seriesByte(pair));
            pair++;
            // pair came from nextRandomPairByte as 2 to 13 and is now 3 to 14, so this division
            // cannot divide by zero, and margin 6 keeps the modulo safe.
            int quotient = step / pair;
            int factor = step * 2 + quotient % margin;
            packet[4] = (byte) (ByteSource.mixByte(quotient + 12) * factor + 38);
        }
        // Runs on both paths and replaces anything the earlier steps wrote to packet[1].
        packet[1] = (byte) (packet[ByteSource.mixByte(total)] + 29);
        // workerA receives code 11 with Util.copyRange(packet, 0, 8). If workerA is unset, this
        // throws NullPointerException.
        workerA.onResult(11, Util.copyRange(packet, 0, 8));
    }

    /**
     * Uses the same draws and the same step and total derivation as fillA, but different formulas
     * for slots 2, 5 and 7, the catch writes and packet[1]. Its callback is workerB with code 22.
     */
    private void fillB() {
        int margin = Math.abs(nextRandomByte());
        int product = Math.abs(Math.abs(nextRandomByte()) * margin);
        nextRandomByte();
        int pair = nextRandomPairByte();
        packet = new byte[1 << 4];
        if (product >= 105) {
            if (product > Math.pow(5, 2)) {
                packet[6] = (byte) (int) MathUtil.accumulate(2 * product + 1, 2.0, 1.0, packet[6]);
                product++;
            } else {
                if (product % 2 == MathUtil.combine(pair * pair, pair + 1, pair + 1, 4)) {
                    packet[1] = (byte) (int) MathUtil.accumulate(2 * product + 1, 2.0, 1.0, packet[1]);
                }
            }
        }
        int step = product + 2;
        int total = product + step;
        packet[0] = (byte) (total / step);
        int loc = ByteSource.mixByte(total);
        packet[loc] = (byte) (ByteSource.seriesPolynomialByte(step) + 29 + 200);
        packet[5] = (byte) (ByteSource.seriesByte(pair) * 227);
        // Starts at 39 and ends at 36 after the three decrements below.
        packet[7] = 39;
        for (int round = 0; round < 3; round++) {
            if (step < 105) {
                total++;
            } else {
                if (step > Math.pow(5, 2)) {
                    packet[6] = (byte) (int) MathUtil.accumulate(2 * step + 1, 2.0, 1.0, packet[6]);
                    step++;
                } else {
                    if (step % 2 == MathUtil.combine(pair * pair, pair + 1, pair + 1, 4)) {
                        packet[1] = (byte) (int) MathUtil.accumulate(2 * step + 1, 2.0, 1.0, packet[1]);
                    }
                }
            }
            packet[7]--;
        }
        // Reads a slot that earlier steps may already have written, and stores it 17 lower at an
        // index taken from sumSeries(margin).
        packet[ByteSource.sumSeries(margin)] = (byte) (packet[ByteSource.mixByte(total)] - 17);
        packet[2] = (byte) (ByteSource.sumSeries(step) + 3);
        int weighted = step * total - total;
        try {
            if (weighted / ByteSource.mixByte(margin) == 12) {
                int acc = 0;
                while (step > 0) {
                    acc = (int) (1.0 / Math.pow(step, 4) + acc);
                    step--;
                    packet[step % packet.length] = (byte) acc;
                }
                double ratio = Math.pow(3.140000104904175, 4) / 90;
                if (MathUtil.deviation(ratio, acc, 100.0, 100.0) < 1) {
                    total = (int) (-1.0 / Math.pow(2 * step + 1, 2));
                }
            }
        } catch (Exception e) {
            packet[ByteSource.halveSeries(step, total)] = -123;
            pair++;
            int quotient = step / pair;
            int factor = step * 2 + quotient % margin;
            packet[4] = (byte) (ByteSource.mixByte(quotient + 12) * factor + 54);
        }
        // Unlike fillA, packet[1] here comes from halveSeries of step and total, not from another
        // packet slot.
        packet[1] = (byte) (ByteSource.halveSeries(step, total) * 63 + 2);
        workerB.onResult(22, Util.copyRange(packet, 0, 8));
    }

    private void fillC() {
        int margin = Math.abs(nextRandomByte());
        int product = Math.abs(Math.abs(nextRandomByte()) * margin);
        nextRandomByte();
        // pair is held as a byte here. Its range, 2 to 13, is the same as in fillA and fillB.
        byte pair = nextRandomPairByte();
        packet = new byte[1 << 4];
        if (product >= 105) {
            if (product > Math.pow(5, 2)) {
                packet[6] = (byte) (int) MathUtil.accumulate(2 * product + 1, 2.0, 1.0, packet[6]);
                product++;
            } else {
                if (product % 2 == MathUtil.combine(pair * pair, pair + 1, pair + 1, 4)) {
                    packet[1] = (byte) (int) MathUtil.accumulate(2 * product + 1, 2.0, 1.0, packet[1]);
                }
            }
        }
        int step = product + 2;
        int total = product + step;
        packet[0] = (byte) (total / step);
        // Both the index and the value depend on the fixed start values: total 74 and step 38.
        packet[ByteSource.mixByte(total)] = (byte) (computeCheckByte(step) + 12);
        packet[5] = (byte) (int) (Math.pow(ByteSource.seriesPolynomialByte(step), 2) + 55);
        packet[7] = (byte) (19 * ByteSource.seriesPolynomialByte(pair));
        for (int i = 0; i < 3; i++) {
            if (step < 105) {
                total++;
            } else {
                if (step > Math.pow(5, 2)) {
                    packet[6] = (byte) (int) MathUtil.accumulate(2 * step + 1, 2.0, 1.0, packet[6]);
                    step++;
                } else {
                    if (step % 2 == MathUtil.combine(pair * pair, pair + 1, pair + 1, 4)) {
                        packet[1] = (byte) (int) MathUtil.accumulate(2 * step + 1, 2.0, 1.0, packet[1]);
                    }
                }
            }
            // step % 8 + 8 keeps the index in the upper half, 8 to 15. With step 38, every round
            // writes slot 14, for example 38 * 3 + 6 = 120 when pair is 3.
            packet[step % (packet.length / 2) + 8] = (byte) ((byte) step * pair + margin);
        }
        packet[ByteSource.sumSeries(margin)] = (byte) (ByteSource.seriesPolynomialByte(pair) * 9 + 5);
        packet[2] = -3;
        try {
            // Computed inside the try so that a zero from mixByte(margin) lands in the catch
            // block.
            int ratioCheck = (step * total - total) / ByteSource.mixByte(margin);
            if (ratioCheck == 12) {
                int acc = 0;
                while (step > 0) {
                    acc = (int) (1.0 / Math.pow(step, 4) + acc);
                    step--;
                    packet[step % packet.length] = (byte) acc;
                }
                double ratio = Math.pow(3.140000104904175, 4) / 90;
                if (MathUtil.deviation(ratio, acc, 100.0, 100.0) < 1) {
                    Math.pow(2 * step + 1, 2);
                }
            }
        } catch (Exception e) {
            packet[ByteSource.halveSeries(step, total)] = (byte) (computeCheckByte(pair) * 30 + 6);
            byte derived = ByteSource.combineSeries(step, pair, margin);
            packet[4] = (byte) (int) (Math.pow(computeCheckByte(total) * derived, 2) - 771);
        }
        // Built from packet[7] and packet[0], so it reflects whatever the earlier steps left in
        // those slots.
        packet[1] = (byte) (packet[7] + packet[0] - 7);
        workerC.onResult(11, Util.copyRange(packet, 0, 8));
    }

    /**
     * Calls MathUtil.accumulate once for each value from mutValue down to 1, starting from 0; zero
     * or negative input skips the loop. Returns 0 when MathUtil.deviation against Math.pow(3.14,
     * 4) / 90 exceeds 1, and otherwise (sum + 2)(sum + 1) + 2 truncated to a byte.
     */
    public static byte computeCheckByte(int mutValue) {
        float currentCheckSum = 0f;
        for (int iteration = mutValue; iteration > 0; iteration--) {
            currentCheckSum = (float) MathUtil.accumulate(iteration, 4.0, 1.0, currentCheckSum);
        }
        double alt = Math.pow(3.14, 4) / 90;
        if (MathUtil.deviation(alt, currentCheckSum, 100.0, 100.0) > 1) {
            return 0;
        } else {
            return (byte) (int) ((currentCheckSum + 2) * (currentCheckSum + 1) + 1 + 1);
        }
    }

    /**
     * Performs the same computation as computeCheckByte; fillD calls this one.
     */
    public static byte computeCheckByteAlt(int mutValue) {
        float currentCheckSum = 0;
        for (int iteration = mutValue; iteration > 0; iteration--) {
            currentCheckSum = (float) MathUtil.accumulate(iteration, 4.0, 1.0, currentCheckSum);
        }
        double alt = Math.pow(3.14, 4) / 90;
        if (MathUtil.deviation(alt, currentCheckSum, 100.0, 100.0) > 1) {
            return 0;
        } else {
            return (byte) (int) ((currentCheckSum + 2) * (currentCheckSum + 1) + 1 + 1);
        }
    }

    /**
     * Math.random() lies in [0, 1), so random % 22 leaves it unchanged, and adding 6 gives a value
     * in [6, 7) that truncates to 6. For example, 0.73 becomes 6.73 and then 6. Every variant
     * takes the same path.
     */
    public byte nextRandomByte() {
        double random;
        switch (variant) {
            case 0: random = Math.random(); break;
            case 1: random = Math.random(); break;
            case 2: random = Math.random(); break;
            default: random = Math.random(); break;
        }
        return (byte) (random % 22 + 6);
    }

    /**
     * Draws two integers from 2 to 7, because sqrt(22) * r + sqrt(6) runs from about 2.45 to just
     * under 7.14, and retries until first >= second. It then adds a random part of first to
     * second, so the result ranges from 2 to 13. For example, second 4 plus (int) (0.5 * 6) = 3
     * gives 7.
     */
    public byte nextRandomPairByte() {
        int first;
        int second;
        double random;
        switch (variant) {
            case 0: {
                do {
                    first = (int) (Math.sqrt(22.0) * Math.random() + Math.sqrt(6.0));
                    second = (int) (Math.sqrt(22.0) * Math.random() + Math.sqrt(6.0));
                } while (first < second);
                random = Math.random();
                break;
            }
            case 1: {
                do {
                    first = (int) (Math.sqrt(22.0) * Math.random() + Math.sqrt(6.0));
                    second = (int) (Math.sqrt(22.0) * Math.random() + Math.sqrt(6.0));
                } while (first < second);
                random = Math.random();
                break;
            }
            case 2: {
                do {
                    first = (int) (Math.sqrt(22.0) * Math.random() + Math.sqrt(6.0));
                    second = (int) (Math.sqrt(22.0) * Math.random() + Math.sqrt(6.0));
                } while (first < second);
                random = Math.random();
                break;
            }
            default: {
                do {
                    first = (int) (Math.sqrt(22.0) * Math.random() + Math.sqrt(6.0));
                    second = (int) (Math.sqrt(22.0) * Math.random() + Math.sqrt(6.0));
                } while (first < second);
                random = Math.random();
                break;
            }
        }
        return (byte) (second + (int) (random * first));
    }

    @Override
    public void run() {
        // Values outside 0 to 2, negatives included, go to fillD.
        switch (variant) {
            case 0: fillA(); return;
            case 1: fillB(); return;
            case 2: fillC(); return;
            default: fillD(); return;
        }
    }

    /**
     * Loops a number of times taken from seriesPolynomialByte(pair) instead of a fixed three. It
     * then runs three guarded blocks, each with alternative writes if a step throws, and ends by
     * releasing a latch instead of passing data to a callback.
     */
    private void fillD() {
        int margin = Math.abs(nextRandomByte());
        int product = Math.abs(Math.abs(nextRandomByte()) * margin);
        nextRandomByte();
        byte pair = nextRandomPairByte();
        packet = new byte[1 << 4];
        if (product >= 105) {
            if (product > Math.pow(5, 2)) {
                packet[6] = (byte) (int) MathUtil.accumulate(2 * product + 1, 2.0, 1.0, packet[6]);
                product++;
            } else {
                if (product % 2 == MathUtil.combine(pair * pair, pair + 1, pair + 1, 4)) {
                    packet[1] = (byte) (int) MathUtil.accumulate(2 * product + 1, 2.0, 1.0, packet[1]);
                }
            }
        }
        int step = product + 2;
        int total = product + step;
        packet[0] = (byte) (total / step);
        packet[ByteSource.mixByte(total)] = -92;
        // A zero or negative count skips the loop. step stays 38 on every round because it is
        // below 105, so only total grows.
        for (int i = 0; i < ByteSource.seriesPolynomialByte(pair); i++) {
            if (step < 105) {
                total++;
            } else {
                if (step > Math.pow(5, 2)) {
                    packet[6] = (byte) (int) MathUtil.accumulate(2 * step + 1, 2.0, 1.0, packet[6]);
                    step++;
                } else {
                    if (step % 2 == MathUtil.combine(pair * pair, pair + 1, pair + 1, 4)) {
                        packet[1] = (byte) (int) MathUtil.accumulate(2 * step + 1, 2.0, 1.0, packet[1]);
                    }
                }
            }
            packet[step % (packet.length / 2) + 8] = (byte) ((byte) step * pair + margin);
        }
        packet[ByteSource.combineSeries(pair, total, margin) + 1] = -34;
        packet[ByteSource.seriesPolynomialByte(pair)] = (byte) (ByteSource.seriesPolynomialByte(pair) * 27);
        // With step 38 and total at least 74, step * total exceeds total by at least 2738, more
        // than any byte can offset, so this branch runs.
        if (total < step * total + packet[total % 5]) {
            // Because step is positive here, acc is 0. step then drops to 37 and slot 37 % 8 + 8 =
            // 13 is written.
            int acc = step <= 0 ? (int) MathUtil.accumulate(step, 4.0, 1.0, 0) : 0;
            step--;
            packet[step % (packet.length / 2) + 8] = (byte) ((byte) step * pair + margin);
            if (MathUtil.deviation(Math.pow(3.140000104904175, 4) / 90, acc, 100.0, 100.0) < 1) {
                total = (int) (-1.0 / Math.pow(2 * step + 1, 2));
            }
        }
        if (packet[7] < packet[ByteSource.combineSeries(pair, total, margin) + 1]) {
            packet[ByteSource.seriesPolynomialByte(pair)] -= 6;
        }

        // Weighted slots; fixed values are written when they cannot be computed
        int divisor = pair;
        // slot and value carry the try block's results to the single write below, which happens
        // only if nothing in the try threw.
        int slot = 0;
        int value = 0;
        boolean failed = false;
        try {
            // step is still positive, so divisor stays equal to pair, 2 to 13, and next = divisor
            // + 1 is never zero.
            if (step <= 0) {
                divisor = (int) (1.0 / Math.pow(step, 4) + pair);
            }
            step--;
            // After this decrement step is 36, so slot 36 % 8 + 8 = 12 is written.
            packet[step % (packet.length / 2) + 8] = (byte) ((byte) step * divisor + margin);
            int seriesSlot = ByteSource.sumSeries(margin);
            int next = divisor + 1;
            int remainder = step / next % margin;
            int doubled = step * 2;
            int weightedSlot = (remainder + doubled) * ByteSource.mixByte(step / next + 12);
            packet[seriesSlot] = (byte) (computeCheckByteAlt(margin) * 19 + weightedSlot);
            slot = ByteSource.seriesByte(step) + ByteSource.seriesByte(divisor);
            int weightedSum = (margin / (step + 1) % divisor + doubled) * ByteSource.mixByte(step / (total + 1) + 17);
            value = MathUtil.mulAdd(computeCheckByteAlt(margin), 31, weightedSum, 1);
        } catch (Exception e) {
            failed = true;
        }
        // On failure the two slots are recomputed without the weighted terms. On success, one more
        // write goes to the slot from seriesByte of step and divisor, alongside the seriesSlot
        // write already made in the try.
        if (failed) {
            packet[ByteSource.sumSeries(margin)] = (byte) (computeCheckByteAlt(margin) * 19);
            byte low = ByteSource.seriesByte(step);
            packet[ByteSource.seriesByte(divisor) + low] = (byte) (computeCheckByteAlt(margin) * 31 + 1);
        } else {
            packet[slot] = (byte) value;
        }

        // There is no countdown loop here: step is positive, so acc stays 0 and at most one slot,
        // step % 16, is set to 0.
        int weighted = step * total - total;
        try {
            int acc = 0;
            if (weighted / ByteSource.mixByte(margin) == 12) {
                if (step <= 0) {
                    acc = (int) (1.0 / Math.pow(step, 4) + acc);
                }
                step--;
                packet[step % packet.length] = (byte) acc;
            }
            if (MathUtil.deviation(Math.pow(3.140000104904175, 4) / 90, acc, 100.0, 100.0) < 1) {
                Math.pow(2 * step + 1, 2);
            }
        } catch (Exception e) {
            packet[ByteSource.halveSeries(step, total)] = (byte) (ByteSource.sumSeries(divisor) * 30 - 4);
            packet[4] = (byte) (ByteSource.seriesPolynomialByte(divisor) * 3);
        }
        packet[1] = (byte) (packet[0] + packet[4] + 12);
        ByteEncoder signal = workerD;
        Util.copyRange(packet, 0, 8);
        // Both cases count down the latch. signal.second must be a CountDownLatch or the cast
        // throws ClassCastException, and workerD must be assigned before run.
        switch (signal.mode) {
            case 2:
                ((CountDownLatch) signal.second).countDown();
                break;
            default:
                ((CountDownLatch) signal.second).countDown();
                break;
        }
    }
}
