package com.welralio.Model.entity;

/**
 * EventBus event: the user has logged out.
 */
public class EmptyEntity {
}
