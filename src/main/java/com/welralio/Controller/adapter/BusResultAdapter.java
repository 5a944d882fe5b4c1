/*
 * Binds the routes of a public transport search to list rows. Each row shows the path title and a
 * summary of duration, distance, walking distance and any fare. When real-time data exists for
 * that row, it also shows the first line's name, the wait and the departure station. Arrivals are
 * read with the same index as paths. A tap passes the whole path list and the row index to the
 * listener from the constructor.
 */
package com.welralio.Controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welralio.Controller.Navigation.bus.BusArrival;
import com.welralio.Model.BusRealTimeModel;
import com.welralio.R;
import com.welralio.Util.MapUtils;
import com.welralio.Util.TimeFormatUtils;
import com.welralio.Util.UnitFormatUtil;
import com.welralio.Util.functional.BiConsumer;
import com.welralio.data.CacheWriter;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;

import java.util.List;

public class BusResultAdapter extends RecyclerView.Adapter<BusResultViewHolder> {
    private final Context context;
    /**
     * Receives the full path list plus the tapped index, so the receiver can look up the path
     * itself.
     */
    private final BiConsumer<List<BusPath>, Integer> listener;
    private CacheWriter cacheWriter = new CacheWriter();
    private BusRouteResult busResult;
    private List<BusPath> paths;

    private BusRealTimeModel realTimeModel = new BusRealTimeModel();

    // 公交实时到站情况
    private List<BusArrival> arrivals;


    public BusResultAdapter(Context context, BusRouteResult busResult, List<BusArrival> arrivals, BiConsumer<List<BusPath>, Integer> listener) {
        this.context = context;
        this.busResult = busResult;
        // The path list is taken once here; both the row count and each bind read this same list.
        this.paths = busResult.getPaths();
        this.listener = listener;
        this.arrivals = arrivals;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(BusResultViewHolder holder, final int position) {

        BusPath busPath = paths.get(position);
        final String allTitle = UnitFormatUtil.getBusPathTitle(busPath);
        holder.busName.setText(allTitle);

        // The cast drops any fraction of the fare; a cost of 0 counts as no fare, and the fare
        // part is left out of the summary.
        int cost = (int) busPath.getCost();
        String distence = MapUtils.formatDistance((int) busPath.getDistance());
        String walkDistance = MapUtils.formatDistance((int) busPath.getWalkDistance());
        // Walking distance has 米 turned into m or 公里 into km, so a text like 800米 becomes 800m;
        // total distance only gets the km change.
        if (walkDistance.contains("米")) {
            walkDistance = walkDistance.replace("米", "m");
        } else {
            walkDistance = walkDistance.replace("公里", "km");
        }
        distence = distence.replace("公里", "km");
        String walkDisplay = walkDistance;
        String timetotal = TimeFormatUtils.formatDuration((int) busPath.getDuration());
        if (cost == 0) {
            holder.busLineInfo.setText(timetotal + " · " + distence + " · 步行" + walkDisplay);
        } else {
            holder.busLineInfo.setText(timetotal + " · " + distence + " · 步行" + walkDisplay + " · " + cost + "元");
        }

        //  若无实时公交信息搜索结果
        if (arrivals == null || arrivals.size() == 0) {
            holder.allTimeBusName.setText("暂无实时公交信息");
            holder.allTimeTime.setVisibility(View.GONE);
            holder.allTimeArrive.setVisibility(View.GONE);
            holder.allTimeAim.setVisibility(View.GONE);
            holder.allTimeArrive.setVisibility(View.GONE);
        } else {  // 可以拿到部分实时信息
            // Needs arrivals to hold an entry for each path index; a shorter list throws
            // IndexOutOfBoundsException here.
            BusArrival nextArrival = arrivals.get(position);
            // A null entry, null times and an empty times list all get the same fallback text with
            // the real-time views hidden.
            if (nextArrival == null) {
                holder.allTimeBusName.setText("暂无公交信息");
                holder.allTimeTime.setVisibility(View.GONE);
                holder.allTimeArrive.setVisibility(View.GONE);
                holder.allTimeAim.setVisibility(View.GONE);
                holder.allTimeArrive.setVisibility(View.GONE);
            } else {
                if (nextArrival.arrivalTimes == null) {
                    holder.allTimeBusName.setText("暂无公交信息");
                    holder.allTimeTime.setVisibility(View.GONE);
                    holder.allTimeArrive.setVisibility(View.GONE);
                    holder.allTimeAim.setVisibility(View.GONE);
                    holder.allTimeArrive.setVisibility(View.GONE);
                } else {
                    List<Integer> arrivalTimes = nextArrival.arrivalTimes;
                    if (arrivalTimes.size() == 0) {
                        holder.allTimeBusName.setText("暂无公交信息");
                        holder.allTimeTime.setVisibility(View.GONE);
                        holder.allTimeArrive.setVisibility(View.GONE);
                        holder.allTimeAim.setVisibility(View.GONE);
                        holder.allTimeArrive.setVisibility(View.GONE);
                    } else {
                        BusPath path = paths.get(position);
                        // Keeps the title up to and including the first 路. For a title such as 12路
                        // > 5路, the index is 2, giving 12路. With no 路, indexOf is -1, so the
                        // result is empty.
                        String pattern = UnitFormatUtil.getBusPathTitle(path).substring(0, allTitle.indexOf("路") + 1);
                        List<BusStep> steps = path.getSteps();
                        // Only the first step is read; an empty step list would throw here.
                        BusStep step = steps.get(0);

                        if (step.getBusLine() == null || step.getBusLine().getDepartureBusStation() == null) {
                            // This return skips the end of the method, so the click listener is set here.
                            holder.busResultLayout.setOnClickListener(new ResultClickListener(position));
                            return;
                        }
                        String start = step.getBusLine().getDepartureBusStation().getBusStationName();
                        step.getBusLine().getArrivalBusStation().getBusStationName();

                        // The first arrival time is used for display and is compared with 60 * 60,
                        // the same scale formatDuration gets for path durations.
                        Integer time = arrivalTimes.get(0);
                        String timeArrive = TimeFormatUtils.formatDuration(time);

                        // These are made visible again because a recycled holder may have been
                        // hidden by one of the fallback branches above.
                        holder.allTimeTime.setVisibility(View.VISIBLE);
                        holder.allTimeArrive.setVisibility(View.VISIBLE);
                        holder.allTimeAim.setVisibility(View.VISIBLE);

                        // 是否处于没有实时信息的状态
                        if (nextArrival.active == 1) {  // 有实时信息

                            // Example: 3700 shows the placeholder, while 300 shows a minus sign
                            // before formatDuration(300).
                            if (time > 60 * 60) {
                                holder.allTimeTime.setText("--分钟");
                            } else {
                                holder.allTimeTime.setText("-" + timeArrive);
                            }
                        } else {  // 没有实时信息
                            holder.allTimeTime.setText("--分钟");
                        }

                        // 更新ui
                        holder.allTimeBusName.setText(pattern);
                        holder.allTimeAim.setText("-" + start);
                    }
                }
            }
        }
        // The listener is replaced on every bind, so it always carries the position of the current
        // binding.
        holder.busResultLayout.setOnClickListener(new ResultClickListener(position));
    }

    @Override
    public BusResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // No parent is passed to inflate, so the layout_ attributes on the item's root in XML are
        // not applied.
        return new BusResultViewHolder(View.inflate(context, R.layout.item_bus_result, null));
    }


    /**
     * Holds the position captured at bind time and forwards it with the view to onBusPathClick.
     */
    private class ResultClickListener implements View.OnClickListener {
        private final int position;

        public ResultClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onBusPathClick(position, v);
        }
    }

    /**
     * A null listener turns row taps into no-ops.
     */
    void onBusPathClick(int position, View view) {
        if (listener != null) {
            listener.accept(paths, position);
        }
    }
}
