// Stand-in for uTakePhoto's UTakePhoto (not served by any registry). The camera and the photo
// album are the device's and are not rebuilt: the builder keeps what it is told, and build
// reports that the user took no picture.
package com.sl.utakephoto.manager;

import android.app.Activity;

import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;

public class UTakePhoto {

    private boolean fromCamera;
    private boolean cameraPhotoRotate;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;

    private UTakePhoto() {
    }

    public static UTakePhoto with(Activity activity) {
        return new UTakePhoto();
    }

    public UTakePhoto openAlbum() {
        fromCamera = false;
        return this;
    }

    public UTakePhoto openCamera() {
        fromCamera = true;
        return this;
    }

    public UTakePhoto setCompressConfig(CompressConfig compressConfig) {
        this.compressConfig = compressConfig;
        return this;
    }

    public UTakePhoto setCrop(CropOptions cropOptions) {
        this.cropOptions = cropOptions;
        return this;
    }

    public UTakePhoto setCameraPhotoRotate(boolean rotate) {
        this.cameraPhotoRotate = rotate;
        return this;
    }

    public void build(ITakePhotoResult result) {
        result.takeCancel();
    }
}
