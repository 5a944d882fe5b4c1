/*
 * A composite search bar that inflates its own layout and can switch among twelve arrangements of
 * menu, back, clear, voice, hint-text and edit views, plus a loading spinner. setSearchBarStyle
 * picks the arrangement, and the set*ClickListener methods wire icons and force them visible.
 * Voice input goes through the iFlytek SpeechRecognizer. startRecord asks for the audio permission
 * and passes retryRecognition, which calls startRecognition. startRecognition builds the
 * recognizer settings, then either shows the iFlytek dialog or shows the custom SpeechDialog and
 * starts listening. The custom dialog's cancel and confirm buttons call onCancelClick and
 * onStopClick.
 */
package com.welralio.View;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.Model.SpeechItem;
import com.welralio.R;
import com.welralio.Util.AvatarLoadListener;
import com.welralio.Util.HandlerUtils;
import com.welralio.Util.IatUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.UserPrefs;
import com.welralio.Util.functional.Consumer;
import com.welralio.Util.permission.PermissionManager;
import com.bumptech.glide.Glide;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SearchBar extends LinearLayout {
    /**
     * Inflated with no parent and added in initView with addView, so it gets default LinearLayout
     * params.
     */
    private View searchView;
    private LinearLayout rootLayout;
    private View rootView;

    private ImageView loadView;
    private ImageView menuView;
    private ImageView backView;
    private ImageView clearView;
    private ImageView speechView;
    private TextView contentTextView; //显示在搜索框中间的textview,用来提示用户搜索
    EditText autoTextView; //可以进行输入和清除的 显示文字的自动提示框

    Context context;
    private LinearInterpolator interpolator;
    private Animation loadAnimation;

    //语音输入相关
    private boolean useDialog = false;
    //用于存储听写识别参数
    HashMap<String, String> params = new LinkedHashMap<>();
    //引擎类型
    private String engineType = "cloud";
    boolean isRecording = false;
    /**
     * Holds the result of the last startListening call.
     */
    private int errorCode = 0;

    /**
     * These field initializers run before the constructor body, so initListener already exists
     * when the recognizer and dialog are created from it.
     */
    private RecognizerDialogListener dialogListener = new SpeechDialogListener(this);

    private InitListener initListener = new SpeechInitListener(this);

    private RecognizerListener recognizerListener = new SpeechRecognizerListener(this);
    /**
     * 语音识别对象
     */
    private SpeechRecognizer recognizer;
    /**
     * 语音识别 Dialog
     */
    private RecognizerDialog recognizerDialog;

    SpeechDialog speechHelper; // 语音监听帮助类
    Consumer<Boolean> callback;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be set before initView, because inflating the layout and loading the
        // avatar both use it.
        this.context = context;
        initView();
        //讯飞语音识别对象
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        recognizerDialog = new RecognizerDialog(context, initListener);
        speechHelper = new SpeechDialog(context);

        // Loaded once here; setLoading null-checks it before starting the animation.
        loadAnimation = AnimationUtils.loadAnimation(context, R.anim.load_rotate);
        interpolator = new LinearInterpolator();
    }

    private void initView() {
        searchView = View.inflate(context, R.layout.layout_searchbar, null);
        rootLayout = searchView.findViewById(R.id.ll_root);
        rootView = searchView.findViewById(R.id.root);
        menuView = searchView.findViewById(R.id.iv_menu);
        //设置头像
        setAvatar(UserPrefs.getAvatar());
        backView = searchView.findViewById(R.id.iv_back);
        clearView = searchView.findViewById(R.id.iv_clear);
        loadView = searchView.findViewById(R.id.iv_load);
        speechView = searchView.findViewById(R.id.iv_speech);
        contentTextView = searchView.findViewById(R.id.tv_content);
        autoTextView = searchView.findViewById(R.id.autotv_search);
        addView(searchView);
    }

    /**
     * true makes loadView visible and starts the rotation with a linear interpolator. false clears
     * the animation and hides the view with GONE.
     */
    private void setLoading(boolean isLoading){
        if(isLoading){
            if(loadView.getVisibility() == GONE){
                loadView.setVisibility(VISIBLE);
            }
            if(loadAnimation != null){
                loadAnimation.setInterpolator(interpolator);
                loadView.startAnimation(loadAnimation);
            }
        }else{
            loadView.clearAnimation();
            loadView.setVisibility(GONE);
        }

    }

    //快捷设置获取焦点
     public static void focusInput(Context context, EditText editText){
         editText.setFocusable(true);
         editText.setFocusableInTouchMode(true);
         editText.requestFocus();
         HandlerUtils.postDelayed(400,() -> {
             InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.showSoftInput(editText,0);
         });
     }

    private void setRootBackground(boolean isShow){
        // Styles 2, 4, 5, 6, 7 and 8 get the light #fafafa fill; all others get a transparent
        // background.
        rootView.setBackgroundColor(isShow ? Color.parseColor("#fafafa"): Color.TRANSPARENT);
    }

    /**
     * Static, so it is shared by every SearchBar and holds whatever index was last passed to any
     * instance, including indices the switch ignores.
     */
    public static int styleIndex = 0;

    public void setSearchBarStyle(int styleIndex) {
        SearchBar.styleIndex = styleIndex;
        // Menu shows in styles 0, 1 and 9 and back in all the others. The editable field replaces
        // the hint text in styles 1, 4, 5 and 6, which also focus it and raise the keyboard. Only
        // style 11 starts the spinner; the others stop it. An index outside 0 to 11 leaves every
        // view as it was.
        switch (styleIndex) {
            case 0:
                menuView.setVisibility(VISIBLE);
                backView.setVisibility(GONE);
                clearView.setVisibility(GONE);
                speechView.setVisibility(VISIBLE);
                contentTextView.setVisibility(VISIBLE);
                autoTextView.setVisibility(GONE);

                setLoading(false);
                setRootBackground(false);
                break;
            case 1:
                menuView.setVisibility(VISIBLE);
                backView.setVisibility(GONE);
                clearView.setVisibility(VISIBLE);
                speechView.setVisibility(VISIBLE);
                contentTextView.setVisibility(GONE);
                autoTextView.setVisibility(VISIBLE);
                focusInput(context, autoTextView);

                setLoading(false);
                setRootBackground(false);
                break;
            case 2:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(VISIBLE);
                speechView.setVisibility(GONE);
                contentTextView.setVisibility(VISIBLE);
                autoTextView.setVisibility(GONE);

                setLoading(false);
                setRootBackground(true);
                break;
            case 3:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(VISIBLE);
                speechView.setVisibility(VISIBLE);
                contentTextView.setVisibility(VISIBLE);
                autoTextView.setVisibility(GONE);

                setLoading(false);
                setRootBackground(false);
                break;
            case 4:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(VISIBLE);
                speechView.setVisibility(GONE);
                contentTextView.setVisibility(GONE);
                autoTextView.setVisibility(VISIBLE);
                //立刻开启编辑
                focusInput(context, autoTextView);

                setLoading(false);
                setRootBackground(true);
                break;
            case 5:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(GONE);
                speechView.setVisibility(VISIBLE);
                contentTextView.setVisibility(GONE);
                autoTextView.setVisibility(VISIBLE);
                //立刻开启编辑
                focusInput(context, autoTextView);

                setLoading(false);
                setRootBackground(true);
                break;
            case 6:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(VISIBLE);
                speechView.setVisibility(GONE);
                contentTextView.setVisibility(GONE);
                autoTextView.setVisibility(VISIBLE);
                //立刻开启编辑
                focusInput(context, autoTextView);
                setLoading(false);
                setRootBackground(true);
                break;
            case 7:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(GONE);
                speechView.setVisibility(GONE);
                contentTextView.setVisibility(VISIBLE);
                autoTextView.setVisibility(GONE);

                setLoading(false);
                setRootBackground(true);
                break;
            case 8:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(GONE);
                speechView.setVisibility(VISIBLE);
                contentTextView.setVisibility(VISIBLE);
                autoTextView.setVisibility(GONE);

                setLoading(false);
                setRootBackground(true);
                break;
            case 9:
                menuView.setVisibility(VISIBLE);
                backView.setVisibility(GONE);
                clearView.setVisibility(VISIBLE);
                speechView.setVisibility(VISIBLE);
                contentTextView.setVisibility(VISIBLE);
                autoTextView.setVisibility(GONE);
                setLoading(false);
                setRootBackground(false);
                break;

            case 10:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(VISIBLE);
                speechView.setVisibility(GONE);
                contentTextView.setVisibility(VISIBLE);
                autoTextView.setVisibility(GONE);
                setLoading(false);
                setRootBackground(false);
                break;

            case 11:
                menuView.setVisibility(GONE);
                backView.setVisibility(VISIBLE);
                clearView.setVisibility(GONE);
                speechView.setVisibility(VISIBLE);
                contentTextView.setVisibility(VISIBLE);
                autoTextView.setVisibility(GONE);

                setLoading(true);
                setRootBackground(false);
                break;
            default:
                break;
        }
    }

    /**
     * Forces the icon visible only if it is GONE (INVISIBLE stays as is), so calling this after
     * setSearchBarStyle can show an icon the style hid. Returns this so calls can be chained.
     */
    public SearchBar setBackClickListener(View.OnClickListener listener) {
        if (backView.getVisibility() == View.GONE) {
            backView.setVisibility(View.VISIBLE);
        }
        backView.setOnClickListener(listener);
        return this;
    }

    public SearchBar setMenuClickListener(View.OnClickListener listener) {
        if (menuView.getVisibility() == View.GONE) {
            menuView.setVisibility(View.VISIBLE);
        }
        menuView.setOnClickListener(listener);
        return this;
    }

    public SearchBar setClearClickListener(View.OnClickListener listener) {
        if (clearView.getVisibility() == View.GONE) {
            clearView.setVisibility(View.VISIBLE);
        }
        clearView.setOnClickListener(listener);
        return this;
    }

    public void startRecord(SpeechItem item){
        // PermissionManager is handed retryRecognition(item) as the action for this RECORD_AUDIO
        // request, so recognition only starts from inside that callback.
        PermissionManager
                .getInstance(getContext())
                .request(getContext(), "录音", () -> retryRecognition(item), Manifest.permission.RECORD_AUDIO);
    }

    public SearchBar setSpeechClickListener(View.OnClickListener listener) {
        if (speechView.getVisibility() == View.GONE) {
            speechView.setVisibility(View.VISIBLE);
        }
        speechView.setOnClickListener(listener);
        return this;
    }

    //以下为各个控件的获取
    public EditText getAutoTextView() {
        return autoTextView;
    }

    public ImageView getBackView() {
        return backView;
    }

    public ImageView getClearView() {
        return clearView;
    }

    public TextView getContentTextView() {
        return contentTextView;
    }


    public ImageView getMenuView() {
        return menuView;
    }

    public ImageView getSpeechView() {
        return speechView;
    }

    /**
     * 开始语音
     */
    public void startRecognition(SpeechItem speechItem) {
        // A new SpeechItem is built on every call, so the item passed in is never changed.
        SpeechItem recognitionItem = null;
        //触控统计日志
        FlowerCollector.onEvent(context, "iat_recognize");
        // Clears the field so recognized text does not append to an old query.
        autoTextView.setText(null);// 清空显示内容
        params.clear();
        // With no item, the defaults are: this bar's recognizer and dialog, the "cloud" engine, no
        // translation, mandarin, vadbos 4000, vadeos 1000 and punc "0".
        if (speechItem == null) {
            recognitionItem = new SpeechItem();
            recognitionItem.setmIat(recognizer);
            recognitionItem.setmIatDialog(recognizerDialog);
            recognitionItem.setmEngineType(engineType);
            recognitionItem.setTranslate(false);
            recognitionItem.setLanguage("mandarin");
            recognitionItem.setIat_vadbos_preference("4000");
            recognitionItem.setIat_vadeos_preference("1000");
            recognitionItem.setIat_punc_preference("0");
        } else {
            recognitionItem = new SpeechItem();
            recognitionItem.setmIat(speechItem.mIat);
            recognitionItem.setmIatDialog(speechItem.mIatDialog);
            recognitionItem.setmEngineType(speechItem.mEngineType);
            recognitionItem.setTranslate(speechItem.isTranslate);
            recognitionItem.setLanguage(speechItem.language);
            recognitionItem.setIat_vadbos_preference(speechItem.iat_vadbos_preference);
            recognitionItem.setIat_vadeos_preference(speechItem.iat_vadeos_preference);
            recognitionItem.setIat_punc_preference(speechItem.iat_punc_preference);
        }
        // Settings must be applied before either listening path below starts.
        IatUtils.configureRecognizer(recognitionItem);
        if (useDialog) {
            //讯飞语音识别 Dialog
            recognizerDialog.setListener(dialogListener);
            // Only in the dialog path does the dialog listener receive results; the recognizer
            // listener is not started here.
            recognizerDialog.show();
        } else {
            //自定义的语音识别 Dialog
            speechHelper.show();
            // 设置 Dialog 监听
            speechHelper.setCancelListener(this::onCancelClick);
            speechHelper.setConfirmListener(this::onStopClick);
            errorCode = recognizer.startListening(recognizerListener);
            // Any code other than ErrorCode.SUCCESS is shown to the user as a short toast that
            // includes the code.
            if (errorCode != ErrorCode.SUCCESS) {
                ToastUtils.showShort("听写失败,错误码：" + errorCode);
            }
        }
    }

    void retryRecognition(SpeechItem item){
        startRecognition(item);
    }

    /**
     * Cancel both closes the custom dialog and discards the current recognition.
     */
    void onCancelClick(View view) {
        speechHelper.dismiss();
        recognizer.cancel();
    }

    void onStopClick(View view) {
        // Stop ends audio capture but leaves the dialog open; any final result goes to
        // recognizerListener.
        recognizer.stopListening();
    }


    public void setAvatar(String avatar) {
        // TextUtils.isEmpty covers null as well as "", and either one loads the bundled default
        // icon. A real avatar value is passed through ServerOrigin.rewrite before loading. Both
        // paths center-crop the image and then apply AvatarLoadListener as a second transform.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(context).load(com.valvaria.libutils.net.ServerOrigin.rewrite(avatar))
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),new AvatarLoadListener(context))
                    .into(menuView);
        } else{
            Glide.with(context).load(R.drawable.icon_geren_da)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),new AvatarLoadListener(context))
                    .into(menuView);
        }
    }

    public void setCallback(Consumer<Boolean> callback) {
        this.callback = callback;
    }

    public void setMenuRes(Drawable res){
        menuView.setImageDrawable(res);
    }

    /**
     * Replaces any focus listener already on the edit field. The FocusChangeListener gets both
     * this bar and the consumer.
     */
    public void setOnFocusListener(@NonNull Consumer<Boolean> consumer){
        autoTextView.setOnFocusChangeListener(new FocusChangeListener(this,consumer));
    }

    /**
     * Colours rootLayout (ll_root), a different view from the one setRootBackground colours
     * (root).
     */
    public void setRootBg(int color) {
        rootLayout.setBackgroundColor(color);
    }

}
