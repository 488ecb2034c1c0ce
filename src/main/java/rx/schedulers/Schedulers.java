/*
 * Holds one lazily created, process-wide set of computation, io and new-thread schedulers and
 * hands them out through static accessors, each passed through a SchedulerHooks call first.
 * getInstance builds the set on first use with a compare-and-set loop, and reset detaches it so
 * the next accessor builds a fresh one. start and shutdown drive the schedulers that implement
 * StartStoppable, plus SharedScheduledExecutor. immediate and trampoline return fixed singletons,
 * while test and from build a new scheduler on every call.
 */
package rx.schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AbstractScheduler;
import unnamed.ExecutorBackedScheduler;
import unnamed.InlineScheduler;
import unnamed.PluginRegistry;
import unnamed.QueuedScheduler;
import unnamed.SchedulerFactory;
import unnamed.SchedulerHooks;
import unnamed.SharedScheduledExecutor;
import unnamed.StartStoppable;

/**
 * Static factory methods for creating Schedulers.
 * 属于提供线程调度的类
 */
public final class Schedulers {

    /**
     * 保存当前的单例
     */
    private static final AtomicReference<Schedulers> INSTANCE = new AtomicReference<Schedulers>();

    /**
     * 获取当前实例，不存在时创建
     */
    private static Schedulers getInstance() {
        // 循环直到取得或成功设置一个实例
        for (;;) {
            // 获取引用的值
            Schedulers current = INSTANCE.get();
            // 已有实例时直接返回
            if (current != null) {
                return current;
            }
            // Several threads can reach this point at once; each builds a full candidate, but only
            // the compare-and-set winner is kept.
            current = new Schedulers();
            // 只有一个线程能设置成功，设置失败的实例需要关闭
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            } else {
                current.shutdownInstance();
            }
        }
    }

    // 计算调度器
    private final AbstractScheduler computationScheduler;
    // io 调度器
    private final AbstractScheduler ioScheduler;
    // 新线程调度器
    private final AbstractScheduler newThreadScheduler;

    private Schedulers() {
        // The results of these getter calls are discarded; only the create calls supply the three
        // field values.
        PluginRegistry.getInstance().getSchedulersHook();
        SchedulerFactory.getComputationScheduler();
        this.computationScheduler = SchedulerFactory.createComputationScheduler();
        SchedulerFactory.getIoScheduler();
        this.ioScheduler = SchedulerFactory.createIoScheduler();
        SchedulerFactory.getNewThreadScheduler();
        this.newThreadScheduler = SchedulerFactory.createNewThreadScheduler();
    }

    public static AbstractScheduler immediate() {
        return InlineScheduler.INSTANCE;
    }

    public static AbstractScheduler trampoline() {
        return QueuedScheduler.INSTANCE;
    }

    public static AbstractScheduler newThread() {
        // Every accessor goes through getInstance, so after reset() the next call returns a
        // scheduler from a newly built instance.
        return SchedulerHooks.onNewThreadScheduler(getInstance().newThreadScheduler);
    }

    public static AbstractScheduler computation() {
        return SchedulerHooks.onComputationScheduler(getInstance().computationScheduler);
    }

    /**
     * 属于io线程的任务调度
     */
    public static AbstractScheduler io() {
        return SchedulerHooks.onIoScheduler(getInstance().ioScheduler);
    }

    /**
     * 返回一个新的 TestScheduler，用于测试
     */
    public static TestScheduler test() {
        return new TestScheduler();
    }

    /**
     * 基于给定 Executor 的调度器
     */
    public static AbstractScheduler from(Executor executor) {
        // A new wrapper per call; it is not part of the instance, so reset and shutdown do not
        // touch it.
        return new ExecutorBackedScheduler(executor);
    }

    /**
     * 清除当前实例并关闭其调度器
     */
    public static void reset() {
        // getAndSet detaches the instance atomically, so a concurrent getInstance either gets the
        // old one or builds a new one; the detached one is shut down here.
        Schedulers s = INSTANCE.getAndSet(null);
        if (s != null) {
            s.shutdownInstance();
        }
    }

    /**
     * 启动各调度器
     */
    public static void start() {
        // The instance's schedulers start first. The shared executor starts under the instance's
        // monitor, the same lock that startInstance() and shutdownInstance() hold.
        Schedulers s = getInstance();
        s.startInstance();
        synchronized (s) {
            SharedScheduledExecutor.INSTANCE.start();
        }
    }

    /**
     * 关闭各调度器
     */
    public static void shutdown() {
        // If no instance exists yet, getInstance builds one only for it to be shut down. It stays
        // installed, so accessors return the stopped schedulers until start() or reset().
        Schedulers s = getInstance();
        s.shutdownInstance();
        synchronized (s) {
            SharedScheduledExecutor.INSTANCE.shutdown();
        }
    }

    /**
     * 启动支持生命周期的调度器
     */
    private synchronized void startInstance() {
        // Each scheduler is checked on its own; one that is not StartStoppable is left as is.
        if (computationScheduler instanceof StartStoppable) {
            ((StartStoppable) computationScheduler).start();
        }
        if (ioScheduler instanceof StartStoppable) {
            ((StartStoppable) ioScheduler).start();
        }
        if (newThreadScheduler instanceof StartStoppable) {
            ((StartStoppable) newThreadScheduler).start();
        }
    }

    /**
     * 关闭支持生命周期的调度器
     */
    private synchronized void shutdownInstance() {
        if (computationScheduler instanceof StartStoppable) {
            ((StartStoppable) computationScheduler).shutdown();
        }
        if (ioScheduler instanceof StartStoppable) {
            ((StartStoppable) ioScheduler).shutdown();
        }
        if (newThreadScheduler instanceof StartStoppable) {
            ((StartStoppable) newThreadScheduler).shutdown();
        }
    }
    
}
