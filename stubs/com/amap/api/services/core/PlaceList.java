// Stand-in data for AMap's services: a small list of places in 杭州市 and 北京市, searched by keyword, city and distance.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaceList {
    /** A city: name, province, city code, ad code and centre. */
    public static final class City {
        public final String name, province, cityCode, adCode;
        public final LatLonPoint centre;

        City(String name, String province, String cityCode, String adCode, double lat, double lng) {
            this.name = name;
            this.province = province;
            this.cityCode = cityCode;
            this.adCode = adCode;
            this.centre = new LatLonPoint(lat, lng);
        }

        /** True for "杭州市", "杭州", its city code or ad code; an empty name, "全国" or "0086" means every city. */
        public boolean matches(String query) {
            if (query == null || query.trim().isEmpty() || "全国".equals(query) || "0086".equals(query)) return true;
            String q = query.trim();
            return name.equals(q) || name.equals(q + "市") || cityCode.equals(q) || adCode.equals(q);
        }
    }

    /** A place of the list. */
    public static final class Place {
        public final String id, name, type, address, tel, district;
        public final City city;
        public final LatLonPoint point;

        Place(String id, City city, String district, String name, String type, String address, String tel, double lat, double lng) {
            this.id = id;
            this.city = city;
            this.district = district;
            this.name = name;
            this.type = type;
            this.address = address;
            this.tel = tel;
            this.point = new LatLonPoint(lat, lng);
        }

        public boolean matches(String keyword) {
            return rank(keyword) < 3;
        }

        /** 0: the name holds a word of the keyword, 1: the type does, 2: the address or district does, 3: none. */
        public int rank(String keyword) {
            if (keyword == null || keyword.trim().isEmpty()) return 0;
            int best = 3;
            for (String k : keyword.trim().split("[\\s|]+")) {
                if (name.contains(k)) best = 0;
                else if (type.contains(k)) best = Math.min(best, 1);
                else if (address.contains(k) || district.contains(k)) best = Math.min(best, 2);
            }
            return best;
        }

        public String formatAddress() {
            return (city.province.equals(city.name) ? "" : city.province) + city.name + district + address;
        }

        public PoiItem toPoiItem(int distance) {
            PoiItem item = new PoiItem(id, point, name, address);
            item.setTel(tel);
            item.setTypeDes(type);
            item.setCityName(city.name);
            item.setCityCode(city.cityCode);
            item.setAdCode(city.adCode);
            item.setProvinceName(city.province);
            item.setAdName(district);
            item.setDistance(distance);
            return item;
        }
    }

    private static final String FOOD = "餐饮服务;中餐厅;美食", HOTEL = "住宿服务;宾馆酒店;酒店",
            SIGHT = "风景名胜;风景名胜;景点", PARKING = "交通设施服务;停车场;停车场", GAS = "汽车服务;加油站;加油站",
            BUS = "交通设施服务;公交车站;公交站", FRUIT = "购物服务;专卖店;水果店", GYM = "体育休闲服务;运动场馆;健身房",
            MARKET = "购物服务;超级市场;超市", RAIL = "交通设施服务;火车站;火车站";

    public static final City HANGZHOU = new City("杭州市", "浙江省", "0571", "330100", 30.274084, 120.155070);
    public static final City BEIJING = new City("北京市", "北京市", "010", "110000", 39.904989, 116.405285);
    public static final List<City> CITIES = List.of(HANGZHOU, BEIJING);

    public static final List<Place> PLACES = new ArrayList<>();

    private static void add(City c, String district, String name, String type, String address, String tel, double lat, double lng) {
        PLACES.add(new Place("B0" + (c.adCode.substring(0, 2)) + String.format("%04d", PLACES.size() + 1), c, district, name, type, address, tel, lat, lng));
    }

    static {
        City h = HANGZHOU;
        add(h, "西湖区", "西湖风景名胜区", SIGHT, "龙井路1号", "0571-87179617", 30.243100, 120.150300);
        add(h, "西湖区", "雷峰塔景区", SIGHT, "南山路15号", "0571-87982111", 30.231200, 120.148700);
        add(h, "西湖区", "灵隐寺", SIGHT, "法云弄1号", "0571-87968665", 30.240800, 120.101700);
        add(h, "西湖区", "楼外楼(孤山路店)", FOOD, "孤山路30号", "0571-87969023", 30.255600, 120.146600);
        add(h, "上城区", "知味观(湖滨店)", FOOD, "仁和路83号", "0571-87065871", 30.257000, 120.166400);
        add(h, "上城区", "外婆家(湖滨店)", FOOD, "湖滨路3号", "0571-85101022", 30.259600, 120.164000);
        add(h, "西湖区", "杭州香格里拉饭店", HOTEL, "北山路78号", "0571-87977951", 30.261400, 120.145300);
        add(h, "拱墅区", "如家酒店(武林广场店)", HOTEL, "体育场路218号", "0571-85150088", 30.275100, 120.165100);
        add(h, "西湖区", "中国石化加油站(天目山路)", GAS, "天目山路160号", "0571-88831234", 30.278500, 120.139000);
        add(h, "拱墅区", "中国石油加油站(莫干山路)", GAS, "莫干山路505号", "0571-88082345", 30.296000, 120.153000);
        add(h, "拱墅区", "武林广场地下停车场", PARKING, "武林广场1号", "0571-85178899", 30.272200, 120.163800);
        add(h, "上城区", "湖滨银泰停车场", PARKING, "延安路258号", "0571-87001234", 30.259800, 120.168300);
        add(h, "拱墅区", "武林广场(公交站)", BUS, "体育场路武林广场南侧", "", 30.271000, 120.163000);
        add(h, "西湖区", "断桥(公交站)", BUS, "北山街断桥东侧", "", 30.259000, 120.152000);
        add(h, "西湖区", "百果园(文三路店)", FRUIT, "文三路259号", "0571-88914567", 30.280000, 120.130000);
        add(h, "拱墅区", "鲜丰水果(湖墅南路店)", FRUIT, "湖墅南路186号", "0571-88375566", 30.282000, 120.156000);
        add(h, "拱墅区", "一兆韦德健身(武林店)", GYM, "延安路528号", "0571-85067788", 30.274000, 120.166000);
        add(h, "西湖区", "乐刻运动(文三路店)", GYM, "文三路90号", "0571-86661234", 30.279500, 120.146000);
        add(h, "西湖区", "物美超市(文三路店)", MARKET, "文三路38号", "0571-88210001", 30.279000, 120.150000);
        add(h, "上城区", "华润万家(庆春店)", MARKET, "庆春路118号", "0571-87215566", 30.263000, 120.175000);
        add(h, "上城区", "杭州东站", RAIL, "天城路1号", "0571-56719999", 30.290600, 120.212500);
        add(h, "上城区", "杭州站", RAIL, "环城东路1号", "0571-56720000", 30.244000, 120.182000);

        City b = BEIJING;
        add(b, "东城区", "故宫博物院", SIGHT, "景山前街4号", "010-85007421", 39.916300, 116.397200);
        add(b, "东城区", "天坛公园", SIGHT, "天坛东里甲1号", "010-67028866", 39.882200, 116.406600);
        add(b, "海淀区", "颐和园", SIGHT, "新建宫门路19号", "010-62881144", 39.999900, 116.275500);
        add(b, "东城区", "全聚德(前门店)", FOOD, "前门大街30号", "010-67011379", 39.897600, 116.398000);
        add(b, "东城区", "东来顺(王府井店)", FOOD, "王府井大街198号", "010-65139661", 39.914000, 116.411000);
        add(b, "东城区", "北京饭店", HOTEL, "东长安街33号", "010-65137766", 39.908700, 116.410600);
        add(b, "东城区", "如家酒店(王府井店)", HOTEL, "灯市口大街55号", "010-65252288", 39.918000, 116.412000);
        add(b, "朝阳区", "中国石化加油站(东三环)", GAS, "东三环中路61号", "010-65012345", 39.912000, 116.461000);
        add(b, "西城区", "中国石油加油站(西二环)", GAS, "西二环北路1号", "010-66123456", 39.925000, 116.359000);
        add(b, "东城区", "王府井百货停车场", PARKING, "王府井大街255号", "010-65126677", 39.914500, 116.412000);
        add(b, "西城区", "西单大悦城停车场", PARKING, "西单北大街131号", "010-58301234", 39.911000, 116.373000);
        add(b, "东城区", "天安门东(公交站)", BUS, "东长安街天安门东侧", "", 39.907500, 116.401000);
        add(b, "东城区", "王府井(公交站)", BUS, "东长安街王府井路口", "", 39.908500, 116.411500);
        add(b, "东城区", "百果园(东四店)", FRUIT, "东四北大街120号", "010-64012233", 39.929000, 116.417000);
        add(b, "西城区", "果多美(西单店)", FRUIT, "西单北大街88号", "010-66051122", 39.912000, 116.374000);
        add(b, "东城区", "威尔士健身(东单店)", GYM, "东单北大街1号", "010-65281234", 39.913000, 116.418000);
        add(b, "西城区", "乐刻运动(西四店)", GYM, "西四北大街50号", "010-66161234", 39.927000, 116.373000);
        add(b, "东城区", "物美超市(王府井店)", MARKET, "王府井大街138号", "010-65125566", 39.913000, 116.411000);
        add(b, "朝阳区", "家乐福(双井店)", MARKET, "东三环中路31号", "010-67707766", 39.894000, 116.461000);
        add(b, "东城区", "北京站", RAIL, "毛家湾胡同甲13号", "010-51019999", 39.902900, 116.427000);
        add(b, "丰台区", "北京西站", RAIL, "莲花池东路118号", "010-51826273", 39.894900, 116.322200);
    }

    private PlaceList() {
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The city whose centre is nearest to the point. */
    public static City nearestCity(LatLonPoint p) {
        City best = CITIES.get(0);
        for (City c : CITIES) if (distance(p, c.centre) < distance(p, best.centre)) best = c;
        return best;
    }

    /** The place nearest to the point, or null when none lies within radius metres. */
    public static Place nearestPlace(LatLonPoint p, double radius) {
        Place best = null;
        for (Place place : PLACES) {
            if (distance(p, place.point) <= radius && (best == null || distance(p, place.point) < distance(p, best.point))) best = place;
        }
        return best;
    }

    /** Places matching the keyword in the city (any city for "" or null): name matches first, then type, then address. */
    public static List<Place> search(String keyword, String city) {
        List<Place> out = new ArrayList<>();
        for (Place p : PLACES) if (p.city.matches(city) && p.matches(keyword)) out.add(p);
        Collections.sort(out, Comparator.comparingInt(p -> p.rank(keyword)));
        return out;
    }

    /** Places matching the keyword within radius metres of the centre, nearest first. */
    public static List<Place> searchAround(String keyword, LatLonPoint centre, double radius) {
        List<Place> out = new ArrayList<>();
        for (Place p : PLACES) if (p.matches(keyword) && distance(centre, p.point) <= radius) out.add(p);
        Collections.sort(out, Comparator.comparingDouble(p -> distance(centre, p.point)));
        return out;
    }

    private static final Pattern STREET = Pattern.compile("^(.+?[路街道巷弄])");

    /** The street of the nearest place's address, e.g. "天目山路". */
    public static String roadNear(LatLonPoint p) {
        PlaceList.Place near = PlaceList.nearestPlace(p, Double.MAX_VALUE);
        Matcher m = STREET.matcher(near == null ? "" : near.address);
        return m.find() ? m.group(1) : "无名道路";
    }

    /** Compass bearing in degrees (0 north, 90 east) from a to b. */
    public static double bearing(LatLonPoint a, LatLonPoint b) {
        double y = Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude())) * Math.cos(Math.toRadians(b.getLatitude()));
        double x = Math.cos(Math.toRadians(a.getLatitude())) * Math.sin(Math.toRadians(b.getLatitude()))
                - Math.sin(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.cos(Math.toRadians(b.getLongitude() - a.getLongitude()));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The compass direction from a to b, e.g. "东北". */
    public static String direction(LatLonPoint a, LatLonPoint b) {
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(bearing(a, b) / 45) % 8];
    }

    public static LatLonPoint along(LatLonPoint a, LatLonPoint b, double f) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    /** Runs the callback on the main looper, as the SDK delivers its answers. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
