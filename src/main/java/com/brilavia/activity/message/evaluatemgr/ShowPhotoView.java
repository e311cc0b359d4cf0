/*
 * Shows one stored photo full screen with pinch zoom and lets the user either close it or ask for
 * it to be deleted. A caller starts it through actionStart with a path relative to external
 * storage, a group code and a position. The image is loaded asynchronously by Universal Image
 * Loader into an ImageView that a PhotoViewAttacher makes zoomable. Confirming deletion does not
 * touch the file: it returns DELETE_PHOTO_RESULT with the group code and position so the calling
 * activity can act on them, while back, a tap on the photo or cancel close with no result set.
 */
package com.brilavia.activity.message.evaluatemgr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.component.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class ShowPhotoView extends BaseActivity implements OnClickListener
{
    /**
     * Result code that the launching activity receives from onActivityResult when the user
     * confirms deletion.
     */
    public static final int DELETE_PHOTO_RESULT = 8;
    
    private ImageView mPhotoView;
    
    private PhotoViewAttacher mAttacher;
    
    private Button backBtn;
    
    private Button deleteBtn;
    
    private TextView title;
    
    private DisplayImageOptions options;
    
    private String photoPath;
    
    private String groupCode;
    
    private int pos;
    
    /**
     * The context is cast to Activity so the result can come back, so it must be an Activity. The
     * three extra keys, including the spelling "photoPostion", must match the ones read in
     * onCreate.
     */
    public static void actionStart(Context context, String photoPath, String groupCode,int photoPostion,
            int reqCode)
    {
        Intent intent = new Intent(context, ShowPhotoView.class);
        intent.putExtra("photoPath", photoPath);
        intent.putExtra("groupCode", groupCode);
        intent.putExtra("photoPostion", photoPostion);
        ((Activity) context).startActivityForResult(intent, reqCode);
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_photo_view);
        // The same placeholder drawable shows while loading and on failure. Images are cached on
        // disk only, not in memory, and decoded with power-of-two downsampling.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friends_sends_pictures_no)
                .showImageOnFail(R.drawable.friends_sends_pictures_no).cacheOnDisk(true)
                .cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                .build();
         photoPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() +"/"+ getIntent().getStringExtra("photoPath");
         String path = "file://" + Environment.getExternalStorageDirectory()
                 .getAbsolutePath() +"/"+ getIntent().getStringExtra("photoPath");
         groupCode = getIntent().getStringExtra("groupCode");
         // Falls back to -1 when the extra is absent; the value is passed back unchanged on
         // deletion.
         pos = getIntent().getIntExtra("photoPostion", -1);
        backBtn = (Button) this.findViewById(R.id.themebar_leftbt);
        backBtn.setText("返回");
        backBtn.setOnClickListener(this);
        deleteBtn = (Button) this.findViewById(R.id.themebar_rightbt);
        deleteBtn.setText("删除");
        deleteBtn.setOnClickListener(this);
        
        title = (TextView) this.findViewById(R.id.themebar_title_tv);
        title.setText("照片");
        
        mPhotoView = (ImageView) findViewById(R.id.imgv_evlauate_photo);
        mAttacher = new PhotoViewAttacher(mPhotoView);
        // An extra containing "drawable:" names an app resource rather than a stored file, so the
        // trimmed extra is loaded as-is and the delete button is hidden.
        if (getIntent().getStringExtra("photoPath")!= null && getIntent().getStringExtra("photoPath").contains("drawable:")){
        	 path =  getIntent().getStringExtra("photoPath").trim();
        	 deleteBtn.setVisibility(View.INVISIBLE);
         }
        ImageLoader.getInstance().displayImage(path, mPhotoView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            	
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The attacher must recompute its zoom matrix once the real bitmap replaces the
                // placeholder, or zoom bounds stay sized for the placeholder.
                mAttacher.update();
                
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                
            }
        });  
 
        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener()
        {
            @Override
            public void onPhotoTap(View view, float x, float y)
            {
                // Closing here sets no result, so the caller sees a cancelled result.
                finish();
            }
        });
        
    }
    
    @Override
    public void onClick(View v)
    {
        // Clicks that DateUtils.isFastDoubleClick reports as too quick are ignored, which keeps a
        // double tap from opening two dialogs.
        if (!DateUtils.isFastDoubleClick())
        {
            switch (v.getId())
            {
            
                case R.id.themebar_leftbt:
                    finish();
                    break;
                case R.id.themebar_rightbt:
                    showDeletePhotoDialog(ShowPhotoView.this, "确认删除此图片吗？");
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /**
     * The OK handler casts the context back to ShowPhotoView, so only this activity may be passed
     * in.
     */
    public void showDeletePhotoDialog(final Context context, String msgStr)
    {
        final Dialog lDialog = new Dialog(context, R.style.dialog);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_double);
        ((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) lDialog.findViewById(R.id.dialog_message)).setText(msgStr);
        ((Button) lDialog.findViewById(R.id.ok)).setText("确定");
        ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                // The dialog is dismissed before deletePhoto finishes the activity, so its window
                // is gone first.
                lDialog.dismiss();
                ((ShowPhotoView) context).deletePhoto();

            }
        });
        ((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                lDialog.dismiss();
            }
        });
        
        ((Button) lDialog.findViewById(R.id.cancel)).setFocusable(true);
        ((Button) lDialog.findViewById(R.id.cancel)).requestFocus();
        ((Button) lDialog.findViewById(R.id.cancel)).setFocusableInTouchMode(true);
        // Cancel was given focus above, so a hardware confirm key picks the non-destructive
        // choice.
        lDialog.show();
    }
    
    /**
     * Reuses the launching intent, so the result carries the original extras plus deletePhotoCode
     * and deletePhotoPos. No file is removed here.
     */
    private void deletePhoto(){
        Intent intent = getIntent();
        intent.putExtra("deletePhotoCode", groupCode);
        intent.putExtra("deletePhotoPos", pos);
        setResult(DELETE_PHOTO_RESULT, intent);
        finish();
    }
}
