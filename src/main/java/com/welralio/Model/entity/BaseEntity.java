package com.welralio.Model.entity;

/**
 * EventBus event: a user has logged in or changed the profile.
 */
public class BaseEntity {
}
