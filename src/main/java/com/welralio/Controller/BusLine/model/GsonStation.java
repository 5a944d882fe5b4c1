/*
 * Declares an empty type with no fields or behavior of its own.
 */
package com.welralio.Controller.BusLine.model;

public class GsonStation {
}
