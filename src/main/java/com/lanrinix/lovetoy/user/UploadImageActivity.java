/*
 * Lets the user pick an image from the gallery or take a photo, then returns the chosen image to
 * the calling activity as a Uri in the result Intent. Both choices go through startAction, which
 * requests the storage and camera permissions when needed. After the permission dialog,
 * onRequestPermissionsResult resumes the chosen action using the stored img_type. A gallery pick
 * finishes at once with result code 54512 and the picked Uri. A camera shot is decoded and saved
 * through ImageUtils, and the handler then finishes with result code 54521 and the saved path.
 * Tapping cancel or the empty area finishes without setting a result.
 */
package com.lanrinix.lovetoy.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrinix.lovetoy.R;
import com.lanrinix.lovetoy.common.image.ImageUtils;

import java.io.File;
import java.io.IOException;

public class UploadImageActivity extends Activity implements View.OnClickListener{
    private TextView selectUploadImg,takePhotoUploadImg,cancel;
    private View emptyView;
    /**
     * 0 means gallery and 1 means camera. It must be set before startAction, because it is read
     * again after the permission dialog returns.
     */
    private int img_type = 0;
    /**
     * Set only by takePhotos; on API 24 and above, onActivityResult reads the captured image back
     * from this file.
     */
    private File imgFile;
    /**
     * All three are requested together, and onRequestPermissionsResult proceeds only when every
     * one of them is granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_image_layout);
        initView();
    }

    private void initView(){
        selectUploadImg = (TextView) findViewById(R.id.select_upload_img);
        takePhotoUploadImg = (TextView) findViewById(R.id.take_photo_upload_img);
        cancel = (TextView) findViewById(R.id.cancel_upload_img);
        emptyView = findViewById(R.id.empty_view);

        selectUploadImg.setOnClickListener(this);
        takePhotoUploadImg.setOnClickListener(this);
        cancel.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.select_upload_img:
                img_type = 0;
                startAction();
                break;
            case R.id.take_photo_upload_img:
                img_type = 1;
                startAction();
                break;
            case R.id.cancel_upload_img:
            case R.id.empty_view:
                finish();
                break;
        }
    }

    /**
     * 校验得到权限后加载
     */
    private void startAction(){
        int permission1 = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        // Only write-storage and camera are checked here, but the full three-permission array is
        // requested when either is missing. When both are granted, the action runs immediately
        // without a dialog.
        if(permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,54513);
        }else{
            if(img_type == 1){
                takePhotos();
            }else if(img_type == 0){
                getPhotos();
            }
        }
    }

    private void getPhotos(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 54514);
    }

    private void takePhotos(){
        // The folder is created if needed, and the current time in milliseconds gives each capture
        // its own file name.
        String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/loveToy/headImg/";
        File file = new File(cachePath);
        if(!file.exists()){
            file.mkdirs();
        }
        String imgPath = cachePath +System.currentTimeMillis()+".png";
        imgFile = new File(imgPath);
        if(!imgFile.exists()){
            try {
                imgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            Uri imageUri = FileProvider.getUriForFile(this, "com.lanrinix.lovetoy.fileprovider", imgFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 54515);
        } else {
            startActivityForResult(intent, 54515);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves this screen open with no result set.
        if (resultCode ==RESULT_OK) {
            switch (requestCode) {
                case 54514:
                    if(data != null) {
                        Intent intent = new Intent();
                        intent.setData(data.getData());
                        setResult(54512, intent);
                        finish();
                    }
                    break;
                case 54515:
                    // This branch must mirror takePhotos. On API 24 and above, the full image is
                    // read back from imgFile and saved with 50 as saveBitmap's second argument. On
                    // older versions, the returned "data" bitmap is saved with 100.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            String cachePath = ImageUtils.getInstance().saveBitmap(bitmap, 50, "/loveToy/cache");
                            // The saved path travels as a what-1 message, so the result is set and
                            // the activity finished from the main thread's message queue.
                            handler.obtainMessage(1,cachePath).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            Bitmap bitmap = data.getParcelableExtra("data");
                            String cachePath =ImageUtils.getInstance().saveBitmap(bitmap, 100, "/loveToy/cache");
                            handler.obtainMessage(1,cachePath).sendToTarget();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 54513){
            // For example, granting the camera but denying storage gives a count of 2, which is
            // below the 3 requested, so only the toast is shown and nothing is launched.
            int grantedCount = 0;
            for(int granted:grantResults){
                if(granted == PackageManager.PERMISSION_GRANTED){
                    grantedCount++;
                }
            }
            if(grantedCount == 3){
                if(img_type == 0){
                    getPhotos();
                }else{
                    takePhotos();
                }
            }else{
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Turns the path string from saveBitmap into a Uri with Uri.parse, places it in the result
     * Intent and finishes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Intent intent = new Intent();
                    intent.setData(Uri.parse((String) msg.obj));
                    setResult(54521, intent);
                    finish();
                    break;
            }
        }
    };
}
