// Stand-in for the publishing server: usage statistics of the InDesign server instances
package com.velmedex.server.ejb.indesignserver.statistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velmedex.server.ejb.indesignserver.InDesignServerInstance;

public final class InDesignServerStatistics {
    private static final Map<Long, InstanceUsageInfo> USAGE = new ConcurrentHashMap<Long, InstanceUsageInfo>();

    private InDesignServerStatistics() {
    }

    /**
     * The usage of an instance. An instance asked for the first time counts as started now with
     * no work done: the stand-in runs nothing on InDesign servers.
     */
    public static InstanceUsageInfo getInstanceInfo(InDesignServerInstance instance) {
        Long id = instance.getInfo() != null ? instance.getInfo().getID() : 0L;
        InstanceUsageInfo started = new InstanceUsageInfo();
        started.setUptime(System.currentTimeMillis());
        InstanceUsageInfo usage = USAGE.putIfAbsent(id, started);
        return usage != null ? usage : started;
    }
}
