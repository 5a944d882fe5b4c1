/*
 * Keeps a static stack of activities so screens can be closed from anywhere: push adds them, and
 * finishOthers, removeByClass and remove finish them. The stack is created on the first push, so
 * push must run before the other methods.
 */
package com.welralio.Util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private static Stack<Activity> activities;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Finishes entries whose exact class differs from clazz but leaves them in the stack; a
     * subclass of clazz counts as different.
     */
    public void finishOthers(Class<?> clazz) {
        for (Activity activity : activities) {
            if (activity != null && !activity.getClass().equals(clazz)) {
                activity.finish();
            }
        }
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    public void removeByClass(Class<?> clazz) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                remove(activity);
                // Leaves the loop right after the list changes, so the iterator never advances
                // over a modified list.
                break;
            }
        }
    }

    public void remove(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }
}
