// Stand-in for the publishing server: the import tasks running now
package com.velmedex.server.timer.jobs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velmedex.server.entities.stagingarea.ImpTask;

public final class ImportJob {
    /** Running import tasks by import set id; the import area puts a task here while it runs. */
    public static final Map<String, ImpTask> impTaskHM = new ConcurrentHashMap<String, ImpTask>();

    private ImportJob() {
    }
}
