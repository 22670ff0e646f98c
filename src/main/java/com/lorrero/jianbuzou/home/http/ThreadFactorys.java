/*
 * Runs background tasks on one shared thread pool sized from the processor count. Callers hand a
 * Runnable to start, which passes it to THREAD_POOL_EXECUTOR, and threads come from
 * sThreadFactory.
 */
package com.lorrero.jianbuzou.home.http;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//下面这个使用的是线程池
public class ThreadFactorys {

    /**
     * With 4 processors this gives 5 core threads and at most 9 threads.
     */
    private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static int corePoolSize = CPU_COUNT + 1;// 线程池核心线程数量
    private static int maximumPoolSize = CPU_COUNT * 2 + 1;// 最大线程数
    private static long keepAliveTime = 10;// 线程池中超过corePoolSize数目的空闲线程最大存活时间
    //这是创建线程池的几个参数
    //线程池配置很简单，就包含7个参数，
    //corePoolSize 核心线程数量 maximumPoolSize 线程最大线程数 keepAliveTime线程池中超过corePoolSize数目的空闲线程最大存活时间
    //unit keepAliveTime的单位 workQueue 阻塞队列 threadFactory 线程工厂 handler 拒绝策略
    //定义一个线程工厂
    public final static ThreadFactory sThreadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }
    };
    /**
     * The queue has no capacity bound, so once corePoolSize threads are busy, new tasks wait in it
     * instead of starting extra threads up to maximumPoolSize.
     */
    public final static Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
            keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            sThreadFactory);

    public static void start(Runnable r) {
        THREAD_POOL_EXECUTOR.execute(r);
    }
}
