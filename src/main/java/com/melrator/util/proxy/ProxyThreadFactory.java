package com.melrator.util.proxy;

import java.util.concurrent.ThreadFactory;

/**
 *         Thread Factory for the Proxy to have control over the threading
 *         should be used with ExecutorService, 
 */
class ProxyThreadFactory implements ThreadFactory {

    /**
     * Names threads nimbus_proxy_1, nimbus_proxy_2 and so on, in creation order.
     */
    private int count;

    public Thread newThread(Runnable r) {
        count++;
        Thread t = new Thread(r, "nimbus_proxy_" + count);
        System.out.println("Created new Thread : " + t);
        return t;

    }

}
