package com.welralio;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance per fragment class, made on first request by the class's no-argument
 * constructor.
 */
public class FragmentFactory {
    private static final Map<String, Fragment> fragments = new HashMap<>();

    public static Fragment getFragment(String className) {
        Fragment fragment = fragments.get(className);
        if (fragment == null) {
            try {
                fragment = (Fragment) Class.forName(className).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(className, e);
            }
            fragments.put(className, fragment);
        }
        return fragment;
    }
}
