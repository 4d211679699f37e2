/*
 * Shows the exhibitor map as a zoomable image. It first asks the conference service for the
 * conference, whose map URL decides whether a map exists. The image is downloaded once on the
 * service's thread pool, scaled to at most 2048 pixels per side, saved as a JPEG in the app's
 * files directory and shown. Later opens read that file instead of downloading. Because the
 * instance is retained, the conference and the decoded bitmap survive view re-creation and skip
 * the fetch and the decode. Errors show a toast posted to the UI handler, which also closes the
 * loading dialog.
 */
package com.cyrolin.vokol.android.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.model.wrappers.ApiResponseRunnable;
import com.cyrolin.vokol.android.model.wrappers.VokolConferenceWrapper;
import com.cyrolin.vokol.android.service.ConferenceService;
import com.cyrolin.vokol.android.util.Utils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.springframework.util.StringUtils;

public class ExhibitorMapFragment extends VokolFragment {

	private static final String TITLE = "EXHIBITORS";
	
	@Inject
	ConferenceService conferenceService;
	
	private File exhibitorMapFile;
	
	private VokolConference conference;
	
	private Bitmap exhibitorMap;
	
	private ImageViewTouch imageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps conference and exhibitorMap across activity re-creation, which lets onViewCreated
		// skip the conference request when conference is already set.
		setRetainInstance(true);
		// A fixed file name means one cached map per install; its existence alone is the cache
		// check in getExhibitorMapImage, with no expiry.
		exhibitorMapFile = new File(getActivity().getFilesDir().getPath() + "/exhibitor_map.jpg");
	}
	
	@Override
    protected void injectSelf() {
    	getVokol().getApplicationComponent().inject(this);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, 
    		Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibitor_map, parent, false);
        imageView = (ImageViewTouch) view.findViewById(R.id.exhibitor_map_image);
        
        configureActionBar(TITLE, inflater);
        return view;
    }
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState){
    	super.onViewCreated(view, savedInstanceState);
    	
    	// Only the first view creation fetches the conference; a retained instance goes straight
    	// to the URL check.
    	if (conference == null) {
	    	showLoadingDialog();
	    	
	    	conferenceService.getResultAsync(
	    		new ApiResponseRunnable() {
	    			@Override
	    			public void run() {
	    				VokolConferenceWrapper wrapper = (VokolConferenceWrapper) this.getWrapper();
						// A missing wrapper, a missing conference or an empty map URL all end in
						// the same unavailable toast.
						if (wrapper != null) {
							conference = wrapper.getResult();
							if (conference != null && !StringUtils.isEmpty(conference.getExhibitorMapUrl())) {
								getExhibitorMapImage();
							} else {
								showUnavailableErrorOnMainThread();
							}
						} else {
							showUnavailableErrorOnMainThread();
						}
	    			}
	    		}, uiHandler()
	    	);
    	} else if (!StringUtils.isEmpty(conference.getExhibitorMapUrl())) {    		
    		getExhibitorMapImage();
    	} else {
			showUnavailableErrorOnMainThread();
		}
    }
	
	private void getExhibitorMapImage() {
		// A present file skips the network entirely, even if the URL has changed since it was
		// saved.
		if (!exhibitorMapFile.exists()) {
			showLoadingDialog();
			
			this.conferenceService.getThreadPoolExecutor().execute(
				new Runnable() {
					public void run() {
						try {
							Request request = new Request.Builder().url(conference.getExhibitorMapUrl()).build();
							Response response = conferenceService.getOkHttpClient().newCall(request).execute();
							
							if (!response.isSuccessful()) {
								// The body of a failed response is closed so its connection is
								// released before the error is reported.
								response.body().close();
								new Resources.NotFoundException("Could not find download the exhibitors map to display it!").printStackTrace();
								showGenericErrorOnMainThread();
							} else {
								InputStream inputStream = response.body().byteStream();
								Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
								// The stream is closed right after decoding, since only the
								// decoded bitmap is used from here on.
								inputStream.close();
								Bitmap resizedBitmap = null;
								// On an exception the resize is tried once more after a
								// garbage-collection request; if both tries fail, resizedBitmap
								// stays null and the generic error is shown.
								try {
									resizedBitmap = resizeImage(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
									System.gc();
									try {
										resizedBitmap = resizeImage(bitmap);
									} catch (Exception ee) {
										ee.printStackTrace();
									}
								}
								if (resizedBitmap == null) {
									new IllegalStateException("Could not resize bitmap.").printStackTrace();
									showGenericErrorOnMainThread();
								} else {
									boolean saved = saveBitmapToFile(resizedBitmap);
									// A failed save is logged and its file removed, so a later
									// open downloads again. The resized bitmap is still shown.
									if (!saved) {
										new IllegalStateException("Could not save bitmap to a file.").printStackTrace();
										exhibitorMapFile.delete();
									}
									// Assigned on the worker thread, but the view is only touched
									// in setImage, which is posted to the UI handler.
									exhibitorMap = resizedBitmap;
									uiHandler().post(
											new Runnable() {
												public void run() {
													setImage();
												}
									});
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							showGenericErrorOnMainThread();
						}
					}
				}
			);
		} else {
			// When the instance is retained, the bitmap decoded earlier is reused and the file is
			// not decoded again.
			if (exhibitorMap == null) {
				loadBitmapFromFile();
			}
			
			setImage();
		}
	}
	
	private boolean saveBitmapToFile(Bitmap resizedBitmap) {
        FileOutputStream out = null;
        boolean success = true;
		 
	    try {
	    	out = new FileOutputStream(exhibitorMapFile);
	       	// JPEG at quality 90; compress reports false on failure, and a failing close below
	       	// also turns the result false.
	       	success = resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	    } catch (Exception e) {
	       	e.printStackTrace();
	       	success = false;
	    } finally {
	    	try{
		       	if (out != null) {
		       		out.close();
		       	}
	    	} catch(IOException e) {
	    		e.printStackTrace();
	       		success = false;
	    	}
	    }
	       
	    return success;
	}
	
	private void showUnavailableErrorOnMainThread() {
		uiHandler().post(
				new Runnable() {
					public void run() {
						hideLoadingDialog();
						Utils.showVokolToast(getActivity(), R.string.interface_exhibitor_map_unavailable, Toast.LENGTH_SHORT);
					}
		});
	}
	
	private void showGenericErrorOnMainThread() {
		uiHandler().post(
				new Runnable() {
					public void run() {
						hideLoadingDialog();
						Utils.showVokolToast(getActivity(), R.string.interface_exhibitor_map_load_error, Toast.LENGTH_SHORT);
					}
		});
	}
	
	private void loadBitmapFromFile() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes with four bytes per pixel.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try {
			exhibitorMap = BitmapFactory.decodeFile(exhibitorMapFile.toString(), options);
		} catch (Exception e) {
			e.printStackTrace();
			showGenericErrorOnMainThread();
		}
	}
	
	/**
	 * Scales the longer side down to 2048 and keeps the aspect ratio, e.g. 4096x3000 becomes
	 * 2048x1500 (2048*3000/4096); a bitmap within 2048 on both sides is returned unchanged.
	 */
	private Bitmap resizeImage(Bitmap bitmap) {
    	Bitmap resizedBitmap = bitmap;
    	float maxWidth = 2048.0f, maxHeight = 2048.0f, width, height;
    	if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
    		if (bitmap.getWidth() > bitmap.getHeight()) {
    			width = maxWidth;
    			height = width*((float)bitmap.getHeight()/bitmap.getWidth());
    			resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
    		} else if (bitmap.getHeight() > bitmap.getWidth()) {
    			height = maxHeight;
    			width = height*((float)bitmap.getWidth()/bitmap.getHeight());
    			resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
    		} else {
    			// A square image, e.g. 3000x3000, becomes 2048x2048.
    			width = maxWidth;
    			height = width*((float)bitmap.getHeight()/bitmap.getWidth());
    			resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
    		}
		}
    	
    	return resizedBitmap;
	}
	
	private void setImage() {
		imageView.setImageBitmap(exhibitorMap);
		hideLoadingDialog();
	}
	
}
