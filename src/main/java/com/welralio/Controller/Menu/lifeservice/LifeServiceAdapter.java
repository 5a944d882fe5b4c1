/*
 * Flattens a list of service groups into one RecyclerView list, where each group takes one title
 * position followed by one position per detail entry. getItemCount, getItemViewType and
 * onBindViewHolder each walk the groups in the same order with a running position counter. They
 * must stay in step whenever the layout changes. Title rows show the name and a color swatch.
 * Detail rows load a picture with Glide and forward clicks to the consumer.
 */
package com.welralio.Controller.Menu.lifeservice;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welralio.Controller.Menu.bean.LifeServiceBean;
import com.welralio.R;
import com.welralio.Util.functional.Consumer;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every service as a title row (view type 0) followed by one row per detail service (view type 1).
 */
public class LifeServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<LifeServiceBean> beans;
    private final Context context;
    /**
     * Package-visible so DetailClickListener can read it at click time; it may be null.
     */
    final Consumer<LifeServiceBean.DetailLifeServiceListBean> listener;

    public LifeServiceAdapter(Context context, ArrayList<LifeServiceBean> beans,
            Consumer<LifeServiceBean.DetailLifeServiceListBean> listener) {
        this.context = context;
        this.beans = beans;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, groups with 2 and 1 details give (1+2)+(1+1) = 5 rows.
        int size = 0;

        for (int i = 0; i < beans.size(); i++) {
            List<LifeServiceBean.DetailLifeServiceListBean> details = beans.get(i).details;
            size += 1 + details.size();
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int current = 0;
        int viewType = 0;

        for (int i = 0; i < beans.size(); i++) {
            List<LifeServiceBean.DetailLifeServiceListBean> details = beans.get(i).details;

            // Continuing the example, the counter passes title 0 and details 1 and 2, so position
            // 3 is the second group's title.
            if (position == current) {
                viewType = 0;
                break;
            } else {
                current++;
            }

            for (int j = 0; j < details.size(); j++) {
                if (position == current) {
                    return 1;
                } else {
                    current++;
                }
            }
        }

        // A position past the last row falls through to 0.
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int current = 0;

        for (int i = 0; i < beans.size(); i++) {
            LifeServiceBean bean = beans.get(i);
            List<LifeServiceBean.DetailLifeServiceListBean> details = bean.details;

            // The loop has no break, so counting goes on after a match; only the row equal to
            // position is bound.
            if (position == current && bean != null) {
                LifeServiceTitleHolder h = (LifeServiceTitleHolder) holder;
                h.title.setText(bean.serviceName);
                String color = bean.color;
                // A missing or unparsable color leaves the swatch transparent instead of throwing.
                int parsedColor = Color.TRANSPARENT;
                if (color != null) {
                    try {
                        parsedColor = Color.parseColor(color);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                h.icon.setBackgroundColor(parsedColor);
            }

            current++;

            for (int j = 0; j < details.size(); j++) {
                if (details != null && details.size() != 0) {
                    if (position == current) {
                        LifeServiceBean.DetailLifeServiceListBean d = details.get(j);
                        LifeServiceContentHolder h = (LifeServiceContentHolder) holder;
                        h.title.setText(details.get(j).name);
                        Glide.with(context)
                                .load(com.valvaria.libutils.net.ServerOrigin.rewrite(details.get(j).pictureUrl))
                                .into(h.icon);
                        // The listener is set on every bind because holders are recycled for other
                        // entries.
                        h.container.setOnClickListener(new DetailClickListener(this, d));
                    }

                    current++;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // getItemViewType yields only 0 or 1, so one of these branches runs.
        if (viewType == 0) {
            View titleView = LayoutInflater.from(context).inflate(R.layout.item_lifeservice_title, parent, false);
            holder = new LifeServiceTitleHolder(this, titleView);
        } else if (viewType == 1) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_lifeservice_content, parent, false);
            holder = new LifeServiceContentHolder(this, contentView);
        }

        return holder;
    }
}
