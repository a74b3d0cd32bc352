/*
 * A runnable scheduled for a nanosecond time and ordered against other tasks by that time, so that
 * a TaskQueue can hold it. scheduleLocked inserts the task into a queue. dispose detaches it and
 * marks it with AppLog.NO_VALUE, and after that the task can never be scheduled or attached again.
 * Both methods lock the task first and the queue second, always in that order.
 */
package app.scheduler;

import app.core.AppLog;
import kotlinx.coroutines.internal.v_2;

public abstract class DelayedTask implements Runnable, Comparable<DelayedTask>, TaskHandle {
    public long nanos;
    private volatile Object _heap;
    /**
     * Starts at -1.
     */
    public int heapIndex;

    public DelayedTask(long nanos) {
        this.nanos = nanos;
        this.heapIndex = -1;
    }

    public final v_2 getHeap() {
        Object obj = _heap;
        if (!(obj instanceof v_2)) obj = null;
        return (v_2) obj;
    }

    // Returns 0 when added to the queue, 1 when the loop is finished, 2 when this task is already disposed.
    public final int scheduleLocked(long now, TaskQueue heap, TaskCondition end) {
        synchronized (this) {
            // A disposed task is refused here, before the queue is locked.
            if (_heap == AppLog.NO_VALUE) {
                return 2;
            }
            synchronized (heap) {
                DelayedTask[] nodes = heap.nodes;
                DelayedTask minTask = nodes != null
                        ? nodes[0]
                        : null;
                // The task is added only when end's test is false; otherwise the result is 1 and
                // the queue is left unchanged.
                if (!TaskCondition.test(end)) {
                    if (minTask != null) {
                        long minTaskNanos = minTask.nanos;
                        long ref = now;
                        // ref becomes the earlier of now and the head task's time. Comparing a
                        // difference with zero keeps this correct across nanosecond wraparound.
                        // Because of the check below, timeNow only moves forward: with timeNow
                        // 100, now 150 and head 120, timeNow becomes 120.
                        if (minTaskNanos - ref < 0L) {
                            ref = minTaskNanos;
                        }
                        if (ref - heap.timeNow > 0L) {
                            heap.timeNow = ref;
                        }
                    } else {
                        // With an empty queue, timeNow takes now as given, even if now is earlier.
                        heap.timeNow = now;
                    }
                    long cutoffNanos = this.nanos - heap.timeNow;
                    // A task that is already due is clamped to timeNow so it never sorts before
                    // the queue's current time; for example, nanos 110 with timeNow 120 becomes
                    // 120.
                    if (cutoffNanos < 0L) {
                        this.nanos = heap.timeNow;
                    }
                    heap.add(this);
                    return 0;
                }
                return 1;
            }
        }
    }

    public final void setHeap(TaskQueue heap) {
        // Attaching a task that is already disposed throws.
        boolean isNoValue = _heap == AppLog.NO_VALUE;
        if (isNoValue) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        _heap = heap;
    }

    @Override
    public final int compareTo(DelayedTask other) {
        // Uses the sign of the difference instead of comparing values directly, so the order stays
        // correct when the times wrap.
        long diff = this.nanos - other.nanos;
        return diff > 0L ? 1 : (diff < 0L ? -1 : 0);
    }

    @Override
    public final void dispose() {
        synchronized (this) {
            // Calling dispose again returns here with no effect.
            if (_heap == AppLog.NO_VALUE) {
                return;
            }
            v_2 oldHeap = _heap instanceof TaskQueue ? (TaskQueue) _heap : null;
            if (oldHeap != null) {
                synchronized (oldHeap) {
                    if (this.getHeap() != null) {
                        // The queue's c receives heapIndex only while getHeap still reports a
                        // heap.
                        oldHeap.c(this.heapIndex);
                    }
                }
            }
            _heap = AppLog.NO_VALUE;
        }
    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + nanos + "]";
    }
}
