/*
 * Listens to the boot project. It records the project's start time in BootTimestamps and reports
 * the boot when the project finishes. For the two third-party boot types, the report waits until
 * an extra project finishes. That project is built around a ReportTask, named "third" and
 * scheduled on ProjectScheduler.
 */
package com.uc.platform.sample.base.booter;

import com.uc.platform.sample.base.booter.stat.BootTimestamps;
import com.uc.platform.sample.base.booter.task.ReportTask;

public final class BootProjectListener implements BootProject.ProjectListener {

    @Override
    public final void onProjectStart(BootProject project) {
        // A wall-clock millisecond value that is later combined with the other timestamps
        // reportBoot logs, and reset to -1 after the report.
        BootTimestamps.projectStartTime = System.currentTimeMillis();
    }

    @Override
    public final void onProjectFinish(BootProject project) {
        if (BootState.bootType.ordinal() != BootType.COLD_THIRD.ordinal()
                && BootState.bootType.ordinal() != BootType.WARM_THIRD.ordinal()) {
            BootState.reportBoot();
        } else {
            // Third-party boots run an extra project before reporting
            BootProject.Builder builder = BootProject.newBuilder(new ReportTask());
            builder.addFlaggedTask(19, Boolean.TRUE);
            BootProject task = builder.build();
            task.name = "third";
            // Only the finish callback matters here; its start callback is left empty.
            task.addListener(new BootProject.ProjectListener() {
                @Override
                public final void onProjectFinish(BootProject project) {
                    BootState.reportBoot();
                }

                @Override
                public final void onProjectStart(BootProject project) {
                }

            });
            ProjectScheduler.SingletonHolder.INSTANCE.addProject(task);
        }
    }
}
