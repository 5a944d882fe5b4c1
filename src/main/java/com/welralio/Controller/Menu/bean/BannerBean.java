package com.welralio.Controller.Menu.bean;

import com.c.a.a.a_2;

/**
 * One banner; BannerClickListener passes it to the pager's callback.
 */
public class BannerBean {
    @a_2(b = "aId") public int bannerId;
    @a_2(b = "imageUrl") public String imageUrl;
    @a_2(b = "linkUrl") public String linkUrl;
    @a_2(b = "title") public String title;
    @a_2(b = "type") public int type;
}
