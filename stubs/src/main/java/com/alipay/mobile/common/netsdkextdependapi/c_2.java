// Stand-in for the mPaaS network SDK (service lookup and log): a service is registered as a system property naming its class.
package com.alipay.mobile.common.netsdkextdependapi;

import java.util.logging.Level;
import java.util.logging.Logger;

public class c_2 {
    public static final Logger logger = Logger.getLogger("netsdk");

    /** The registered implementation of a service, or null when none is registered or it has the wrong type. */
    public static Object i(String serviceName, Class<?> type) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String className = System.getProperty(serviceName);
        if (className == null) return null;
        Object service = Class.forName(className).newInstance();
        return type.isInstance(service) ? service : null;
    }

    public static void g(Level level, String msg) {
        logger.log(level, msg);
    }
}
