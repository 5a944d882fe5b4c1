package com.welralio.Controller.Navigation.bus;

/**
 * One row of a route's step list: the step's action type and its instruction text.
 */
public class RouteStepItem {

    private String type;
    private String instruction;

    public RouteStepItem(String type, String instruction) {
        this.type = type;
        this.instruction = instruction;
    }

    public String getType() {
        return type;
    }

    public String getInstruction() {
        return instruction;
    }
}
