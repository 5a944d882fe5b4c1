/*
 * Hosts the settings screens as a stack of fragments in one container, with the title bar always
 * showing the name of the top back stack entry. The launching intent carries a string resource id
 * that both selects the fragment and serves as its title and tag. addFragment hides the current
 * top fragment, adds the new one and pushes it under its title; onBack hides and pops the top,
 * shows the one beneath, and finishes the activity when only one entry is left. After the activity
 * is recreated, the restored back stack is reused instead of adding the first fragment again.
 */
package com.cybetia.mine.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetia.R;
import com.cybetia.frame.BaseActivity;
import com.cybetia.frame.BaseFragment;

/**
 * 设置主页面
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Kept equal to the back stack name of the fragment on top.
     */
    private TextView title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The "fragment" extra holds a string resource id that changeFragment switches on; an id it
     * does not list adds no fragment.
     */
    public static Intent createIntent(Context context,int type,Object... params){
        Intent intent = new Intent(context,SettingsActivity.class);
        intent.putExtra("fragment",type);
        return intent;
    }



    /**
     * view初始化方法。
     */
    private void initView() {
        title = (TextView)findViewById(R.id.title);

        RelativeLayout backBtn = (RelativeLayout)findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Falls back to the main settings screen when the extra is absent.
        int type = this.getIntent().getIntExtra("fragment",R.string.mine_settings);
        int restoredCount = getFragmentManager().getBackStackEntryCount();
        // The fragment manager restores the back stack after recreation, so adding again would
        // stack a duplicate; in that case only the title is restored from the top entry.
        if (restoredCount == 0) {
            changeFragment(type);
        } else {
            title.setText(getFragmentManager().getBackStackEntryAt(restoredCount - 1).getName());
        }
    }


    /**
     * The resource id picks the fragment class, and its string becomes both the fragment tag and
     * the back stack name.
     */
    public void changeFragment(int type,String... params) {
        Fragment fm;
        switch (type) {
            case R.string.mine_settings:
                fm = new SettingsFragment();
                addFragment(getString(type), fm);
                break;
            case R.string.mine_settings_protocal:
                fm = new ProtocalFragment();
                addFragment(getString(type), fm);
                break;
            case R.string.mine_settings_about:
                fm = new AboutFragment();
                addFragment(getString(type), fm);
                break;
            default:
                break;
        }
    }

    private void addFragment(String key, Fragment fragment) {
        // The fragment on top is looked up by tag using its back stack name and told to hide
        // before it is covered; the cast requires every fragment pushed here to be a BaseFragment.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            int floorNum = getFragmentManager().getBackStackEntryCount() - 1;
            String name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
            ((BaseFragment) getFragmentManager().findFragmentByTag(name)).hideFragment();
        }

        FragmentTransaction fmTa = getFragmentManager().beginTransaction();
        // The tag is the title, so later lookups by back stack name can find this fragment.
        fmTa.add(R.id.fragment_container,  fragment,key);

        fmTa.addToBackStack(key.trim());
        // Commits even after the activity state has been saved, accepting that this change can be
        // lost on restore.
        fmTa.commitAllowingStateLoss();

        title.setText(key.trim());
    }

    /**
     * With three entries, this hides entry 2, pops to two, shows entry 1 and takes its name as the
     * title; with one entry it finishes rather than leave an empty container.
     */
    private void onBack() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            int floorNum = getFragmentManager().getBackStackEntryCount() - 1;
            String name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
            ((BaseFragment) getFragmentManager().findFragmentByTag(name)).hideFragment();
            // The immediate pop runs synchronously, so the count read on the next line already
            // excludes the popped entry.
            getFragmentManager().popBackStackImmediate();
            floorNum = getFragmentManager().getBackStackEntryCount() - 1;
            name = getFragmentManager().getBackStackEntryAt(floorNum).getName();
            ((BaseFragment) getFragmentManager().findFragmentByTag(name)).showFragment();
            title.setText(name);
        } else {
            finish();
        }

    }

}
