/*
 * STAND-IN (not the product): part of the replacement server in stubs/server.
 * The server's reference data: the cities that have a 3D map, the drawer's banners and the
 * life-service catalogue (DiDi is detail 101 and fanbei 301, which ActivityLauncher handles in
 * the app), with their pictures generated and their pages served from here.
 */
package server;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Catalogue {

    /** cityId, name, first letters, full pinyin, lat, lng (city centres, WGS-84). */
    private static final Object[][] CITIES = {
            {330100, "杭州市", "hz", "hangzhou", 30.2741, 120.1551},
            {110100, "北京市", "bj", "beijing", 39.9042, 116.4074},
            {310100, "上海市", "sh", "shanghai", 31.2304, 121.4737},
            {440100, "广州市", "gz", "guangzhou", 23.1291, 113.2644},
            {440300, "深圳市", "sz", "shenzhen", 22.5431, 114.0579},
            {320100, "南京市", "nj", "nanjing", 32.0603, 118.7969},
            {420100, "武汉市", "wh", "wuhan", 30.5928, 114.3055},
            {510100, "成都市", "cd", "chengdu", 30.5728, 104.0668},
    };

    /** aId, title, colour. */
    private static final Object[][] BANNERS = {
            {1, "城市三维地图上线", 0x2E86DE},
            {2, "公交实时到站", 0x10AC84},
            {3, "生活服务一站通", 0xEE5253},
    };

    /** serviceId, serviceName, colour. */
    private static final Object[][] GROUPS = {
            {1, "出行", "#4A90E2"},
            {2, "生活", "#F5A623"},
            {3, "金融", "#7ED321"},
    };

    /** detailserviceId, serviceId, name, turnType ("1" web, "2" app package, "3" handled in the app), package. */
    private static final Object[][] DETAILS = {
            {101, 1, "滴滴出行", "3", null},
            {102, 1, "公交查询", "1", null},
            {201, 2, "酒店预订", "1", null},
            {202, 2, "美食外卖", "1", null},
            {301, 3, "返呗", "3", null},
            {302, 3, "支付宝", "2", "com.eg.android.AlipayGphone"},
    };

    private Catalogue() {
    }

    static MapServer.Reply cityList() {
        List<Object> list = new ArrayList<>();
        for (Object[] c : CITIES) {
            list.add(MapServer.map("cityId", c[0], "name", c[1], "fstPy", c[2], "fullPy", c[3], "lat", c[4], "lng", c[5]));
        }
        return MapServer.Reply.json(200, MapServer.map("code", 1, "errMsg", "", "data", MapServer.map("list", list)));
    }

    static MapServer.Reply banners(String base) {
        List<Object> list = new ArrayList<>();
        for (Object[] b : BANNERS) {
            list.add(MapServer.map("aId", b[0], "imageUrl", base + "/img/banner/" + b[0] + ".png",
                    "linkUrl", base + "/pages/banner/" + b[0] + ".html", "title", b[1], "type", 1));
        }
        return MapServer.Reply.json(200, MapServer.map("code", 1, "errMsg", "", "data", list));
    }

    static MapServer.Reply lifeServices(String base) {
        List<Object> groups = new ArrayList<>();
        for (Object[] g : GROUPS) {
            List<Object> details = new ArrayList<>();
            for (Object[] d : DETAILS) {
                if (d[1].equals(g[0])) {
                    String url = d[3].equals("1") ? base + "/pages/service/" + d[0] + ".html"
                            : d[3].equals("2") ? (String) d[4] : "";
                    details.add(MapServer.map("detailserviceId", d[0], "detailserviceName", d[2],
                            "detailservicePicture", base + "/img/service/" + d[0] + ".png",
                            "detailserviceTurntype", d[3], "detailserviceUrl", url, "serviceId", d[1]));
                }
            }
            groups.add(MapServer.map("serviceId", g[0], "serviceName", g[1], "color", g[2],
                    "detailLifeServiceList", details));
        }
        return MapServer.Reply.json(200, groups);
    }

    /** /img/banner/{id}.png and /img/service/{id}.png, drawn from the item's name. */
    static MapServer.Reply image(String path) {
        String[] p = path.split("/");
        if (p.length != 4 || !p[3].endsWith(".png")) {
            return null;
        }
        String id = p[3].substring(0, p[3].length() - 4);
        if (p[2].equals("banner")) {
            for (Object[] b : BANNERS) {
                if (String.valueOf(b[0]).equals(id)) {
                    return new MapServer.Reply(200, "image/png", Tiles.png((String) b[1], 640, 240, new Color((Integer) b[2])));
                }
            }
        } else if (p[2].equals("service")) {
            for (Object[] d : DETAILS) {
                if (String.valueOf(d[0]).equals(id)) {
                    String colour = "#888888";
                    for (Object[] g : GROUPS) {
                        if (g[0].equals(d[1])) {
                            colour = (String) g[2];
                        }
                    }
                    return new MapServer.Reply(200, "image/png", Tiles.png((String) d[2], 96, 96, Color.decode(colour)));
                }
            }
        }
        return null;
    }

    /** /pages/banner/{id}.html and /pages/service/{id}.html. */
    static MapServer.Reply page(String path) {
        String[] p = path.split("/");
        if (p.length != 4 || !p[3].endsWith(".html")) {
            return null;
        }
        String id = p[3].substring(0, p[3].length() - 5);
        Object[][] table = p[2].equals("banner") ? BANNERS : p[2].equals("service") ? DETAILS : new Object[0][];
        for (Object[] row : table) {
            if (String.valueOf(row[0]).equals(id)) {
                String title = (String) row[table == BANNERS ? 1 : 2];
                return html(title, "<h1>" + escape(title) + "</h1>");
            }
        }
        return null;
    }

    static MapServer.Reply servicePage() {
        return html("服务条款", "<h1>服务条款</h1><p>本页由替代服务器提供。</p>");
    }

    static MapServer.Reply html(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>";
        return new MapServer.Reply(200, "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
