/*
 * Lets a signed-in user edit their profile (avatar, nickname, sex and age with sign) and either
 * save it or log out, with stored values kept in UserPrefs. initView binds the views. initData
 * wires the listeners, builds the date picker and avatar popup, and fills the form from UserPrefs.
 * A new avatar goes popup → camera permission → takePhoto → camera result → ClipActivity →
 * showAvatar, which records a local path and sets the static avatarChanged flag. submit validates
 * the form, uploads that path first when the flag is set, then sends the profile, and on success
 * copies the returned model into UserPrefs.
 */
package com.welralio.Controller.User;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welralio.Controller.BaseActivity;
import com.welralio.MainActivity;
import com.welralio.Model.UserModel;
import com.welralio.Model.entity.BaseEntity;
import com.welralio.Model.entity.EmptyEntity;
import com.welralio.R;
import com.welralio.Util.ActivityStack;
import com.welralio.Util.AppContext;
import com.welralio.Util.ImageLoader;
import com.welralio.Util.ImageUtils;
import com.welralio.Util.KeyboardUtils;
import com.welralio.Util.LoadingDialogs;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.UserPrefs;
import com.welralio.Util.permission.PermissionManager;
import com.welralio.Util.statusbar.StatusBar;
import com.bigkoo.pickerview.TimePickerView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Calendar;

public class UserInfoActivity extends BaseActivity implements PopupWindow.OnDismissListener, TextWatcher {

    private PhotoSelectPopupWindow avatarPopup;
    private SexPopupWindow sexPopup;
    TimePickerView timePicker;

    private Button exitButton;
    private LinearLayout llContent;
    private RelativeLayout rlAvatar;
    private ImageView ivBack;
    private ImageView ivAvatar;
    private ImageView ivArrowAvatar;
    private LinearLayout llName;
    private EditText nameEdit;
    private ImageView ivArrowName;
    private RelativeLayout rlSex;
    private TextView tvSex;
    private ImageView ivArrowSex;
    private RelativeLayout rlAge;
    private ImageView ivArrowAge;
    private TextView tvSave;
    private TextView tvTitle;

    private int fromType = 1;
    private Uri photoUri;
    private File photoFile;
    private boolean dirty = false;

    /**
     * These field initializers read UserPrefs when the activity object is built, so they hold the
     * stored values until a handler overwrites them; age and xingzuo are sent unchanged by submit
     * unless other code assigns them.
     */
    String xingzuo = UserPrefs.getXingzuo();

    private String nickname = UserPrefs.getUserName();
    private int sex = UserPrefs.getSex();
    int age = UserPrefs.getAge();
    TextView tvAge;
    /**
     * Holds the local file path from ClipActivity, not a remote address; the remote address only
     * appears in the upload callback.
     */
    private String avatarUrl = "";
    /**
     * Static, so the flag is shared by every instance of this activity; fillUserInfo resets it
     * each time a screen is initialised.
     */
    private static boolean avatarChanged;

    /**
     * Checks run in order and stop at the first failure, each with its own toast: login (a userId
     * of 0 after logout fails here), non-empty nickname, length 2 to 14 chars, then an avatar path
     * if a new avatar was picked. For example "A" fails the range check, while "小明" (length 2)
     * passes.
     */
    private boolean validateInput() {
        if (UserPrefs.getUserId() <= 0) {
            ToastUtils.showShort("请先登录");
            return false;
        }
        if (nickname.length() <= 0) {
            ToastUtils.showShort("请填写昵称");
            return false;
        }
        if (nickname.length() < 2 || nickname.length() > 14) {
            ToastUtils.showShort("请将昵称控制在2-14个字符");
            return false;
        }
        if (avatarChanged && TextUtils.isEmpty(avatarUrl)) {
            ToastUtils.showShort("请上传头像");
            return false;
        }
        return true;
    }

    /**
     * Dims the whole activity window while a bottom popup is open; onDismiss restores alpha 1.0
     * for both popups because each registers this activity as its dismiss listener.
     */
    private void setWindowAlpha(Float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(1.0f);
    }

    // A day before the month's cut-off day still belongs to the previous sign
    final String getZodiac(int month, int day) {
        // Thirteen names with the same sign at both ends, so index 12 (late December) wraps back
        // to the first sign.
        final String[] zodiacNames = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        final int[] monthDays = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        // month must be 1 to 12 or the array access throws. Example: month 1, day 19 gives 19 <
        // 20, index 0 (first sign); day 20 gives index 1; month 12, day 22 is not below 22, so
        // index 12.
        int index = day < monthDays[month - 1] ? (month - 1) : month;
        return zodiacNames[index];
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {
        exitButton = (Button) $(R.id.btn_exit);
        ivBack = (ImageView) $(R.id.iv_back);
        tvTitle = (TextView) $(R.id.tv_title);
        tvSave = (TextView) $(R.id.tv_save);
        llContent = (LinearLayout) $(R.id.ll_content);
        rlAvatar = (RelativeLayout) $(R.id.rl_avatar);
        ivAvatar = (ImageView) $(R.id.iv_avatar);
        ivArrowAvatar = (ImageView) $(R.id.iv_arrow_avatar);
        llName = (LinearLayout) $(R.id.ll_name);
        nameEdit = (EditText) $(R.id.et_name);
        ivArrowName = (ImageView) $(R.id.iv_arrow_name);
        rlSex = (RelativeLayout) $(R.id.rl_sex);
        tvSex = (TextView) $(R.id.tv_sex);
        ivArrowSex = (ImageView) $(R.id.iv_arrow_sex);
        rlAge = (RelativeLayout) $(R.id.rl_age);
        tvAge = (TextView) $(R.id.tv_age);
        ivArrowAge = (ImageView) $(R.id.iv_arrow_age);
    }

    @Override
    protected void initData() {
        StatusBar.setLightStatusBar(this, getResources().getColor(R.color.color_white), true);

        // The click listeners and picker must exist before fillUserInfo runs; the text watcher is
        // attached first, so the setText in fillUserInfo already triggers updateSaveButton.
        bindClickListeners();
        initTimePicker();

        avatarPopup = new PhotoSelectPopupWindow(UserInfoActivity.this, this::onCameraPermission);

        // Registers this instance on ClipActivity's static hook, so the cropped image path arrives
        // in showAvatar after the crop screen runs.
        ClipActivity.setOnClipListener(this::showAvatar);
        nameEdit.addTextChangedListener(this);

        fillUserInfo();
    }

    private void bindClickListeners() {
        exitButton.setOnClickListener(this::onLogoutClick);
        ivBack.setOnClickListener(this::onBackClick);
        tvSave.setOnClickListener(this::onSubmitClick);
        rlAvatar.setOnClickListener(this::onAvatarArrowClick);
        rlSex.setOnClickListener(this::onSexClick);
        rlAge.setOnClickListener(this::onAgeClick);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}

    @Override
    public void afterTextChanged(Editable s) {
        updateSaveButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1, the camera launch from takePhoto, and only after takePhoto
        // has set both photo fields.
        if (photoUri != null && photoFile != null) {
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    // takePhoto created an empty file before launching the camera, so a cancelled
                    // shot deletes it.
                    photoFile.delete();
                } else {
                    // Any result other than cancel hands the file path to the crop screen under
                    // "bitmap", with fromType under "from".
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("from", fromType);
                    intent.putExtra("bitmap", photoFile.getAbsolutePath());
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Codes 1 and 2 map to the two labels; any other code shows the placeholder "设置", which
     * textToSex turns back into 0 and updateSaveButton treats as unset.
     */
    private String sexToText(int sex) {

        String sexText = "设置";
        if (sex == 1) {
            sexText = "男";
        } else if (sex == 2) {
            sexText = "女";
        }
        return sexText;
    }

    private int textToSex(String sexText){
        int sex = 0;
        if ("男".equals(sexText)) {
            sex = 1;
        } else if ("女".equals(sexText)) {
            sex = 2;
        }
        return sex;
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, Calendar.JANUARY, 1);
        Calendar endDate = Calendar.getInstance();
        // The range runs from 1900-01-01 to today, so future birthdays cannot be chosen; the type
        // flags show only year, month and day wheels.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        timePicker = new TimePickerView.Builder(this, new BirthdayPickerListener(this))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pop_time_picker, new PickerLayoutListener(this))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setBgColor(Color.parseColor("#F2F2F2"))
                .setDividerColor(Color.parseColor("#4287FF"))
                .setTextColorCenter(Color.parseColor("#4287FF"))
                .build();
    }

    private void fillUserInfo() {
        // Clears any avatar picked earlier on a screen that was never saved, so the next submit
        // does not upload it.
        avatarChanged = false;
        if (TextUtils.isEmpty(UserPrefs.getAvatar())) {
            ivAvatar.setImageResource(R.drawable.icon_default_head);
        } else {
            ImageLoader.loadImage(this, ivAvatar, UserPrefs.getAvatar());
        }
        nameEdit.setText(UserPrefs.getUserName());
        tvSex.setText(sexToText(UserPrefs.getSex()));
        // Shows stored age and sign separated by a space, e.g. "25 " followed by the sign text.
        tvAge.setText(UserPrefs.getAge() + " " + UserPrefs.getXingzuo());
    }

    void onCameraPermission(Object accepted) {
        // The avatar popup reports its choice as an Object; only 1 starts the camera path, and any
        // other value does nothing here.
        int a = (Integer) accepted;
        if (a == 1) requestCameraPermission();
    }

    private void requestCameraPermission() {
        PermissionManager manager = PermissionManager.getInstance(this);
        // When the camera permission is granted, the manager calls onAvatarCameraApproved, which
        // opens the camera.
        manager.request(this, "相机", this::onAvatarCameraApproved, Manifest.permission.CAMERA);
    }

    void showAvatar(String path) {

        // Ignores null or empty paths, so a crop that returns no file leaves the avatar and flag
        // unchanged.
        if (ivAvatar != null && !TextUtils.isEmpty(path)) {
            avatarChanged = true;
            ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(this, ivAvatar, path);
            avatarUrl = path;
        }
    }

    void onAvatarCameraApproved() {
        takePhoto();
    }

    private void logout() {
        // Resetting userId to 0 makes validateInput reject later submits until the user logs in
        // again.
        UserPrefs.setUserId(0);
        UserPrefs.setAvatar("");
        UserPrefs.setUserName("");
        UserPrefs.setUserAid(0);
        UserPrefs.setSex(0);
        UserPrefs.setAge(0);
        UserPrefs.setXingzuo("");
        UserPrefs.setMobile("");

        // Closes every activity except MainActivity, then posts EmptyEntity so subscribers can
        // tell a logout from a save, which posts BaseEntity.
        ActivityStack.getInstance().finishOthers(MainActivity.class);
        EventBus.getDefault().post(new EmptyEntity());
    }

    /**
     * Callback for a save without a new avatar; result 1 means success, and any other value only
     * shows a toast.
     */
    void onSaveResult(UserModel model, Integer result, String msg){
        AppContext.dismissLoading();

        if (result == 1) {
            ToastUtils.showLong("提交成功啦");
            saveUserToLocal(model);
        } else {
            ToastUtils.showShort("提交失败了");
        }
    }
    private void saveUserToLocal(UserModel model) {
        UserPrefs.setUserId(model.userId);
        // model.picture is only filled by onPictureUploaded, so the stored avatar is overwritten
        // only after a real upload.
        if (avatarChanged) {
            UserPrefs.setAvatar(model.picture);
        }
        UserPrefs.setUserName(model.nickname);
        UserPrefs.setUserAid(model.a_id);
        UserPrefs.setSex(model.sex);
        UserPrefs.setAge(model.age);
        UserPrefs.setXingzuo(model.xingzuo);
        UserPrefs.setMobile(model.mobile);

        ActivityStack.getInstance().finishOthers(MainActivity.class);
        EventBus.getDefault().post(new BaseEntity());
    }

    void onLogoutClick(View v) {
        logout();
    }

    void onBackClick(View v) {
        onBackPressed();
        KeyboardUtils.hideKeyboardIfActive(this);
    }

    void onSubmitClick(View v) {
        submit();
        KeyboardUtils.hideKeyboardIfActive(this);
    }

    void onAvatarArrowClick(View v) {
        KeyboardUtils.hideKeyboardIfActive(this);
        // This popup is built once in initData and reused, while the sex popup below is rebuilt on
        // every click with the current label preselected.
        avatarPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        avatarPopup.setOnDismissListener(this);
        setWindowAlpha(0.5f);
    }

    void onSexClick(View v) {
        KeyboardUtils.hideKeyboardIfActive(this);
        sexPopup = new SexPopupWindow(this, this::onSexPicked);
        sexPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sexPopup.setOnDismissListener(this);
        sexPopup.setSex(tvSex.getText().toString());
        setWindowAlpha(0.5f);
    }

    void onSexPicked(String s){
        sex = textToSex(s);
        tvSex.setText(s);
        updateSaveButton();
    }

    void onAgeClick(View v) {
        KeyboardUtils.hideKeyboardIfActive(this);
        if (timePicker != null) {
            timePicker.show();
        }
    }

    void onPictureUploaded( String imageUrl, UserModel model){
        // A null URL means the upload failed; the loading dialog is cancelled with no toast and
        // nothing is sent.
        if(imageUrl == null){
            if (AppContext.getLoadingDialog() != null) {
                AppContext.getLoadingDialog().cancel();
            }
        } else {
            // Swaps the local path for the uploaded address before sending the profile;
            // onSubmitResult then handles the server reply.
            model.picture = imageUrl;
            com.welralio.api.UserApi.updateUserInfo(model, (result, msg) -> onSubmitResult(model, result, msg));
        }
    }

    void onSubmitResult(UserModel model, Integer errCode, String errMsg){
        AppContext.dismissLoading();
        if (errCode == 1) {
            saveUserToLocal(model);
        } else {
            ToastUtils.showShort("抱歉，提交失败了");
        }
    }

    void onUploadResult( UserModel model, String imageUrl) {
        // The upload callback is posted to the UI thread before it touches the dialog or views.
        runOnUiThread(() -> onPictureUploaded(imageUrl, model));
    }

    final void updateSaveButton() {
        // Save stays hidden (INVISIBLE keeps its space) while the trimmed name is empty or sex or
        // age still shows the "设置" placeholder.
        if(TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || tvSex.getText().toString().equals("设置")
                || tvAge.getText().toString().equals("设置")){
            tvSave.setVisibility(View.INVISIBLE);
        } else {
            tvSave.setVisibility(View.VISIBLE);
        }
    }

    private void submit() {
        // Re-reads the form at submit time; the trimmed name is what gets validated and sent.
        nickname = nameEdit.getText().toString().trim();
        sex = textToSex(tvSex.getText().toString());
        if (validateInput()) {
            final UserModel model = new UserModel();
            model.nickname = nickname;
            model.sex = sex;
            model.age = age;
            model.xingzuo = xingzuo;
            model.a_id = UserPrefs.getUserAid();
            model.userId = UserPrefs.getUserId();
            model.mobile = UserPrefs.getMobile();

            if (avatarChanged) {
                uploadAvatar(model);
            } else {
                // The dialog is stored in AppContext so the async callbacks can dismiss it later.
                AppContext.setLoadingDialog(LoadingDialogs.showLoading(this, ""));
                com.welralio.api.UserApi.updateUserInfo(model, (result, msg) -> onSaveResult(model, result, msg));
            }
        }
    }

    private void takePhoto() {
        // Creates only one directory level under external storage; a failed mkdir shows up as the
        // createNewFile error below.
        File dir = new File(Environment.getExternalStorageDirectory(), "photo");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Millisecond timestamps give each shot its own name; any existing file is deleted and
        // recreated empty.
        photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("无法创建照片文件");
            return;
        }
        Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Before Android N a plain file Uri is passed to the camera app; from N on, file Uris
        // shared with other apps throw, so a FileProvider content Uri is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            photoUri = Uri.fromFile(photoFile);
        } else {
            photoUri = FileProvider.getUriForFile(this, "com.welralio.FileProvider", photoFile);
        }
        photo.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write the photo into the provided Uri.
        photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        photo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        photo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Request code 1 matches the only code onActivityResult handles.
        startActivityForResult(photo, 1);
    }

    private void uploadAvatar(final UserModel model) {
        AppContext.setLoadingDialog(LoadingDialogs.showLoading(this, ""));
        // Uploads the local cropped file; the resulting address, or null on failure, goes to
        // onUploadResult together with the prepared model.
        ImageUtils.uploadToOss(
                this,
                "ald-map",
                avatarUrl,
                imageUrl -> onUploadResult(model, imageUrl)
        );
    }
}
