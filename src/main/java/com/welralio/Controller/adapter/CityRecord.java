/*
 * Lists places (PoiItem) with name, distance, address, and phone and route buttons. Each bind
 * attaches three small listeners that hold the row position. On a click they call onRootClick,
 * onPhoneClick or onRouteClick. These read the item from pois again and hand it, or its phone, to
 * the matching Consumer from the constructor, doing nothing if that Consumer is null. Row views
 * are found once in onCreateViewHolder and kept in PoiHolder fields.
 */
package com.welralio.Controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Model.PoiItem;
import com.welralio.R;
import com.welralio.Util.functional.Consumer;

import java.util.List;

public class CityRecord extends RecyclerView.Adapter<PoiHolder> {
    private Context context;
    private Consumer<String> phoneListener;
    private Consumer<PoiItem> itemListener;

    private Consumer<PoiItem> routeListener;
    private List<PoiItem> pois;
    private LayoutInflater inflater;

    public CityRecord(Context context, List<PoiItem> pois, Consumer<String> phoneListener, Consumer<PoiItem> itemListener, Consumer<PoiItem> routeListener) {
        this.context = context;
        this.pois = pois;
        this.phoneListener = phoneListener;
        this.itemListener = itemListener;
        this.routeListener = routeListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(PoiHolder holder, final int position) {
        // Every bind installs fresh listeners, so a recycled row reports its new position, not the
        // old one.
        holder.rootLayout.setOnClickListener(new RecordListener(position));
        holder.nameText.setText(pois.get(position).getName());
        // TextUtils.isEmpty covers both null and empty, and either leaves only the prefix text.
        if (TextUtils.isEmpty(pois.get(position).getDistance()))
            holder.distanceText.setText("距您 ");
        else
            holder.distanceText.setText("距您 " + pois.get(position).getDistance());
        holder.addressText.setText(pois.get(position).getAddress());
        // Only a null phone hides the button and its divider; an empty string still shows them.
        if (pois.get(position).getPhone() == null) {
            holder.phoneButton.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.phoneButton.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The phone listener is set even when the button is GONE, but a GONE view receives no
        // taps, so onPhoneClick only runs for rows with a non-null phone.
        holder.phoneButton.setOnClickListener(new RecordPhoneListener(position));
        holder.routeButton.setOnClickListener(new RecordRouteListener(position));
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    @Override
    public PoiHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with false applies the root's layout params without attaching the
        // view, which RecyclerView does itself.
        View view = inflater.inflate(R.layout.item_poiaround_show, viewGroup, false);
        PoiHolder holder = new PoiHolder(view);
        holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        holder.nameText = (TextView) view.findViewById(R.id.tv_poiaround_name);
        holder.distanceText = (TextView) view.findViewById(R.id.tv_poiaround_distance);
        holder.addressText = (TextView) view.findViewById(R.id.tv_poiaround_address);
        holder.phoneButton = (TextView) view.findViewById(R.id.btn_phone);
        holder.routeButton = (TextView) view.findViewById(R.id.btn_route);
        holder.dividerView = view.findViewById(R.id.view_divided);
        return holder;
    }


    private class RecordListener implements View.OnClickListener {
        private final int position;

        RecordListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            onRootClick(position, v);
        }
    }

    /**
     * The item is fetched from pois at click time, so it reflects the list as it is then.
     */
    void onRootClick(int position, View view) {
        if (itemListener != null) {
            itemListener.consume(pois.get(position));
        }
    }


    private class RecordPhoneListener implements View.OnClickListener {
        private final int position;

        RecordPhoneListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            onPhoneClick(position, v);
        }
    }

    void onPhoneClick(int position, View view) {
        if (phoneListener != null) {
            phoneListener.consume(pois.get(position).getPhone());
        }
    }

    private class RecordRouteListener implements View.OnClickListener {
        private final int position;

        RecordRouteListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            onRouteClick(position, v);
        }
    }

    /**
     * Hands over the whole PoiItem, not just its address, so the receiver gets every field of the
     * place.
     */
    void onRouteClick(int position, View view) {
        if (routeListener != null) {
            routeListener.consume(pois.get(position));
        }
    }
}
