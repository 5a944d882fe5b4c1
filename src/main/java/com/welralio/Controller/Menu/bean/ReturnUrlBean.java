package com.welralio.Controller.Menu.bean;

import com.c.a.a.a_2;

public class ReturnUrlBean {
    /**
     * A single return URL string; null until assigned.
     */
    @a_2(b = "returnUrl") public String returnUrl;
}
