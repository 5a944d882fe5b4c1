/*
 * Shows the details of one route in a walk, bus or drive fragment chosen by the type extra.
 * createIntent puts the type and an item position into the intent. onCreate finishes when the type
 * is missing, and adds the fragment only on a fresh start, because after recreation the fragment
 * manager restores the existing one.
 */
package com.cybetia.route;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.valvaria.libutils.log.Logger;
import com.cybetia.R;
import com.cybetia.frame.BaseActivity;
import com.cybetia.frame.BaseFragment;
import com.cybetia.route.fragment.RouteBusDetailFragment;
import com.cybetia.route.fragment.RouteDriveDetailFragment;
import com.cybetia.route.fragment.RouteWalkDetailFragment;

public class RouteDetailActivity extends BaseActivity {

    private static Logger logger = Logger.getLogger(RouteDetailActivity.class);

    private static final String POSITION = "item_position";
    private static final String TYPE = "view_type";
    /**
     * Type codes matched by initFragments; any other value except -1 opens the screen with an
     * empty container.
     */
    public static final int TYPE_WALK = 1;
    public static final int TYPE_BUS = 2;
    public static final int TYPE_DRIVE = 3;

    /**
     * Stays -1 when the intent has no type extra.
     */
    private int mType = -1;


    public static Intent createIntent(Context context, int type, int position) {
        Intent intent = new Intent(context, RouteDetailActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.d("RouteDetailActivity#onCreate");
        mType = getIntent().getIntExtra(TYPE, -1);

        if (mType == -1) {
            logger.e("RouteDetailActivity# type = -1 finish Activity" );
            finish();
        } else {
            setContentView(R.layout.activity_route_detail);
            ButterKnife.bind(this);
            // After recreation the fragment manager restores the added fragment, so adding again
            // would stack a duplicate.
            if (savedInstanceState == null) {
                initFragments();
            }
        }
    }

    private void initFragments() {
        switch (mType) {
            case TYPE_WALK:
                RouteWalkDetailFragment RwFm = new RouteWalkDetailFragment();
                addFragment(RwFm);
                break;
            case TYPE_BUS:
                RouteBusDetailFragment RbFm = new RouteBusDetailFragment();
                addFragment(RbFm);
                break;
            case TYPE_DRIVE:
                RouteDriveDetailFragment RdFm = new RouteDriveDetailFragment();
                addFragment(RdFm);
                break;
        }
    }

    private void addFragment(BaseFragment fm) {
        logger.d("RouteDetailActivity#addFragment");
        FragmentTransaction fmTa = getFragmentManager().beginTransaction();
        // Added without a tag, so it can be found only through its container id.
        fmTa.add(R.id.frame_layout, fm);
        // Commits even after the state is saved, at the risk of losing the add on restore.
        fmTa.commitAllowingStateLoss();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


}
