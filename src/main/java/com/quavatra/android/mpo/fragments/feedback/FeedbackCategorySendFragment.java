/*
 * A form screen for sending feedback in one category: the user writes a note, can attach a camera
 * photo and a location, and can add an optional email and phone, and sendFeedback posts all of it
 * as JSON to the server. The category arrives through the argument bundle built by newInstance and
 * is read back in onCreate. Location state lives in static fields, so it can be set through the
 * static setters without an instance. onResume then copies a chosen name into the location field,
 * while device fixes from onLocation are reverse geocoded into address text. A photo is written by
 * the camera app to photoUri, decoded when the app returns, shown in onResume and Base64-encoded
 * when sending.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.UrlBuilder;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.brivel.util.ReverseGeocodeTask;
import com.quavatra.android.mpo.entity.FeedbackCategory;
import com.quavatra.android.mpo.entity.MyCurrentLocation;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.BitmapLoader;
import com.quavatra.android.mpo.locationsearch.MediaFiles;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.OptionalEditText;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class FeedbackCategorySendFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate. Its name goes into the action bar title and its id into
     * the sent JSON.
     */
    private FeedbackCategory category;
    
    @Bind(R.id.ft_mpo_send_feedback_category_location_et)
    EditText        locationEt;   
    @Bind(R.id.ft_mpo_send_feedback_category_location_iv)
    ImageView       locationIv;    
    @Bind(R.id.ft_mpo_send_feedback_category_take_photo_btn)
    Button          takePhotoBtn;
    @Bind(R.id.ft_mpo_send_feedback_category_photo_iv)
    ImageView       photoIv;
    @Bind(R.id.ft_mpo_send_feedback_category_delete_photo_btn)
    Button          deletePhotoBtn;
    @Bind(R.id.ft_mpo_send_feedback_category_note_et)
    EditText        noteEt;
    @Bind(R.id.ft_mpo_send_feedback_category_email_oet)
    OptionalEditText emailOet;
    @Bind(R.id.ft_mpo_send_feedback_category_telephone_oet)
    OptionalEditText telephoneOet;
    
    /**
     * Latest fix from onLocation, used when the location icon is tapped. It is null until a fix
     * arrives, and a null fix resets it to null.
     */
    private android.location.Location lastLocation;
    /**
     * Static, so one value is shared by every instance of this fragment. Null means no location is
     * chosen, and onResume does not copy entries whose id is "currentlocation" into the field.
     */
    private static Location savedLocation;
    /**
     * True while the screen waits for a device location. onCreate sets it and setSelectedLocation
     * clears it. While it is true and savedLocation is null, each fix is reverse geocoded into the
     * field.
     */
    private static boolean locationRequested;
    /**
     * Set only through setLocationState. When it is true, onStart shows the no-location alert once
     * and then clears it.
     */
    private static boolean locationAlertPending;    
    /**
     * Set when the storage permission request returns granted. takePhoto then goes ahead even if
     * hasWriteStoragePermission still reports false.
     */
    private boolean cameraPermissionGranted;

    /**
     * Non-null means a photo is attached and buildFeedbackJson will include it. clearPhoto
     * recycles it, and so do both send callbacks.
     */
    private Bitmap photo;    
    /**
     * File that the camera app writes to. It is kept in the saved state so the photo can be
     * decoded again after the fragment is recreated.
     */
    private Uri photoUri;
    

    public FeedbackCategorySendFragment() {
        super(FeedbackCategorySendFragment.class.getSimpleName(), true);
    }

    /**
     * Stores the category as a parcelable under "feedbackCategory", the key that onCreate reads it
     * back from.
     */
    public static BaseFragment newInstance(FeedbackCategory _feedbackCategory) {
        BaseFragment fragment = new FeedbackCategorySendFragment();
        Bundler bundler = new Bundler().putParcelable("feedbackCategory", _feedbackCategory);
        fragment.setArguments(bundler.getBundle());
        return fragment;
    }

    /**
     * Keeps the chosen location and clears both flags. Later device fixes then no longer overwrite
     * the field, and no alert stays pending.
     */
    public static void setSelectedLocation(Location selectedLocation) {
        FeedbackCategorySendFragment.setLocationState(selectedLocation, false, false);    
    }

    /**
     * Replaces all three static location fields at once. onCreate calls it with null, true, false
     * to start out waiting for a device fix.
     */
    public static void setLocationState(Location newSelectedLocation, boolean newLocationRequested, boolean newLocationAlertPending) {
        savedLocation = newSelectedLocation;
        locationRequested = newLocationRequested;
        locationAlertPending = newLocationAlertPending;
    }
    
	/**
	 * Replaces any chosen location with a MyCurrentLocation at the given fix. Because
	 * savedLocation is then non-null, onLocation stops geocoding later fixes.
	 */
	public static void saveCurrentLocation(Context context, android.location.Location location) {    	       
	    savedLocation = new MyCurrentLocation(context);
        savedLocation.setGeoPoint(new GeoPoint(location));
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getParcelable("feedbackCategory");
        // Each creation starts with no location and a pending request, so the first device fix
        // fills the field.
        setLocationState(null, true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ft_mpo_feedback_category_send_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Only a flag is saved for the bitmap, so the picture is decoded again from the file
            // stored under "fileUri".
            if (savedInstanceState.containsKey("photo")) {
                photo = BitmapLoader.decodeSampledBitmap(((Uri) savedInstanceState.getParcelable("fileUri")).getPath(), 500, 500);
            }

            if (savedInstanceState.containsKey("fileUri")) {
                photoUri = (Uri) savedInstanceState.getParcelable("fileUri");
            }
        }

        // setup subscreen action bar
        setActionBarTitle(getString(R.string.ft_mpo_send_feedback_category_title, category.getName()));

        // setup email and telephone edit controls
        emailOet.getEditText().setHint(R.string.ft_mpo_send_feedback_category_answer_email_hint);
        emailOet.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        telephoneOet.getEditText().setHint(R.string.ft_mpo_send_feedback_category_answer_phone_hint);
        telephoneOet.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onStart() {
        // reset location icon
        boolean locationAvailable = PermissionUtils.isLocationEnabled(getContext()) &&
                PermissionUtils.hasFineLocationPermission(getContext());
        // The icon is enabled only when location services are on and fine location permission is
        // held.
        updateLocationIcon(locationAvailable);
        
        // show location disabled alert; but only first time AFTER user requests location
        if (!locationAvailable && locationRequested && locationAlertPending) {
            // The alert appears only when location is unavailable, a location was requested and an
            // alert is pending. Clearing the flag afterwards keeps it from showing again on the
            // next start.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.ft_mpo_send_feedback_category_no_location_title)
                    .setMessage(R.string.ft_mpo_send_feedback_category_no_location_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            locationAlertPending = false;
        }
        
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no chosen location and no pending request, the field is emptied. While a request is
        // pending, its text is left for the reverse geocoder to fill.
        if(savedLocation == null && !locationRequested) {
            locationEt.setText(null);
        }
        
        // Only a chosen location whose id is not "currentlocation" is copied in. Otherwise the
        // geocoded text already in the field stays.
        if (savedLocation != null && !"currentlocation".equals(savedLocation.getId())) {        	
            locationEt.setText(savedLocation.getName());  // these are already formatted in a previous search                   
        }
        
        if (photo != null) {
            takePhotoBtn.setVisibility(View.GONE);
            photoIv.setVisibility(View.VISIBLE);
            deletePhotoBtn.setVisibility(View.VISIBLE);
            // The image is set in a runnable posted to uiHandler, not right away. What it displays
            // is a separate bitmap decoded from the file, while photo stays the bitmap that gets
            // sent.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {                    
                    if (photoIv != null) { // can be cleared & recycled in the meantime
                        // The decode size is half the smaller side of photoIv. For example, a 600
                        // by 400 view gives 400, which is decoded at 200 by 200.
                        int height = photoIv.getHeight() > photoIv.getWidth() ? photoIv.getWidth() : photoIv.getHeight();
                        photoIv.setImageBitmap(BitmapLoader.decodeSampledBitmap(photoUri.getPath(), height / 2,
                                height / 2));
                    }
                }
            });
        }

        hideKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // take photo result
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 is the camera request from takePhoto. Any old photo is cleared and
            // recycled before the new file is decoded, and onResume then shows it.
            clearPhoto();
            photo = BitmapLoader.decodeSampledBitmap(photoUri.getPath(), 500, 500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // storage permission result
        if (requestCode == 2 &&
                permissions.length > 0 && grantResults.length > 0 &&
                Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // keep cameraPermissionGranted even if hasWriteStoragePermission() = false
            cameraPermissionGranted = true;

            // Request code 2 is the storage request made by takePhoto. On a grant the flag is set
            // first, so calling takePhoto again passes its check and opens the camera.
            takePhoto();
        }
    }

    @OnClick(R.id.ft_mpo_send_feedback_category_location_et)
    void locationEtClick() {
        openLocationSearch();
    }

    @OnFocusChange(R.id.ft_mpo_send_feedback_category_location_et)
    void locationFocusChange(boolean hasFocus) {
        // Only gaining focus opens the search, and losing focus does nothing.
        if (hasFocus) {
            // open location search on focus
            openLocationSearch();
        }
    }

    @Override
    protected void onLocation(android.location.Location location) {
        // When the views are not bound, the fix is ignored completely, lastLocation included.
        if (locationIv != null) {
            updateLocationIcon(location != null);

            // re-enable lastLocation on every onLocation call
            lastLocation = location;

            // update location edit text on location change
            if (locationRequested && location != null && savedLocation == null) {
                reverseGeocode(location);
            }
        }
    }

    @OnClick(R.id.ft_mpo_send_feedback_category_location_iv)
    void locationIvClick() {
        // Tapping the icon geocodes the last fix even if a location was already chosen.
        // saveCurrentLocation then replaces that choice with the device location.
        if (lastLocation != null) {
            reverseGeocode(lastLocation);
        }
    }

    @OnClick(R.id.ft_mpo_send_feedback_category_take_photo_btn)
    void takePhoto() {
        // Needs storage permission, or an earlier grant noted in onRequestPermissionsResult.
        // Otherwise it only asks for the permission, and the result handler calls this method
        // again.
        if (PermissionUtils.hasWriteStoragePermission(this.getContext()) || cameraPermissionGranted) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A new output uri is made on every capture. onActivityResult decodes the image from
            // this same uri.
            photoUri = MediaFiles.getOutputUri(MediaFiles.MEDIA_TYPE_IMAGE, AppSettings.getInstance().getAppName());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1);
        } else {
            // check write storage permission
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
        }
    }

    @OnClick(R.id.ft_mpo_send_feedback_category_delete_photo_btn)
    void deletePhoto() {
        clearPhoto();
    }

    @OnClick(R.id.ft_mpo_send_feedback_category_send_btn)
    void sendFeedback() {

        // check for required fields
        if (noteEt.getText().toString().isEmpty()) {

            // Only an empty note blocks sending. A note made only of spaces still passes, because
            // the text is not trimmed.
            Toast.makeText(getContext(), R.string.ft_mpo_send_feedback_missing_note, Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(getContext(), R.string.ft_mpo_send_feedback_category_sending, Toast.LENGTH_SHORT).show();

            // Captured before the request so the callbacks show their toasts with this context and
            // do not call getContext later.
            final Context context = getContext();
            // The JSON is built before posting, so it holds the fields and the photo as they are
            // at this moment.
            String jsonObject = buildFeedbackJson();

            ServerRequest request = new ServerRequest(context, new SendFeedbackNameProvider());
            // Success and error each show their own toast and recycle the attached photo.
            request.post(new AsyncResponseCallback(JsonResponseRoot.class) {
                @Override
                public void onData(JsonResponseData arg0, JsonResponseMessage arg1) {
                    Toast.makeText(context, R.string.ft_mpo_send_feedback_category_sent_success, Toast.LENGTH_SHORT).show();
                    if (photo != null) {
                        photo.recycle();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    Toast.makeText(context, R.string.ft_mpo_send_feedback_category_sent_error, Toast.LENGTH_SHORT).show();
                    if (photo != null) {
                        photo.recycle();
                    }
                }
            }, jsonObject);
            LogFacade.debug("Posting: " + jsonObject);

            // The screen is hidden right after posting, without waiting for the server's reply.
            MenuRegistry.notifyFragmentHidden(this);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a marker is saved for the bitmap. onActivityCreated decodes it again from
        // "fileUri".
        if (photo != null) {
            outState.putBoolean("photo", true);
        }
        if (photoUri != null) {
            outState.putParcelable("fileUri", photoUri);
        }
    }

    /**
     * A disabled icon also receives no clicks, so locationIvClick cannot run while location is
     * unavailable.
     */
    private void updateLocationIcon(boolean locationAvailable) {
        locationIv.setImageResource(locationAvailable
                ? R.drawable.ft_mpo_icon_location
                : R.drawable.ft_mpo_icon_location_disable);
        locationIv.setEnabled(locationAvailable);
    }

    private void clearPhoto() {
        // The view changes are skipped when the views are unbound, but the bitmap is still
        // recycled.
        if (photoIv != null) {
            takePhotoBtn.setVisibility(View.VISIBLE);
            photoIv.setVisibility(View.GONE);
            photoIv.setImageBitmap(null);
            deletePhotoBtn.setVisibility(View.GONE);
        }

        if (photo != null) {
            photo.recycle();
            photo = null;
        }
    }

    /**
     * The result is applied only while the fragment still has a view and a context. It both fills
     * the field and saves the fix as the chosen location.
     */
    private void reverseGeocode(final android.location.Location location) {        
        new ReverseGeocodeTask(this.getContext(), new ReverseGeocodeTask.Listener() {
            @Override
            public void onAddressFound(Address address) {                                
                if(getView() != null && getContext() != null) {                    
                    locationEt.setText(formatAddress(address));
                    saveCurrentLocation(getContext(), location);    
                }
            }
        }).execute(location);
    }

    /**
     * Joins the first address line, then ", " and the zip, then a space and the city, skipping any
     * empty part. For example, "Main St 1", "1000" and "Town" give "Main St 1, 1000 Town", and
     * "Main St 1" with only a city gives "Main St 1 Town". A null address gives null.
     */
    private String formatAddress(Address address) {
        if (address != null) {
            StringBuilder location = new StringBuilder();
            String zip = address.getPostalCode();
            String city = address.getLocality();

            // append first line of address, if available
            if (address.getMaxAddressLineIndex() >= 0) {
                location.append(address.getAddressLine(0));
            }

            // zip and city always in one line
            if (zip != null && !zip.isEmpty()) {
                if (location.length() > 0) {
                    location.append(", ");
                }
                location.append(zip);
            }
            if (city != null && !city.isEmpty()) {
                if (location.length() > 0) {
                    location.append(" ");
                }
                location.append(city);
            }

            return location.toString();
        }
        return null;
    }

    private String buildFeedbackJson() {

        FeedbackSendItem data = new FeedbackSendItem();

        // Email and phone stay null when their fields are empty. The location text is sent
        // whenever locationEt is bound, even when it is empty.
        data.categoryId = category.getId();
        data.description = noteEt.getText().toString();

        if (photo != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            // The photo is compressed as JPEG at quality 80 and then Base64-encoded, with the line
            // breaks of the DEFAULT flag removed so the value is one unbroken string.
            data.image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT).replace("\n", "");
        }

        if (!emailOet.getEditText().getText().toString().isEmpty()) {
            data.senderEmail = emailOet.getEditText().getText().toString();
        }

        if (!telephoneOet.getEditText().getText().toString().isEmpty()) {
            data.senderPhone = telephoneOet.getEditText().getText().toString();
        }

        if (locationEt != null) {
            data.currentLocation = locationEt.getText().toString();
        }
        
        return WebserviceConfig.getInstance().getGson().toJson(data);
    }

    private void openLocationSearch() {
        // The field's current text is passed in to start the search with.
        MenuRegistry.notifyFragmentShown(FeedbackSearchFragment.newInstance(locationEt.getText().toString()));    	    
    }

    /**
     * Gson reads these fields by reflection, so renaming one can change the keys in the request
     * body.
     */
    private static class FeedbackSendItem implements Serializable {
        String categoryId;
        String description;
        String image;
        String senderEmail;
        String senderPhone; 
        String currentLocation;
    }

    /**
     * Gives ServerRequest its request path. It ignores the context and always returns the same
     * name.
     */
    private static class SendFeedbackNameProvider implements UrlBuilder {
    	@Override
    	public String buildUrl(Context context) {
    		return "sendFeedback";
    	}
	}	
}
