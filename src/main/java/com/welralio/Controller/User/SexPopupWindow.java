/*
 * Bottom popup for choosing between the values 男 and 女. sex starts as the placeholder 设置 and
 * isMale as true. setSex seeds the popup from a current value. Tapping either option updates sex,
 * isMale and both text colors: the chosen option gets color_text_blue and the other gets
 * color_757575. Confirm hands sex to the callback, if there is one, and closes; cancel closes
 * without calling back.
 */
package com.welralio.Controller.User;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.BasePopupWindow;
import com.welralio.R;
import com.welralio.Util.functional.Consumer;

/**
 * 性别选择
 */
public class SexPopupWindow extends BasePopupWindow {

    private TextView cancelText;
    private TextView confirmText;

    private LinearLayout sexContainer;

    private TextView manText;

    private TextView womanText;

    private boolean isMale = true;

    /**
     * If no option is tapped and setSex is never called, confirm sends this placeholder unchanged.
     */
    private String sex = "设置";

    private Context context;

    private Consumer<String> callback;

    public SexPopupWindow(Context context,final Consumer<String> callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }


    /**
     * Touches only the two text colors; callers set isMale and sex themselves, and manText and
     * womanText must already be bound by initData.
     */
    private void updateSexColor(boolean isMale){
        manText.setTextColor(isMale ? context.getResources().getColor(R.color.color_text_blue) : context.getResources().getColor(R.color.color_757575));
        womanText.setTextColor(isMale ? context.getResources().getColor(R.color.color_757575) : context.getResources().getColor(R.color.color_text_blue));
    }

    @Override
    public void initListeners() {
        setAnimationStyle(R.style.DialogBottomAnimation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        manText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMaleClick(view);
            }
        });

        womanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFemaleClick(view);
            }
        });


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onCancelClick(view);
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick(view);
            }
        });

    }

    @Override
    public void initData() {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmText = (TextView) findViewById(R.id.tv_comfirm);
        sexContainer = (LinearLayout)findViewById(R.id.ll_contair_sex);
        manText = (TextView)findViewById(R.id.tv_sex_man);
        womanText = (TextView) findViewById(R.id.tv_sex_woman);
    }


    /**
     * 设置 is stored but leaves the colors and isMale as they were; 男 highlights the man option; any
     * other string, 女 included, highlights the woman option. A null argument throws
     * NullPointerException at equals, and calling this before initData fails inside
     * updateSexColor.
     */
    public void setSex(String sex) {
        this.sex = sex;
        if(sex.equals("设置")){
            return;
        }
        if(sex.equals("男")){
            updateSexColor(true);
            isMale = true;
        }else{
            updateSexColor(false);
            isMale = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_userinfo;
    }

    /**
     * Unlike setSex, a tap always overwrites sex, so a later confirm reports the tapped value.
     */
    void onMaleClick(View view){
        //性别选择男
        isMale = true;
        updateSexColor(isMale);
        sex = "男";
    }

    void onFemaleClick(View view){
        //性别选择女
        isMale = false;
        updateSexColor(isMale);
        sex = "女";
    }

    void onCancelClick(View view){
        dismiss();
    }

    void onConfirmClick(View view){
        // A null callback is skipped and the window still closes; sex is sent as is, so an
        // untouched popup reports whatever setSex stored, or 设置.
        if(callback != null){
            callback.consume(sex);
        }

        dismiss();
    }



}
