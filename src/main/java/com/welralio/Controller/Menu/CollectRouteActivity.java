/*
 * Lists saved routes loaded from RouteDbHelper and lets the user open or delete them. The manage
 * button toggles editing, which flips every model's editable flag and shows the delete button;
 * delete removes each selected model from both the list and the database. Tapping a bus route
 * (type 2) rebuilds map SDK route objects from the stored JSON and opens the bus-line screen,
 * while types 0 and 1 pass the model itself in a Bundle. The convert methods form one chain, from
 * path to steps to line, railway and walk items, copying fields one by one.
 */
package com.welralio.Controller.Menu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.ActivityLauncher;
import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.Navigation.overlay.WrapBusPath;
import com.welralio.Controller.Navigation.overlay.WrapBusStep;
import com.welralio.Controller.Navigation.overlay.WrapRouteBusLineItem;
import com.welralio.Controller.Navigation.overlay.WrapRouteBusWalkItem;
import com.welralio.Controller.Navigation.overlay.WrapRouteRailwayItem;
import com.welralio.Controller.adapter.RouteListAdapter;
import com.welralio.Model.RouteModel;
import com.welralio.R;
import com.welralio.Util.RouteDbHelper;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectRouteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView completeButton;
    private XRecyclerView recyclerView;
    /**
     * Passed to the adapter at construction and afterwards only cleared, refilled or trimmed in
     * place, never reassigned.
     */
    private List<RouteModel> routes = new ArrayList<>();
    private RouteListAdapter adapter;
    private TextView deleteButton;
    private View emptyView;
    /**
     * Used only to turn a saved route's path JSON back into a WrapBusPath.
     */
    private Gson jsonParser = new Gson();
    /**
     * True while in manage mode; the tv_complete click flips it together with the button label and
     * every model's editable flag.
     */
    private boolean editing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_route;
    }

    @Override
    protected void initData() {
        // Uses recyclerView, emptyView and completeButton, which initView looks up, so initView
        // must already have run.
        adapter = new RouteListAdapter(routes, this::onRouteClick);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        List<RouteModel> list = RouteDbHelper.loadAllRoutes();
        // Cleared before adding, so a repeated call shows the database contents once instead of
        // appending them again.
        routes.clear();
        routes.addAll(list);
        // With no saved routes the manage button is hidden, since there is nothing to edit.
        if (routes.size() <= 0) {
            completeButton.setVisibility(View.GONE);
        } else {
            completeButton.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        emptyView = $(R.id.empty_view);
        backButton = (ImageView) $(R.id.iv_back);
        completeButton = (TextView) $(R.id.tv_complete);
        recyclerView = (XRecyclerView) $(R.id.list_collect);
        deleteButton = (TextView) $(R.id.delete);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    void onRouteClick(RouteModel model) {
        // Type 2 is reopened as a bus route, types 0 and 1 go to the saved-route viewer with the
        // whole model, and any other type is ignored.
        if(model.getType()==2){
            showBusRoute(model);
        }
        else if(model.getType()==0||model.getType()==1){
            Bundle bundle = new Bundle();
            // putSerializable accepts the model only because RouteModel is Serializable; the whole
            // object travels in the Bundle.
            bundle.putSerializable("model",model);
            ActivityLauncher.openShowCollect(this,bundle);
        }
    }

    private void showBusRoute(RouteModel model){
        // The result carries only the start and target coordinates from the model; the path itself
        // is passed separately as a one-element list.
        BusRouteResult busRouteResult = new BusRouteResult();
        busRouteResult.setStartPos(new LatLonPoint(model.getStartLat() ,model.getStartLng()));
        busRouteResult.setTargetPos(new LatLonPoint(model.getEndLat(),model.getEndLng()));
        // If the stored JSON is null, Gson returns null here, and convertBusPath then puts a null
        // element in the list.
        WrapBusPath path = jsonParser.fromJson(model.getPathJson(), WrapBusPath.class);
        ArrayList<WrapBusPath> busPaths = new ArrayList<>();
        busPaths.add(path);
        ActivityLauncher.openBusLine(this,convertBusPaths(busPaths),busRouteResult, 0, model.getEnd());
    }

    /**
     * Converts each wrapper path in order, so the output list has the same size and order as the
     * input.
     */
    private ArrayList<BusPath> convertBusPaths(ArrayList<WrapBusPath> busPaths){
        ArrayList<BusPath> wrapBusPaths=new ArrayList<>();
        for(WrapBusPath busPath:busPaths){
            wrapBusPaths.add(convertBusPath(busPath));
        }
        return wrapBusPaths;
    }

    /**
     * Copies distance, cost, night-bus flag, duration and walk distance, and converts the steps.
     * Null input yields null, the same convention every convert method below follows, so a missing
     * piece stays null instead of throwing.
     */
    private BusPath convertBusPath(WrapBusPath path){
        if(path==null){
            return null;
        }
        BusPath aBusPath= new BusPath();
        aBusPath.setDistance(path.getDistance());
        // The wrapper's transit distance becomes the SDK path's bus distance.
        aBusPath.setBusDistance(path.getTransitDistance());
        aBusPath.setCost(path.getCost());
        aBusPath.setNightBus(path.isNightBus());
        aBusPath.setSteps(convertBusSteps(path.getBusSteps()));
        aBusPath.setDuration(path.getDuration());
        aBusPath.setWalkDistance(path.getWalkDistance());
        return aBusPath;
    }

    /**
     * A null step list returns null rather than an empty list, and a null element inside the list
     * becomes a null BusStep.
     */
    private List<BusStep> convertBusSteps(List<WrapBusStep> wrapBusSteps){
        if(wrapBusSteps==null){
            return null;
        }
        List<BusStep> busSteps=new ArrayList<>();
        for(WrapBusStep wrapBusStep:wrapBusSteps){
            busSteps.add(convertBusStep(wrapBusStep));
        }
        return busSteps;
    }

    /**
     * Builds one step from its parts: bus lines, railway and walk are converted, while entrance,
     * exit and the taxi item are set straight from the wrapper's getters.
     */
    private BusStep convertBusStep(WrapBusStep wrapBusStep){
        if(wrapBusStep==null){
            return null;
        }
        BusStep aBusStep=new BusStep();
        aBusStep.setBusLines(convertBusLineItems(wrapBusStep.getBusLineItems()));
        aBusStep.setEntrance(wrapBusStep.getEntrance());
        aBusStep.setExit(wrapBusStep.getExit());
        aBusStep.setRailway(convertRailwayItem(wrapBusStep.getRailwayItem()));
        aBusStep.setTaxi(wrapBusStep.getTaxiItem());
        aBusStep.setWalk(convertWalkItem(wrapBusStep.getWalkItem()));
        return aBusStep;
    }

    /**
     * Maps the wrapper's getter names onto the SDK setters: start and end station become departure
     * and arrival stop, intermediate stops become via-stops, and seat spaces become spaces.
     */
    private RouteRailwayItem convertRailwayItem(WrapRouteRailwayItem wrapRouteRailwayItem){
        if(wrapRouteRailwayItem==null){
            return null;
        }
        RouteRailwayItem aRouteRailwayItems=new RouteRailwayItem();
        aRouteRailwayItems.setDistance(wrapRouteRailwayItem.getDistanceValue());
        aRouteRailwayItems.setAlters(wrapRouteRailwayItem.getAlternativeRailways());
        aRouteRailwayItems.setArrivalstop(wrapRouteRailwayItem.getEndStation());
        aRouteRailwayItems.setDeparturestop(wrapRouteRailwayItem.getStartStation());
        aRouteRailwayItems.setSpaces(wrapRouteRailwayItem.getSeatSpaces());
        aRouteRailwayItems.setTime(wrapRouteRailwayItem.getTimeText());
        aRouteRailwayItems.setTrip(wrapRouteRailwayItem.getTripText());
        aRouteRailwayItems.setViastops(wrapRouteRailwayItem.getIntermediateStops());
        aRouteRailwayItems.setID(wrapRouteRailwayItem.getID());
        aRouteRailwayItems.setName(wrapRouteRailwayItem.getName());
        return aRouteRailwayItems;
    }

    private List<RouteBusLineItem> convertBusLineItems(List<WrapRouteBusLineItem> wrapBusSteps){
        if(wrapBusSteps==null){
            return null;
        }
        List<RouteBusLineItem> RouteBusLineItems=new ArrayList<>();
        for(WrapRouteBusLineItem wrapRouteBusLineItems:wrapBusSteps){
            RouteBusLineItems.add(convertBusLineItem(wrapRouteBusLineItems));
        }
        return RouteBusLineItems;
    }

    /**
     * Copies every bus line field across, though names differ in places: route points fill the
     * polyline, pass station count fills the pass station number, and ride duration fills the
     * duration.
     */
    private RouteBusLineItem convertBusLineItem(WrapRouteBusLineItem  wrapRouteBusLineItem){
        if(wrapRouteBusLineItem==null){
            return null;
        }
        RouteBusLineItem aRouteBusLineItem=new RouteBusLineItem();
        aRouteBusLineItem.setDepartureBusStation(wrapRouteBusLineItem.getDepartureStation());
        aRouteBusLineItem.setArrivalBusStation(wrapRouteBusLineItem.getArrivalStation());
        aRouteBusLineItem.setPolyline(wrapRouteBusLineItem.getRoutePoints());
        aRouteBusLineItem.setPassStationNum(wrapRouteBusLineItem.getPassStationCount());
        aRouteBusLineItem.setPassStations(wrapRouteBusLineItem.getPassStations());
        aRouteBusLineItem.setDuration(wrapRouteBusLineItem.getRideDuration());
        aRouteBusLineItem.setBusLineType(wrapRouteBusLineItem.getBusLineType());
        aRouteBusLineItem.setDistance(wrapRouteBusLineItem.getDistance());
        aRouteBusLineItem.setBasicPrice(wrapRouteBusLineItem.getBasicPrice());
        aRouteBusLineItem.setTotalPrice(wrapRouteBusLineItem.getTotalPrice());
        aRouteBusLineItem.setTerminalStation(wrapRouteBusLineItem.getTerminalStation());
        aRouteBusLineItem.setOriginatingStation(wrapRouteBusLineItem.getOriginatingStation());
        aRouteBusLineItem.setLastBusTime(wrapRouteBusLineItem.getLastBusTime());
        aRouteBusLineItem.setFirstBusTime(wrapRouteBusLineItem.getFirstBusTime());
        aRouteBusLineItem.setDirectionsCoordinates(wrapRouteBusLineItem.getDirectionsCoordinates());
        aRouteBusLineItem.setCityCode(wrapRouteBusLineItem.getCityCode());
        aRouteBusLineItem.setBusCompany(wrapRouteBusLineItem.getBusCompany());
        aRouteBusLineItem.setBusLineName(wrapRouteBusLineItem.getBusLineName());
        aRouteBusLineItem.setBusLineId(wrapRouteBusLineItem.getBusLineId());
        aRouteBusLineItem.setBounds(wrapRouteBusLineItem.getBounds());
        aRouteBusLineItem.setBusStations(wrapRouteBusLineItem.getBusStations());
        return aRouteBusLineItem;
    }

    /**
     * Copies duration, origin, destination and distance, and sets the walk steps from getWalkSteps
     * without converting them.
     */
    private RouteBusWalkItem convertWalkItem(WrapRouteBusWalkItem wrapRouteBusWalkItem){
        if(wrapRouteBusWalkItem==null){
            return null;
        }
        RouteBusWalkItem aRouteBusWalkItem=new RouteBusWalkItem();
        aRouteBusWalkItem.setDuration(wrapRouteBusWalkItem.getDuration());
        aRouteBusWalkItem.setDestination(wrapRouteBusWalkItem.getDestination());
        aRouteBusWalkItem.setOrigin(wrapRouteBusWalkItem.getOrigin());
        aRouteBusWalkItem.setDistance(wrapRouteBusWalkItem.getDistance());
        aRouteBusWalkItem.setSteps(wrapRouteBusWalkItem.getWalkSteps());
        return aRouteBusWalkItem;
    }

    @Override
    public void onClick(View view) {
        // Clicks on back, manage and delete all arrive here and are dispatched by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                // Entering manage mode shows delete, relabels the button and marks every route
                // editable; the else branch undoes all three.
                if(!editing){
                    deleteButton.setVisibility(View.VISIBLE);
                    completeButton.setText("完成");
                    for (RouteModel model : routes) {
                        model.setEditable(true);
                    }
                    editing = true;
                }else {
                    deleteButton.setVisibility(View.GONE);
                    completeButton.setText("管理");
                    for (RouteModel model : routes) {
                        model.setEditable(false);
                    }
                    editing = false;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Iterator.remove is used because removing from routes inside a for-each loop
                // would throw ConcurrentModificationException.
                Iterator<RouteModel> iterator = routes.iterator();
                while (iterator.hasNext()) {
                    RouteModel model = iterator.next();
                    if (model.isSelected()) {
                        iterator.remove();
                        // Each removed model is also deleted from the database by id, so the list
                        // and the database stay in step.
                        RouteDbHelper.deleteRoute(model.getId());
                    }
                }
                // Only the delete button's visibility changes here; the editing flag and the
                // manage button are left as they were.
                if(routes.size()<=0){
                    deleteButton.setVisibility(View.GONE);
                }else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                break;

        }
    }
}
