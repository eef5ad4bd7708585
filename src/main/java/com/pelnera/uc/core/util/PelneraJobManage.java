/*
 * Holds a single job queue for the app behind a synchronized singleton. init must run before
 * getJobManager, which throws rather than returning null. Because jobManager is static, calling
 * init again replaces the queue.
 */
package com.pelnera.uc.core.util;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.lohanry.android.framework.tools.Logger;

public class PelneraJobManage {

    private static JobManager jobManager;

    private static PelneraJobManage sPelneraJobManage;

    private static void configureJobManager(Context context) {
        Configuration.Builder builder = new Configuration.Builder(context)
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(3)//up to 3 consumers at a time
                .loadFactor(3)//3 jobs per consumer
                .consumerKeepAlive(120);//wait 2 minute
        jobManager = new JobManager(builder.build());
    }

    public static synchronized PelneraJobManage getInstance() {
        if (sPelneraJobManage != null) {
            return sPelneraJobManage;
        } else {
            sPelneraJobManage = new PelneraJobManage();
        }
        return sPelneraJobManage;
    }

    public void init(Context context){
        configureJobManager(context);

        // The job counts are read and logged on a new thread rather than on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.info("CountReadyJobs:" + jobManager.countReadyJobs());
                Logger.info("CountJobs:" + jobManager.count());
            }
        }).start();

    }

    public synchronized JobManager getJobManager() {
        // Reached when init has not run yet.
        if(jobManager == null) {
            throw new NullPointerException("JobManager is null");
        }

        return jobManager;
    }
}
