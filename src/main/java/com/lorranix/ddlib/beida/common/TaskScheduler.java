/*
 * Limits concurrent tasks to five, runs each on its own new thread, and queues the rest in arrival
 * order. A started task must call taskFinished when it is done, as HttpTask.run does; otherwise
 * its slot is never freed and queued tasks can wait indefinitely.
 */
package com.lorranix.ddlib.beida.common;

import java.util.ArrayList;

public class TaskScheduler{
    private static TaskScheduler instance;
    private ArrayList runningTasks = new ArrayList();
    private ArrayList pendingTasks = new ArrayList();
    
    public static TaskScheduler getInstance() {
        if(instance == null){
            instance = new TaskScheduler();
        }
        return instance;
    }
    private void startNextTask() {
        if(!pendingTasks.isEmpty()){
            Runnable next = (Runnable) pendingTasks.get(0);
            pendingTasks.remove(0);
            runningTasks.add(next);
            new Thread(next).start();
        }
    }
    public synchronized void execute(Runnable task) {
        pendingTasks.add(task);
        // 最多同时运行5个任务
        if(runningTasks.size() < 5){
            startNextTask();
        }
    }
    public synchronized void taskFinished(Runnable task) {
        runningTasks.remove(task);
        startNextTask();
    }
}
