/*
 * Sends mini terminal updates to each player strictly in the order they were submitted, encoding
 * large entry lists on a small daemon thread pool. sendParts encodes lists below ASYNC_ENTRIES on
 * the spot and larger lists asynchronously, and each result is wrapped with its header in a
 * Pending. enqueue appends it to the player's FIFO and flushes at once. flush delivers only the
 * leading items whose futures are done, so one slow encode holds back every later update until a
 * later flush finds it finished. QUEUES is an unsynchronized map, and the encoder threads only
 * complete futures and never touch it.
 */
package com.evrerio.gtnl.common.meminiterminal;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.packet.MiniTerminalUpdatePacket;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

public class MiniTerminalOutbound {

    public interface EncodeFailure {

        void failed(EntityPlayerMP player, long session, Throwable failure);
    }

    private record Pending(NBTTagCompound header, boolean snapshot, CompletableFuture<List<byte[]>> parts,
        EncodeFailure failure) {

        /**
         * Both encode paths reach the catch with the original exception as the cause: the
         * synchronous path because join wraps it, the async path because the lambda wraps it
         * itself.
         */
        void deliver(EntityPlayerMP player) {
            List<byte[]> encoded;
            try {
                encoded = parts.join();
            } catch (CompletionException exception) {
                Throwable cause = exception.getCause() == null ? exception : exception.getCause();
                if (failure != null) {
                    failure.failed(player, header.func_74763_f("session"), cause);
                } else {
                    ScienceNotLeisure.LOG.warn("Cannot encode ME mini portable terminal update", cause);
                }
                return;
            }

            // A null result comes only from send, so the header goes out alone as a single packet.
            if (encoded == null) {
                ScienceNotLeisure.network.sendTo(new MiniTerminalUpdatePacket(header), player);
                return;
            }

            // An empty list sends nothing. Each part gets its own header copy because the flags
            // differ per part. For a three-part snapshot, only part 0 has reset set, only part 2
            // has last set, and all three carry parts=3.
            for (int index = 0; index < encoded.size(); index++) {
                NBTTagCompound tag = (NBTTagCompound) header.func_74737_b();
                tag.func_74757_a("snapshot", snapshot);
                tag.func_74757_a("reset", snapshot && index == 0);
                tag.func_74757_a("last", index == encoded.size() - 1);
                tag.func_74768_a("part", index);
                tag.func_74768_a("parts", encoded.size());
                ScienceNotLeisure.network
                    .sendTo(new MiniTerminalUpdatePacket(tag, encoded.get(index)), player);
            }
        }
    }

    private static final int ASYNC_ENTRIES = 2048;
    private static final AtomicInteger THREAD_INDEX = new AtomicInteger();
    /**
     * The pool uses half the processors, held between 1 and 4 threads: 12 cores give 4 threads, 2
     * cores give 1. Daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService ENCODER = Executors
        .newFixedThreadPool(Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() / 2)), task -> {
            Thread thread = new Thread(
                task,
                "GTNL Mini Terminal Encoder #" + THREAD_INDEX.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    private static final Map<UUID, ObjectArrayFIFOQueue<Pending>> QUEUES = new Object2ObjectOpenHashMap<>();

    static void send(EntityPlayerMP player, NBTTagCompound data) {
        enqueue(player, new Pending(data, false, CompletableFuture.completedFuture(null), null));
    }

    static void sendParts(EntityPlayerMP player, NBTTagCompound header, List<MiniTerminalUpdatePacket.Entry> entries,
        boolean snapshot, EncodeFailure failure) {
        CompletableFuture<List<byte[]>> parts;
        // Small lists are encoded on the calling thread, but still through a future, so the queue
        // handles both paths the same way.
        if (entries.size() < ASYNC_ENTRIES) {
            parts = new CompletableFuture<>();
            try {
                parts.complete(MiniTerminalUpdatePacket.encode(entries));
            } catch (Exception exception) {
                parts.completeExceptionally(exception);
            }
        } else {
            parts = CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return MiniTerminalUpdatePacket.encode(entries);
                    } catch (Exception exception) {
                        // Supplier cannot throw checked exceptions, so they travel inside a
                        // CompletionException.
                        throw new CompletionException(exception);
                    }
                }, ENCODER);
        }
        enqueue(player, new Pending(header, snapshot, parts, failure));
    }

    static void flush(EntityPlayerMP player) {
        ObjectArrayFIFOQueue<Pending> queue = QUEUES.get(player.func_110124_au());
        if (queue == null) {
            return;
        }
        // Delivery stops at the first unfinished future, even when later items are done, so order
        // is kept.
        while (!queue.isEmpty() && queue.first().parts.isDone()) {
            queue.dequeue().deliver(player);
        }
        // The queue entry is dropped once empty, so idle players keep no map entry.
        if (queue.isEmpty()) {
            QUEUES.remove(player.func_110124_au());
        }
    }

    static void forget(UUID player) {
        QUEUES.remove(player);
    }

    static void clear() {
        QUEUES.clear();
    }

    private static void enqueue(EntityPlayerMP player, Pending pending) {
        QUEUES.computeIfAbsent(player.func_110124_au(), ignored -> new ObjectArrayFIFOQueue<>())
            .enqueue(pending);
        // Flushing right away sends synchronous results immediately unless earlier work is still
        // encoding.
        flush(player);
    }
}
