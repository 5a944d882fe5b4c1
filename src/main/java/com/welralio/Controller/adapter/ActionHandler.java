/*
 * Empty marker interface; GenericHolder types its two action slots with it.
 */
package com.welralio.Controller.adapter;

public interface ActionHandler {
}
