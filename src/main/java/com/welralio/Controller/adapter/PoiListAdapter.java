/*
 * RecyclerView adapter for a list of search results with an optional header and a trailing footer
 * row. Positions map to view types 0 (header), 1 (result) and 2 (footer). With the fixed counts of
 * zero headers and one footer, the list has pois.size() + 1 rows and result positions equal list
 * indexes. Clicks on a row or on its route button go to one listener, which tells them apart by
 * the view id passed with the item.
 */
package com.welralio.Controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Model.PoiItem;
import com.welralio.R;
import com.welralio.Util.ScreenUtils;
import com.welralio.Util.functional.BiConsumer;

import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both counts are fixed: headerCount 0 lets bound positions index pois directly, and
     * footerCount 1 adds the footer row after the last result.
     */
    private int headerCount = 0;
    private int footerCount = 1;
    private Context context;
    private List<PoiItem> pois;
    /**
     * When 1, each result row shows a route button; any other value hides it.
     */
    private int mode;
    private BiConsumer<Integer, PoiItem> itemListener;
    private LayoutInflater inflater;

    public PoiListAdapter(
        Context context, List<PoiItem> pois, int mode, BiConsumer<Integer, PoiItem> itemListener) {
        this.context = context;
        this.pois = pois;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
    }

    private int getPoiCount() {
        return pois.size();
    }

    @Override
    public int getItemCount() {
        return headerCount + pois.size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerCount != 0 && position < headerCount) {
            return 0;
        }
        // Example: with 5 results the footer sits at position 5, since 5 >= 0 + 5, and positions 0
        // to 4 are results.
        if (footerCount != 0 && position >= (headerCount + getPoiCount())) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        // Rows are sized from the display width: results get the width minus 20dp, and the footer
        // gets the full width at 40dp high.
        int screenWidth =
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(screenWidth - ScreenUtils.dpToPx(20.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        if (holder instanceof PoiItemHolder) {
            ((PoiItemHolder) holder).rootLayout.setLayoutParams(params);
            ((PoiItemHolder) holder).rootLayout.setOnClickListener(view -> onRootClick(pos, view));
            ((PoiItemHolder) holder).distanceText.setText(pois.get(pos).getDistance());
            ((PoiItemHolder) holder).nameText.setText(pois.get(pos).getName());
            ((PoiItemHolder) holder).addressText.setText(pois.get(pos).getAddress());

            if (mode == 1) {
                ((PoiItemHolder) holder).routeButton.setVisibility(View.VISIBLE);
                ((PoiItemHolder) holder).routeButton.setOnClickListener(view -> onRouteButtonClick(pos, view));
            } else {
                ((PoiItemHolder) holder).routeButton.setVisibility(View.GONE);
            }
        } else if (holder instanceof ItemViewHolder) {
            // the header needs no binding
        } else if (holder instanceof FootTextHolder) {
            LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(screenWidth, ScreenUtils.dpToPx(40.0F));
            ((FootTextHolder) holder).footText.setLayoutParams(lp);
            // The footer's position equals the result count, so its text appears only with 9 or
            // more results; e.g. 8 results put the footer at position 8 and hide it.
            if (pos <= 8) {
                ((FootTextHolder) holder).footText.setVisibility(View.GONE);
            } else {
                ((FootTextHolder) holder).footText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 views have their children looked up once here, and bind code then uses the holder
        // fields directly.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_searchlist, null);
            PoiItemHolder viewHolder = new PoiItemHolder(view);
            viewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.root);
            viewHolder.distanceText = (TextView) view.findViewById(R.id.tv_distance);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.addressText = (TextView) view.findViewById(R.id.tv_loction);
            viewHolder.routeButton = (Button) view.findViewById(R.id.btn_item_route);
            return viewHolder;
        } else if (viewType == 0) {
            // The header holder reuses the footer layout and is never bound with data.
            return new ItemViewHolder(inflater.inflate(R.layout.item_footview, null));
        } else if (viewType == 2) {
            //创建foot视图
            View view = inflater.inflate(R.layout.item_footview, null);
            FootTextHolder footViewHolder = new FootTextHolder(view);
            footViewHolder.footText = (TextView) view.findViewById(R.id.tv_foot);
            return footViewHolder;
        }
        // Only reached for a type that getItemViewType never returns.
        return null;
    }

    /**
     * Passes R.id.root so the listener can tell a row click from a route button click; pos is the
     * position captured at bind time.
     */
    void onRootClick(int pos, View view) {
        if (itemListener != null) {
            itemListener.accept(R.id.root, pois.get(pos));
        }
    }

    void onRouteButtonClick(int pos, View view) {
        if (itemListener != null) {
            itemListener.accept(R.id.btn_item_route, pois.get(pos));
        }
    }
}
