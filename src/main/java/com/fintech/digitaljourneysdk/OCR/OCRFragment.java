/*
 * Runs a camera screen that asks for camera permission, shows a live preview under a guide
 * rectangle, and hands the captured photo, cropped to that rectangle, to callbacks on the options'
 * event object. onViewCreated binds and styles the views, registers a one-time layout listener
 * that measures margins and the shutter button, and then requests permission; once it is granted,
 * startPreview builds a CameraPreview and polls until the title height is known before sizing the
 * guide and adding the surfaces. photoReady shows the full photo and switches to the review
 * buttons; Process crops it again and reports it, and Retake returns to the preview. onPause
 * releases the camera, and onResume restarts the preview if permission is still granted.
 */
package com.fintech.digitaljourneysdk.OCR;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fintech.digitaljourneysdk.R;
import com.fintech.digitaljourneysdk.base.CameraPreview;
import com.fintech.digitaljourneysdk.base.ImageSurface;
import com.fintech.digitaljourneysdk.base.RectView;
import com.fintech.digitaljourneysdk.base.Utils;

import java.util.ArrayList;
import java.util.List;

public class OCRFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public OCRFragment(OCRParams options) {
        mOptions = options;
    }
    /**
     * Leaves mOptions null, so setButtonsForPreview and startPreview return at once and no preview
     * ever starts.
     */
    public OCRFragment() {

    }
    private Camera mCamera;
    private CameraPreview mPreview;
    private OCRParams mOptions;
    private FrameLayout preview;
    private RelativeLayout progress;
    private LinearLayout errorMessageHolder;
    private Button btnTakePhoto;
    private ImageSurface photoImageView;
    private RectView rectGuide;
    private FrameLayout photoHolder;
    /**
     * Uncropped last capture, kept so Process can crop it again against the current guide.
     */
    private Bitmap currentPhoto;
    private Button btnRetakePhoto;
    private Button btnRetakePhotoError;
    private Button btnProcessPhoto;
    private String btnTakePhotoText;
    private String btnProcessPhotoText;
    private String btnRetakePhotoText;
    private String btnRetakePhotoErrorText;
    private LinearLayout btnHolder;
    private LinearLayout btnHolderError;
    private TextView txtTitle;
    private String[] permissionsNeeded;
    /**
     * titleHeight stays 0 until the layout listener sets it, and startPreview polls on that value
     * before sizing the guide.
     */
    public int titleHeight;
    public int toolbarMargin;
    public int buttonSize;
    /**
     * Set by onPause, so onResume restarts the preview only after a real pause and not on the
     * first resume, where onViewCreated has already started it through the permission check.
     */
    private boolean paused=false;
    private Bitmap photo;
    /**
     * Collects only the permissions not yet granted; request code 1234 must match the check in
     * onRequestPermissionsResult, and if nothing is missing the preview starts immediately.
     */
    private void getRuntimePermissions() {
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : permissionsNeeded) {
            if (!isPermissionGranted(getActivity(), permission)) {
                allNeededPermissions.add(permission);
            }
        }
        if (!allNeededPermissions.isEmpty()) {
            requestPermissions(allNeededPermissions.toArray(new String[0]), 1234);
        }
        else
        {
            startPreview();
        }
    }
    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    /**
     * Passing null clears the shown photo from the overlay surface; shared by both retake buttons,
     * and setButtonsForPreview(true) also hides any error panel.
     */
    public void continuePreview()
    {
        this.photoImageView.drawBitmap(null,this);
        this.mPreview.continuePreview();
        setButtonsForPreview(true);
    }
    /**
     * Maps the guide rectangle from photoImageView coordinates to bitmap pixels by proportion,
     * e.g. view width 1080 and rect left 108, width 864 on a 3000-pixel-wide bitmap gives
     * leftRatio 0.1, so newLeft 300, and widthRatio 0.8, so newWidth 2400; the same is done
     * vertically with the view height.
     */
    public Bitmap cropByRatio(Bitmap bitmap, Rect ratioRect)
    {
        DisplayMetrics dm  = new DisplayMetrics();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);



        int height=photoImageView.getHeight();
        int width=photoImageView.getWidth();

        Camera usedCamera=this.mPreview.getUsedCamera();
        Camera.Size picSize=usedCamera.getParameters().getPictureSize();
        Camera.Size previewSize=usedCamera.getParameters().getPreviewSize();

        float leftRatio=ratioRect.left/(float)width;
        float widthRatio=(ratioRect.width())/(float)width;

        float topRatio=ratioRect.top/(float)height;
        float heightRatio=ratioRect.height()/(float)height;

        int newLeft=(int)(leftRatio*bitmap.getWidth());
        int newTop=(int) (topRatio*bitmap.getHeight());
        int newWidth=(int) (widthRatio*bitmap.getWidth());
        int newHeight=(int) (heightRatio*bitmap.getHeight());
        // Clamps keep the crop inside the bitmap, since Bitmap.createBitmap throws
        // IllegalArgumentException when the area extends past its edges.
        if(newLeft<0)
            newLeft=0;
        if(newTop<0)
            newTop=0;
        // E.g. newLeft 300 and newWidth 2800 on a 3000-wide bitmap is trimmed to 2700.
        if(newWidth>bitmap.getWidth()-newLeft)
            newWidth=bitmap.getWidth()-newLeft;
        if(newHeight>bitmap.getHeight()-newTop)
            newHeight=bitmap.getHeight()-newTop;

        return Bitmap.createBitmap(bitmap, newLeft, newTop, newWidth, newHeight);
    }
    public String getCameraLogs()
    {
        // mPreview is null until startPreview has run, so a fixed message is returned instead.
        if(this.mPreview==null)
            return "No camera preview instance. The component did not start preview";
        return mPreview.getLogs();
    }
    public Rect getGuidingRect()
    {
        return this.rectGuide.getGuidingRect();
    }
    public void hideLoadingIndicator() {
        // Posted to the UI thread so it can be called from any thread; getActivity() must be
        // non-null, so the fragment has to be attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain every id looked up in onViewCreated and showError.
        return inflater.inflate(R.layout.fragment_ocr, container, false);
    }

    @Override
    public void onPause() {
        paused=true;
        // The camera is released on every pause, and startPreview later builds a new CameraPreview
        // rather than reusing this one.
        if(mPreview!=null)
        mPreview.releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) {
            // An empty result array means the request was cancelled, so it starts as denied; any
            // single non-granted entry also denies.
            boolean isPermissionGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = false;
                }
            }
            if (isPermissionGranted) {
                startPreview();
            } else if (mOptions != null) {
                mOptions.event.permissionDenied();
            }
        }
    }

    @Override
    public void onResume() {
        List<String> allNeededPermissions = new ArrayList<>();
        // Only checks and never requests here; permissionsNeeded is set in onViewCreated, which
        // runs before the first onResume.
        for (String permission : permissionsNeeded) {
            if (!isPermissionGranted(getActivity(), permission)) {
                allNeededPermissions.add(permission);
            }
        }

        if (allNeededPermissions.isEmpty()) {
            // If permission was revoked while paused, the preview stays stopped.
            if(paused)
                startPreview();
        }
        paused=false;
      super.onResume();
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progress=(RelativeLayout)getView().findViewById(R.id.relativelayout_progress);
        // Swallow touches so the UI below the loading overlay can't be used
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        errorMessageHolder=(LinearLayout)getView().findViewById(R.id.errorMessageHolder);
        this.txtTitle=(TextView)getView().findViewById(R.id.txtTitle);
        this.btnTakePhoto=(Button)getView().findViewById(R.id.btnTakePhoto);
        this.btnTakePhoto.setTag("TAKE_PHOTO");
        this.btnRetakePhoto=(Button)getView().findViewById(R.id.btnRetakePhoto);
        this.btnRetakePhoto.setTag("RETAKE_PHOTO");
        this.btnProcessPhoto=(Button)getView().findViewById(R.id.btnProcessPhoto);
        this.btnProcessPhoto.setTag("PROCESS_PHOTO");
        this.btnRetakePhotoError=(Button)getView().findViewById(R.id.btnRetakePhotoError);
        this.btnRetakePhotoError.setTag("RETAKE_PHOTO_ERROR");
        this.preview=(FrameLayout)getView().findViewById(R.id.camera_preview);
        // Created in code and added to the preview frame in startPreview after the camera surface,
        // so the captured photo draws over the live preview.
        this.photoImageView=new ImageSurface(getContext());
        ViewGroup.LayoutParams imageViewParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.photoImageView.setLayoutParams(imageViewParams);
        this.rectGuide=(RectView) getView().findViewById(R.id.rect_container);
        this.photoImageView.setZOrderMediaOverlay(true);
        // Defaults used when the options leave a text null or empty; the shutter button defaults
        // to no text.
        this.btnTakePhotoText="";
        this.btnProcessPhotoText="Process";
        this.btnRetakePhotoText="Retake";
        this.btnRetakePhotoErrorText="Retake";
        this.btnRetakePhoto.setTextColor(Color.WHITE);
        this.btnRetakePhotoError.setTextColor(Color.WHITE);
        this.btnProcessPhoto.setTextColor(Color.WHITE);

        this.btnRetakePhoto.setBackground(getResources().getDrawable(R.drawable.button_background));
        this.btnRetakePhotoError.setBackground(getResources().getDrawable(R.drawable.button_background));
        this.btnProcessPhoto.setBackground(getResources().getDrawable(R.drawable.button_background));
        this.btnHolder=(LinearLayout)getView().findViewById(R.id.btnHolder);
        this.btnHolderError=(LinearLayout)getView().findViewById(R.id.btnHolderError);
        if(mOptions!=null) {
            if(mOptions.btnTakePhotoBackgroundImage!=null) {
                this.btnTakePhoto.setBackground(mOptions.btnTakePhotoBackgroundImage);
            }
            this.txtTitle.setText(mOptions.titleTextVideoPreview);

            this.txtTitle.setTextColor(mOptions.titleTextColor);
            this.txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            this.txtTitle.setPadding(3,0,3,0);

            if(mOptions.titleTextFont!=null)
            this.txtTitle.setTypeface(mOptions.titleTextFont);
            // 0 means keep the size from the layout.
            if(mOptions.titleTextFontSize!=0)
            this.txtTitle.setTextSize( mOptions.titleTextFontSize);
            if(!Utils.isNullOrEmpty(mOptions.btnTakePhotoText))
                this.btnTakePhotoText=mOptions.btnTakePhotoText;
            if(!Utils.isNullOrEmpty(mOptions.btnRetakePhotoText))
                this.btnRetakePhotoText=mOptions.btnRetakePhotoText;
            if(!Utils.isNullOrEmpty(mOptions.btnProcessPhotoText))
                this.btnProcessPhotoText=mOptions.btnProcessPhotoText;
            if(!Utils.isNullOrEmpty(mOptions.btnRetakePhotoErrorText))
                this.btnRetakePhotoErrorText=mOptions.btnRetakePhotoErrorText;
        }
        this.btnRetakePhoto.setText(this.btnRetakePhotoText);
        this.btnRetakePhotoError.setText(this.btnRetakePhotoErrorText);
        this.btnProcessPhoto.setText(this.btnProcessPhotoText);
        this.btnTakePhoto.setText(this.btnTakePhotoText);


        this.btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                takePhoto();

            }
        });
        this.btnRetakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                continuePreview();

            }
        });
        this.btnRetakePhotoError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                continuePreview();

            }
        });
        // The button holder is made visible only by setButtonsForPreview(false), which returns
        // early without options, so mOptions is non-null whenever this runs.
        btnProcessPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rect ratio=rectGuide.getGuidingRect();
                Bitmap originalBitmap=cropByRatio(currentPhoto,ratio);
                mOptions.event.photoProcessed(originalBitmap);



            }
        });
        setButtonsForPreview(true);
        // Waits for the first pass with a non-zero size, e.g. view height 1800 on a 2000-pixel
        // display gives toolbarMargin 0.9 × 50 = 45, and width 1080 gives buttonSize 270; the
        // listener then removes itself so this sizing runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getHeight()> 0 && view.getWidth() > 0) {
                    DisplayMetrics metrics=new DisplayMetrics();
                    ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int height = metrics.heightPixels;
                    toolbarMargin=(int) (((double)view.getHeight()/(double) height)*50d);
                    buttonSize=view.getWidth()/4;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.bottomMargin = toolbarMargin;
                    btnTakePhoto.setLayoutParams(params);

                    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    textParams.topMargin = toolbarMargin;
                    txtTitle.setLayoutParams(textParams);
                    // Setting titleHeight here is what lets the polling in startPreview proceed.
                    titleHeight=txtTitle.getLineHeight();

                    RelativeLayout.LayoutParams buttonHolderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    buttonHolderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    buttonHolderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    buttonHolderParams.bottomMargin =toolbarMargin;
                    btnHolder.setLayoutParams(buttonHolderParams);
                    btnHolderError.setLayoutParams(buttonHolderParams);
                    if(mOptions!=null) {
                        // Hook that lets the caller restyle the buttons after sizing.
                        mOptions.event.customizeButton(btnProcessPhoto);
                        mOptions.event.customizeButton(btnRetakePhoto);
                        mOptions.event.customizeButton(btnRetakePhotoError);
                    }

                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rectGuide.postInvalidate();

                }
            }
        });

        permissionsNeeded= new String[]{Manifest.permission.CAMERA};

       getRuntimePermissions();

    }

    /**
     * Both mOptions and mPreview must be set, since both are dereferenced without checks; the full
     * photo is displayed, but the event receives only the part under the guide.
     */
    public void photoReady(Bitmap photo)
    {
        this.currentPhoto=photo;
        Rect ratio=rectGuide.getGuidingRect();

        Bitmap originalBitmap=cropByRatio(this.currentPhoto,ratio);

        Camera usedCamera=this.mPreview.getUsedCamera();
        Camera.Size ps=usedCamera.getParameters().getPictureSize();
        Camera.Size size=usedCamera.getParameters().getPreviewSize();
        this.photoImageView.drawBitmap(photo,this);
        setButtonsForPreview(false);
        this.mOptions.event.photoReady(originalBitmap);
    }
    public void setButtonsForPreview(boolean isPreview)
    {
        // Without options nothing is toggled, and the error panel is always hidden, whichever mode
        // is set.
        if(mOptions==null)
            return;
        this.errorMessageHolder.setVisibility(View.GONE);
        this.btnHolderError.setVisibility(View.GONE);
         // Preview mode shows only the shutter button; review mode shows the Process and Retake
         // holder, and the title switches between the two option texts.
         if(isPreview){
             this.btnHolder.setVisibility(View.INVISIBLE);
             this.btnTakePhoto.setVisibility(View.VISIBLE);
             this.txtTitle.setText(mOptions.titleTextVideoPreview);
         }
         else
         {
             this.btnHolder.setVisibility(View.VISIBLE);
             this.btnTakePhoto.setVisibility(View.INVISIBLE);
             this.txtTitle.setText(mOptions.titleTextPhotoTaken);
         }

    }
    public void showError(String errorMessage)
    {
        TextView errText;
        // Both panels are raised with bringToFront and high elevation so they sit above the camera
        // surfaces, and both normal controls are hidden, leaving the error retake button as the
        // only way back to the preview.
        errText=(TextView)getView().findViewById(R.id.errorMessageText);
        errText.setText(errorMessage);
        this.errorMessageHolder.bringToFront();
        this.errorMessageHolder.setElevation(1000);
        this.errorMessageHolder.setVisibility(View.VISIBLE);
        this.btnHolderError.bringToFront();
        this.btnHolderError.setElevation(2000);
        this.btnHolderError.setVisibility(View.VISIBLE);
        this.btnHolder.setVisibility(View.INVISIBLE);
        this.btnTakePhoto.setVisibility(View.INVISIBLE);

    }
    public void showLoadingIndicator() {
        // Runs on the UI thread so it can be called from any thread, raised above the other views
        // like the error panel.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.bringToFront();
                progress.setElevation(1000);
                progress.setVisibility(View.VISIBLE);
            }
        });

    }
    public void startPreview()
    {
        // The old surfaces are removed first so repeated calls, such as after a resume, don't
        // stack views in the frame.
        if(mOptions==null)
            return;
        if(mPreview!=null)
        preview.removeView(mPreview);
        if(photoImageView!=null)
            preview.removeView(photoImageView);

        this.photoImageView.setZOrderMediaOverlay(true);
        this.photoImageView.getHolder().setFormat(PixelFormat.TRANSPARENT);




        mPreview = new CameraPreview(getActivity(), this.mOptions,this, true,0);
        mPreview.setZOrderMediaOverlay(true);
        this.mPreview.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The Handler is bound to the looper of the calling thread; the runnable re-posts itself
        // every 500 ms until titleHeight is set and stops once the fragment's view is gone.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override public void run() {
                // Wait until the layout pass has measured the title before sizing the guide
                if(titleHeight==0) {
                    if (getView() != null)
                        handler.postDelayed(this, 500);
                }
                else{
                    // Reserves space top and bottom, e.g. titleHeight 60, margin 45 and buttonSize
                    // 270 give 150 above and 360 below the guide.
                    rectGuide.setOcrParams(mOptions, true, titleHeight + toolbarMargin*2, buttonSize + toolbarMargin*2);
                    // The views are added only when neither already has a parent, which keeps a
                    // second run from adding them twice.
                    if (mPreview.getParent() != null || photoImageView.getParent() != null) {
                        return;
                    }
                    preview.addView(mPreview);
                    preview.addView(photoImageView);

                }
            }
        });

    }
    public void takePhoto()
    {
        // mPreview is null until startPreview has run.
        mPreview.takeSnapshot();
    }


}
