package com.welralio.Controller.Menu.bean;

import com.c.a.a.a_2;

public class ReturnUrlResponse {
    /**
     * Wraps one ReturnUrlBean; null until assigned.
     */
    @a_2(b = "data") public ReturnUrlBean data;
}
