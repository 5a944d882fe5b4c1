/*
 * A list of four bus route preference labels (recommended, fewest transfers, least walking, no
 * subway), added in this order on construction.
 */
package com.welralio.Controller.Navigation;

import java.util.ArrayList;

final class RoutePreferenceList extends ArrayList<String>{
        final NavigationFragment owner;

        RoutePreferenceList(NavigationFragment owner){
            this.owner = owner;

            add("推荐路线");
            add("最少换乘");
            add("最少步行");
            add("不坐地铁");
        }
    }
