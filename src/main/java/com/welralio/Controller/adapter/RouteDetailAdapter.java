/*
 * Adapter for a route's step-by-step list with an optional collect footer. Row 0 is a title built
 * from the end and start names, and row 1 is the user's own position, which can trigger the start
 * action. The last route row is the arrival, and the rows in between show each step's instruction
 * with an icon for its type. When showFooter is set, one extra row after the routes shows the
 * collected state and runs the footer action when tapped.
 */
package com.welralio.Controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welralio.Controller.Navigation.bus.RouteStepItem;
import com.welralio.MainActivity;
import com.welralio.R;
import com.welralio.Util.ScreenUtils;
import com.welralio.Util.UnitFormatUtil;
import com.welralio.Util.functional.Action;

import java.util.List;

public class RouteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RouteStepItem> routes;
    private String startName;
    private String endName;
    private boolean collected;
    private Action footerListener;
    private Action startListener;
    /**
     * Decides whether the footer row exists; it is fixed at construction.
     */
    private boolean showFooter = false;

    /**
     * Note the parameter order: endName comes before startName.
     */
    public RouteDetailAdapter(
        Context context,
        List<RouteStepItem> routes,
        String endName,
        String startName,
        boolean showFooter,
        Action startListener,
        Action footerListener) {
        this.context = context;
        this.routes = routes;
        this.startName = startName;
        this.endName = endName;
        this.startListener = startListener;
        this.footerListener = footerListener;
        this.showFooter = showFooter;
    }

    @Override
    public int getItemCount() {
      // Example: 6 steps with the footer give 7 rows, with the footer at position 6.
      if (showFooter) {
        return routes.size() + 1;
      } else {
        return routes.size();
      }
    }

    /**
     * Only stores the names; rows already on screen change after the caller refreshes the list.
     */
    public void setNames(String existingStart, String existingEnd) {
        startName = existingStart;
        endName = existingEnd;
    }

    @Override
    public int getItemViewType(int position) {
      if (!showFooter) {
        return 0;
      }
      if (position == routes.size()) {
        return 1;
      }
      return 0;
    }

    /**
     * Stores the flag that the footer row reads when it is bound. The list's XRecyclerView keeps
     * its header at row 0 and does not shift notices, so the footer there is row getItemCount().
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
        notifyItemChanged(getItemCount());
    }

    // 设置路线的信息
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked before any cast: only the footer can sit at routes.size(), and that row exists
        // only when showFooter is true.
        if (position == routes.size()) { // footer collect
          if (!this.collected) { // 未收藏
              ((FooterViewHolder) holder).collectIcon.setImageResource(R.drawable.icon_weishoucang);
              ((FooterViewHolder) holder).collectText.setTextColor(context.getResources().getColor(R.color.colorBlue));
              ((FooterViewHolder) holder).collectText.setText("收藏");
          } else { // 已收藏
              ((FooterViewHolder) holder).collectIcon.setImageResource(R.drawable.icon_shoucang);
              ((FooterViewHolder) holder).collectText.setTextColor(context.getResources().getColor(R.color.color_has_collect));
              ((FooterViewHolder) holder).collectText.setText("已收藏");
          }
          return;
        }

        ((RouteStepViewHolder) holder).routeLine.setVisibility(View.VISIBLE);
        // Holders are recycled, so the connecting line, its 39dp left margin and the text's click
        // handler are reset to defaults here before the branches below change them; otherwise a
        // row could keep the arrival row's hidden line or the start row's click.
        ViewGroup.MarginLayoutParams params =
          (ViewGroup.MarginLayoutParams) ((RouteStepViewHolder) holder).routeLine.getLayoutParams();
        params.leftMargin = ScreenUtils.dpToPx(39.0F);
        ((RouteStepViewHolder) holder).directionText.setOnClickListener(null);

        RouteStepItem item = routes.get(position);
        // Branch order matters: position 1 is tested before the last position, so with exactly two
        // routes row 1 shows the user's position rather than the arrival.
        if (position == 0) {
          ((RouteStepViewHolder) holder).directionIcon.setVisibility(View.INVISIBLE);
          params.leftMargin = 0;
          ((RouteStepViewHolder) holder).directionText.setText(endName + String.format("(%1$s)", startName));
        } else if (position == 1) {
          ((RouteStepViewHolder) holder).directionIcon.setVisibility(View.VISIBLE);
          ((RouteStepViewHolder) holder).directionIcon.setImageResource(R.drawable.shape_start);
          ((RouteStepViewHolder) holder).directionText.setText("您的位置");
          ((RouteStepViewHolder) holder).directionText.setOnClickListener(view -> onStartClick(view));
        } else if (position == routes.size() - 1) {
          ((RouteStepViewHolder) holder).directionIcon.setVisibility(View.VISIBLE);
          ((RouteStepViewHolder) holder).directionIcon.setImageResource(R.drawable.shape_end);
          ((RouteStepViewHolder) holder).routeLine.setVisibility(View.GONE);
          ((RouteStepViewHolder) holder).directionText.setText("到达终点");
        } else {
          ((RouteStepViewHolder) holder).directionIcon.setVisibility(View.VISIBLE);
          String type = item.getType();
          // Step icons and instructions are set only in map modes 2 and 4; in any other mode the
          // row keeps the icon and text from its previous binding.
          if (MainActivity.mapMode == 2) {
              int icon = UnitFormatUtil.getIconResource(type);
              ((RouteStepViewHolder) holder).directionIcon.setImageResource(icon);
              ((RouteStepViewHolder) holder).directionText.setText(item.getInstruction());
          } else if (MainActivity.mapMode == 4) {
              int icon = UnitFormatUtil.getIconResource(type);
              ((RouteStepViewHolder) holder).directionIcon.setImageResource(icon);
              ((RouteStepViewHolder) holder).directionText.setText(item.getInstruction());
          }
        }
    }

    /**
     * Like setNames but also sets the collected flag, again without notifying; here the argument
     * order is start, then end.
     */
    public void setRouteInfo(String startName, String endName, boolean collected) {
        this.startName = startName;
        this.endName = endName;
        this.collected = collected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_road_detail, parent, false);
            holder = new RouteStepViewHolder(this, view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_route_detail_footer, parent, false);
            holder = new FooterViewHolder(this, view);
            // Registered once per footer holder; tapping anywhere on the footer view triggers the
            // footer action.
            view.setOnClickListener(view1 -> onFooterClick(view1));
        } else {
          return null;
        }
        return holder;
    }

    void onFooterClick(View view1) {
      if (footerListener != null) {
        footerListener.execute();
      }
    }

    void onStartClick(View view) {
      if (startListener != null) {
        startListener.execute();
      }
    }
}
