package rx.schedulers;

import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import unnamed.AbstractScheduler;
import unnamed.ScheduledAction;
import unnamed.ScheduledActionComparator;
import unnamed.SchedulerWorker;
import unnamed.TestSchedulerWorker;

/**
 * Simulates the passage of time synchronously for testing purposes.
 */
public class TestScheduler extends AbstractScheduler {
    
    /**
     * 保存了任务
     */
    public final Queue<ScheduledAction> queue = new PriorityQueue<ScheduledAction>(11, new ScheduledActionComparator());

    /**
     * 当前的虚拟时钟（纳秒）
     */
    public long time;

    public static long counter;

    @Override
    public long now() {
        // The clock is kept in nanoseconds and read back in milliseconds with truncation, e.g.
        // 1,500,000 ns reads as 1 ms.
        return TimeUnit.NANOSECONDS.toMillis(time);
    }

    /**
     * Moves the Scheduler's clock forwards by a specified amount of time.
     * 
     * @param delayTime
     *            the amount of time to move the Scheduler's clock forwards
     * @param unit
     *            the units of time that {@code delayTime} represents
     */
    public void advanceTimeBy(long delayTime, TimeUnit unit) {
        // The target is relative to the current clock: at time = 2,000,000 ns, advancing 3 ms targets
        // 5,000,000 ns.
        advanceTimeTo(time + unit.toNanos(delayTime), TimeUnit.NANOSECONDS);
    }

    /**
     * Moves the Scheduler's clock to a particular moment in time.
     * 
     * @param delayTime
     *            the point in time to move the Scheduler's clock to
     * @param unit
     *            the units of time that {@code delayTime} represents
     */
    public void advanceTimeTo(long delayTime, TimeUnit unit) {
        triggerActions(unit.toNanos(delayTime));
    }

    /**
     * Triggers any actions that have not yet been triggered and have a scheduled time before or
     * equal to the Scheduler's present virtual clock time.
     */
    public void triggerActions() {
        triggerActions(time);
    }

    /**
     * 执行所有计划时间不晚于目标时间的任务，最后把时钟设为目标时间
     */
    private void triggerActions(long targetTime) {
        // 当队列是空的时候，就返回了
        while (!queue.isEmpty()) {
            // 获取队列中最早的任务
            ScheduledAction current = queue.peek();
            // The break relies on the queue head being the earliest entry. Actions enqueued by a
            // running action are also run in this call if they fall at or before the target. A
            // target earlier than time moves the clock back.
            if (current.time > targetTime) {
                break;
            }
            // Note that this statement has a side effect of changing the current time!
            time = current.time == 0 ? time : current.time;
            // Only remove the element after getting the time, in case it was the only element
            // 不管是否执行都需要移除当前的任务
            queue.remove();
            if (!current.worker.isUnsubscribed()) { // 已取消订阅的任务不执行
                // 执行当前的动作
                current.action.call();
            }
        }
        // Finally make sure that time is aligned with the specified target time
        time = targetTime;
    }
    
    @Override
    public SchedulerWorker createWorker() {
        return new TestSchedulerWorker(this);
    }
}
