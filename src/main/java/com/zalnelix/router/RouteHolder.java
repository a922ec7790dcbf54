/*
 * Wraps one route string in an immutable holder; the value is stored exactly as given, null
 * included.
 */
package com.zalnelix.router;

// 持有路由字符串
public final class RouteHolder {


        private final String route;
        public final static int $stable = 0;

    public RouteHolder(String route) {
        this.route = route;
    }

    public final String getRoute() {
        return this.route;
    }
}
