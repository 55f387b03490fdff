/*
 * Picks or shoots a photo through UTakePhoto and uploads an image to cloud storage with a
 * backend-issued token. Picking and uploading are separate steps: SelectPicture opens the camera
 * or album and delivers the result to the caller's ITakePhotoResult, and uploadPicture takes a Uri
 * from the caller. Upload decodes the Uri to a Bitmap, encodes it as PNG and asks the backend for
 * an upload token through HttpRestClient. It then stores the bytes under a key made of the prefix,
 * the user id and the time in seconds, and reports the stored URL or a failure through
 * OnPicUploadListener. One lazily created instance keeps the UploadManager for reuse.
 */
package com.zallavan.todolist.net;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Ny7Token;
import com.zallavan.todolist.net.api.ApiGet7nyUpToken;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

public class PicUploadManager {

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance.
	 */
	private volatile static PicUploadManager instance;
	private UploadManager uploadManager;
	public static int REQUEST_PERMISSION = 420;
	public static int REQUEST_ALBUM = 421;
	public static int REQUEST_CROP = 422;

	public interface OnPicUploadListener {
		void uploadComplete(String url);

		void uploadFail();
	}

	private PicUploadManager() {
	}

	public static PicUploadManager getInstance() {
		if (instance == null) {
			synchronized (PicUploadManager.class) {
				if (instance == null) {
					instance = new PicUploadManager();
				}
			}
		}
		return instance;
	}

	public void SelectPicture(Context context, ITakePhotoResult result,
			boolean isCamera, boolean canCrop) {
		LogHelper.i(getClass(), "SelectPicture fromCamera " + isCamera);
		if (isCamera) {
			openCamera(context, result, canCrop);
		} else {
			openAlbum(context, result, canCrop);
		}

	}

	public void openAlbum(Context context, ITakePhotoResult result,
			boolean allowCrop) {
		CompressConfig mCompressConfig = new CompressConfig.Builder()
				.setFocusAlpha(false).setLeastCompressSize(100).create();
		if (allowCrop) {
			// Crop is fixed to a square aspect with 500 by 500 output.
			CropOptions mCropOptions = new CropOptions.Builder().setAspectX(1)
					.setAspectY(1).setOutputX(500).setOutputY(500)
					.setWithOwnCrop(true).create();
			// context must be an Activity; the cast throws otherwise.
			UTakePhoto.with((Activity) context)
					.setCompressConfig(mCompressConfig).openAlbum()
					.setCrop(mCropOptions).setCameraPhotoRotate(true)
					.build(result);
		} else {
			UTakePhoto.with((Activity) context)
					.setCompressConfig(mCompressConfig).openAlbum()
					.setCameraPhotoRotate(true).build(result);
		}
	}

	public void openCamera(Context context, ITakePhotoResult result,
			boolean allowCrop) {
		CompressConfig mCompressConfig = new CompressConfig.Builder()
				.setFocusAlpha(false).setLeastCompressSize(100).create();
		if (allowCrop) {
			CropOptions mCropOptions = new CropOptions.Builder().setAspectX(1)
					.setAspectY(1).setOutputX(500).setOutputY(500)
					.setWithOwnCrop(true).create();
			UTakePhoto.with((Activity) context)
					.setCompressConfig(mCompressConfig).setCrop(mCropOptions)
					.openCamera().build(result);
		} else {
			UTakePhoto
					.with((Activity) context)
					.setCompressConfig(mCompressConfig).openCamera()
					.build(result);
		}
	}

	public String uploadPicture(final Context context, Uri uri,
			String prefixName, final OnPicUploadListener listener) {
		if (DocumentsContract.isDocumentUri(context, uri)) { // 如果是document类型的Uri，则通过document id
																// 处理
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.providers.media.documents"
					.equals(uri.getAuthority())) {
				String id = docId.split(":")[1]; // 解析出数字格式的id
				String selection = MediaStore.Images.Media._ID + "=" + id;
				getImagePath(context,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						selection);
			} else if ("com.android.providers.downloads.documents"
					.equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"),
						Long.valueOf(docId));
				getImagePath(context, contentUri, null);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// 如果是content类型的Uri，则使用普通方式处理
			String imagePath = getImagePath(context, uri, null);
			LogHelper.i(getClass(), "uploadPicture content imagePath = "
					+ imagePath);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// 如果是file类型的Uri，直接获取图片对应的路径
			String imagePath = uri.getPath();
		}
		LogHelper.i(getClass(), "uploadPicture uri " + uri);

		// The bitmap is read straight from the given uri. If it cannot be decoded, uploadFail runs
		// at once and no token is requested.
		Bitmap photo = getBitmapFromUri(context, uri);
		if (photo == null) {
			listener.uploadFail();
			return "";
		}

		// Encoded before the token request, at full resolution; nothing here scales it down.
		byte[] data = bitmap2Bytes(photo);
		HttpRestClient.api(new ApiGet7nyUpToken(), new OnApiListener() {

			@Override
			public void Success(String key, Object obj) {
				// Replies are matched on the token endpoint's key string.
				if (key.equals("todoList/get7nyUpToken")) {
					final Ny7Token ny7Token = (Ny7Token) obj;
					// A null result or an empty token shows a toast and fails the upload.
					if (ny7Token == null
							|| TextUtils.isEmpty(ny7Token.getToken())) {
						ToastHelper.show(context, "Get7nyUpToken null token");
						listener.uploadFail();
						return;
					}
					// The backend address setting (todolist.base_url) also points the upload at
					// that host's /qiniu/upload.
					if (uploadManager == null)
						uploadManager = System.getProperty("todolist.base_url") == null ? new UploadManager()
								: new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{
										Uri.parse(HttpRestClient.BASE_URL).getEncodedAuthority() + "/qiniu/upload"}))
										.useHttps(false).build());
					// Key example: prefix avatar, user id 12 and time 1700000000 seconds give
					// avatar_12_1700000000. Two uploads from one user with one prefix in the same
					// second get the same key.
					String userId = "" + SharedPre.instance().getInt("userId");
					String mKey = prefixName + "_" + userId + "_"
							+ (new Date().getTime() / 1000);
					// put runs asynchronously; on success the listener gets the token's URL prefix
					// followed by the stored key.
					uploadManager.put(data, mKey, ny7Token.getToken(),
							new UpCompletionHandler() {
								@Override
								public void complete(String key,
										ResponseInfo info, JSONObject response) {
									if (info.isOK()) {
										listener.uploadComplete(ny7Token
												.getUrlPrefix() + key);
										Log.i("qiniu", "Upload Success");
									} else {
										listener.uploadFail();
										Log.i("qiniu", "Upload Fail");
									}

									Log.i("qiniu", key + ",\r\n " + info
											+ ",\r\n " + response);
								}
							}, null);

				}
			}

			@Override
			public void Failed(String key, int code, String msg) {
				// Transport errors and ret-false token replies both end in uploadFail.
				Log.i("Failed", key + ",\r\n " + code + ",\r\n " + msg);
				listener.uploadFail();
			}
		});

		// Always an empty string; the uploaded URL arrives only through uploadComplete.
		return "";
	}

	private String getImagePath(Context context, Uri uri, String selection) {
		String path = null;
		// Reads the DATA column of the first matching row; the result is null when the query gives
		// no cursor or no rows.
		Cursor cursor = context.getContentResolver().query(uri, null,
				selection, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}

		return path;
	}

	private void displayImage(ImageView mUserImg, String imagePath) {
		if (imagePath != null && mUserImg != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			mUserImg.setImageBitmap(bitmap);
		}
	}

	/**
	 * Opens the uri read-only and decodes the image. An IOException, which includes a missing
	 * file, yields null, and data that is not an image also decodes to null.
	 */
	public static Bitmap getBitmapFromUri(Context mContext, Uri uri) {
		try {
			// 读取uri所在的图片
			ParcelFileDescriptor parcelFileDescriptor = mContext
					.getContentResolver().openFileDescriptor(uri, "r");
			Bitmap image = BitmapFactory
					.decodeFileDescriptor(parcelFileDescriptor
							.getFileDescriptor());
			parcelFileDescriptor.close();
			return image;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap compressScaleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		LogHelper.i(PicUploadManager.class, "compressScaleBitmap start wid = "
				+ width + "  hei = " + height);
		// Both sides halve together until neither exceeds 500, keeping the aspect ratio up to
		// integer rounding: 1200x900 becomes 600x450, then 300x225.
		while (width > 500 || height > 500) {
			width /= 2;
			height /= 2;
		}
		LogHelper.i(PicUploadManager.class, "compressScaleBitmap end wid = "
				+ width + "  hei = " + height);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

}
