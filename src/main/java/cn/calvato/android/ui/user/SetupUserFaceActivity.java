/*
 * Lets a new user pick an avatar and upload it. Tapping the face image opens a picker dialog, and
 * its choice arrives in onClick(DialogInterface, int): the camera writes into a fresh MediaStore
 * entry, or the gallery returns a URI. Either result goes to a square crop, which writes to
 * FileManager's upload temp file and returns a thumbnail for the ImageView. The finish button
 * starts SubmitTask, which uploads that same temp file with the special token; on success it opens
 * MainActivity and finishes this screen. The camera target URI is kept in instance state so the
 * result can still be handled after the activity is recreated.
 */
package cn.calvato.android.ui.user;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.calvato.android.R;
import cn.calvato.android.support.debug.AppLogger;
import cn.calvato.android.support.error.WeiboException;
import cn.calvato.android.support.file.FileManager;
import cn.calvato.android.support.http.HttpUtility;
import cn.calvato.android.support.lib.MyAsyncTask;
import cn.calvato.android.ui.dialog.ProgressDialogFragment;
import cn.calvato.android.ui.interfaces.AbstractAppActivity;
import cn.calvato.android.ui.main.MainActivity;
import cn.calvato.android.utils.GlobalContext;
import cn.calvato.android.utils.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一次进入微博时设置头像
 */
public class SetupUserFaceActivity extends AbstractAppActivity implements
        View.OnClickListener, DialogInterface.OnClickListener {


    /**
     * 选择拍照请求码
     */
    private final static int CAMERA_RESULT = 0;

    /**
     * 选择图库请求码
     */
    private final static int PIC_RESULT = 1;

    /**
     * 选择图库请求码
     */
    private final static int PIC_RESULT_KK = 2;

    /**
     * 图像剪切请求码
     */
    private final static int PIC_ZOOM = 9;

    /**
     * Shows the cropped thumbnail and also acts as the button that opens the picture source
     * dialog.
     */
    private ImageView mIbFace;

    /**
     * Failure text for the finish step. SubmitTask.doInBackground sets it from the server's "msg"
     * field or from a JSON parse error, and onPostExecute shows it when the upload did not
     * succeed.
     */
    private String mErrMsg;
    
    /**
     * Target of the camera capture. The camera app writes to this URI without handing it back, so
     * this field is the only record of it and is saved across recreation.
     */
    private Uri imageFileUri = null;
    
    private Button mBtnFinish;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored first because the CAMERA_RESULT callback may arrive in a new instance, and
            // it needs this URI to start the crop.
            imageFileUri = savedInstanceState.getParcelable("imageFileUri");
        }
        setContentView(R.layout.user_face_setup_layout);
        getSupportActionBar().setTitle(getString(R.string.user_face_setp));
        findViewById();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageFileUri", imageFileUri);
    }

    /**
     * 初始话组件
     * <p>
     *
     */
    private void findViewById() {
        mIbFace = (ImageView) findViewById(R.id.face);
        mBtnFinish = (Button) findViewById(R.id.bnFinish);
    }

    /**
     * 设置监听器
     * <p>
     *
     */
    private void setListener() {
        mIbFace.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face:
                addPic();
                break;
            case R.id.bnFinish:
                submit();
                break;

            default:
                break;
        }

    }

    /**
     * 图片选择处理
     * <p>
     *
     */
    private void addPic() {

        SelectFacePictureDialog selectPicDialog = new SelectFacePictureDialog();
        selectPicDialog.show(getSupportFragmentManager(), "");
    }
    
    /**
     * Holds the most recent upload task; each press of finish creates a new one.
     */
    private SubmitTask submitTask;
    private void submit(){
        // Same temp path the crop writes to, so the upload depends on a crop having completed. The
        // file URI is turned back into a plain path for the HTTP upload.
        Uri save = Uri.fromFile(new File(FileManager
                .getUploadPicTempFile()));
    	String picPath = Utility.getPicPathFromUri(save, this);
    	submitTask = new SubmitTask(this,picPath);
    	
    	submitTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 添加图片对话框事件监听
     * <p>
     *
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Item 0 launches the camera, item 1 the gallery, and any other position is ignored.
            case 0:
            	
            	   //首先在media查询插入一个媒体
                imageFileUri = getContentResolver().insert(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                
                //if the insert is failed
                if(imageFileUri != null){
         		   // The empty MediaStore row inserted above gives the camera a content URI to
         		   // write the full photo into.
         		   Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         	       i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);      
         		   // Starts the capture only if the check on the intent passes; otherwise a toast
         		   // says no camera app is available.
         		   if(Utility.isIntentSafe(this, i)) 
         			   startActivityForResult(i, CAMERA_RESULT);
         		   else{//if there is no camera available
         			   Toast.makeText(this, getString(R.string.dont_have_camera_app), Toast.LENGTH_SHORT).show();
         		   }
                }else{
         		   Toast.makeText(this,  getString(R.string.cant_insert_album), Toast.LENGTH_SHORT).show();
         	   }
                break;
            case 1:
            	//如果是44或以上 使用新的api
            	if(Utility.isKK()){
                    // When Utility.isKK() is true, the document picker is used instead of
                    // ACTION_PICK. Both return the chosen URI in intent.getData() and go through
                    // the same crop path.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, PIC_RESULT_KK);
            		break;
            	}
                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(choosePictureIntent, PIC_RESULT);
                break;

            default:
                break;
        }
    }

    /**
     * 图片裁剪
     * <p>
     *
     * @param uri 图片URI
     */
    private void startPhotoZoom(Uri uri) 
    {
        Uri save = Uri.fromFile(new File(FileManager
                .getUploadPicTempFile()));
        // Crop extras: a 1:1 aspect ratio, output scaled to 320 by 320 pixels and written as JPEG
        // to the upload temp file. With return-data, the bitmap also comes back in the result
        // extras under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, save);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
                .toString());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PIC_ZOOM);

    }

    /**
     * 回调获取照片URI
     * <p>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {

        // Cancelled or failed results are ignored, so the previous thumbnail and temp file stay
        // unchanged.
        if (resultCode == RESULT_OK) 
        {
            switch (requestCode) 
            {
                //拍照
                case CAMERA_RESULT:
                	 // A camera result carries no data URI of its own, so the saved imageFileUri
                	 // is cropped instead.
                	 startPhotoZoom(imageFileUri);
                    break;
                case PIC_RESULT:
                case PIC_RESULT_KK:
                    startPhotoZoom(intent.getData());
                    break;
                //裁剪回调
                case PIC_ZOOM:
                    // This thumbnail is only for display. The upload reads the file written
                    // through EXTRA_OUTPUT, not this bitmap.
                    Bundle extras = intent.getExtras();
                    if (extras != null)
                    {
                        Bitmap photo = extras.getParcelable("data");
                        mIbFace.setImageBitmap(photo);
                    }
                    break;

            }
        }
    }

    /**
     * 请求服务器上传任务
     */
    private class SubmitTask extends MyAsyncTask<Void, Void, Boolean> {

        private ProgressDialogFragment progressFragment;

        private WeiboException e;

        private WeakReference<SetupUserFaceActivity> mWeakReference;
        
        private String picPath;

        private SubmitTask(SetupUserFaceActivity activity,String picPath) {
            // Created in the constructor so onPreExecute, onPostExecute and onCancelled all act on
            // the same dialog.
            this.progressFragment = ProgressDialogFragment
                    .newInstance(getString(R.string.summitting));
            // Callbacks check this reference before touching the activity and skip that UI work
            // when it is gone.
            this.mWeakReference = new WeakReference<SetupUserFaceActivity>(
                    activity);
            
            this.picPath = picPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressFragment.setAsyncTask(this);
            SetupUserFaceActivity activity = mWeakReference.get();
            if (activity != null) {
                progressFragment
                        .show(activity.getSupportFragmentManager(), "");
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
            	String url ="https://www.service.example/user/userAvatarUpload";
                Map<String, String> parameters = new HashMap<String, String>();
                String token = GlobalContext.getInstance().getSpecialToken();
                String json = HttpUtility.getInstance().executeUploadTask(url, token, parameters,

                		picPath,"file",null);
            	try {
            		JSONObject jsonObj;
            		// Status 1 means success. Any other status returns false and stores the
            		// server's "msg" for onPostExecute.
            		int rltStatus = 0; 
					jsonObj = new JSONObject(json);
    				rltStatus = jsonObj.getInt("status");		 
    				
    				if(rltStatus==1){ 
    					return true;
    				}else{  
    					mErrMsg = jsonObj.getString("msg");
    					return false;
    				} 
				} catch (JSONException e) {
					// A response that is not valid JSON, or has no "status", reaches the final
					// return false with the parse error as the message.
					AppLogger.e(e.getMessage());
					mErrMsg = e.getMessage();
				}   
            } catch (WeiboException e) {
                // Network or server errors are kept for onCancelled, which toasts their text.
                // Cancelling means onPostExecute and its generic error dialog are not run.
                this.e = e;
                cancel(true);
                return false;
            }
			return false;
        }

        @Override
        protected void onCancelled(Boolean s) {
            super.onCancelled(s);
            if (progressFragment != null) {
                progressFragment.dismissAllowingStateLoss();
            }
            SetupUserFaceActivity activity = mWeakReference.get();
            if (activity != null && e != null) {
                Toast.makeText(activity, e.getError(), Toast.LENGTH_SHORT)
                        .show();
            }

        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            if (progressFragment != null) {
                progressFragment.dismissAllowingStateLoss();
            }
            // On success MainActivity is opened and this activity finishes, so back does not
            // return to the avatar setup.
            if (s) {
                SetupUserFaceActivity activity = mWeakReference.get();
                if (activity != null) {
	                Intent intent =new Intent(SetupUserFaceActivity.this,MainActivity.class);
	                startActivity(intent);
	                activity.finish();
                }
            }else{
            	// Uses a fixed title with whatever message doInBackground stored.
            	Utility.showMessage("错误提示", mErrMsg);
            }

        }
    }
}
