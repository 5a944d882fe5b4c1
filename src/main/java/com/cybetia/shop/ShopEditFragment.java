/*
 * Edit-mode variant of the apply form that hides the shop type section and submits the filled-in
 * entity through ShopAuth.edit, closing the activity on success.
 */
package com.cybetia.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.login.LoginSharedPreference;

public class ShopEditFragment extends ShopApplyFragment {
	private static final String SHOP_ENTITY = "shopEntity";


	/**
	 * The two factories store different argument keys: a whole entity under "ShopApplyEntity", or
	 * only an id under "shopApplyId"; ShopEditActivity uses the id form.
	 */
	public static ShopApplyFragment createFragment(ShopApplyEntity entity){
		ShopEditFragment shopDetailFragment = new ShopEditFragment();
		Bundle b = new Bundle();
		b.putSerializable("ShopApplyEntity", entity);
		shopDetailFragment.setArguments(b);
		return shopDetailFragment;
	}

	public static ShopApplyFragment createFragment(long id){
		ShopEditFragment shopDetailFragment = new ShopEditFragment();
		Bundle b = new Bundle();
		b.putSerializable("shopApplyId", id);
		shopDetailFragment.setArguments(b);
		return shopDetailFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.shop_type_layout).setVisibility(View.GONE);
	}

	@Override
	protected void submitForm() {
		// Copies the form values held by the superclass onto entity and stamps the logged-in uid
		// before sending.
		entity.setAddr(address);
		entity.setName(markName);
		entity.setContacts(userName);
		entity.setPhone(userPhone);
		entity.setDesc(shopDesc);
		entity.setUid(LoginSharedPreference.getInstance(getActivity()).getUid());

		ShopAuth shopAuth = new ShopAuth();
        shopAuth.edit(entity, new ShopAuth.Callback() {
            @Override
            public void onResponse(Object data) {
            	Toast.makeText(ShopEditFragment.this.getActivity(), "信息提交成功", Toast.LENGTH_SHORT).show();
            	// The activity closes only after the server confirms. On error the message is
            	// shown, such as the no-network text from ShopAuth, and the form stays open.
            	getActivity().finish();
            }

            @Override
            public void onError(String error) {
            	Toast.makeText(ShopEditFragment.this.getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
	}

}
