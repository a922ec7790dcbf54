// Stand-in for the mPaaS network SDK (service provider base): the registered service, else the default one.
package com.alipay.mobile.common.netsdkextdependapi;

public abstract class a_2 {
    private Object service;

    public synchronized Object b() {
        if (service == null) {
            try {
                service = d();
            } catch (Throwable t) {
                c_2.logger.info("no registered service, using the default: " + t);
            }
            if (service == null) service = c();
        }
        return service;
    }

    /** The default service. */
    public abstract Object c();

    /** The registered service, or null. */
    public abstract Object d() throws ClassNotFoundException, IllegalAccessException, InstantiationException;
}
