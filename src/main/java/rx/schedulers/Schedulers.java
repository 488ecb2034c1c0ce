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
    private static final AtomicReference<Schedulers> d = new AtomicReference<Schedulers>();

    /**
     * 获取当前实例，不存在时创建
     */
    private static Schedulers a() {
        // 循环直到取得或成功设置一个实例
        for (;;) {
            // 获取引用的值
            Schedulers current = d.get();
            // 已有实例时直接返回
            if (current != null) {
                return current;
            }
            // The candidate is built before it is published. If another thread publishes first,
            // this candidate's schedulers are shut down and the next pass returns the winner.
            current = new Schedulers();
            // 只有一个线程能设置成功，设置失败的实例需要关闭
            if (d.compareAndSet(null, current)) {
                return current;
            } else {
                current.c();
            }
        }
    }

    // 计算调度器
    private final AbstractScheduler a;
    // io 调度器
    private final AbstractScheduler b;
    // 新线程调度器
    private final AbstractScheduler c;

    private Schedulers() {
        PluginRegistry.getInstance().getSchedulersHook();
        SchedulerFactory.getComputationScheduler();
        this.a = SchedulerFactory.createComputationScheduler();
        SchedulerFactory.getIoScheduler();
        this.b = SchedulerFactory.createIoScheduler();
        SchedulerFactory.getNewThreadScheduler();
        this.c = SchedulerFactory.createNewThreadScheduler();
    }

    /**
     * These two return fixed instances that are not held by the singleton, so reset() and
     * shutdown() leave them untouched.
     */
    public static AbstractScheduler immediate() {
        return InlineScheduler.INSTANCE;
    }

    public static AbstractScheduler trampoline() {
        return QueuedScheduler.INSTANCE;
    }

    public static AbstractScheduler newThread() {
        // The singleton's scheduler is passed through the hook, and the caller gets whatever the
        // hook returns.
        return SchedulerHooks.onNewThreadScheduler(a().c);
    }

    public static AbstractScheduler computation() {
        return SchedulerHooks.onComputationScheduler(a().a);
    }

    /**
     * 属于io线程的任务调度
     */
    public static AbstractScheduler io() {
        return SchedulerHooks.onIoScheduler(a().b);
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
        return new ExecutorBackedScheduler(executor);
    }

    /**
     * 清除当前实例并关闭其调度器
     */
    public static void reset() {
        // The singleton is cleared atomically, so only one caller shuts down the old instance; the
        // next accessor call builds a new one.
        Schedulers s = d.getAndSet(null);
        if (s != null) {
            s.c();
        }
    }

    /**
     * 启动各调度器
     */
    public static void start() {
        // The instance's schedulers start first. The shared executor starts under the instance's
        // monitor, the same lock that b() and c() hold.
        Schedulers s = a();
        s.b();
        synchronized (s) {
            SharedScheduledExecutor.INSTANCE.start();
        }
    }

    /**
     * 关闭各调度器
     */
    public static void shutdown() {
        Schedulers s = a();
        s.c();
        synchronized (s) {
            SharedScheduledExecutor.INSTANCE.shutdown();
        }
    }

    /**
     * 启动支持生命周期的调度器
     */
    private synchronized void b() {
        // Only schedulers that implement StartStoppable have a lifecycle; the others are left as
        // they are.
        if (a instanceof StartStoppable) {
            ((StartStoppable) a).start();
        }
        if (b instanceof StartStoppable) {
            ((StartStoppable) b).start();
        }
        if (c instanceof StartStoppable) {
            ((StartStoppable) c).start();
        }
    }

    /**
     * 关闭支持生命周期的调度器
     */
    private synchronized void c() {
        if (a instanceof StartStoppable) {
            ((StartStoppable) a).shutdown();
        }
        if (b instanceof StartStoppable) {
            ((StartStoppable) b).shutdown();
        }
        if (c instanceof StartStoppable) {
            ((StartStoppable) c).shutdown();
        }
    }
    
}
