package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welralio.Util.functional.Supplier;
import com.welralio.Widget.BaseHolder;

import java.util.List;

/**
 * RecyclerView counterpart of ItemListAdapter: each row is a BaseHolder made by holderFactory and
 * bound with its item and position. items stays null until setData is called.
 */
public class RecyclerAdapter<T> extends RecyclerView.Adapter<GenericHolder<T>> {
  List<T> items;
  Supplier<BaseHolder<T>> holderFactory;

  public RecyclerAdapter(Supplier<BaseHolder<T>> holderFactory) {
    this.holderFactory = holderFactory;
  }

  @Override
  public GenericHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
    return holderFactory.get().binder;
  }

  @Override
  public void onBindViewHolder(GenericHolder<T> holder, int position) {
    holder.itemWidget.bind(items.get(position), position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Keeps the given list itself; call notifyDataSetChanged after changing it.
   */
  public void setData(List<T> list) {
    this.items = list;
  }
}
