/*
 * Lets the user edit their profile: name, contact, title, company, description, interests, publish
 * state and profile photo. onViewCreated uses the application's cached interest list or starts a
 * service for it, and always starts a profile service. Each reply arrives through a broadcast
 * receiver that sets a done flag and calls processProfileQueryData, which fills the screen once
 * both flags are set. Edits, interest taps and the publish button all go through saveProfile. That
 * method snapshots the fields and posts a delayed save, where a newer call replaces an older
 * pending one. A picked or captured photo is scaled into a private JPEG file by prepareBitmap and
 * sent by uploadBitmapFile, and the upload receiver then refreshes the image.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolInterest;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.service.UserService;
import com.cyrolin.vokol.android.service.VokolInterestFeedService;
import com.cyrolin.vokol.android.service.VokolProfileImageUploadService;
import com.cyrolin.vokol.android.service.VokolUserGetService;
import com.cyrolin.vokol.android.util.Utils;
import com.cyrolin.vokol.android.view.ViewClicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.util.StringUtils;

public class ProfileEditFragment extends VokolFragment implements ViewClicker {
	
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; any other
	 * code leaves no image selected, so nothing is loaded.
	 */
	private static final int	PICK_FROM_CAMERA			= 1;
	private static final int	PICK_FROM_FILE				= 3;
	
	/**
	 * Delays in milliseconds for saveProfile. Each call cancels the pending save, so the latest
	 * call's delay wins. For example, typing at t=0 schedules a save at 6000, and tapping an
	 * interest at t=2000 replaces it with one at 5000 carrying both changes.
	 */
	private static final long	TEXT_CHANGE_SAVE_DELAY		= 6000L;
	private static final long	INTEREST_CHANGE_SAVE_DELAY	= 3000L;
	private static final long	PUBLISH_CHANGE_SAVE_DELAY	= 0L;
	
	private static final String TAG							= "ProfileEditFragment";
	private static final String	TITLE						= "EDIT PROFILE";

	private static final String	HEADER_INTERESTS			= "INTERESTS";
	private static final String	HEADER_DESCRIPTION			= "DESCRIPTION";
		
	@Inject
	UserService						userService;

	/**
	 * Set true by the receivers, or by onViewCreated when interests are already cached;
	 * processProfileQueryData acts only when both flags are true.
	 */
	private boolean					queryProfileDone;
	private boolean					queryInterestDone;
	/**
	 * Set only when the profile reply yields no user; cleared in onViewCreated and checked by
	 * onPause before saving.
	 */
	private boolean					queryError;
	
	/**
	 * File URI handed to the camera as its output target; onActivityResult reads the photo back
	 * from it for PICK_FROM_CAMERA.
	 */
	private Uri						mImageCaptureUri;	
	
	/**
	 * Working profile, first a copyMe() of the application's user or an empty VokolUser. A
	 * successful save replaces it with the service's returned user, and an image upload replaces
	 * it with the application's user.
	 */
	private VokolUser				vokolUser;
	private List<VokolInterest>		mListNavItem;	
	private String					profileImagePath;
	/**
	 * Interest name to "" (off) or "ON". It is rebuilt from mListNavItem, marked from the user's
	 * interest CSV, toggled by taps and read by buildInterestCsv.
	 */
	private Map<String, String>		mMapInterestToButtonState;
	
	private ImageView				profileImage;	
	private View					profileImagePlaceHolder;
	private EditText				descriptionText;
	private Button					publishProfileButton;

	/**
	 * The pending delayed save, kept so the next saveProfile call can remove it from the handler
	 * before posting a new one.
	 */
	private Runnable				doSave;
	private BroadcastReceiver		intentReceiverProfileGet;
	private BroadcastReceiver		intentReceiverInterest;
	private BroadcastReceiver		intentReceiverImageUpload;
	IntentFilter					intentFilterProfileGet;
	Intent							intentProfileGet;
	IntentFilter					intentFilterInterest;
	Intent							intentInterest;
	IntentFilter					intentFilterImageUpload;
	Intent							intentImageUpload;
	
	public ProfileEditFragment() {
		// Each receiver unregisters itself on its first broadcast, so it handles one reply per
		// registration. onDestroyView unregisters any that are still waiting.
		intentReceiverProfileGet = new BroadcastReceiver () {
			@Override
			public void onReceive(Context c, Intent i) {
				getActivity().unregisterReceiver(intentReceiverProfileGet);
				Vokol myApp = (Vokol)getActivity().getApplicationContext();
				VokolUser user = myApp.getThisUser();
				// A missing user counts as an error, but an empty VokolUser still replaces it.
				// Later steps such as configurePublishProfile and saveProfile read vokolUser
				// without a null check.
				vokolUser = (user != null) ? user.copyMe() : null;
				if (vokolUser == null) {
					queryError = true;
				}
				if (vokolUser == null) {
					vokolUser = new VokolUser();
				}
				queryProfileDone = true;
				processProfileQueryData();
			}
		};
		intentReceiverInterest = new BroadcastReceiver () {
			@Override
			public void onReceive(Context c, Intent i) {
				getActivity().unregisterReceiver(intentReceiverInterest);
				Vokol myApp = (Vokol)getActivity().getApplicationContext();
				mListNavItem = myApp.getListInterest();
				// An empty list makes populateInterestBoxes hide the whole interest table.
				if (mListNavItem == null) {
					mListNavItem = new ArrayList<VokolInterest>();
				}
				queryInterestDone = true;
				processProfileQueryData();
			}
		};
		intentReceiverImageUpload = new BroadcastReceiver () {
			@Override
			public void onReceive(Context c, Intent i) {
				// Hides the dialog shown by uploadBitmapFile.
				hideLoadingDialog();
				getActivity().unregisterReceiver(intentReceiverImageUpload);
				Vokol myApp = (Vokol)getActivity().getApplicationContext();
				String errorMessage = myApp.getExceptionMessage();
				// Assigned directly, without copyMe(), so the field now holds the object the
				// application returns.
				vokolUser = myApp.getThisUser();
				// The new image may sit at the same URL, so the Picasso memory entry is
				// invalidated and matching entries are removed from the OkHttp disk cache.
				// updateUserImage then fetches fresh bytes. A cache IOException is only printed.
				getVokol().getPicasso().invalidate(vokolUser.getImageUrl());
				if (getVokol().getPicassoOkHttpClient().getCache() != null) {
					try {
						Iterator<String> urls = getVokol().getPicassoOkHttpClient().getCache().urls();
						while (urls.hasNext()) {
							if (urls.next().equals(vokolUser.getImageUrl())) {
								urls.remove();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				updateUserImage();
				if (Utils.isStringEmpty(errorMessage)) {
					if (getView() != null) {
						Snackbar.make(getView(), R.string.TAG_PROFILE_UPDATED, Snackbar.LENGTH_LONG).show();
					}
				} else {
					if (getView() != null) {
						Snackbar.make(getView(), R.string.TAG_PROFILE_ERROR, Snackbar.LENGTH_LONG).show();
					}
				}
			}
		};
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fixed path, so each new photo overwrites the previous staged file.
		profileImagePath = getActivity().getFilesDir().getPath() + "/profile_image.jpg";
	}

	@Override
	protected void injectSelf() {
		getVokol().getApplicationComponent().inject(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile_edit, container, false);
		configureActionBar(TITLE, inflater);	
		descriptionText = (EditText) v.findViewById(R.id.user_description);
		descriptionText.setEnabled(true);
		descriptionText.setClickable(true);
		descriptionText.setFocusable(true);
		
		// configure interest section header
	    RelativeLayout sectionInterest = (RelativeLayout) v.findViewById(R.id.section_header_interests);
	    TextView tvInterest = (TextView) sectionInterest.findViewById(R.id.header_text);
	    tvInterest.setText(HEADER_INTERESTS);

		//configure description section header
	    RelativeLayout sectionDescription = (RelativeLayout) v.findViewById(R.id.section_header_description);
	    TextView tvDescription = (TextView) sectionDescription.findViewById(R.id.header_text);
	    tvDescription.setText(HEADER_DESCRIPTION);

	    // configure profile image
	    profileImage = (ImageView) v.findViewById(R.id.nav_icon);
	    profileImagePlaceHolder = v.findViewById(R.id.profile_photo_placeholder);
	    // Must run after profileImage and the placeholder are found, since it attaches click
	    // listeners to both.
	    setUpCameraGallery();
		return v;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void configureActionBar(String title, LayoutInflater inflater) {
		// Inflated without a parent because the view becomes the action bar's custom view.
		RelativeLayout header = (RelativeLayout) inflater.inflate(R.layout.actionbar_custom_view_right_button, null, false);	    
	    TextView titleTextView = (TextView) header.findViewById(R.id.actionbar_custom_view_title); titleTextView.setText(title);
	    publishProfileButton = (Button) header.findViewById(R.id.actionbar_custom_button);
	    publishProfileButton.setText(R.string.interface_edit_profile_publish);
	    
	    // A one-shot layout listener. After the first layout it removes itself, using the method
	    // name that suits the API level, and pins the button to its measured width. Switching the
	    // text between publish and unpublish then keeps the width.
	    ViewTreeObserver viewTreeObserver = publishProfileButton.getViewTreeObserver();
	    if (viewTreeObserver.isAlive()) {
		    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	            		publishProfileButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	            	} else {
	            		publishProfileButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            	}
	                publishProfileButton.setWidth(publishProfileButton.getWidth());
	            }
	        });
	    }
	    // Without a support action bar the header is not shown, but publishProfileButton is still
	    // set and used later.
	    if (getSupportActionBar() != null) {
	    	getSupportActionBar().setCustomView(header);
	    }
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    queryError = false;
	    Vokol myApp = (Vokol)getActivity().getApplicationContext();
	    
	    mListNavItem = myApp.getListInterest();
	    // The receiver is registered before the service starts so the broadcast cannot arrive
	    // unheard.
	    if ((mListNavItem == null) || (mListNavItem.size() == 0)) {
	    	queryInterestDone = false;
		    // Create the service for the interest query
			intentFilterInterest = new IntentFilter();
			intentFilterInterest.addAction(getString(R.string.broadcast_action_interest_feed_downloaded));
			getActivity().registerReceiver(intentReceiverInterest, intentFilterInterest);
			Bundle b = new Bundle();
			intentInterest = new Intent(getActivity(), VokolInterestFeedService.class);
			intentInterest.putExtras(b);
			getActivity().startService(intentInterest);
	    } else {
	    	queryInterestDone = true;
	    }

	    // On a first creation vokolUser is still null, so populateInterestBoxes does nothing here.
	    // The boxes are filled again in processProfileQueryData.
	    initButtonStateMap();
	    populateInterestBoxes();
		// Create the service for the profile query
		intentFilterProfileGet = new IntentFilter();
		intentFilterProfileGet.addAction(getString(R.string.broadcast_action_profile_get_downloaded));
		// The profile is always fetched again. The loading dialog stays until
		// processProfileQueryData sees both replies.
		getActivity().registerReceiver(intentReceiverProfileGet, intentFilterProfileGet);
		Bundle b = new Bundle();
		intentProfileGet = new Intent(getActivity(), VokolUserGetService.class);
		intentProfileGet.putExtras(b);
		getActivity().startService(intentProfileGet);
		showLoadingDialog();
	}

	/**
	 * An empty image URL hides the image and shows the placeholder; otherwise Picasso loads the
	 * URL into profileImage and the placeholder is hidden.
	 */
	private void updateUserImage() {
		if (vokolUser != null) {
			if (StringUtils.isEmpty(vokolUser.getImageUrl())) {
				profileImage.setVisibility(View.GONE);
				profileImagePlaceHolder.setVisibility(View.VISIBLE);
			} else {
				String imageUrl = vokolUser.getImageUrl();
				getVokol().getPicasso().load(imageUrl).into(profileImage);
				profileImagePlaceHolder.setVisibility(View.GONE);
			}
		}		
	}
	
	/**
	 * Copies vokolUser into the text fields, turning null values into "". Share "0" means
	 * unpublished, and only then do empty names fall back to the names Utils reads from the
	 * application. Any other share value sets the button to unpublish. A non-empty contact gets an
	 * @ prefix from Utils.prependAtSign.
	 */
	private void updateUserGeneralUi() {
		View v = getView();
		if ((vokolUser != null) && (v != null)) {
			VokolUser nav = vokolUser;
			TextView firstNameTextView = (TextView) v.findViewById(R.id.user_first_name);
			TextView lastNameTextView = (TextView) v.findViewById(R.id.user_last_name);
		    String firstName = nav.getFirstName();
			String lastName = nav.getLastName();
		    Vokol myApp = (Vokol)getActivity().getApplication();
		    String share = vokolUser.getShare();
			if (Utils.isStringEqual(share, "0")) {
				if (Utils.isStringEmpty(firstName)) {
				    firstName = Utils.getUserFirstName(myApp); 
				}
				if (Utils.isStringEmpty(lastName)) {
					lastName = Utils.getUserLastName(myApp);
				}
			} else {
				publishProfileButton.setText(R.string.interface_edit_profile_unpublish);
			}
		    if (firstName == null) {
		    	firstName = "";
		    }
		    if (lastName == null) {
		    	lastName = "";
		    }
		    firstNameTextView.setText(firstName);
		    lastNameTextView.setText(lastName);
			
		    TextView userTwitterTextView = (TextView) v.findViewById(R.id.user_twitter);
		    String handle = nav.getContact();
		    if (handle == null) {
		    	handle = "";
		    }			
			if (!Utils.isStringEmpty(handle)) {
			    userTwitterTextView.setText(Utils.prependAtSign(handle));
			} else {
				userTwitterTextView.setText(handle);
			}
			
			TextView userTitleTextView = (TextView) v.findViewById(R.id.user_title);
		    String title = nav.getTitle();
		    if (title == null) {
		    	title = "";
		    }
		    userTitleTextView.setText(title);
		    
			String company = nav.getCompany();
			if (company == null) {
				company = "";
			}
			
			TextView companyTextView = (TextView) v.findViewById(R.id.user_company);
			companyTextView.setText(company);

			String blurb = vokolUser.getDescription();
			if (blurb == null) {
				blurb = "";
			}
			
			TextView userDescriptionTextView = (TextView) v.findViewById(R.id.user_description);			
			userDescriptionTextView.setText(blurb);

			firstNameTextView.setText(firstName);
			firstNameTextView.requestFocus();
		}		
	}
	
    /**
     * Every known interest starts off; populateInterestBox later marks the user's own as ON.
     * Rebuilding the map discards any earlier taps.
     */
    private void initButtonStateMap() {
		/**
		 * mMapInterestToButtonState is a map of Interest Names to their click
		 * states. Current interest states will be one of: "" (off), or "ON"
		 */
    	mMapInterestToButtonState = new HashMap<String, String>();

		if (mListNavItem != null) {
			for (int i = 0; i < mListNavItem.size(); i++) {
				VokolInterest interest = mListNavItem.get(i);
				String name = interest.getName();
				mMapInterestToButtonState.put(name, "");
			}
		}
    }
	
	/**
	 * Order matters here. The map is rebuilt before the boxes are filled so the user's CSV marks a
	 * fresh map. Text listeners are added last so that filling the fields by code does not
	 * schedule saves.
	 */
	private void processProfileQueryData() {
		if (queryInterestDone && queryProfileDone) {
			hideLoadingDialog();
			if (queryError) {
				if (getView() != null) {
					Snackbar.make(getView(), R.string.FEED_ERROR, Snackbar.LENGTH_LONG).show();
				}
			}
			updateUserImage();
		    initButtonStateMap();
		    populateInterestBoxes();
		    configurePublishProfile();		    
		    updateUserGeneralUi();
		    configureSaveListeners(getView());
		}
	}
	
	/**
	 * Only EditText views get a watcher; Buttons returned by findSavableViews are skipped here.
	 * Each text change reschedules the save for TEXT_CHANGE_SAVE_DELAY.
	 */
	private void configureSaveListeners(View v) {
		List<View> views = findSavableViews((ViewGroup)v);
		for (View view : views) {
			if (view instanceof EditText) {
				EditText editText = (EditText) view;
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// do nothing
					}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// do nothing
					}
					@Override
					public void afterTextChanged(Editable s) {
						saveProfile(TEXT_CHANGE_SAVE_DELAY);
					}
				});
			}
		}
	}
	
	/**
	 * Walks the view tree depth-first, collecting EditText and Button views in layout order and
	 * descending only into other ViewGroups.
	 */
	private List<View> findSavableViews(ViewGroup v) {
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < v.getChildCount(); i++) {
			View child = v.getChildAt(i);
			if ((child instanceof EditText) || (child instanceof Button)) {
				views.add(child);
			} else if (child instanceof ViewGroup) {
				views.addAll(findSavableViews((ViewGroup)child));
			}
		}
		return views;
	}
	
	/**
	 * Share "1" means published. A tap flips share between "1" and "0", updates the label, and
	 * saves at once with the zero delay.
	 */
	private void configurePublishProfile() {
		if (Utils.isStringEqual(vokolUser.getShare(), "1")) {
			publishProfileButton.setText(R.string.interface_edit_profile_unpublish);
		}
		publishProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isStringEqual(vokolUser.getShare(), "1")) {
					publishProfileButton.setText(R.string.interface_edit_profile_publish);
					vokolUser.setShare("0");			    					
				} else {
					publishProfileButton.setText(R.string.interface_edit_profile_unpublish);
					vokolUser.setShare("1");
				}
				saveProfile(PUBLISH_CHANGE_SAVE_DELAY);
			}
		});
	}
	
	/**
	 * The layout has five rows of two boxes. A row is filled only when the list holds at least two
	 * items per row up to and including it, and is hidden otherwise. For example, 5 interests fill
	 * rows 1 and 2 (indexes 0–3) and hide rows 3–5. The fifth item, and any after the tenth, get
	 * no box.
	 */
	private void populateInterestBoxes() {
		if (vokolUser != null) {
			LinearLayout tl = (LinearLayout) getView().findViewById(R.id.tableLayout1);
			
			if ((mListNavItem == null) || (mListNavItem.size() == 0)) {
				tl.setVisibility(View.GONE);
				return;
			} else {
				tl.setVisibility(View.VISIBLE);
			}
			
			int listSize = mListNavItem.size();
			
			int i = 0;
			
			// The size thresholds are cumulative, so i always equals the box number minus one when
			// a box is filled.
			if (listSize >= 2) {
				FrameLayout rl1 = (FrameLayout) getView().findViewById(R.id.interest_1);
				TextView tv1 = (TextView) rl1.findViewById(R.id.interest_text);
				populateInterestBox(i, tv1, rl1);
				
				i++;
				FrameLayout rl2 = (FrameLayout) getView().findViewById(R.id.interest_2);
				TextView tv2 = (TextView) rl2.findViewById(R.id.interest_text);
				populateInterestBox(i, tv2, rl2);
			} else {
				LinearLayout tb1 = (LinearLayout) getView().findViewById(R.id.table_row_1);
				tb1.setVisibility(View.GONE);
			}
			
			if (listSize >= 4) {
				i++;
				FrameLayout rl3 = (FrameLayout) getView().findViewById(R.id.interest_3);
				TextView tv3 = (TextView) rl3.findViewById(R.id.interest_text);
				populateInterestBox(i, tv3, rl3);

				i++;
				FrameLayout rl4 = (FrameLayout) getView().findViewById(R.id.interest_4);
				TextView tv4 = (TextView) rl4.findViewById(R.id.interest_text);
				populateInterestBox(i, tv4, rl4);
			} else {
				LinearLayout tb2 = (LinearLayout) getView().findViewById(R.id.table_row_2);
				tb2.setVisibility(View.GONE);
			}
			
			if (listSize >= 6) {
				i++;
				FrameLayout rl5 = (FrameLayout) getView().findViewById(R.id.interest_5);
				TextView tv5 = (TextView) rl5.findViewById(R.id.interest_text);
				populateInterestBox(i, tv5, rl5);
				
				i++;
				FrameLayout rl6 = (FrameLayout) getView().findViewById(R.id.interest_6);
				TextView tv6 = (TextView) rl6.findViewById(R.id.interest_text);
				populateInterestBox(i, tv6, rl6);
			} else {
				LinearLayout tb3 = (LinearLayout) getView().findViewById(R.id.table_row_3);
				tb3.setVisibility(View.GONE);
			}
			
			if (listSize >= 8) {
				i++;
				FrameLayout rl7 = (FrameLayout) getView().findViewById(R.id.interest_7);
				TextView tv7 = (TextView) rl7.findViewById(R.id.interest_text);
				populateInterestBox(i, tv7, rl7);
				
				i++;
				FrameLayout rl8 = (FrameLayout) getView().findViewById(R.id.interest_8);
				TextView tv8 = (TextView) rl8.findViewById(R.id.interest_text);
				populateInterestBox(i, tv8, rl8);
			} else {
				LinearLayout tb4 = (LinearLayout) getView().findViewById(R.id.table_row_4);
				tb4.setVisibility(View.GONE);
			}
			
			if (listSize >= 10) {
				i++;
				FrameLayout rl9 = (FrameLayout) getView().findViewById(R.id.interest_9);
				TextView tv9 = (TextView) rl9.findViewById(R.id.interest_text);
				populateInterestBox(i, tv9, rl9);
				
				i++;
				FrameLayout rl10 = (FrameLayout) getView().findViewById(R.id.interest_10);
				TextView tv10 = (TextView) rl10.findViewById(R.id.interest_text);
				populateInterestBox(i, tv10, rl10);
			} else {
				LinearLayout tb5 = (LinearLayout) getView().findViewById(R.id.table_row_5);
				tb5.setVisibility(View.GONE);
			}		
		}
	}
	
	/**
	 * An index outside the list leaves the box text invisible and removes its click handler.
	 */
	private void populateInterestBox(int i, final TextView tv, final FrameLayout rl) {
		VokolInterest interest = null;

		try {
			interest = mListNavItem.get(i);
		} catch (Exception e) {
		}
		
		if (interest != null) {
			final String name = interest.getName();
			tv.setText(name);

			// The user's interests are a comma-separated string; an exact match by name marks the
			// interest ON and enables its text, which shows it as selected.
			String interestCsv = vokolUser.getInterestCsv();
			if (!Utils.isStringEmpty(interestCsv)) {
				String[] interests = interestCsv.split(",");
				for (String userInterest : interests) {
					try {
						if (Utils.isStringEqual(userInterest, name)) {
							mMapInterestToButtonState.put(name, "ON");
							tv.setEnabled(true);
						}
					} catch (Exception e) {
						break;
					}
				}
			}
			
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key is the box's own text, which equals the interest name set above. A
					// tap toggles between "" and "ON" and schedules a save after
					// INTEREST_CHANGE_SAVE_DELAY.
					String interestName = tv.getText().toString();
					String buttonMode = mMapInterestToButtonState.get(interestName);
					if (Utils.isStringEmpty(buttonMode)) {
						mMapInterestToButtonState.put(interestName, "ON");
						tv.setEnabled(true);
					} else {
						mMapInterestToButtonState.put(interestName, "");
						tv.setEnabled(false);
					}
					saveProfile(INTEREST_CHANGE_SAVE_DELAY);
				}
			});

		} else {
			tv.setVisibility(View.INVISIBLE);
			rl.setOnClickListener(null);
		}		
	}
	
	/**
	 * Field values are read into the Bundle when this is called, not when the save runs, so the
	 * pending save always carries the latest call's snapshot. Once doSave has started its thread,
	 * removeCallbacks can no longer stop it.
	 */
	private synchronized void saveProfile(long delay) {
		View v = getView();
		if (v != null) {
			uiHandler().removeCallbacks(doSave);
			
			EditText firstNameText = (EditText) v.findViewById(R.id.user_first_name);
			EditText lastNameText = (EditText) v.findViewById(R.id.user_last_name);
			EditText twitterText = (EditText) v.findViewById(R.id.user_twitter);
			EditText titleText = (EditText) v.findViewById(R.id.user_title);
			EditText companyText = (EditText) v.findViewById(R.id.user_company);
			
			final Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(vokolUser.getDbId()));
			bundle.putString("first_name", firstNameText.getText().toString());
			bundle.putString("last_name", lastNameText.getText().toString());
			bundle.putString("contact", twitterText.getText().toString());
			bundle.putString("title", titleText.getText().toString());
			bundle.putString("company", companyText.getText().toString());		
			bundle.putString("description", descriptionText.getText().toString());
			bundle.putString("share", vokolUser.getShare());
			
			String interestCsv = buildInterestCsv();
			bundle.putString("interest_list", interestCsv);
			
			doSave = new Runnable() {
				@Override
				public void run() {
					// updateUser runs on a new thread so it stays off the UI thread. A null result
					// keeps the current vokolUser and shows the save-error message.
					new Thread(new Runnable() {
						public void run() {
							final VokolUser updateUser = userService.updateUser(bundle);
							if (updateUser != null) {
								vokolUser = updateUser;
							}
							if (getView() != null) {
								// The view is checked again on the UI thread because the fragment
								// may lose its view between posting and running.
								uiHandler().post(new Runnable() {
									@Override
									public void run() {
										if (getView() != null) {
											if (updateUser != null) {
												Snackbar.make(getView(), R.string.interface_changes_saved, Snackbar.LENGTH_LONG).show();									
											} else {
												Snackbar.make(getView(), R.string.interface_edit_profile_save_error, 
														Snackbar.LENGTH_LONG).show();									
											}
										}
									}
								});
							}
						}
					}).start();
				}
			};
			uiHandler().postDelayed(doSave, delay);
		}		
	}
	
	/**
	 * Joins the names marked ON with commas and no spaces, in HashMap iteration order rather than
	 * list order. For example, {A=ON, B="", C=ON} gives "A,C" or "C,A", and no ON entries give "".
	 */
	private String buildInterestCsv() {
		String interestCsv = "";
		
		Iterator<Map.Entry<String, String>> it = mMapInterestToButtonState.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
	        String interestName = pairs.getKey();
	        String buttonState = pairs.getValue();
			if (!Utils.isStringEmpty(buttonState)) {
				if (Utils.isStringEmpty(interestCsv)) {
					interestCsv = interestName;
				} else {
					interestCsv = interestCsv + "," + interestName;
				}
			}
		}

		return interestCsv;
	}
	
	/**
	 * The dialog is built once per view and opened from either the image or the placeholder. Item
	 * 0 asks the camera to write to a timestamped JPEG in the public Pictures directory; item 1
	 * opens a chooser for any image type.
	 */
	public void setUpCameraGallery() {
		final String [] items			= new String [] {"Take from Camera", "Select from Gallery"};				
		ArrayAdapter<String> adapter	= new ArrayAdapter<String> (getActivity(), android.R.layout.select_dialog_item,items);
		AlertDialog.Builder builder		= new AlertDialog.Builder(getActivity());
		
		builder.setTitle("Select Image");
		builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int item ) {
				if (item == 0) { //pick from camera
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
									"tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					try {
						intent.putExtra("return-data", true);						
						startActivityForResult(intent, PICK_FROM_CAMERA);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else { //pick from file
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
				}
			}
		});		
		final AlertDialog dialog = builder.create();
		
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		profileImagePlaceHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
	}
	
	/**
	 * Removes the staged upload file if present; any exception is ignored.
	 */
	public void deleteBitmap () {
		try {
			File f = new File(profileImagePath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e)  {
		}
	}

	/**
	 * Null or zero-sized bitmaps are ignored. Wider than 1080 pixels, the image is scaled to 1080
	 * wide, keeping its aspect ratio: 4032×3024 gives 1080×810. It is then written as a JPEG at
	 * quality 50. The old file is deleted first, so a failure before the stream opens leaves no
	 * file and uploadBitmapFile does nothing.
	 */
	public void prepareBitmap(Bitmap bmp) {
		if ((bmp != null) && (bmp.getWidth() >= 1) && (bmp.getHeight() >= 1)) {
			deleteBitmap();
			
			File storageFile = new File(profileImagePath);
			Bitmap uploadBitmap = bmp;
			final float targetWidth = 1080;
			
			try {
				if (bmp.getWidth() > targetWidth) {
					final float targetHeight = targetWidth * ((float)bmp.getHeight() / (float)bmp.getWidth());
					uploadBitmap = Bitmap.createScaledBitmap(bmp, (int)targetWidth, (int)targetHeight, true);
				}
				storageFile.delete();
				FileOutputStream out = new FileOutputStream (storageFile, false);
				uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				out.close();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
				if (getView() != null) {
					Snackbar.make(getView(), R.string.ERROR_IMAGE_NOT_SAVED_TO_STORAGE_CARD, Snackbar.LENGTH_LONG).show();
				}
				
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult (requestCode, resultCode, data);
		
		Uri selectedImg = null;
		
		// The camera wrote its photo to mImageCaptureUri, while the gallery returns its URI in the
		// result intent when one was chosen.
		switch (requestCode) {
			case PICK_FROM_CAMERA:
				selectedImg = mImageCaptureUri;
				break;
			case PICK_FROM_FILE:
				if ((data != null) && (data.getData() != null)) {
					selectedImg = data.getData();
				}
				break;
		}
		
		if (selectedImg != null) {
			try {
				// The full-size bitmap is decoded, staged to profileImagePath, then uploaded. Any
				// failure here is only printed.
				final Bitmap photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImg);
				prepareBitmap(photo);
				
				uploadBitmapFile(photo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs only when prepareBitmap left a file. The receiver is registered before the service
	 * starts, and the loading dialog is hidden by that receiver.
	 */
	private void uploadBitmapFile(Bitmap photo) {
		File file = new File(profileImagePath);
		if (file.exists()) {
		    intentFilterImageUpload = new IntentFilter();
		    intentFilterImageUpload.addAction(getString(R.string.broadcast_action_profile_image_uploaded));
		    getActivity().registerReceiver(intentReceiverImageUpload, intentFilterImageUpload);
		    Bundle b = new Bundle();
		    intentImageUpload = new Intent (getActivity(), VokolProfileImageUploadService.class);
		    b.putString("filename", profileImagePath);
	    	b.putString("user_id", String.valueOf(vokolUser.getDbId()));
			intentImageUpload.putExtras(b);
			// The receiver judges the upload by the exception message, so an older one is cleared.
			getVokol().setExceptionMessage("");
			getActivity().startService(intentImageUpload);
		    showLoadingDialog();			
		}
	}
	
	@Override
	public void viewClicked(View view) {
		
	}
	
	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which
	 * happens for any that already handled their reply. Each call sits in its own try so one
	 * failure does not skip the rest.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			getActivity().unregisterReceiver(intentReceiverProfileGet);
		} catch (Exception e) {}
		try {
			getActivity().unregisterReceiver(intentReceiverInterest);
		} catch (Exception e) {}
		try {
			getActivity().unregisterReceiver(intentReceiverImageUpload);
		} catch (Exception e) {}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// be sure to save any changes before pausing!
		if (vokolUser != null && queryProfileDone && queryInterestDone && !queryError) {
			// A zero delay replaces any pending debounced save, so edits are flushed right away
			// when the fragment pauses. This happens only once the profile has been loaded and
			// shown, so unfilled fields never overwrite it.
			saveProfile(0L);
		}
	}
	
}
