package com.welralio.Controller.Menu.bean;

import com.c.a.a.a_2;

import java.util.List;

public class BannerListResponse {
    /**
     * BannerRepository hands this whole object to its callback unchanged.
     */
    @a_2(b = "data") public List<BannerBean> banners;
}
