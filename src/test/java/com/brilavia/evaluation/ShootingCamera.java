/*
 * A Robolectric shadow stands in for the camera during tests. autoFocus answers its callback
 * before returning. takePicture builds a blank image, encodes it as JPEG in memory and passes the
 * bytes to the jpeg callback only. The shutter and raw callbacks are never called.
 */
package com.brilavia.evaluation;

import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The phone's camera: focuses at once and delivers a small landscape JPEG for each shot. */
@Implements(Camera.class)
public class ShootingCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		// The callback runs on the caller's thread, always with success, so code that waits for
		// focus goes on at once.
		callback.onAutoFocus(true, camera);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The image is 64 wide by 48 high, hence landscape; it is an RGB type without alpha,
			// which the JPEG writer accepts.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		} catch (java.io.IOException e) {
			// takePicture declares no checked exceptions, so the IOException is wrapped in an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
