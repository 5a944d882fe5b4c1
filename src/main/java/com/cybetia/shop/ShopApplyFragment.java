/*
 * Shows and submits a shop application form: address, contact name and phone, marked name,
 * description, a company or personal type, four shop pictures and one licence or ID picture. The
 * form's data lives in a ShopApplyEntity that comes from the arguments or is fetched by id, and
 * fillData copies it into the views. Tapping a picture slot records the slot in selectImage; the
 * camera or gallery result then passes through handleResult into a crop step, and onPhotoCropped
 * stores the cropped bitmap for that slot. submitData validates the inputs, uploads each changed
 * picture in turn, writes each returned address into the entity, and finally sends the entity
 * through ShopAuth.apply.
 */
package com.cybetia.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetia.R;
import com.cybetia.common.StringUtil;
import com.cybetia.common.ToolUtil;
import com.cybetia.cropphoto.AuthPhotoUpload;
import com.cybetia.cropphoto.CropHelper;
import com.cybetia.cropphoto.CropParams;
import com.cybetia.cropphoto.UploadImageManager;
import com.cybetia.cropphoto.inter.ICropHandler;
import com.cybetia.cropphoto.util.FUtils;
import com.cybetia.cropphoto.util.PictureUtils;
import com.cybetia.frame.BaseFragment;
import com.cybetia.login.LoginSharedPreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopApplyFragment extends BaseFragment implements View.OnClickListener , ICropHandler{


    /**
     * Argument key for a ready ShopApplyEntity; onViewCreated prefers it over the id key.
     */
    protected static final String SHOP_APPLY_ENTITY = "ShopApplyEntity";


    /**
     * Argument key for a shop id whose details onViewCreated fetches when no entity was passed.
     */
    protected static final String SHOP_APPLY_ID = "shopApplyId";

    /**
     * Holds the form data that is sent. It stays null while a fetch is pending or when neither
     * argument was given, and checkData refuses to submit in that case.
     */
    protected ShopApplyEntity entity;

    private EditText shopAddressEt;
    private LinearLayout shopLogoLayout;
    private LinearLayout businessLicenceLayout;
    /**
     * This and the other protected String fields are filled by checkData and read by submitForm,
     * so submitForm relies on checkData having run first.
     */
    protected String address;
    private EditText userNameEt;
    protected String userName;
    private EditText userPhoneEt;
    protected String userPhone;
    private EditText markNameEt;
    protected String markName;
    private EditText shopDescEt;
    protected String shopDesc;
    private TextView companyTitleTv;

    /**
     * Builds a fragment that edits the given entity directly. The id argument is then absent, so
     * shopApplyId reads back as 0.
     */
    public static ShopApplyFragment createFragment(ShopApplyEntity entity){
        ShopApplyFragment fragment = new ShopApplyFragment();
        Bundle b = new Bundle();
        b.putSerializable(SHOP_APPLY_ENTITY,entity);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Builds a fragment that loads the shop with this id once its view exists.
     */
    public static ShopApplyFragment createFragment(long id){
        ShopApplyFragment fragment = new ShopApplyFragment();
        Bundle b =new Bundle();
        b.putSerializable(SHOP_APPLY_ID,id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root LayoutParams are not applied against the
        // container.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shop_apply, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        entity = (ShopApplyEntity) getArguments().getSerializable(SHOP_APPLY_ENTITY);
        // Reads 0 when the fragment was built from an entity, and 0 means no fetch is made.
        shopApplyId = getArguments().getLong(SHOP_APPLY_ID,0);
        if(entity== null && shopApplyId!=0){
            // The fetched entity replaces the empty one and gets the requested id copied onto it.
            // On error only a toast is shown, so entity stays null and submission is blocked.
            new ShopAuth().getShopDetail(shopApplyId,false,new ShopAuth.Callback<ShopApplyEntity>() {
                @Override
                public void onResponse(ShopApplyEntity obj) {
                    if(obj!=null){
                        entity = obj;
                        entity.setId(shopApplyId);
                        fillData();
                    }
                }
                @Override
                public void onError(String error) {
                    Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Views must be bound before fillData runs, because fillData writes into them whenever
        // entity is set.
        initView(view);
        fillData();
    }

    /**
     * Copies entity values into the form. Empty text values leave the field as it is. The method
     * runs several times: after view creation, after a fetch, and after the picture slots are
     * built.
     */
    protected void fillData() {
        if(entity!=null){

            shopAddressEt.setText(entity.getAddr());
            if(entity.getType()==0)//公司
                selectPersion(false);
            else   //个人
                selectPersion(true);
            if(!StringUtil.isNullOrEmpty(entity.getContacts()))
                userNameEt.setText(entity.getContacts());
            if(!StringUtil.isNullOrEmpty(entity.getPhone()))
                userPhoneEt.setText(entity.getPhone());
            if(!StringUtil.isNullOrEmpty(entity.getDesc()))
                shopDescEt.setText(entity.getDesc());
            if(!StringUtil.isNullOrEmpty(entity.getName()))
                markNameEt.setText(entity.getName());

            if(entity.getType()==0)//公司营业执照
                companyTitleTv.setText("上传营业执照");
            else
                companyTitleTv.setText("上传身份证");

            // getChildAt returns null while the slots have not been built yet, so those images are
            // skipped here and filled once the layout listener has built the slots.
            for(int i=0 ; i<entity.getLogos().length; i++){
                // Slot i of the logo row matches index i of entity.getLogos(), and each image URL
                // is the entity's prefix joined to the stored address.
                ImageView iv = (ImageView) shopLogoLayout.getChildAt(i);
                if(iv!=null &&!StringUtil.isNullOrEmpty(entity.getLogos()[i])){
                    iv.setImageResource(R.mipmap.default_img);
                    ImageLoader.getInstance().displayImage(entity.getPrefix()+entity.getLogos()[i],iv);
                }
            }
            if(!StringUtil.isNullOrEmpty(entity.getBusinessLicence())){
                // The licence row holds exactly one slot, the one tagged 4.
                ImageView iv = (ImageView) businessLicenceLayout.getChildAt(0);
                if(iv!=null){
                    iv.setImageResource(R.mipmap.default_img);
                    ImageLoader.getInstance().displayImage(entity.getPrefix()+entity.getBusinessLicence(),iv);
                }
            }
        }

    }

    private void initView(View view) {
        shopLogoLayout = (LinearLayout) view.findViewById(R.id.shop_logo_layout);
        businessLicenceLayout = (LinearLayout) view.findViewById(R.id.business_licence_layout);
        shopAddressEt = (EditText)view.findViewById(R.id.shop_address);
        userNameEt = (EditText)view.findViewById(R.id.user_name);
        userPhoneEt = (EditText) view.findViewById(R.id.user_phone);
        markNameEt = (EditText) view.findViewById(R.id.mark_name);
        shopDescEt = (EditText) view.findViewById(R.id.shop_desc);
        companyTitleTv = (TextView)view.findViewById(R.id.company_title);

        // Builds the picture slots once the row has a width, because the slot size depends on it.
        // The childCount check stops later layout passes from adding more slots.
        shopLogoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(shopLogoLayout.getChildCount()==0){
                    // Example: a row 1000 px wide gives (1000-20)/4 = 245, so each image is
                    // 225×225 with a 20 px right margin, and four slots take 980 px.
                    int imgWidth = (v.getWidth()-20)/4;
                    for(int i=0; i<4; i++){
                        ImageView img = new ImageView(getActivity());
                        img.setImageResource(R.mipmap.default_img);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth-20, imgWidth-20);
                        layoutParams.setMargins(0,0,20,0);
                        img.setLayoutParams(layoutParams);
                        // The tag is the slot index: 0 to 3 are logos, and 4 (set below) is the
                        // licence. onPhotoCropped uses it to decide where a cropped bitmap goes.
                        img.setTag(i);
                        img.setOnClickListener(photoSelectClick);
                        shopLogoLayout.addView(img);
                    }
                    ImageView img = new ImageView(getActivity());
                    img.setImageResource(R.mipmap.default_img);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth-20, imgWidth-20);
                    layoutParams.setMargins(0,0,20,0);
                    img.setLayoutParams(layoutParams);
                    img.setTag(4);
                    img.setOnClickListener(photoSelectClick);
                    // The licence slot is sized like a logo slot but added to the separate licence
                    // row.
                    businessLicenceLayout.addView(img);
                    // A layout asked for inside this pass is dropped when it ends: ask again after it,
                    // and show a stored shop's pictures in the new slots if its data came first.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            shopLogoLayout.requestLayout();
                            businessLicenceLayout.requestLayout();
                            fillData();
                        }
                    });
                }
            }

        });
        // Both type rows call back into onClick, which switches between company and personal.
        view.findViewById(R.id.persion_type_layout).setOnClickListener(this);
        view.findViewById(R.id.company_type_layout).setOnClickListener(this);

        persionTypeIv = (ImageView)view.findViewById(R.id.persion_type_image);
        companyTypeIv = (ImageView)view.findViewById(R.id.company_type_image);
        persionTypeTv = (TextView)view.findViewById(R.id.persion_type_text);
        companyTypeTv = (TextView)view.findViewById(R.id.company_type_text);

    }

    private ImageView persionTypeIv;
    private ImageView companyTypeIv;
    private TextView persionTypeTv;
    private TextView companyTypeTv;

    /**
     * Handles two kinds of click: the tv2, tv3 and tv4 items used with the picture chooser that
     * PhotoSelectClick opens, and the two type rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv2:
                if (ToolUtil.dialog != null){
                    ToolUtil.dialog.dismiss();
                }
                // Camera capture goes ahead only while external storage is mounted; otherwise a
                // no-SD-card toast is shown.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    // Each capture gets a new CropParams named after the current millisecond time.
                    // getCropParams hands it to handleResult and onPhotoCropped.
                    mCropParams = new CropParams(System.currentTimeMillis()+".face");
                    startActivityForResult(
                            CropHelper.buildCaptureIntent(mCropParams.uri), CropHelper.REQUEST_CAMERA);
                }else{
                    Toast.makeText(getActivity(), "没有SD卡", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv3:{
                if (ToolUtil.dialog != null){
                    ToolUtil.dialog.dismiss();
                }
                // Gallery picks make a new CropParams in the same way, but without the storage
                // check.
                mCropParams = new CropParams(System.currentTimeMillis()+".face");
                startActivityForResult(
                        CropHelper.buildGalleryIntent(mCropParams.uri), CropHelper.REQUEST_GALLERY);
                break;
            }
            case R.id.tv4:{
                if (ToolUtil.dialog != null){
                    ToolUtil.dialog.dismiss();
                }
                // This item only closes the dialog.
                break;
            }

            case R.id.company_type_layout:
                selectPersion(false);
                break;
            case R.id.persion_type_layout:
                selectPersion(true);
                break;
        }
    }



    private CropParams mCropParams;
    private Bitmap mBmp;
    /**
     * A single listener is shared by all five slots; the tag of the tapped view tells them apart.
     */
    private PhotoSelectClick photoSelectClick = new PhotoSelectClick();
    /**
     * Slot last tapped. onPhotoCropped reads its tag and shows the result in it.
     */
    private ImageView selectImage;
    /**
     * Newly cropped logo bitmaps keyed by slot 0 to 3. A slot that was never re-picked has no
     * entry, so its existing address on the entity is kept.
     */
    private Map<Integer,Bitmap> photosMap = new HashMap<>();
    List<String> photosAddr = new ArrayList<>();
    /**
     * Newly cropped licence or ID bitmap from slot 4. Null means the entity's stored licence
     * address is kept.
     */
    private Bitmap businessLicenceBmp;
    private Long shopApplyId;
    private String bussinessAddr;
    /**
     * Accepts either a landline (0, then 2 or 3 digits, a hyphen, then 7 or 8 digits) or an
     * 11-digit mobile number starting 13, 15 or 18. Each alternative is anchored, so the whole
     * input must match: "010-1234567" passes, and "12012345678" fails on its second digit.
     */
    private String phonePattern = "^(0\\d{2,3}-\\d{7,8})$|^(1[358][0-9]{9})$";

    /**
     * The waiting dialog is shown before validation, so every early exit below hides it again.
     */
    public void submitData() {
        showWaitingDialog("发送中...");
        if(checkData()){
            if (!ToolUtil.isNetworkAvailable(getActivity())) {
                showToast("无网络连接", Toast.LENGTH_SHORT);
                hideWaitingDialog();
            } else {
                uploadImg(0);
            }
        }else{
            hideWaitingDialog();
        }
    }

    /**
     * Uploads logo slots in order through recursion, one upload at a time. Example with bitmaps in
     * slots 1 and 3: slot 0 is skipped, slot 1 uploads and its address goes into logos[1], slot 2
     * is skipped, slot 3 uploads, then index 4 moves on to the licence. An error stops the chain
     * and hides the dialog. Addresses already written remain on the entity.
     */
    public void uploadImg(final int uploadIndex){
        if(uploadIndex<4){
            Bitmap bmp = photosMap.get(uploadIndex);
            if(bmp==null){
                uploadImg(uploadIndex+1);
            }else{
                UploadImageManager.getInstance().uploadImage(bmp, 1, new AuthPhotoUpload.Callback() {
                    @Override
                    public void onResponse(Object obj) {
                        String photoAddr = (String)obj;
                        // The server address replaces this slot's entry in the entity's logo
                        // array, which submitForm then sends.
                        entity.getLogos()[uploadIndex]=photoAddr;
                        int tempIndex = uploadIndex+1;
                        uploadImg(tempIndex);
                    }

                    @Override
                    public void onError(String error) {
                        hideWaitingDialog();
                        Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
                    }

                });
            }
        }else{
            uploadbusinessLicence();
        }
    }


    /**
     * Uploads the licence bitmap if one was picked and stores its address on the entity. Without a
     * new bitmap it goes straight to the form, keeping the stored address.
     */
    private void uploadbusinessLicence(){
        if(businessLicenceBmp!=null){
            UploadImageManager.getInstance().uploadImage(businessLicenceBmp, 2, new AuthPhotoUpload.Callback() {
                @Override
                public void onResponse(Object obj) {
                    bussinessAddr = (String)obj;
                    entity.setBusinessLicence(bussinessAddr);
                    submitForm();
                }

                @Override
                public void onError(String error) {
                    hideWaitingDialog();
                    Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
                }

            });
        }else{
            submitForm();
        }
    }

    /**
     * Copies the values checkData captured onto the entity, adds the logged-in uid, and applies.
     * On success it opens ShopManagerActivity and finishes the host activity.
     */
    protected void submitForm(){
        entity.setAddr(address);
        entity.setName(markName);
        entity.setContacts(userName);
        entity.setPhone(userPhone);
        entity.setDesc(shopDesc);
        entity.setUid(LoginSharedPreference.getInstance(getActivity()).getUid());
        new ShopAuth().apply(getActivity(),entity, new ShopAuth.Callback() {
            @Override
            public void onResponse(Object obj) {
                hideWaitingDialog();
                Toast.makeText(getActivity(),"信息提交成功",Toast.LENGTH_SHORT).show();
                startActivity(ShopManagerActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onError(String error) {
                hideWaitingDialog();
                // A null or empty server error falls back to an unknown-error message.
                if(StringUtil.isNullOrEmpty(error))
                    Toast.makeText(getActivity(),"未知错误",Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a toast. Along the way
     * it stores the trimmed text into the fields that submitForm reads. The description is stored
     * but may be empty.
     */
    private boolean checkData() {
        if(entity==null){
            Toast.makeText(getActivity(),"数据加载中，请稍后",Toast.LENGTH_SHORT).show();
            return false;
        }
        address = shopAddressEt.getText().toString().trim();
        if(StringUtil.isNullOrEmpty(address)){
            Toast.makeText(getActivity(),"地址不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        userName = userNameEt.getText().toString().trim();
        if(StringUtil.isNullOrEmpty(userName)){
            Toast.makeText(getActivity(),"联系人不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        userPhone = userPhoneEt.getText().toString().trim();
        if(StringUtil.isNullOrEmpty(userPhone)){
            Toast.makeText(getActivity(),"联系电话不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        Pattern pattern = Pattern.compile(phonePattern);
        Matcher matcher = pattern.matcher(userPhone);
        // find is used, but both alternatives carry ^ and $, so only a full-string match passes.
        boolean isPhone = matcher.find();
        if (!isPhone) {
            Toast.makeText(getActivity(),"请输入有效的手机号码或固定电话",Toast.LENGTH_SHORT).show();
            return false;
        }
        markName = markNameEt.getText().toString().trim();
        if(StringUtil.isNullOrEmpty(markName)){
            Toast.makeText(getActivity(),"标注名称不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        shopDesc = shopDescEt.getText().toString().trim();
        // A licence is satisfied by a newly picked bitmap or by an address already on the entity.
        // The message says ID card for personal type and business licence otherwise.
        if(businessLicenceBmp == null && (entity==null || StringUtil.isNullOrEmpty(entity.getBusinessLicence()))){
            Toast.makeText(getActivity(),(entity==null || entity.getType()==0)?"营业执照不能为空":"身份证不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Needs at least one newly picked logo or one non-empty stored logo address.
        if (photosMap.size() == 0 && !hasNetLogo()) {
            Toast.makeText(getActivity(), "公司照片不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Tells whether any stored logo address is non-empty; a null entity counts as none.
     */
    private boolean hasNetLogo(){
        if(entity!=null){
            for(String logoAddr : entity.getLogos()){
                if(!StringUtil.isNullOrEmpty(logoAddr))
                    return true;
            }
        }
        return false;
    }

    class PhotoSelectClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            selectImage =(ImageView) v;
            // Opens the chooser with this fragment as the listener. Its item clicks arrive in
            // onClick above.
            ToolUtil.showMoreText(getActivity(), new String[]{null,"拍照","相册","取消"},ShopApplyFragment.this);
        }
    }


    @Override
    public void showFragment() {
        // Reports the page start and end to analytics under the fragment's name.
        MobclickAgent.onPageStart("ShopApplyFragment");
    }

    @Override
    public void hideFragment() {
        MobclickAgent.onPageEnd("ShopApplyFragment");
    }

    @Override
    public boolean onKeyDown(int keyode, KeyEvent event) {
        // Returns false, so the key is reported as not handled here.
        return false;
    }


    /**
     * Updates the selected and highlighted state of the two type rows and the upload title, and
     * writes the type to the entity: 1 for personal, 0 for company.
     */
    private void selectPersion(boolean isPersionCheck){
        if(isPersionCheck){   //选中个人
            persionTypeIv.setSelected(true);
            persionTypeTv.setTextColor(getResources().getColor(R.color.font_gray3));
            companyTypeIv.setSelected(false);
            companyTypeTv.setTextColor(getResources().getColor(R.color.font_gray1));
            companyTitleTv.setText("上传身份证");
            entity.setType(1);
        }else{   //选中公司
            persionTypeIv.setSelected(false);
            persionTypeTv.setTextColor(getResources().getColor(R.color.font_gray1));
            companyTypeIv.setSelected(true);
            companyTypeTv.setTextColor(getResources().getColor(R.color.font_gray3));
            companyTitleTv.setText("上传营业执照");
            entity.setType(0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes this fragment as the crop handler, so the results below call back into its
        // ICropHandler methods.
        handleResult(this, requestCode, resultCode, data);
    }


    // 请求码: 127 裁剪, 128 拍照, 129 相册
    private void handleResult(ICropHandler handler, int requestCode,
                              int resultCode, Intent data) {
        if (handler == null)
            return;

        // A cancelled crop is reported to onCropCancel. Any other result that is not OK is dropped
        // silently.
        if (resultCode == Activity.RESULT_CANCELED
                && requestCode == CropHelper.REQUEST_CROP) {
            handler.onCropCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            CropParams cropParams = handler.getCropParams();
            if (cropParams == null) {
                handler.onCropFailed("CropHandler's params MUST NOT be null!");
                return;
            }

            switch (requestCode) {
                case CropHelper.REQUEST_GALLERY:

                    // 处理选择的照片
                    Intent intent = CropHelper
                            .buildCropFromUriIntent(handler.getCropParams());

                    // The crop source is set only when the gallery returned a uri. On Android 4.4
                    // and later, the returned uri is turned into a file uri through its file path.
                    if (data != null && data.getData() != null) {
                        Uri uri;
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){//Android 4.4+
                            uri = Uri.fromFile(new File(PictureUtils.getImagePathFromUri(data.getData())));
                        }else{
                            uri = data.getData();
                        }

                        intent.setDataAndType(uri, handler.getCropParams().type);
                    }

                    if (this == null) {
                        handler.onCropFailed("CropHandler's context MUST NOT be null!");
                        return;
                    }
                    startActivityForResult(intent, CropHelper.REQUEST_CROP);

                    break;
                case CropHelper.REQUEST_CAMERA:
                    Intent intent1 = CropHelper
                            .buildCropFromUriIntent(handler.getCropParams());
                    try {
                        // 获取打开相机的图片
                        Uri ouri = handler.getCropParams().uri;
                        // The captured photo is copied beside itself with a C_ prefix, and that
                        // copy is registered as CropHelper's cache file and used as the crop
                        // source. Any failure is only printed, and the crop is still started.
                        File out_file = new File(PictureUtils.getImagePathFromUri(ouri));
                        String cache_file_path = out_file.getParent() + "/C_"+ out_file.getName();
                        File cache_file = new File(cache_file_path);

                        FUtils.write(out_file,cache_file_path);

                        CropHelper.setCache_file(Uri.fromFile(cache_file));
                        intent1.setDataAndType(CropHelper.getCache_file(),
                                handler.getCropParams().type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (this == null) {
                        handler.onCropFailed("CropHandler's context MUST NOT be null!");
                        return;
                    }
                    startActivityForResult(intent1, CropHelper.REQUEST_CROP);
                    break;
                case CropHelper.REQUEST_CROP:
                    // The cropped image is read from the params uri. Afterwards the C_ copy kept
                    // by CropHelper is deleted.
                    handler.onPhotoCropped(handler.getCropParams().uri);
                    try {
                        CropHelper.clearCachedCropFile(CropHelper.getCache_file());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Nothing happens on cancel or failure, so the slot keeps its previous image.
     */
    @Override
    public void onCropCancel() {
    }


    @Override
    public void onCropFailed(String message) {
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public Activity getCropActivity() {
        return getActivity();
    }


    @Override
    public void onPhotoCropped(Uri uri) {
        // Decodes from mCropParams.uri, the same uri that handleResult passes in.
        mBmp = CropHelper.decodeUriAsBitmap(getActivity(), mCropParams.uri);
        int position = (int) selectImage.getTag();
        // Tag 4 is the licence slot; tags 0 to 3 replace that slot's logo bitmap.
        if(position==4)
            businessLicenceBmp = mBmp;
        else
            photosMap.put(position,mBmp);
        selectImage.setImageBitmap(mBmp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the file behind the most recent CropParams uri when the fragment is destroyed.
        if(getCropParams()!=null)
            CropHelper.clearCachedCropFile(getCropParams().uri);
    }
}
