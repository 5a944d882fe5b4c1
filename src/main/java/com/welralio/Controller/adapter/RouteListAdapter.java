/*
 * Adapter for saved routes, built on BaseListAdapter. Each row shows the start and end text, an
 * icon for the route type, and either distance and time or bus info. In edit mode a check view
 * appears and toggles the route's selected flag in place. A tap on the right container reports the
 * route to the listener.
 */
package com.welralio.Controller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.Model.RouteModel;
import com.welralio.R;
import com.valvaria.mapsdk.common.listener.SelectionListener;

import java.util.List;

public class RouteListAdapter extends BaseListAdapter<RouteModel> {
  /**
   * The view fields are overwritten on every bind, so they always point at the row bound last.
   */
  private SelectionListener<RouteModel> routeListener;
  private ImageView checkView;
  private TextView startEndText;
  private TextView distanceTimeText;
  private ImageView routeIcon;
  private ImageView typeIcon;
  private View rightContainer;

  public RouteListAdapter(List<RouteModel> routes, SelectionListener<RouteModel> listener) {
    super(routes);
    this.routeListener = listener;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.item_collect_route;
  }

  @Override
  protected void bindItem(int position, RouteModel model, BaseViewHolder holder) {
    routeIcon = (ImageView) holder.findView(R.id.icon);
    startEndText = (TextView) holder.findView(R.id.start_end);
    distanceTimeText = (TextView) holder.findView(R.id.distance_time);
    checkView = (ImageView) holder.findView(R.id.route_check);
    // Same id as routeIcon, so both fields refer to one view.
    typeIcon = (ImageView) holder.findView(R.id.icon);
    rightContainer = holder.findView(R.id.right_container);
    rightContainer.setOnClickListener(view -> onRouteClicked(model, view));
    if (model.isEditable()) {
      checkView.setVisibility(View.VISIBLE);
    } else {
      checkView.setVisibility(View.GONE);
    }

    if (model.isSelected()) {
      checkView.setSelected(true);
    } else {
      checkView.setSelected(false);
    }
    checkView.setOnClickListener(view -> toggleSelection(model, position, view));

    startEndText.setText(model.getStartEnd());
    // Types 0, 1 and 2 pick the icon and text; any other type leaves both as the recycled row last
    // showed them.
    if (model.getType() == 0) {
      typeIcon.setImageResource(R.drawable.icon_zixingche_);
      distanceTimeText.setText(model.getDistanceTime());
    } else if (model.getType() == 1) {
      typeIcon.setImageResource(R.drawable.icon_qiche_);
      distanceTimeText.setText(model.getDistanceTime());
    } else if (model.getType() == 2) {
      distanceTimeText.setText(model.getBusInfo());
      typeIcon.setImageResource(R.drawable.icon_gongjiaoche_);
    }
  }

  void onRouteClicked(RouteModel model, View view) {
      if (routeListener != null) {
              routeListener.select(model);
      }
  }

  void toggleSelection(RouteModel model, int position, View view) {
    if (model.isSelected()) {
      model.setSelected(false);
    } else {
      model.setSelected(true);
    }
    // The flag is flipped on the shared model, so it survives rebinding; the refresh targets
    // position + 1, one past the bound position.
    notifyItemChanged(position + 1);
  }
}
