/*
 * Row holder that looks up child views by id on first use and caches them, so repeated binds of a
 * recycled row skip findViewById; it also keeps its creating adapter and root view.
 */
package com.welralio.Controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
  final BaseListAdapter adapter;
  private View itemView;
  private SparseArray<View> viewCache = new SparseArray<>();

  /**
   * The cast is unchecked, so the caller's target type must match the view's class or the
   * assignment throws ClassCastException. An id that is not found caches null, and the lookup
   * repeats next time.
   */
  public <T extends View> T findView(int id) {
    if (viewCache.get(id) != null) {
      return (T) viewCache.get(id);
    } else {
      View view = itemView.findViewById(id);
      viewCache.put(id, view);
      return (T) view;
    }
  }

  public BaseViewHolder(BaseListAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    this.itemView = itemView;
  }

  public View getItemView() {
    return itemView;
  }
}
