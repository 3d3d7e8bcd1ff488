/*
 * Provides the screen for creating a person record, or editing one passed in the launching intent
 * under the "userinfo" extra. onCreate fills the form from that record, or starts an empty
 * UserInfo, and initView wires click handlers that open dialogs for the name, birthday and avatar.
 * The avatar moves through startActivityForResult: a camera capture (request 3) feeds a crop
 * request that returns under 10, and so does the gallery pick with crop extras. onActivityResult
 * then re-encodes the cropped file and keeps its path in editImgUrl. The title-bar save button
 * validates the form, copies its values into userinfo, persists it, seeds reminder data for a
 * record that had no id, and finishes.
 */
package com.zenbeza.thermometer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.BaseActivity;
import com.zenbeza.thermometer.adapter.SettingPersonnelManagerAdapter;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.UserInfoOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.BitmapUtil;
import com.zenbeza.thermometer.util.StorageUtil;
import com.zenbeza.thermometer.util.StringUtil;
import com.zenbeza.thermometer.view.BaseOneButtonDialog;
import com.zenbeza.thermometer.view.SettingBirthdayAlertDialog;
import com.zenbeza.thermometer.view.SettingEditNameDialog;
import com.zenbeza.thermometer.view.SettingTakePictureDialog;
import com.zenbeza.thermometer.view.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新增或保存人员
 */
public class SettingPersonnelManageAddOrEditActivity extends BaseActivity {
    private TitleBarView titleBarView;
    private SettingPersonnelManagerAdapter adapter;
    private TextView tvSex; 
    private TextView tvMyName;
    private ImageView myImgPic;
    
    private TextView tvBirthDate;
    
    private ToggleButton toggleButtonSex;
    
    private RelativeLayout relativeLayoutName;
    private RelativeLayout relativeLayoutBirthDate;
    
    /**
     * The record on this screen; onCreate makes it non-null, and the save handler writes the form
     * values into it before passing it to UserInfoOperate.addUserInfo.
     */
    private UserInfo userinfo; 
   
    private Context mContext;
    
    Bitmap imgBitmap;
    /**
     * Shared between request and result: btnTakePic, btnLocalPic and the camera-result branch each
     * point it at a new timestamped file, and the crop-result branch rewrites that file.
     */
    private File imgFile = null;
    Uri imgUri; // 保存到文件的路径
    /**
     * Raw camera output, read only when the camera result hands it to cropImageUri as the crop
     * input.
     */
    Uri cameraInUri; // 拍照文件保存路径
    private Toast toast;
    /**
     * Avatar path that is saved with the record; it starts as the stored path when editing and is
     * replaced by imgFile's path after each crop result that gives a picture.
     */
    private String editImgUrl;
    /**
     * The 150 px width and height are the crop output size and the size used for the rounded
     * avatar on screen.
     */
    private int width = 150;
    private int height = 150;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean isOnResume = true; 

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    
    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_personnel_manage_add_or_edit);
        // This is null when the screen is launched without the extra, which selects add mode
        // below.
        userinfo =  (UserInfo) this.getIntent().getSerializableExtra("userinfo");
        mContext = SettingPersonnelManageAddOrEditActivity.this;
        // initView must run before the edit branch, because it looks up the title bar, image, text
        // views and toggle that the branch writes to.
        initView(); 
        if(userinfo!=null){
          titleBarView.setLeftText(getResources().getString(R.string.edit_person)); 
          editImgUrl = userinfo.getImgUrl();
          // If no bitmap can be loaded from the stored path, the default person drawable is shown
          // instead.
          Bitmap bitmap = BitmapUtil.getBitmapBySdPath(userinfo.getImgUrl());
		    if(bitmap!=null){ 
              myImgPic.setImageBitmap(BitmapUtil.getRCB(bitmap, width, width, height));
             }else{
              myImgPic.setImageResource(R.drawable.default_person_img);
             } 
      
         tvBirthDate.setText(userinfo.getBirthday());
         tvMyName.setText(userinfo.getUserName());
         // Sex is stored as 0 or 1; a checked toggle means 0, the same mapping the save handler
         // uses.
         toggleButtonSex.setChecked(userinfo.getSex()==0);
        }else{
         // A fresh record has no id, which the save handler treats as a new person and seeds
         // reminders for.
         userinfo = new UserInfo();
        }

    }

    private void initView() {
        this.titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        // These are add-mode defaults; onCreate replaces the left text afterwards when a record is
        // being edited.
        titleBarView.setLeftText(getResources().getString(R.string.add_person));
        titleBarView.setRightBackground(R.drawable.title_right_btn_bg);
        titleBarView.setRightText(getResources().getString(R.string.save));
        titleBarView.setRightTextColor(getResources().getColor(R.color.setting_item_view_text_red_color));
        titleBarView.setRightTextGravity(Gravity.CENTER);
        this.relativeLayoutName = (RelativeLayout) this.findViewById(R.id.relativeLayoutName);
        this.relativeLayoutBirthDate = (RelativeLayout) this.findViewById(R.id.relativeLayoutBirthDate);
        titleBarView.setRightButtonListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // One dialog is built per click and shown only when a check fails, each time with
                // its own message.
                BaseOneButtonDialog dialog = new BaseOneButtonDialog(mContext);
                dialog.setTitle(mContext.getResources()
                        .getString(R.string.note));
                boolean result = false;
                String strName = tvMyName.getText().toString();
                // Names made only of spaces are rejected: "  " trims to length 0.
                if(strName!=null&&strName.trim().length()>0){
                }else{
                    dialog.setContent(mContext.getResources()
                            .getString(R.string.my_name_text_null));
                    dialog.show();
                    return;
                }
                String birthday = tvBirthDate.getText().toString(); 
                if(birthday!=null&&birthday.trim().length()>0){
                }else{
                    dialog.setContent(mContext.getResources()
                            .getString(R.string.my_birth_date_text_null));
                    dialog.show();
                    return;
                }
                Calendar c = Calendar.getInstance();
                // The birthday text is expected as year/month/day separated by "/", and it is
                // parsed into three integers.
                String[] arrayBirthday = birthday.split("\\/");
                int year = 0;
                int month = -1;
                int day = 0;
                if(arrayBirthday.length>0){
                    year = Integer.parseInt(arrayBirthday[0]);
                    month = Integer.parseInt(arrayBirthday[1]);
                    day = Integer.parseInt(arrayBirthday[2]);
                }
                // A later year is refused; in the current year the month and day are checked.
                if(year >= c.get(Calendar.YEAR)){
                    
                    // 生日不能晚于今天
                    if(year>c.get(Calendar.YEAR)||month>c.get(Calendar.MONTH)+1||(month==c.get(Calendar.MONTH)+1&&day>c.get(Calendar.DATE))){
                        dialog.setContent(mContext.getResources()
                                .getString(R.string.my_birth_date_text_pass));
                        dialog.show();
                        return;
                    }
                    
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // addTime is rewritten on every save, edits included, in the yyyy-MM-dd HH:mm:ss
                // pattern.
                userinfo.setAddTime(sdf.format(new Date()));
                userinfo.setBirthday(birthday);
                userinfo.setImgUrl(editImgUrl);
                userinfo.setUserName(strName.trim());
                // This is the inverse of the mapping in onCreate: checked gives 0, unchecked gives
                // 1.
                userinfo.setSex(toggleButtonSex.isChecked()?0:1);
                if (!result) {
                    // The id is captured before saving; -1 marks a new record, so the reminder
                    // seeding below runs only on its first save.
                    long id = -1;
                	if(userinfo.get_id() != null){
                		id = userinfo.get_id();
                	}
                	// The lines below unbox get_id(), so an id must be present on userinfo after
                	// this call, for a new record as well.
                	UserInfoOperate.addUserInfo(mContext, userinfo);
                	// When the saved person is the current user, the cached id, icon path and name
                	// are refreshed to match the record.
                	if(userinfo.get_id().longValue() == KeepInfo.getCurrentUserId(mContext)){
                		KeepInfo.setCurrentUserIdAndIconPath(mContext, userinfo.get_id(), userinfo.getImgUrl(),userinfo.getUserName());	
	            	}
                	if(id < 0){
                		// Default high and low temperature reminders are stored under keys
                		// suffixed with the id; id 7 gives "high_tem_alert_7" and
                		// "low_tem_alert_7".
                		RemindModel highRm = RemindModel.initHighRemindModelData(mContext,userinfo.get_id());
                		RemindModel lowRm = RemindModel.initLowRemindModelData(mContext,userinfo.get_id());
                		StorageUtil.writeSerialObject(mContext, highRm,
                				"high_tem_alert_"+userinfo.get_id());
                		StorageUtil.writeSerialObject(mContext, lowRm,
                				"low_tem_alert_"+userinfo.get_id());
                	}
                	finish(); 
                }
            }
        });
         
        this.myImgPic = (ImageView) this.findViewById(R.id.myImgPic);
        myImgPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery and camera buttons dismiss the chooser before starting their
                // activity; the OK button, labelled as cancel, only closes it.
                final SettingTakePictureDialog takePictureDialog = new SettingTakePictureDialog(
                        mContext);
                takePictureDialog.setTitle(getResources().getString(
                        R.string.image_settings));
                takePictureDialog.setOkBtnText(getResources().getString(
                        R.string.btn_cancel));
                takePictureDialog.setSelectPhotoListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        takePictureDialog.dismiss();
                        btnLocalPic();
                    }

                });
                takePictureDialog.setTakePhotoListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        takePictureDialog.dismiss();
                        btnTakePic();
                    }

                });
                takePictureDialog.setOkListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        takePictureDialog.dismiss();
                    }
                });
                takePictureDialog.show();
            }
        });
        
        this.tvMyName = (TextView) this.findViewById(R.id.tvMyName);
        relativeLayoutName.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                final SettingEditNameDialog editNameDialog = new SettingEditNameDialog(
                        mContext);
                editNameDialog.setTitle(getResources().getString(
                        R.string.edit_name));
                editNameDialog.setOkBtnText(getResources().getString(
                        R.string.btn_ok));
                // The dialog is pre-filled with the current name; OK copies the text back to
                // tvMyName only, and nothing is stored until save.
                editNameDialog.setEditText(tvMyName.getText().toString());
                editNameDialog.setOkListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        tvMyName.setText(editNameDialog.getEditText());
                        editNameDialog.dismiss();
                    }
                });
                editNameDialog.setCancelListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        editNameDialog.dismiss();
                    }
                });
                editNameDialog.show();
            }
        });
        this.tvBirthDate = (TextView) this.findViewById(R.id.tvBirthDate);
        relativeLayoutBirthDate.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                final SettingBirthdayAlertDialog birthdayAlertDialog = new SettingBirthdayAlertDialog(
                        mContext);
                birthdayAlertDialog.setTitle(getResources().getString(
                		R.string.select_birthday));
                birthdayAlertDialog.setOkBtnText(getResources().getString(
                        R.string.btn_ok));
                birthdayAlertDialog.setOkListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        birthdayAlertDialog.dismiss();
                        // The save handler splits this text on "/", so it must arrive as
                        // year/month/day.
                        tvBirthDate.setText(birthdayAlertDialog.getCloseTime());
                    }
                });
                birthdayAlertDialog.show();
            }
        });
        this.toggleButtonSex = (ToggleButton) this.findViewById(R.id.tbSex);
    }
    
    // 拍照取图
    @SuppressLint("SimpleDateFormat")
    public void btnTakePic() {   // 拍照
        // A device without the camera feature gets a toast and no activity is started.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                // The capture goes to a timestamped file under the user photo folder, and its Uri
                // is kept in cameraInUri for the result handler.
                imgFile = new File(StorageUtil.getUserPhotoPath(), getPhotoFileName());
                cameraInUri = Uri.fromFile(imgFile);
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, cameraInUri);
                // Request code 3 routes the result to the camera branch of onActivityResult.
                startActivityForResult(i, 3);      
            } catch (Exception e) {
                e.printStackTrace();
                toast = StringUtil.toast(this, toast, getString(R.string.str_start_camera_fail));
            }
        } else {
            toast = StringUtil.toast(this, toast, getString(R.string.str_not_find_camera));
        }
    }

    // 本地取图
    @SuppressLint("NewApi")
    public void btnLocalPic() {  // 从本地相册选取图片作为头像    
        try {
            // 准备好SD的图片库文件夹
            imgFile = new File(StorageUtil.getUserPhotoPath(), getPhotoFileName());
            imgUri = Uri.fromFile(imgFile);
            
            Intent intent = new Intent();
            PackageManager pm = mContext.getPackageManager();
            String package3 = "com.google.android.gallery3d";
            List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            // If the package named by package3 is installed, the intent is bound to it; otherwise
            // the system resolves any handler for the action.
            for (PackageInfo packageInfo : pakageinfos) {
                String gPackage = packageInfo.packageName;
                if(gPackage.equals(package3)){
                    intent.setPackage(package3);
                    break;
                }
            }
            
            // Below API 19 ACTION_GET_CONTENT is used, and from 19 on ACTION_PICK.
            if(Build.VERSION.SDK_INT <19){
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }else{
                intent.setAction(Intent.ACTION_PICK);
            }
            intent.setType("image/*");
            // These extras ask the picker for a 1:1 crop at 150x150, written to imgUri rather than
            // returned in the result intent; they take effect only in handlers that read them.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            // Request 10 shares the crop-result branch with the camera path.
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            e.printStackTrace();
            toast = StringUtil.toast(this, toast, getString(R.string.str_start_gallry_fail));
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        // Timestamps have second resolution, so two calls within the same second produce the same
        // "IMG_" plus 14 digits plus ".jpg" name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return "IMG_" + sdf.format(new Date()) + ".jpg";
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3: { // 照相 返回
                // A cancelled capture skips to the break and leaves the avatar unchanged.
                if (resultCode == RESULT_OK) {
                    try {  
                        // 准备好SD的头像文件夹
                        imgFile = new File(StorageUtil.getUserPhotoPath(), getPhotoFileName());
                        imgUri = Uri.fromFile(imgFile);
                        // The crop result comes back under request code 10, the same code the
                        // gallery picker uses.
                        cropImageUri(cameraInUri, imgUri, width, height, 10);
                        break;
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case 10: { // 剪切 返回
                // A cancelled pick or crop leaves the avatar unchanged; a failed open or decode
                // leaves decoded null.
                if (resultCode == RESULT_OK && imgUri != null) {
                    Bitmap decoded = null;
                    try {
                        Uri origUri = imgUri;
                        InputStream in = getContentResolver().openInputStream(origUri);
                        decoded = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 如果路径已存在图片则删除
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }                    
                    if (decoded != null) {
                        try {
                            // The quality value comes from BitmapUtil with 100 as its starting
                            // value, and the image is written back as PNG.
                            int quality = BitmapUtil.getQualityCompressBitmap(decoded, 100);
                            FileOutputStream out = new FileOutputStream(imgFile);
                            decoded.compress(Bitmap.CompressFormat.PNG, quality, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (decoded != null) {
                        // The path is recorded so that the next save stores it as the person's
                        // avatar; an unreadable picture leaves the avatar unchanged.
                        editImgUrl = imgFile.getPath();
                        // Only the on-screen copy is rounded; the file keeps the unrounded bitmap.
                        Bitmap bitmap = BitmapUtil.getRoundedCornerBitmap(decoded, width);
                        myImgPic.setImageBitmap(bitmap);
                    }
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    protected String convertMediaUriToPath(Uri uri) {
        String path = null;
        // A content URI is resolved by reading the DATA column of the first query row, a file URI
        // returns its path directly, and any other scheme returns null.
        if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};            
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);            
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }
    
    // 调用系统裁剪画面（指定输出文件）
    private void cropImageUri(Uri inDataUri, Uri outDataUri, int outputX, int outputY, int requestCode) {
        // outputX and outputY passed in set the aspect ratio, while the output size comes from the
        // width and height fields; with 150 and 150 the ratio is 150:150, that is 1:1.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inDataUri, "image/*"); 
        
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX); // 裁剪框比例
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", width); // 输出图片大小
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outDataUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Face detection is turned off for the camera crop, while the gallery picker passes false
        // for noFaceDetection.
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

}
