/*
 * Takes JSON message text, parses it with fastjson into a CacheMsgWrap, and hands the wrapped
 * message to DeviceManageServiceImpl.processMsg on a fixed-size thread pool. init must run before
 * handleMessage because it creates the executor, and destroy stops the pool from taking new work.
 * The pool has no queue: when every worker is busy, the task runs on the calling thread instead,
 * which slows the caller down.
 */
package com.valdanix.dms.consumer;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.service.impl.DeviceManageServiceImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CacheMsgHandler {

    private Logger  log         = LoggerFactory.getLogger(CacheMsgHandler.class);

    @Autowired
    private DeviceManageServiceImpl deviceManageService;

    private static final int CPU_CORE = Runtime.getRuntime().availableProcessors();

    private ExecutorService executor;

    @PostConstruct
    public void init() {
        // Core and maximum size are both twice the processor count, so 4 cores gives 8 threads.
        // The 120-second keep-alive only affects threads above the core size, and there are none
        // here. SynchronousQueue hands each task straight to an idle worker. With all 8 busy,
        // CallerRunsPolicy runs the ninth task inside handleMessage's own thread.
        executor = new ThreadPoolExecutor(CPU_CORE * 2,CPU_CORE * 2,
                120L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("process-msg"),
                new ThreadPoolExecutor.CallerRunsPolicy());


    }

    @PreDestroy
    public void destroy() {
        // shutdown lets tasks already submitted finish but does not wait for them.
        executor.shutdown();
    }

    public void handleMessage(String topic, String jsonMsg) {
        // isBlank is true for null, empty and whitespace-only text.
        if (StringUtils.isBlank(jsonMsg)) {
            log.error("the Method[handleMessage] msg is blank: topic[{}]", topic);
            return;
        }

        // Malformed JSON makes fastjson throw, and nothing here catches it, so the exception
        // reaches the caller.
        CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);

        if (wrap == null) {
            log.error("the Method[handleMessage]  msg parsed is null");
            return;
        }

        handleMsg(wrap.getMsg());
    }

    private void handleMsg(final IMsg msg) {
        if (msg == null) {
            log.error("handleMsg - msg is null");
            return;
        }
        // The task catches its own exceptions, so a failing message is only logged, whether it
        // runs on a worker or on the caller thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deviceManageService.processMsg(msg);
                } catch (Exception e) {
                    log.error("process msg error, msg:[{}]", msg, e);
                }
            }
        });
    }

    /**
     * Names threads "pool<N>-<name>-<M>": N comes from a static counter shared by every factory,
     * and M counts threads per factory. The first factory built with "process-msg" gives
     * pool1-process-msg-1, pool1-process-msg-2, and so on.
     */
    static class NamedThreadFactory implements ThreadFactory {
        private String name;
        private ThreadGroup group;
        private AtomicInteger count = new AtomicInteger(0);

        private static AtomicInteger poolNumber = new AtomicInteger(0);

        public NamedThreadFactory(String name) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.name = "pool" + poolNumber.incrementAndGet() + "-" + name + "-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, name + count.incrementAndGet());
            // New threads inherit daemon status and priority from the thread that creates them, so
            // both are reset to non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
