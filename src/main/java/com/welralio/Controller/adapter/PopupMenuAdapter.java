/*
 * Adapter for a popup list of text options in which one row is marked as current. The row to mark
 * is found by locating the selected value in the values array, whose order must match the labels.
 * The marked row shows a check icon and a highlight text colour, and the other rows show a plain
 * colour. Clicking a row passes its index, not its value, to the listener.
 */
package com.welralio.Controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.R;
import com.welralio.Util.functional.Consumer;

import java.util.Arrays;
import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {
    private List<String> labels;
    private final LayoutInflater inflater;
    private Consumer<Integer> selectionListener;
    private int[] values;
    private int selectedIndex;

    public PopupMenuAdapter(
        Context context, List<String> labels, int selectedValue, int[] values, Consumer<Integer> listener) {
        this.labels = labels;
        this.inflater = LayoutInflater.from(context);
        this.selectionListener = listener;
        this.values = values;
        // binarySearch needs values sorted ascending. Example: values {1, 3, 5} with selectedValue
        // 3 gives 1, so row 1 is marked; selectedValue 4 gives a negative result, so no row is
        // marked.
        selectedIndex = Arrays.binarySearch(this.values, selectedValue);
    }

    @Override public int getCount() {
      return labels.size();
    }

    @Override public Object getItem(int i) {
      // Rows carry no item object; callers work with indexes.
      return null;
    }

    @Override public long getItemId(int i) {
      return i;
    }

    @Override public View getView(final int i, View view, ViewGroup viewGp) {
        PopupItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_popupwindow, null);
            holder = new PopupItemHolder(this);
            holder.labelText = (TextView) view.findViewById(R.id.tv_pop);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_pop);
            holder.checkIcon = (ImageView) view.findViewById(R.id.iv_pop_right);
            holder.divider = view.findViewById(R.id.pop_view);
            view.setTag(holder);
        } else {
            holder = (PopupItemHolder) view.getTag();
        }

        holder.labelText.setText(labels.get(i));

        // Rebound on every call because the row view may be recycled; the lambda captures this
        // row's index.
        holder.itemLayout.setOnClickListener(view1 -> onItemSelected(i, view1));
        if (i == selectedIndex) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.labelText.setTextColor(Color.parseColor("#4D8CEE"));
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.labelText.setTextColor(Color.parseColor("#505050"));
        }
        return view;
    }

    void onItemSelected(int i, View view1) {
        if (selectionListener != null) {
            selectionListener.consume(i);
        }
    }
}
