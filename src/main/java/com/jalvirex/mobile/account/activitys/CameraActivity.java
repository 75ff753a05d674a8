/*
 * Lets the user capture or choose a photo for one image type, shrinks it and saves it as a JPEG,
 * shows a preview panel, and uploads the saved file with signed form fields. The server's JSON
 * reply is forwarded as an app message. initData reads the IntentTransformer extra, builds the
 * upload parameters and the file name, then opens either PhotographActivity (request 1) or an
 * image picker (request 2). onActivityResult processes the image inside startTask, stores the
 * data-URI text in base64Str, and posts builderRootPanel to the main thread. The panel's upload
 * button calls uploadImage, which sends fileBody and turns the reply into a message before
 * finishing.
 */
package com.jalvirex.mobile.account.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.DialogFrame;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.android.ui.OpenAcBaseActivity;
import com.jalvirex.mobile.account.base.State;
import com.jalvirex.mobile.account.base.utils.DirectoryLoader;
import com.jalvirex.mobile.account.entity.IntentTransformer;
import com.jalvirex.mobile.account.tools.ImageUtil;
import com.jalvirex.mobile.account.tools.PictureUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends OpenAcBaseActivity {
	/**
	 * Set in initData to the first external storage path plus "/mobiletrader". The save step,
	 * fileBody and deletePicture all use it with filename, so they point at the same file.
	 */
	private static String PATH;
	/**
	 * What codes sent to mHandler; each shows a toast and finishes the activity. Code 1 is for a
	 * failed gallery pick and code 2 for a failed capture or save.
	 */
	private static final int MSG_SELECT_FAILED = 1;
	private static final int MSG_TAKE_FAILED = 2;
	/**
	 * Holds "data:image/jpg;base64," plus the encoded reduced bitmap. It is written inside
	 * startTask callbacks and read later by the upload response handler.
	 */
	public static String base64Str;
	/**
	 * Static so getCookieUrl can reach it; it stays null until initData reads the intent extra.
	 */
	public static IntentTransformer transformer;
	/**
	 * Built as "<user_id>_<imgType>.jpg", so user_id 1001 with type 4 gives "1001_4.jpg"; a retake
	 * of the same type overwrites the file.
	 */
	private String filename;  //文件名
	/**
	 * Passed as the size argument to PictureUtils.qualityCompressAndSaveBitmap on both the camera
	 * and gallery paths.
	 */
	private int IMG_SIZE = 200;
	
	private String errorNo;
	private String errorInfo;
	private DialogFrame dialog;
	private Parameter param;
	/**
	 * Wraps the file at PATH/filename and is set in onActivityResult; the upload sends it as the
	 * "img_data" part.
	 */
	private FileBody fileBody;
	
	private byte[] byteImage;
	
	private String base64;

	public FileBody getFileBody() {
		return fileBody;
	}

	public Parameter getParameter() {
		return param;
	}

	//获取图片失败提示Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A no-argument Handler binds to the looper of the thread that builds it, here the
			// main thread, so code inside startTask can safely show toasts and finish through it.
			switch (msg.what) {
			case MSG_SELECT_FAILED:
				try {
					Toast.makeText(CameraActivity.this, "获取图片失败,请重新从相册选择", Toast.LENGTH_LONG).show();
					CameraActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_TAKE_FAILED:
				try {
					Toast.makeText(CameraActivity.this, "获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG).show();
					CameraActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected String getCookieUrl() {
		// Relies on initData having set transformer; before that, this call would dereference
		// null.
		return transformer.getUrl();
	}

	@Override
	protected void initData() {

		transformer = (IntentTransformer) getIntent().getSerializableExtra(
				"intent_trans_params");

		// A missing "intent_trans_params" extra stops the screen at once, so no later code runs
		// without a transformer.
		if (transformer == null) {
			Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			List<String> paths = DirectoryLoader.getExtSDCardPaths();
			PATH = paths.get(0)+"/mobiletrader";
			// When CAMERA_TYPE is absent it defaults to 8437760, the in-app camera; 8437761 opens
			// the gallery, and any other value launches nothing and leaves a blank screen.
			int camera_type = getIntent().getIntExtra("CAMERA_TYPE",
					8437760);
			
			transformer.setCurrentImageType(transformer.getImgType());
			param = transformer.createParameter();
			filename = param.getString("user_id") + "_"
					+ transformer.getImgType() + ".jpg";
			
			switch (camera_type) {
			case 8437760:
				gotoTakePicture(transformer.getImgType());
				break;
			case 8437761:
				// Both the ACTION_PICK intent and the ACTION_GET_CONTENT fallback use request code
				// 2, so onActivityResult handles both the same way.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
				photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				try {
					startActivityForResult(photoPickerIntent, 2);
				} catch (ActivityNotFoundException e) {
					Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
					getIntent.setType("image/*");
					startActivityForResult(getIntent,2);
				} 
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The captured image comes back through State.getState().getByteImage(), not through the
	 * result intent.
	 */
	public void gotoTakePicture(String img_type) {
		Intent intent = new Intent(CameraActivity.this,PhotographActivity.class);
		intent.putExtra("img_type", img_type);
		startActivityForResult(intent,1);
	}

	/**
	 * Builds the preview screen; it must run on the main thread, which is why the callbacks post
	 * it through mHandler. Integer.parseInt throws if the image type is not numeric; types 3, 4
	 * and 5 get titles and any other type gets a blank one.
	 */
	private void builderRootPanel(Bitmap img) {
		View view = LayoutInflater.from(CameraActivity.this).inflate(
				ResourceUtil.getResourceID(this, "layout", "fxc_kh_uploadcard"),
				null);
		TextView upload = (TextView) view.findViewById(ResourceUtil.getResourceID(this,"id","tv_upload"));
		ImageView imgPh = (ImageView) view.findViewById(ResourceUtil.getResourceID(this,"id","image_photo"));
		TextView tvTitle = (TextView) view.findViewById(ResourceUtil.getResourceID(this,"id","tv_title"));
		ImageView imgDelete = (ImageView) view.findViewById(ResourceUtil.getResourceID(this,"id","image_delete"));
		switch (Integer.parseInt(transformer.getImgType())) {
		case 3:
			tvTitle.setText("大头照");
			break;
		case 4:
			tvTitle.setText("身份证正面照");
			break;
		case 5:
			tvTitle.setText("身份证背面照");
			break;
		default:
			tvTitle.setText(" ");
			break;
		}
		if (img != null) {
			imgPh.setImageBitmap(img);
		}

		// The wait dialog is kept in the field so the response callbacks in uploadImage can
		// dismiss it. The shared param gets the file part added before the request is built.
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new DialogFrame(CameraActivity.this);
				dialog.waitDialog("请稍等...", "影像上传中.", false);
				//上传图片网络请求
				final Parameter param = getParameter();
				param.addParameter("img_data", getFileBody());

				 uploadImage(param);
			}
		});
		// Only reports cancellation and finishes; the saved file stays on disk.
		imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		setContentView(view);
	}
	
	@Override
	protected void onDestroy() {
		// Closes a wait dialog that is still showing if the activity is destroyed during an
		// upload.
		if(dialog != null){
			dialog.unWaitDialog();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			// A local dialog, separate from the field; only the gallery branch dismisses it.
			final DialogFrame dialog = new DialogFrame(this);
			switch(requestCode) {
				case 1 :
					try {
						startTask(new CallBack.SchedulerCallBack() {
							@Override
							public void handler(MessageAction action) {
								// Reads the bytes PhotographActivity left in the State singleton.
								byteImage = State.getState().getByteImage();
								Bitmap bitmap = null;
								try {
									System.gc();
									if(null == byteImage) {
										mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
									}
									//大小处理
									bitmap = PictureUtils.getSmallBitmap(byteImage, 500, 500);
									base64Str = ImageUtil.bitmapToBase64(bitmap);
									base64Str = "data:image/jpg;base64," + base64Str;
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
								}
								// An empty saved path means the write failed and leads to the
								// capture-failure toast. Otherwise the saved file, not the
								// in-memory bitmap, is decoded for the preview.
								final String filepath = PictureUtils.qualityCompressAndSaveBitmap(bitmap, IMG_SIZE, PATH, filename);
								if(TextUtils.isEmpty(filepath)){
									mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
								} else{
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											builderRootPanel(BitmapFactory.decodeFile(filepath));
										}
									});
								}
							}
						});
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_TAKE_FAILED);
					}
					break;
				case 2 :
					try {
						// A null result intent sends the gallery-failure message.
						if (null == data) {
							Message msg = new Message();
							msg.what = MSG_SELECT_FAILED;
							mHandler.sendMessage(msg);
						}
						startTask(new CallBack.SchedulerCallBack() {
							@Override
							public void handler(MessageAction action) {
								try {
									Uri uri = data.getData();
									System.gc();
									String filePath = null;
									try {
										// Resolves the content URI to a file path; if this throws,
										// the callback stops after sending the failure message.
										filePath = ImageUtil.uri2FilePath(CameraActivity.this, uri);
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
										return;
									}
									Bitmap bitmap = null;
									try {
										// 大小处理
										System.gc();
										bitmap = PictureUtils.getSmallBitmap(filePath,500 , 500);
										base64Str = ImageUtil.bitmapToBase64(bitmap);
										base64Str = "data:image/jpg;base64," + base64Str;
									} catch (Exception e) {
										e.printStackTrace();
									} 
									final String filepath = PictureUtils.qualityCompressAndSaveBitmap(bitmap, IMG_SIZE, PATH, filename);
									if(TextUtils.isEmpty(filepath)){
										// A save failure here also uses the capture-failure
										// message.
										mHandler.sendEmptyMessage(MSG_TAKE_FAILED);//如果保存失败，则再提示拍摄
									}else{
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												builderRootPanel(BitmapFactory.decodeFile(filepath));
											}
										});
										if(dialog != null){
											dialog.unWaitDialog();
										}
									}
								} catch (Exception e) {
									mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
								}
							}
						});
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_SELECT_FAILED);
					}
					break;
			}
			
			// Set right after the task is scheduled, for both request codes, so the upload button
			// always has a file body to send.
			fileBody = new FileBody(new File(PATH,filename));
			
		}else if(resultCode == RESULT_CANCELED){//点击界面取消按钮，则退出界面，并且删除图片
			deletePicture();
			finish();
		}else{
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 在原图上添加水印
	 * */
	private Bitmap addWaterMark(Bitmap source){
		Bitmap icon = ImageUtil.makeWaterMark("示例公司\n");
		return ImageUtil.doodle(source, icon);
	}
	
	/**删除图片*/
	private void deletePicture(){
		// Deletes only if the path is a regular file; a missing file does nothing.
		File file = new File(PATH,filename);
		if(file.isFile()){
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	//网络请求上传图片
		private void uploadImage(Parameter param) {
			String url = param.getString("url");		
			String isBack = param.getString("isBack");
			
			final String imgType = param.getString("img_type");
			final Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("uuid", param.getString("uuid"));
			requestMap.put("user_id", param.getString("user_id"));
			requestMap.put("r", param.getString("r"));
			requestMap.put("signMsg", param.getString("signMsg"));
			requestMap.put("img_type", imgType);
			requestMap.put("clientinfo", param.getString("clientinfo"));
			requestMap.put("jsessionid", param.getString("jsessionid"));
			
			// With type "3" the funcNo is 501526, or 501932 when isBack is "1"; any other type
			// gets 501525. For example, isBack "1" with type "4" gives 501525.
			if(TextUtils.isEmpty(isBack)){
				if(imgType.equals("3")){
					requestMap.put("funcNo", "501526");
				}
				else{
					requestMap.put("funcNo", "501525");
				}
			}
			else if(isBack.equals("1")){
				if(imgType.equals("3")){
					requestMap.put("funcNo", "501932");
				}
				else{
					requestMap.put("funcNo", "501525");
				}
			}
			else if(!isBack.equals("1")){
				if(imgType.equals("3")){
					requestMap.put("funcNo", "501526");
				}
				else{
					requestMap.put("funcNo", "501525");
				}
			}
			
			Log.e("asos", "upload pic funcNo == "+ requestMap.get("funcNo") + "image_type== "+imgType);
			// mobile_no is sent only when the parameters contain it.
			if (param.getString("mobile_no") != null) {
				requestMap.put("mobile_no", param.getString("mobile_no"));
			}
			// The file goes under the "img_data" part; the form fields go with it, along with the
			// numeric arguments 15000 and 1.
			HashMap<String, FileBody> hashMap = new HashMap<String, FileBody>();
			hashMap.put("img_data", fileBody);
			HttpService.getInstance().multiPartRequest(
					url,
					hashMap,
					requestMap,
					15000,
					1,
					new ResponseListener<JSONObject>() {
						
						@Override
						public void onResponse(JSONObject response) {
							// The reply is turned into a string before base64 is added, so
							// FrontJsonObject, parsed from that string, holds only the server's
							// fields.
							String wrapped = response.toString();
							Map<String, String> map = new HashMap<String, String>();
							map.put("wrapped", wrapped);
							try {
								     //把base64数据传回去
								response.put("base64", base64Str);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							JSONObject backJson = new JSONObject();
							JSONObject FrontJsonObject;
							try {     
								FrontJsonObject = new JSONObject(map.get("wrapped"));
								// getString throws if error_no or error_info is missing; the catch
								// below only logs, so the screen stays open and only the dialog
								// closes.
								errorNo = FrontJsonObject.getString("error_no");
								errorInfo = FrontJsonObject.getString("error_info");
								// On success, fields from the first "results" element are copied
								// under camel-case keys with base64 and sent as message 60050 to
								// "open".
								if ("501525".equals(requestMap.get("funcNo"))) {
									if ("0".equals(errorNo)) {
										JSONObject JsonObject = FrontJsonObject.getJSONArray("results").getJSONObject(0);
										String idNo = JsonObject.optString("idno");
										String custName = JsonObject.optString("custname");
										String nativePlace = JsonObject.optString("native");
										String ethnicName = JsonObject.optString("ethnicname");//民族
										String birthday = JsonObject.optString("birthday");//出生日期
										String policeOrg = JsonObject.optString("policeorg");//发证机关
										String idbeginDate = JsonObject.optString("idbegindate");//证件有效期起始日
										String idendDate = JsonObject.optString("idenddate");//证件有效期截止日
										String userSex = JsonObject.optString("usersex");//性别
										backJson.put("error_no", "0");
										backJson.put("idNo", idNo);
										backJson.put("custName", custName);
										backJson.put("native", nativePlace);
										backJson.put("ethnicName", ethnicName);
										backJson.put("birthday", birthday);
										backJson.put("policeOrg", policeOrg);
										backJson.put("idbeginDate", idbeginDate);
										backJson.put("idendDate", idendDate);
										backJson.put("userSex", userSex);
										base64 = base64Str;
										backJson.put("base64", base64);
										
										AppMessage appMessage = new AppMessage("open", 60050, backJson);
										MessageManager.getInstance(CameraActivity.this).sendMessage(appMessage);
										finish();
										
									} else {
										//错误信息提示栏
										dialog.unWaitDialog();
										Toast.makeText(CameraActivity.this, errorInfo, Toast.LENGTH_LONG).show(); 
										finish();
									}
								} else {
									if ("0".equals(errorNo)) {
										base64 = base64Str;
										// For other funcNo values, a success builds on the JSON
										// from transformer.getFrontResult when it is not empty,
										// then adds error_no and base64.
										String custInfo = transformer.getFrontResult();
										if(!TextUtils.isEmpty(custInfo)){
										backJson = new JSONObject(custInfo);
										}
										backJson.put("error_no", "0");
										backJson.put("base64", base64);
										AppMessage appMessage = new AppMessage(
												"open", 60050,backJson);
										MessageManager.getInstance(
												CameraActivity.this).sendMessage(
												appMessage);
										finish();
									} else {
										dialog.unWaitDialog();
										// When isBack is "1", a failure shows the error and
										// reopens the camera for type "3" instead of finishing.
										if(!TextUtils.isEmpty(isBack)&& isBack.equals("1")){
											Toast.makeText(CameraActivity.this, errorInfo, Toast.LENGTH_LONG).show();
											gotoTakePicture("3");
										}
										else{
											Toast.makeText(CameraActivity.this, errorInfo, Toast.LENGTH_LONG).show();
											finish();
										}
									}
							     }
							   } catch (JSONException e) {
								e.printStackTrace();
							   } 
							 // Runs after every branch, including the JSON exception path.
							 dialog.unWaitDialog();
						} 
						@Override
						public void onErrorResponse(Exception error) {
							// errorInfo is whatever an earlier reply left there, or null if no
							// reply has been parsed yet.
							dialog.unWaitDialog();
								Toast.makeText(CameraActivity.this, errorInfo, Toast.LENGTH_LONG).show(); 
								finish();
						}
					});
		}
}
