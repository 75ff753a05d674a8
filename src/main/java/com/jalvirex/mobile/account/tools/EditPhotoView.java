/*
 * Shows a live preview from the legacy android.hardware.Camera inside a FrameLayout and takes JPEG
 * photos. Only the (Context, AttributeSet) constructor inflates the layout, hooks up the touch
 * listener and registers the surface callback; the other constructors only call super. When the
 * surface is created, the view opens the front camera if PhotographActivity.imageType is "3" and
 * the back camera otherwise, then configures the camera and starts the preview. takePicture shoots
 * at once if the static ifFoucs flag is set and otherwise focuses first. The JPEG callback stores
 * the bytes in State and switches the host activity's buttons.
 */
package com.jalvirex.mobile.account.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.mobile.account.activitys.PhotographActivity;
import com.jalvirex.mobile.account.base.State;

import java.io.IOException;
import java.util.List;

public class EditPhotoView extends FrameLayout {

    /**
     * Stays null until a camera opens successfully, and is set back to null by close.
     */
    private Camera camera;

    private SurfaceView photoView = null;

    private SurfaceHolder photoHolder = null;

    /**
     * Becomes true only after startPreview succeeds. It stops initCamera from opening a second
     * camera, and it gates both close and takePicture.
     */
    private boolean isPreview = false;

    /**
     * This flag is static, so every instance shares it. Any successful autofocus, whether from a
     * touch or from open, sets it to true.
     */
    public static boolean ifFoucs = false;

    public static boolean ifFirstFoucs = false;

    private int FRONT_CAMERA = 1;

    private int BEHIND_CAMERA = 0;

    public static int cameraType;

    private Context context;

    public EditPhotoView(Context context) {

        super(context);
    }

    public EditPhotoView(final Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtil.getResourceID(context,"layout","fxc_kh_control_photo_view"), this, true);
        this.photoView = (SurfaceView) findViewById(ResourceUtil.getResourceID(context,"id","photo_view"));
        // Every touch on the preview asks the camera to autofocus. Exceptions from autoFocus are
        // swallowed. Returning false leaves the touch event unconsumed.
        photoView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(camera != null){
                    try {
                        camera.autoFocus(new Camera.AutoFocusCallback() {

                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {

                                if(success){
                                    ifFoucs = true;
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });
        this.photoHolder = photoView.getHolder();
        // 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到当前界面上。
        photoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initPhotoView();
    }

    public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    private void initPhotoView() {

        photoHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // The value "3" picks the front camera here and also selects the rotation in
                // initCamera and the drawables in jpegCallback.
                if(PhotographActivity.imageType.equals("3")){
                    open(FRONT_CAMERA);
                }else{
                    open(BEHIND_CAMERA);
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });

    }

    /**
     * 相机预览
     *
     * @param cameraType
     */
    @SuppressLint("NewApi")
    private void initCamera(int cameraType) {

        // The requested type is recorded in the shared static field even when no camera opens.
        EditPhotoView.cameraType = cameraType;
        // If a preview is already running, the method does nothing and keeps the current camera.
        if (!isPreview) {
            try {
                if(cameraType == BEHIND_CAMERA){
                    try{
                        // Camera.open() with no argument opens the first back-facing camera. If it
                        // fails, camera stays null and a toast is shown.
                        camera = Camera.open();
                    }catch(Throwable e){
                        Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_LONG).show();
                    }
                }else if(cameraType == FRONT_CAMERA){
                    // The loop opens the first front-facing camera it finds. If none exists, or
                    // the API level is below Gingerbread, camera stays null and no toast is shown.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                        for(int i = 0;i < Camera.getNumberOfCameras();i++){
                            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                            Camera.getCameraInfo(i,cameraInfo);
                            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                                try{
                                    camera = Camera.open(i);
                                }catch(Throwable e){
                                    Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_LONG).show();
                                }
                                break;
                            }
                        }
                    }
                }
                // When no camera opened, the configuration is skipped and isPreview stays false.
                if (camera != null) {
                    // This rotates the on-screen preview by 90 degrees so it shows in portrait.
                    camera.setDisplayOrientation(90);
                    Camera.Parameters parameters = camera.getParameters();
                    // The rotation written to the captured picture is set only for type "3", with
                    // 270 for the front camera and 90 for the back camera. Other types keep the
                    // camera's default.
                    if(PhotographActivity.imageType.equals("3")){
                        if(cameraType == FRONT_CAMERA){
                            parameters.setRotation(270);
                        }else{
                            parameters.setRotation(90);
                        }
                    }
                    List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
                    // The supported sizes, together with 1024 and 768, go to CameraUtil, which
                    // picks the size that is then applied.
                    Camera.Size pictureSize = CameraUtil.getInstance().getPictureSize(pictureSizeList,1024,768);
                    parameters.setPictureSize(pictureSize.width,pictureSize.height);
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    // If the driver rejects the parameters, the error is only logged and the
                    // preview still starts.
                    try {
                        camera.setParameters(parameters);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // An IOException thrown here skips startPreview and is handled by the catch
                    // below.
                    camera.setPreviewDisplay(photoHolder);

                    // 开启预览
                    camera.startPreview();

                    isPreview = true;
                }
            } catch (IOException e) {

                close();

            }
        }
    }

    public void open(int cameraType) {

        // If initCamera left camera null, the autoFocus call throws a NullPointerException, which
        // the empty catch swallows.
        initCamera(cameraType);
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                    if(success){
                        ifFoucs = true;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The preview is stopped before the camera is released, and both fields are reset so that
     * initCamera can open a camera again.
     */
    public void close() {

        if (camera != null && isPreview) {
            camera.setPreviewCallback(null);
            camera.stopPreview();// 停止预览
            camera.release();// 释放相机
            camera = null;
            isPreview = false;
        }

    }

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {

        }
    };

    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] _data, Camera _camera) {

        }
    };

    /**
     * This callback casts context to Activity, so the host must be an Activity that contains the
     * three buttons. It hides the capture button, shows OK and Cancel, and for types other than
     * "3" swaps in the landscape drawables.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] _data,final Camera _camera) {

            Activity act = ((Activity) context);
            final Button btnOK = (Button) act.findViewById(ResourceUtil.getResourceID(context,"id","btn_photo_ok"));
            final Button btnCancel = (Button) act.findViewById(ResourceUtil.getResourceID(context,"id","btn_photo_cancel"));
            final Button btnPhoto = (Button) act.findViewById(ResourceUtil.getResourceID(context,"id","btn_get_photo"));
            btnPhoto.setVisibility(View.INVISIBLE);
            btnPhoto.setEnabled(true);
            btnOK.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);

            if(!PhotographActivity.imageType.equals("3")){
                btnOK.setBackgroundResource(ResourceUtil.getResourceID(context,"drawable","fxc_kh_ok_land_draw"));
                btnCancel.setBackgroundResource(ResourceUtil.getResourceID(context,"drawable","fxc_kh_cancel_land_draw_selector"));
            }
            State.getState().setByteImage(_data);

            // The preview is stopped here, but the camera stays open and isPreview stays true, so
            // close is still required to release it.
            camera.stopPreview();
            System.gc();
        }
    };

    public void takePicture() {

        if (camera != null && isPreview) {

            // If focus has already succeeded, the picture is taken immediately. Otherwise the view
            // autofocuses first.
            if (ifFoucs) {
                camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            } else {
                try {
                    camera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                            // The picture is taken whether or not focusing succeeded, using the
                            // camera passed to the callback.
                            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                        }
                    });
                } catch (Exception e) {
                }
            }

        }

    }

}
