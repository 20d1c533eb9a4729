/*
 * Screen for editing an IP camera that already exists: its name, address, username, password and
 * auto/manual mode, plus a row for testing the connection. onCreate inflates the layout, sizes
 * every view from unscaled constants times scale, and reads the camera id from the launch intent.
 * Once the service connects, extra listeners go on the address field. Once device data loads, the
 * camera is looked up by that id, an RtpSource is built and the fields are filled in.
 * updateSuggestions and showSuggestions build a drop-down of known addresses, placed under the
 * address field with getScreenTop, and the static instance lets closeInstance finish the open
 * screen from outside.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.ipcam.RtpSource;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Implements TextWatcher so the activity can register itself on its four edit fields; only
 * onTextChanged does anything.
 */
public class IpSearchCamEditActivity extends CloudClientActivity implements TextWatcher {
	/**
	 * Height cap for the suggestion list in unscaled units. It is multiplied by scale for layout,
	 * but compared unscaled against matchCount * suggestionItemHeight in showSuggestions, so scale
	 * cancels out of that test.
	 */
	private final int maxSuggestionHeight = 400;
	/**
	 * What the handler receives on every text change in the four fields.
	 */
	private final int searchMessage = 100;
	/**
	 * The float sizes below are unscaled; each use multiplies by scale and truncates to int
	 * pixels, e.g. with scale 1.5 this width becomes (int)(560 * 1.5) = 840 px.
	 */
	private final float suggestionWidthSmall = 560.0F;
	private final float topMarginUnit = 25.0F;
	private final float bottomMarginUnit = 10.0F;
	private final float largeTextSize = 45.0F;
	private final float dividerHeight = 5.0F;
	private final float suggestionWidth = 580.0F;
	private final float suggestionItemHeight = 68.0F;
	private final float itemPadding = 15.0F;
	private final float mediumTextSize = 40.0F;
	private final float leftMarginUnit = 28.0F;
	private final float smallPaddingUnit = 20.0F;
	private final float infoTextSize = 38.0F;
	/**
	 * Used as a negative bottom margin on info-row titles, which pulls the value text up toward
	 * its title.
	 */
	private final float negativeMarginUnit = -12.0F;
	private final float titleTextSize = 55.0F;
	int counter = 0;
	/**
	 * Set from the "component_id" extra in onCreate and used in onDeviceDataLoaded to look the
	 * camera up; it is null if the extra is absent.
	 */
	String componentId = "";
	/**
	 * Static handle on the most recently created screen. It is set in onCreate and cleared only by
	 * closeInstance.
	 */
	private static Activity instance;
	private View rootView;
	private static final int whiteColor = Color.parseColor("#ffffff");
	private final int accentColor = Color.parseColor("#65b8d1");
	private TextWatcher searchWatcher;
	private View.OnClickListener searchClickListener;
	private View.OnFocusChangeListener searchFocusListener;

	private Intent launchIntent;

	/**
	 * Posts a ScrollToEditRunnable to scrollView to run 600 ms later, then gathers candidate
	 * addresses from every component the device manager knows. If there are no components at all,
	 * nothing is rebuilt and the current drop-down visibility stays as it is.
	 */
	static void updateSuggestions(IpSearchCamEditActivity activity, String text, EditText editText) {
		activity.scrollView.postDelayed(new ScrollToEditRunnable(activity, editText), 600L);
		ArrayList components = activity.deviceManager.getComponents();
		if (components.size() != 0) {
			// collect the distinct, non-empty addresses of the known components
			TreeSet<String> addresses = new TreeSet<>();
			for (Component component : (ArrayList<Component>) components) {
				// Skips components whose parent id is "0" and those with an empty address.
				if (!component.getParentId().equals("0") && !component.getAddress().isEmpty()
						&& !addresses.contains(component.getAddress())) {
					addresses.add(component.getAddress());
				}
			}
			activity.showSuggestions(addresses, editText, text);
		}
	}

	/**
	 * Static entry point that only hides the drop-down.
	 */
	static void hideSuggestions(IpSearchCamEditActivity activity) {
		activity.setSuggestionsVisible(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, so the root's own layout params come from
		// setContentWithTitlebar, not from the XML.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_ipcam_manual_add,null);
		titlebar = setContentWithTitlebar(rootView, DeviceCategory.CAMERA, false);
		titlebar.setTitle(R.string.ipcam_add_abovetitle);
		setTitlebarTextSize(30);
		titlebar.setButton(ToolbarAction.OK, new OkClickListener(this));
		// The OK button starts disabled; this method never enables it.
		titlebar.setButtonEnabled(false);
		
		overlayLayout = getProgressOverlay();
		// Brought to the front and made clickable so that, while shown, it takes taps meant for
		// the views behind it.
		overlayLayout.bringToFront();
		overlayLayout.setClickable(true);

		// If reading the intent throws a NullPointerException, handleInvalidIntent runs and the
		// rest of setup is skipped, so instance and all the view fields stay unset.
		try {
			launchIntent = getIntent();
			componentId = launchIntent.getStringExtra("component_id");
		}catch(NullPointerException npex) {
			handleInvalidIntent();
			return;
		} 
		
		instance = this;
		hasRtpSource = false;

		scrollView = (ScrollView)rootView.findViewById(R.id.ipcam_manual_add_scrollview);
		// One LayoutParams object is shared by all four title labels, and editTextLp likewise by
		// all four edit fields, so changing either one affects all four.
		LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams((int) (suggestionWidthSmall * scale), 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewLp.topMargin = (int) (topMarginUnit * scale);
		textViewLp.bottomMargin = (int) (bottomMarginUnit * scale);
		textViewLp.gravity = Gravity.CENTER;
		
		LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams((int) (suggestionWidth * scale),
				(int) (suggestionItemHeight * scale));
		editTextLp.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams((int)(suggestionWidth * scale), (int)(dividerHeight * scale));
		dividerLp.gravity = Gravity.CENTER;

		//view infomation
		LinearLayout.LayoutParams infoContainerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		infoContainerLp.leftMargin = (int) (leftMarginUnit * scale);
		infoContainer = (LinearLayout)rootView.findViewById(R.id.ipcam_show_info_container);
		infoContainer.setLayoutParams(infoContainerLp);
		infoContainer.setPadding((int) (leftMarginUnit * scale), (int) (smallPaddingUnit * scale), 0, (int) (smallPaddingUnit * scale));
		infoContainer.setBackgroundResource(R.drawable.bg_device_edit_info);
				
		TextView nameTextView = (TextView)rootView.findViewById(R.id.ipcam_manual_add_name_title);
		nameTextView.setTypeface(primaryTypeface);
		nameTextView.setLayoutParams(textViewLp);
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize * scale);

		nameEdit = (EditText)rootView.findViewById(R.id.ipcam_manual_add_name_edit);
		nameEdit.setTypeface(primaryTypeface);
		nameEdit.setLayoutParams(editTextLp);
		nameEdit.setPadding ((int) (itemPadding * scale), 0, 0, 0);
		nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize * scale);
		
		addressLabel = (TextView)rootView.findViewById(R.id.ipcam_manual_add_ip_address_title);
		addressLabel.setTypeface(primaryTypeface);
		addressLabel.setLayoutParams(textViewLp);
		addressLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize * scale);
		
		
		addressEdit = (EditText)rootView.findViewById(R.id.ipcam_manual_add_ip_address_edit);
		addressEdit.setTypeface(primaryTypeface);
		addressEdit.setLayoutParams(editTextLp);
		addressEdit.setPadding ((int) (itemPadding * scale), 0, 0, 0);
		addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize * scale);
		
		TextView userTextView = (TextView)rootView.findViewById(R.id.ipcam_manual_add_username_title);
		userTextView.setTypeface(primaryTypeface);
		userTextView.setLayoutParams(textViewLp);
		userTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize * scale);

		userEdit = (EditText)rootView.findViewById(R.id.ipcam_manual_add_username_edit);
		userEdit.setTypeface(primaryTypeface);
		userEdit.setLayoutParams(editTextLp);
		userEdit.setPadding ((int) (itemPadding * scale), 0, 0, 0);
		userEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize * scale);
		
		TextView passwordTextView = (TextView)rootView.findViewById(R.id.ipcam_manual_add_password_title);
		passwordTextView.setTypeface(primaryTypeface);
		passwordTextView.setLayoutParams(textViewLp);
		passwordTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize * scale);

		passwordEdit = (EditText)rootView.findViewById(R.id.ipcam_manual_add_password_edit);
		passwordEdit.setTypeface(primaryTypeface);
		passwordEdit.setLayoutParams(editTextLp);
		passwordEdit.setPadding ((int) (itemPadding * scale), 0, 0, 0);
		passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize * scale);
		
	
		// Sizes in this section are written inline as unscaled numbers, e.g. a row 100 * scale
		// high with a 40 * scale left inset.
		LinearLayout.LayoutParams autoLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(100 * scale));
		autoLp.leftMargin = (int)(40 * scale);
		autoLp.bottomMargin = (int)(20 * scale);

		LinearLayout autoModeLayout = (LinearLayout)rootView.findViewById(R.id.ipcam_manual_add_auto_mode_layout);
		autoModeLayout.setLayoutParams(autoLp);
		autoModeLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		
		LinearLayout.LayoutParams autoLabelLp = new LinearLayout.LayoutParams((int)(280 * scale), ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView autoLabel = (TextView)rootView.findViewById(R.id.ipcam_manual_add_auto_mode_label);
		autoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * scale);
		autoLabel.setTypeface(secondaryTypeface);
		autoLabel.setLayoutParams(autoLabelLp);
		
		LinearLayout.LayoutParams autoIconAndTextRLp = new LinearLayout.LayoutParams((int)(140 * scale), ViewGroup.LayoutParams.MATCH_PARENT);
		autoIconAndTextRLp.rightMargin = (int)(25 * scale);
		LinearLayout autoIconAndText = (LinearLayout)rootView.findViewById(R.id.ipcam_manual_add_auto_layout);
		autoIconAndText.setLayoutParams(autoIconAndTextRLp);
		autoIconAndText.setOnClickListener(new AutoModeClickListener(this));
		
		LinearLayout.LayoutParams autoCheckboxLp = new LinearLayout.LayoutParams((int)(36 * scale), (int)(36 * scale));
		autoCheckboxLp.rightMargin = (int)(25 * scale);
		autoIcon = (ImageView)rootView.findViewById(R.id.ipcam_manual_add_auto_mode_check_box);
		autoIcon.setLayoutParams(autoCheckboxLp);
		
		TextView autoTextView = (TextView)rootView.findViewById(R.id.ipcam_manual_add_auto_check_box_text);
		autoTextView.setTypeface(tertiaryTypeface);
		autoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		
		LinearLayout.LayoutParams manualIconAndTextRLp = new LinearLayout.LayoutParams((int)(140 * scale), ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout manualIconAndText = (LinearLayout)rootView.findViewById(R.id.ipcam_manual_add_manual_layout);
		manualIconAndText.setLayoutParams(manualIconAndTextRLp);
		
		manualIconAndText.setOnClickListener(new ManualModeClickListener(this));
		LinearLayout.LayoutParams manualCheckboxLp = new LinearLayout.LayoutParams((int)(36 * scale), (int)(36 * scale));
		manualCheckboxLp.rightMargin = (int)(25 * scale);
		manualIcon = (ImageView)rootView.findViewById(R.id.ipcam_manual_add_manual_check_box);
		manualIcon.setLayoutParams(manualCheckboxLp);
		
		TextView manualTextView = (TextView)rootView.findViewById(R.id.ipcam_manual_add_manual_check_box_text);
		manualTextView.setTypeface(tertiaryTypeface);
		manualTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		
		optionsLayout = (LinearLayout) rootView.findViewById(R.id.ipcam_manual_add_options_layout);
		// Hidden until onDeviceDataLoaded finds the RtpSource available.
		optionsLayout.setVisibility(View.GONE);
		
		//test a connection
		LinearLayout.LayoutParams testLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(100 * scale));
		testLp.leftMargin = (int)(40 * scale);
		
		
		LinearLayout testDeviceLayout = (LinearLayout)rootView.findViewById(R.id.ipcam_manual_add_droidcam_test_layout);
		testDeviceLayout.setLayoutParams(testLp);
		testDeviceLayout.setGravity(Gravity.CENTER_VERTICAL);
		testDeviceLayout.setOnClickListener(new TestConnectionClickListener(this));
		

		LinearLayout.LayoutParams droidcamLogoLp = new LinearLayout.LayoutParams((int)(40 * scale), (int)(40 * scale));
		droidcamLogoLp.rightMargin = (int)(30 * scale);
		ImageView logoImageView = (ImageView)rootView.findViewById(R.id.ipcam_manual_add_droidcam_logo);
		logoImageView.setLayoutParams(droidcamLogoLp);
		logoImageView.setImageResource(R.drawable.ic_logo_droidcam);

		LinearLayout.LayoutParams testLabelLp = new LinearLayout.LayoutParams((int)(470 * scale), ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView testLabel = (TextView)rootView.findViewById(R.id.ipcam_manual_add_droidcam_text);
		testLabel.setLayoutParams(testLabelLp);
		testLabel.setTypeface(secondaryTypeface);
		testLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * scale);
		testLabel.setTextColor(whiteColor);
		testLabel.setText(R.string.test_a_connection);


		LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams((int)(27 * scale), (int)(48 * scale));
		ImageView arrowImageView = (ImageView)rootView.findViewById(R.id.ipcam_manual_add_droidcam_arrow);
		arrowImageView.setLayoutParams(arrowLp);
		arrowImageView.setImageResource(R.drawable.ic_arrow);

		
		// A bottom margin of maxSuggestionHeight leaves room below the form.
		LinearLayout.LayoutParams removeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(1 * scale));
		removeLp.bottomMargin = (int)(maxSuggestionHeight * scale);
		
		LinearLayout removeLayout = (LinearLayout)rootView.findViewById(R.id.ipcam_manual_add_remove_layout);
		removeLayout.setLayoutParams(removeLp);
 
		//suggestion
		FrameLayout.LayoutParams suggestionContainerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		suggestionContainer = (LinearLayout)rootView.findViewById(R.id.suggestionContainer);
		suggestionContainer.setLayoutParams(suggestionContainerLp);
		suggestionContainer.setOnClickListener(new SuggestionContainerClickListener(this));
		
		suggestionScroll = (ScrollView)rootView.findViewById(R.id.suggestionScrollView);
		suggestionScroll.setOnTouchListener(new SuggestionScrollTouchListener(this));
		
		suggestionList = (LinearLayout)rootView.findViewById(R.id.suggestionsLayout);
		// The address row; its measured height sets the overlay height in showSuggestions.
		suggestionAnchor = (LinearLayout)rootView.findViewById(R.id.ipcam_manual_add_ip_address_layout);
	}

	/**
	 * Auto and manual modes exclude each other: each selector sets the flag and both icons, so
	 * only one icon is checked.
	 */
	final void selectAutoMode() {
		autoMode = true;
		autoIcon.setImageResource(R.drawable.ic_check);
		manualIcon.setImageResource(R.drawable.ic_uncheck);
	}

	final void selectManualMode() {
		autoMode = false;
		manualIcon.setImageResource(R.drawable.ic_check);
		autoIcon.setImageResource(R.drawable.ic_uncheck);
	}
	
	@Override
	public void onResume() {
		resumed = true;
		// Added on each resume and removed on each pause, so the four fields notify this activity
		// while it is in front.
		nameEdit.addTextChangedListener(this);
		addressEdit.addTextChangedListener(this);
		userEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		resumed = false;
		nameEdit.removeTextChangedListener(this);
		addressEdit.removeTextChangedListener(this);
		userEdit.removeTextChangedListener(this);
		passwordEdit.removeTextChangedListener(this);
		super.onPause();
	}
	
	/**
	 * Appends one title/value row to infoContainer; rows appear in the order of the calls. Sizes
	 * of -2 mean WRAP_CONTENT. The value is forced onto a single line.
	 */
	private void addInfoRow(int titleResId, String text) {
		View containerView = LayoutInflater.from(this).inflate(R.layout.view_device_edit_info_item, null);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(-2, -2); 
		titleLp.bottomMargin = (int) (negativeMarginUnit * scale);
		TextView titleView = (TextView)containerView.findViewById(R.id.device_edit_info_item_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize * scale);
		titleView.setTypeface(primaryTypeface);
		titleView.setText(titleResId);
		titleView.setLayoutParams(titleLp);
		titleView.setTextColor(accentColor);
		
		TextView textView = (TextView)containerView.findViewById(R.id.device_edit_info_item_text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
		textView.setTypeface(secondaryTypeface);
		textView.setText(text);
		textView.setSingleLine();
		textView.setTextColor(Color.WHITE);
		
		infoContainer.addView(containerView);
	}
	
	/**
	 * Rebuilds the drop-down from scratch on each call. Items are those set entries that start
	 * with ipText, ignoring case, so an empty ipText matches every entry.
	 */
	private void showSuggestions(TreeSet suggestionSet, EditText ipEditText, String ipText) {
		suggestionList.removeAllViews();
		
		int matchCount = 0;
		
		// Top margin that puts the list just under the edit field: field height + field top -
		// scrollView top. E.g. height 100, field top 700, scrollView top 150 gives 650.
		// getScreenTop reads layout positions, not scrolled ones.
		int suggestionHeight = ipEditText.getHeight() + getScreenTop(ipEditText) - getScreenTop(scrollView);
		LinearLayout.LayoutParams suggestionScrollViewLp = new LinearLayout.LayoutParams((int)(suggestionWidth * scale), (int)(maxSuggestionHeight * scale));
		suggestionScrollViewLp.topMargin = suggestionHeight;
		suggestionScroll.setLayoutParams(suggestionScrollViewLp);
		
		FrameLayout.LayoutParams suggestionContainerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, suggestionAnchor.getHeight());
		suggestionContainer.setLayoutParams(suggestionContainerLp);
		
		// The TreeSet's sorted order carries over into the array and so into the list.
		String[] ipList = new String[suggestionSet.size()];
		suggestionSet.toArray(ipList);
		for (int i = 0; i < suggestionSet.size(); i++) {
			if (ipList[i].toLowerCase().startsWith(ipText.toLowerCase())) {
				matchCount++;
				LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams((int) (suggestionWidth * scale),
						(int) (suggestionItemHeight * scale));
				textViewLp.gravity = Gravity.CENTER;
				TextView ipSuggestionItem = new TextView(this);
				ipSuggestionItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize * scale);
				// A typeface is loaded from assets afresh for every item.
				ipSuggestionItem.setTypeface(Typeface.createFromAsset(getAssets(),
						"fonts/MyriadPro-Light_0.otf"));
				ipSuggestionItem.setPadding((int) (itemPadding * scale), 0, 0, 0);
				ipSuggestionItem.setText(ipList[i]);
				ipSuggestionItem.setBackgroundResource(R.drawable.bg_ip_suggestion_item);
				ipSuggestionItem.setTextColor(Color.rgb(55,55,55));
				ipSuggestionItem.setLayoutParams(textViewLp);
				// The click listener is given the target edit field; what a click fills in lives
				// in SuggestionItemClickListener.
				ipSuggestionItem.setOnClickListener(new SuggestionItemClickListener(this, ipEditText));
				ipSuggestionItem.setOnTouchListener(new SuggestionItemTouchListener(this));
				suggestionList.addView(ipSuggestionItem);
			}
		}
		// With few matches the box wraps its content: 2 * 68 = 136 < 400. With 6 matches, 408 is
		// not below 400, so the height stays fixed at 400 * scale and the list scrolls.
		if (matchCount * suggestionItemHeight < maxSuggestionHeight) {
			suggestionScrollViewLp = new LinearLayout.LayoutParams((int) (suggestionWidth * scale), ViewGroup.LayoutParams.WRAP_CONTENT);
			suggestionScrollViewLp.topMargin = suggestionHeight;
			suggestionScroll.setLayoutParams(suggestionScrollViewLp);
		}
		suggestionScroll.invalidate();
		suggestionContainer.invalidate();
		// With no matches the overlay is hidden, not shown empty.
		if (matchCount > 0) {
			setSuggestionsVisible(true);
		} else {
			setSuggestionsVisible(false);
		}
	}
	
	
	/**
	 * Finishes the screen recorded in instance, if any, and clears it, so a second call does
	 * nothing.
	 */
	public static void closeInstance() {
		if(instance != null){
			instance.finish();
			instance = null;
		}
	}

	/**
	 * The address-field listeners are built only once the service connects. addTextChangedListener
	 * adds to the field's list, so the address field notifies both searchWatcher and, while
	 * resumed, this activity.
	 */
	@Override
	public void onServiceConnected(ComponentName arg0, IBinder binder) {
		super.onServiceConnected(arg0, binder);
		searchWatcher = new AddressTextWatcher(this);
		searchClickListener = new AddressClickListener(this);
		searchFocusListener = new AddressFocusChangeListener(this);
		
		editorActionListener = new AddressEditorActionListener(this);
		addressEdit.addTextChangedListener(searchWatcher);
		addressEdit.setOnClickListener(searchClickListener);
		addressEdit.setOnFocusChangeListener(searchFocusListener);
		addressEdit.setOnEditorActionListener(editorActionListener);
	}

	/**
	 * Steps in order: give up if there is no device manager, find the camera by componentId, build
	 * the RtpSource, then fill the form.
	 */
	@Override
	public final void onDeviceDataLoaded() {
		super.onDeviceDataLoaded();
		if(deviceManager == null){
			finish();
			return;
		}
		// The cast assumes the component with this id is an IpCamDevice; getComponent returning
		// null for an unknown id ends the screen.
		camera = (IpCamDevice)deviceManager.getComponent(componentId);
		if(camera == null){
			finish();
		}else{
			try{
				rtpSource = RtpSource.create(cloudService.getConnection(), deviceManager.getServerHost(), deviceManager.getServerPort(), camera,
						deviceManager.getAccountId(), deviceManager.getAccessToken(), deviceManager.getHubId(), deviceManager.getStreamMode());
				hasRtpSource = rtpSource.isAvailable();
			} catch (UnknownHostException uhex) {
				Log.e(logTag, "rtp source", uhex);
			} catch (NullPointerException npex) {
				Toast.makeText(getApplicationContext(), R.string.ipcam_camera_not_set, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// Cleared first so that a repeated load replaces the brand and model rows instead of
			// stacking them.
			infoContainer.removeAllViews();
			setSuggestionsVisible(false);
			
			addInfoRow(R.string.brand, camera.getBrand());
			addInfoRow(R.string.model, camera.getModel() + " / " + camera.getModelVersion());
			
			// setText notifies any watchers already registered, so filling the fields can post
			// searchMessage and trigger the address watcher.
			nameEdit.setText(camera.getName());
			addressEdit.setText(camera.getAddress());
			userEdit.setText(camera.getUsername());
			passwordEdit.setText(camera.getPassword());

			if(camera.isAutoMode()){
				selectAutoMode();
			} else {
				selectManualMode();
			}
			// The options row is shown only when the RtpSource reports itself available.
			if(hasRtpSource) {
				optionsLayout.setVisibility(View.VISIBLE);
			} else {
				optionsLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Adds up getTop of the view and of each ancestor until the parent is the window's root view,
	 * giving the view's offset from the root. The root's own top is not added. E.g. a view at 40
	 * inside a layout at 300 inside content at 0 gives 340. getTop ignores ancestors' scroll
	 * offsets.
	 */
	public static int getScreenTop(View view){
		int top = 0;
		View rootView = view.getRootView();
		boolean gotRootView = false;
		while(!gotRootView){
			top += view.getTop();
			View parent = (View) view.getParent();
			if(rootView == parent){
				gotRootView = true;
			}
			view = parent;
		}
		return top;
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every change in any of the four fields posts searchMessage to the handler.
		handler.sendEmptyMessage(searchMessage);
	}
	

	/**
	 * When the drop-down is open, the first back press only closes it and a second press finishes
	 * the screen.
	 */
	@Override
	public void onBackPressed(){
		if(suggestionContainer.getVisibility() == View.VISIBLE){
			setSuggestionsVisible(false);
		}else{
			finish();
		}
	}

	/**
	 * While the drop-down shows, scrollView gets a ScrollViewTouchListener; hiding it removes that
	 * listener again.
	 */
	private void setSuggestionsVisible(boolean show) {
		if (show) {
			suggestionContainer.setVisibility(View.VISIBLE);
			scrollView.setOnTouchListener(new ScrollViewTouchListener(this));
		} else {
			suggestionContainer.setVisibility(View.GONE);
			scrollView.setOnTouchListener(null);
		}
	}
	
	/**
	 * Null until onDeviceDataLoaded finds the camera.
	 */
	IpCamDevice camera;
	/**
	 * Reflects the selected mode and starts as auto; onDeviceDataLoaded resets it from the camera.
	 */
	boolean autoMode = true;
	private LinearLayout optionsLayout;
	EditText nameEdit;
	EditText addressEdit;
	EditText userEdit;
	EditText passwordEdit;
	private ImageView manualIcon;
	private ImageView autoIcon;
	/**
	 * True only after a successful load whose RtpSource reported itself available; it controls
	 * whether optionsLayout is visible.
	 */
	private boolean hasRtpSource;
	RtpSource rtpSource;
	
	TitlebarLayout titlebar;
	
	private TextView.OnEditorActionListener editorActionListener;
	
	/**
	 * The overlay holding the suggestion scroll box, whose content is suggestionList.
	 */
	private LinearLayout suggestionContainer;
	private ScrollView suggestionScroll;
	private LinearLayout suggestionList;
	private LinearLayout suggestionAnchor;
	
	LinearLayout overlayLayout;
	
	LinearLayout infoContainer;
	TextView addressLabel;
	ScrollView scrollView;
	/**
	 * Built along with the activity, so it exists before onCreate and before the first text change
	 * posts searchMessage.
	 */
	private final Handler handler = new TextChangeHandler(this);
}
