/*
 * Drives the camera flash as a torch through a lazily created singleton. The constructor picks the
 * first camera id and checks for a flash feature. light_on and light_off switch the torch, and
 * blink steps through an on/off pattern with sleeps between steps, ending with the torch off.
 */
package com.talvofen.speedcam.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 23)
public class FlashLight {
	private final String TAG = "Flashlight";
	private boolean readyToUse = false;
	private Camera camera = null;
	private CameraManager mCameraManager;
	private static FlashLight instance = null;
	private String cameraId = null;
	/**
	 * Holds the last torch state applied by doState (1 on, 0 off), so repeated commands are
	 * skipped.
	 */
	private int state = 0;

	private Long delayOfBlink = new Long(150); // 150 ms between command
	// for the blink
	private Integer[] pattern = { 1, 0, 1, 0, 1, 0, 1, 0, 1, 0 };

	private FlashLight(Context context) {
		mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		try {
			cameraId = mCameraManager.getCameraIdList()[0];
			if (context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				readyToUse = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies pattern[i] only when it differs from the current state, then records it.
	 */
	private void doState(int i, Integer[] pattern) {
		int newState = pattern[i];
		if (newState != state) {
			switch(newState) {
				case 1://on;
					light_on();
					break;
				case 0://off
					light_off();
				default:
			}
			state = newState;
		} else {
			Log.d(TAG, "doState else case");
		}
	}

	/**
	 * The first caller's context creates the instance; contexts passed later are ignored.
	 */
	public static FlashLight getInstance(Context context) {
		if (instance == null) {
			instance = new FlashLight(context);
		}

		return instance;
	}
	private void light_off() {
		Log.d(TAG, "light_off");
		try {
			mCameraManager.setTorchMode(cameraId, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks the calling thread for about 11 × 150 ms = 1.65 s: ten pattern steps plus a final
	 * pause. On the main thread it stalls the UI for that long.
	 */
	public void blink() {
		try {
			Log.d(TAG, "blink");
			for (int i = 0; i < pattern.length; i++) {
				Thread.sleep(delayOfBlink);
				doState(i,pattern);
			}
			Thread.sleep(delayOfBlink);
			light_off();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void light_on() {
		Log.d(TAG, "light_on");
		if (!readyToUse) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				mCameraManager.setTorchMode(cameraId, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Camera.Parameters param = camera.getParameters();
			param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(param);
		}
	}

	public void stopBlink() {
		light_off();
	}
}
