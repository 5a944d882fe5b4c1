/*
 * ListView adapter that draws each item with a BaseHolder from a supplied factory. A new row gets
 * a fresh holder and uses that holder's itemView; a recycled row reuses the holder stored in its
 * tag. setItems must run before any count or bind, since items starts null.
 */
package com.welralio.Controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welralio.Util.functional.Supplier;
import com.welralio.Widget.BaseHolder;

import java.util.List;

public class ItemListAdapter<T> extends BaseAdapter {
  List<T> items;
  Supplier<BaseHolder<T>> holderFactory;

  public ItemListAdapter(Supplier<BaseHolder<T>> holderFactory) {
    this.holderFactory = holderFactory;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return bindView(position, convertView, parent);
  }

  private View bindView(int position, View view, ViewGroup parent) {
    T item = items.get(position);
    if (view == null) {
      BaseHolder<T> holder = holderFactory.get();
      holder.bind(item, position);
      view = holder.itemView;
    } else {
      BaseHolder<T> holder = (BaseHolder<T>) view.getTag();
      holder.bind(item, position);
    }
    return view;
  }

  /**
   * Replaces the list without notifying and returns this for chaining.
   */
  public BaseAdapter setItems(List<T> list) {
    this.items = list;
    return this;
  }
}
