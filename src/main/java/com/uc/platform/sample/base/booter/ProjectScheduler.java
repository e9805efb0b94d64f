/*
 * Process-wide queue that runs boot projects one at a time in the order they were added. Adding a
 * project triggers a scan that starts the first idle project unless one is already running, and
 * each project's finish callback triggers the next scan.
 */
package com.uc.platform.sample.base.booter;

import java.util.ArrayList;
import java.util.List;

public final class ProjectScheduler implements BootProject.ProjectListener {

    public static final class SingletonHolder {
        public static final ProjectScheduler INSTANCE = new ProjectScheduler();
    }

    private static String TAG = "ProjectScheduler";

    private List<BootProject> projects = new ArrayList<>();

    ProjectScheduler() {
    }

    /**
     * A duplicate project is not added again, but the scan still runs; a null project returns
     * false.
     */
    public synchronized boolean addProject(BootProject project) {
        if (project == null) {
            return false;
        }
        if (!projects.contains(project)) {
            projects.add(project);
        }
        startNextProject();
        return true;
    }

    @SuppressWarnings("all")
    private void startNextProject() {
        BootLog.info(TAG, "checkStart");

        // Scans in insertion order: a running project stops the scan, finished projects are passed
        // over, and the first idle project is subscribed to and started.
        for (BootProject project: projects) {
            if (project.state == BootProject.STATE_RUNNING) {
                BootLog.info(TAG, "has running project");
                return;
            } else if (project.state == BootProject.STATE_IDLE) {
                BootLog.info(TAG, "find idle project");
                project.addListener(this);
                project.start();
                break;
            }
        }
    }

    @Override
    public void onProjectStart(BootProject project) {
        BootLog.info(TAG, "Project onStart:" + project.name);
    }

    @Override
    public void onProjectFinish(BootProject project) {
        BootLog.info(TAG, "Project onFinish:" + project.name + ", state:" + project.state);
        startNextProject();
    }
}
