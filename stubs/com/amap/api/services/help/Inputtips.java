// Stand-in for AMap's Inputtips: tips for a keyword from PlaceList (the query's city first), on the main looper.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final int MAX_TIPS = 10;
    private InputtipsQuery query;
    private InputtipsListener listener;

    /**
     * The context is ignored here, unlike AMap, which needs it to reach its service.
     */
    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }
    public void setQuery(InputtipsQuery query) { this.query = query; }
    public InputtipsQuery getQuery() { return query; }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        String keyword = query.getKeyword();
        if (keyword != null && !keyword.trim().isEmpty()) {
            List<PlaceList.Place> found = new ArrayList<>(PlaceList.search(keyword, query.getCity()));
            if (!query.getCityLimit()) {
                for (PlaceList.Place p : PlaceList.search(keyword, null)) if (!found.contains(p)) found.add(p);
            }
            for (PlaceList.Place p : found) {
                if (tips.size() == MAX_TIPS) break;
                tips.add(new Tip(p.id, p.name, p.city.province.equals(p.city.name) ? p.city.name + p.district
                        : p.city.province + p.city.name + p.district, p.city.adCode, p.address, p.point));
            }
        }
        // The tips are built on the calling thread and the code passed is always success, where
        // AMap queries off the main thread and can report an error code.
        final InputtipsListener l = listener;
        PlaceList.post(() -> {
            if (l != null) l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
