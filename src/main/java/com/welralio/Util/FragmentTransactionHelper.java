package com.welralio.Util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.ref.WeakReference;

/**
 * Fragment changes on the support FragmentManager of the activity last given to getInstance.
 * Nothing goes on the back stack; each helper call commits its own transaction.
 */
public class FragmentTransactionHelper {
    private static FragmentTransactionHelper instance;
    private WeakReference<FragmentActivity> activityRef;

    private FragmentTransactionHelper(FragmentActivity activity) {
        this.activityRef = new WeakReference<FragmentActivity>(activity);
    }

    public static FragmentTransactionHelper getInstance(FragmentActivity activity) {
        if (instance == null) {
            instance = new FragmentTransactionHelper(activity);
        }
        instance.activityRef = new WeakReference<FragmentActivity>(activity);
        return instance;
    }

    private FragmentManager manager() {
        return activityRef.get().getSupportFragmentManager();
    }

    public FragmentTransaction beginTransaction() {
        return manager().beginTransaction();
    }

    public Fragment findFragmentById(int id) {
        return manager().findFragmentById(id);
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        manager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * Adds the fragment without a container unless it is already added; a following
     * replaceFragment then places it.
     */
    public void addFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            manager().beginTransaction().add(fragment, fragment.getClass().getName()).commit();
        }
    }

    public void removeFragment(Fragment fragment) {
        if (fragment.isAdded()) {
            manager().beginTransaction().remove(fragment).commit();
            manager().executePendingTransactions();
        }
    }

    /**
     * Puts the fragment into the container when it is not there yet, or shows it when hidden.
     */
    public void showFragment(int containerId, Fragment fragment) {
        if (!fragment.isAdded()) {
            manager().beginTransaction().add(containerId, fragment).commit();
            manager().executePendingTransactions();
        } else if (fragment.isHidden()) {
            manager().beginTransaction().show(fragment).commit();
        }
    }

    public boolean executePendingTransactions() {
        return manager().executePendingTransactions();
    }

    public int getBackStackEntryCount(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount();
    }
}
