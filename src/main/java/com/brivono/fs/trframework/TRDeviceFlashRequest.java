package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ParcelCreator;

import java.util.ArrayList;

/**
 * This class represents a request to flash one or more device firmware images on a peripheral device.
 * <p>
 * To facilitate informing the user of the progress of the firmware update, instances of this class
 * manage an ordered list of {@link TRFlashImageProgress} objects that describe the progress of each
 * image that is being flashed.
 * <p>
 * This class also defines an enumerated type that models the state of the firmware update.
 */
final public class TRDeviceFlashRequest extends DKOperationRequest {
	static public final DeviceFlashRequestSerializer parcelSerializer = new DeviceFlashRequestSerializer();
	public final ArrayList<Boolean> imageSelections = new ArrayList<>();
	public final ArrayList<TRFlashImageProgress> imageProgress = new ArrayList<>();
	public final ArrayList<TRFirmwareImage> queuedImages = new ArrayList<>();

	public TRFirmwareSet firmwareSet;
	public State state;
	public boolean running;
	public long flashTimeoutMs;
	public long progressTimeoutMs;

	@SuppressWarnings("unused")
	@Deprecated
	@NonNull
	static public TRDeviceFlashRequest requestWithFirmwareSet(@NonNull TRFirmwareSet firmwareSet, @NonNull TRDevice device){
		// The device is assigned before initialize() runs, but no authentication is set on this
		// path.
		TRDeviceFlashRequest result = new TRDeviceFlashRequest();
		result.device = device;
		result.firmwareSet = firmwareSet;
		result.initialize();
		return result;
	}

	/**
	 * Creates a new instance of this class with the specified firmware set and user authentication.
	 *
	 * @param firmwareSet		The firmware set to install on `device`.
	 * @param device	 		The device to update.
	 * @param authentication	The user's authentication with the server.
	 * @return An instance of this class.
	 */
	@SuppressWarnings("unused")
	@NonNull
	static public TRDeviceFlashRequest requestWithFirmwareSet(@NonNull TRFirmwareSet firmwareSet, @NonNull TRDevice device, @NonNull DKOperationAuthentication authentication) {
		return new TRDeviceFlashRequest(firmwareSet, device, authentication);
	}

	/**
	 * Constructor
	 *
	 * @param firmwareSet		The firmware set to install on `device`.
	 * @param device 			The device to update.
	 * @param authentication	The user's authentication with the server.
	 */
	public TRDeviceFlashRequest(TRFirmwareSet firmwareSet, TRDevice device, DKOperationAuthentication authentication) {
		// initialize() runs after firmwareSet is assigned, since the selection list is sized from
		// the set's images.
		super(device, authentication);
		this.firmwareSet = firmwareSet;
		initialize();
	}

	/**
	 * Empty constructor.
	 */
	@SuppressWarnings("WeakerAccess")
	public TRDeviceFlashRequest() {
		// With no firmware set yet, initialize() leaves the selection list empty, so
		// validateInputs() fails until a set is given and initialize() runs again.
		super(null, null);
		initialize();
	}

	/**
	 * Initializes this class instance.
	 */
	public final void initialize() {
		// Default timeouts: 300000 ms is five minutes for the whole flash and 20000 ms is twenty
		// seconds allowed between progress updates.
		flashTimeoutMs = 300000L;
		progressTimeoutMs = 20000L;
		// The selection list is rebuilt with one entry per image in the firmware set, all starting
		// unselected, so an index into imageSelections matches an index into the set's images.
		// With no firmware set or no image list it stays empty.
		imageSelections.clear();
		if (null != firmwareSet) {
			ArrayList<TRFirmwareImage> images = firmwareSet.getImages();
			if (null != images) {
				for (int i = 0; i < images.size(); i++) {
					imageSelections.add(false);
				}
			}
		}
	}

	/**
	 * Queries the running state of this request.
	 * @return True if the request is running, and false otherwise.
	 */
	public final synchronized boolean isRunning() { return running; }

	//------------------------------------  PARCELABLE INTERFACE  ---------------------------------

	static final public Parcelable.Creator<TRDeviceFlashRequest> CREATOR = new ParcelCreator(7);

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) { parcelSerializer.write(this, dest); }

	//---------------------------------  PUBLIC INTERFACE METHODS  V---------------------------------

	/** Defines the possible states for a firmware update. */
	public enum State {
		/** The update has not yet started. */
		@SuppressWarnings("unused") NotStarted,

		/** The update has begun, and host is preparing for image updates. */
		@SuppressWarnings("unused") Prepare,

		/** The host is in the process of flashing one or more firmware images. */
		@SuppressWarnings("unused") FlashImages,

		/** The host is finishing up the update process. */
		@SuppressWarnings("unused") Finish,

		/** The update has completed, and the host is now in its running state. */
		@SuppressWarnings("unused") Complete
	}

	/**
	 * Gets the firmware set that this request will install on the device.
	 * @return This request's firmware set.
	 */
	public TRFirmwareSet getFirmwareSet() {
		return firmwareSet;
	}

	/**
	 * Gets the array of {@link TRFlashImageProgress} objects that describe the update progress.
	 * <p>
	 * @return The update progress array.
	 */
	@SuppressWarnings("unused")
	public ArrayList<TRFlashImageProgress> getImageProgress() {
		return imageProgress;
	}

	/**
	 * Gets an array of boolean values that indicate which firmware images included in the firmware set
	 * will be flashed.
	 *
	 * @return	The array of flash selections.
	 */
	@NonNull
	@SuppressWarnings("unused")
	public ArrayList<Boolean> getImagesToFlash() {
		// A copy is returned so callers cannot change the selections except through
		// toggleImageSelection.
		return new ArrayList<>(imageSelections);
	}

	/**
	 * Gets the current state of the update process.
	 * @return The update process state.
	 */
	@SuppressWarnings("unused")
	public State getState()
	{
		return state;
	}

	/**
	 * Sets the selection status of one of the firmware images in the firmware set.
	 *
	 * @param index		The index of the image to toggle.
	 * @param flash 	If true, the image at `index` will be flashed; otherwise, the image will not be flashed.
	 */
	public void toggleImageSelection(int index, boolean flash) {
		// An index outside the selection list is silently ignored, so nothing is thrown for
		// negative or stale indexes.
		if (index >= 0 && index < imageSelections.size())
			imageSelections.set(index, flash);
	}

	/**
	 * Validates the individual fields of this request.
	 * @return Null if the request's fields are valid, and an error object otherwise.
	 */
	@Override @Nullable
	public TRError validateInputs() {
		// At least one image must be selected; a null entry counts as unselected. An empty
		// selection list therefore always fails here before the base class checks run.
		boolean valid = false;
		for (Boolean selected : imageSelections) {
			if (null != selected && selected) {
				valid = true;
				break;
			}
		}
		if (!valid)
			return TRError.invalidParam("request", "No firmware images selected");
		return super.validateInputs();

	}
}
