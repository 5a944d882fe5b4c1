/*
 * Backs a list view with a caller-supplied Address list; update swaps in a new list and redraws.
 * Rows are recycled, so getView rebinds every field on each call. A delete goes through
 * AddrCollect.remove, and only its callback changes AppConfig.addressList and this adapter's list.
 */
package com.cybetia.mine.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybetia.R;
import com.cybetia.frame.AppConfig;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.collect.ICollect;

import java.util.List;

/**
 * Rows of addresses: name and address. With deletable set, a row's delete button removes the
 * address from the address database and from the list.
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<Address> list;
    private boolean deletable;

    public AddressAdapter(Context context, List<Address> list, boolean deletable) {
        this.context = context;
        this.list = list;
        this.deletable = deletable;
    }

    public void update(List<Address> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list given to the constructor or update must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so after a delete the same id names a different address.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered; a reused row keeps its old text until
            // the lines below overwrite it.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_address, parent, false);
        }
        final Address address = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(address.getPosition().getName());
        ((TextView) convertView.findViewById(R.id.address)).setText(address.getPosition().getAddress());
        View delete = convertView.findViewById(R.id.delete);
        // Visibility and the click listener are set on every call because a recycled row may have
        // been bound to another address.
        delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays on screen until AddrCollect calls back, and nothing here changes
                // if it never does.
                AddrCollect.initialize(context).remove(address, new ICollect.Callback<Address>() {
                    @Override
                    public void onCallback(Address obj) {
                        // AppConfig.addressList is keyed by PositionBase.getKey, so the entry
                        // removed is the one matching this address's name, address and city.
                        AppConfig.addressList.remove(obj.getPosition().getKey());
                        list.remove(obj);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return convertView;
    }
}
