/*
 * Shows a ZIP-code registration form for reports and, once the report service answers, a result
 * panel with a map, event details and contact actions. The constructor restores a response cached
 * in private SharedPreferences when that response is under a day old. generateView inflates the
 * layout, wires the listeners, shows any cached response and then re-sends the stored ZIP code to
 * refresh it. Each send goes through registerForReports, whose success callback stamps the time
 * and calls displayResponse, which fills the panel and writes the ZIP code and the serialized
 * response back to the cache. clean cancels any pending request.
 */
package com.fenvitor.player.library.ui.engine.views.paselavoz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.paselavoz.PaseLaVozManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;
import com.fenvitor.player.library.model.PaseLaVozRequest;
import com.fenvitor.player.library.model.PaseLaVozResponse;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import rx.Subscription;
import rx.functions.Action1;

/**
 * View that handles the reports flow.
 */
public class PaseLaVozPreview extends UIComponent {

	/**
	 * Serves both as this component's type name and as the name of the SharedPreferences file that
	 * holds the cache.
	 */
	public static final String TYPENAME = "pase_la_voz_preview";

	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms; the constructor discards a cache stamped longer ago than
	 * this.
	 */
	private static final Long DAY_MILLIS = 24 * 3600 * 1000L;
	private static final String APP = "PaseLaVoz";
	private static final String URL = "https://stream.player.example/webmodule/pase-la-voz/?an_web_app=true";

	/**
	 * Rebuilt on every send, so only the latest request is kept.
	 */
	private PaseLaVozRequest request;

	// Views
	private View subscribeView;
	private TextView title1;
	private TextView title2;
	private TextView reportsLabel;
	private EditText zipCode1;
	private EditText zipCode2;
	private Button sendBtn1;
	private Button sendBtn2;

	private View responseView;
	private ImageView mapsView;
	private TextView eventLabel;
	private TextView eventName;
	private TextView locationLabel;
	private TextView locationName;
	private TextView hourLabel;
	private TextView hourName;
	private View eventContainer;
	private View eventDetails;
	private TextView noEventLabel;
	private View callPhone;
	private TextView freeRegistrationLabel;
	private TextView callPhoneLabel;
	private TextView serviceDisclaimerLabel;
	private View contactInfo;
	private TextView lastUpdate;
	private TextView confidenceLevel;
	private TextView confidenceLabel;

	private SharedPreferences sharedPreferences;

	/**
	 * Static, so every instance's call button dials the same number, and it is replaced by each
	 * displayed response's call_telephone.
	 */
	private static String reportPhoneNumber = "555-010-0100";

	/**
	 * Preference keys for the time of the last successful fetch, the ZIP code last displayed, and
	 * the response stored as JSON written by objectMapper.
	 */
	private static final String KEY_TIME = "key_time";
	private static final String KEY_ZIPCODE = "key_zipcode";
	private static final String KEY_CACHED_RESPONSE = "key_cached_response";

	/**
	 * Set only by the cache restore or by displayResponse; when non-null, generateView can show
	 * results before any network call.
	 */
	private PaseLaVozResponse response;
	private String zipCode;

	private ObjectMapper objectMapper;

	/**
	 * Holds the in-flight updateLocation subscription, so a later send or clean can cancel it.
	 */
	private Subscription subscription;

	public PaseLaVozPreview(AppCompatActivity activityContext, UIComponent parent, FragmentManager fragmentManager,
			UIObject params, UIObject privateParams) {
		super(activityContext, parent, fragmentManager, params, privateParams);

		sharedPreferences = activityContext.getSharedPreferences(TYPENAME, Context.MODE_PRIVATE);
		objectMapper = new ObjectMapper();

		// Restore the cached response if it is less than a day old, otherwise drop the cache

		if (sharedPreferences.contains(KEY_TIME)) {
			// Example: a stamp from 23 hours ago gives 82,800,000 < 86,400,000, so the cache is
			// used; a stamp from 25 hours ago gives 90,000,000, so every key is cleared.
			if (System.currentTimeMillis() - sharedPreferences.getLong(KEY_TIME, 0) < DAY_MILLIS) {

				zipCode = sharedPreferences.getString(KEY_ZIPCODE, null);

				// If parsing fails, response stays null but zipCode may already be set, so
				// generateView still re-sends that ZIP code.
				try {
					response = objectMapper.readValue(sharedPreferences.getString(KEY_CACHED_RESPONSE, null), PaseLaVozResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sharedPreferences.edit().clear().apply();
			}
		}

	}

	@Override
	protected View generateView() {

		AnalyticsManager.getInstance().trackWebAppView(getStation(), URL);

		View mainView = getLayoutInflater().inflate(R.layout.an_pase_la_voz, null);

		subscribeView = mainView.findViewById(R.id.subscribe_view);
		title1 = (TextView) mainView.findViewById(R.id.title_1);
		title2 = (TextView) mainView.findViewById(R.id.title_2);
		reportsLabel = (TextView) mainView.findViewById(R.id.reports_label);
		zipCode1 = (EditText) mainView.findViewById(R.id.zip_code_1);
		zipCode2 = (EditText) mainView.findViewById(R.id.zip_code_2);
		sendBtn1 = (Button) mainView.findViewById(R.id.send_zip_code_1);
		sendBtn2 = (Button) mainView.findViewById(R.id.send_zip_code_2);

		responseView = mainView.findViewById(R.id.response_view);
		mapsView = (ImageView) mainView.findViewById(R.id.maps_view);
		eventLabel = (TextView) mainView.findViewById(R.id.event_label);
		eventName = (TextView) mainView.findViewById(R.id.event_name);
		locationLabel = (TextView) mainView.findViewById(R.id.location_label);
		locationName = (TextView) mainView.findViewById(R.id.location_name);
		hourLabel = (TextView) mainView.findViewById(R.id.hour_label);
		hourName = (TextView) mainView.findViewById(R.id.hour_name);
		eventContainer = mainView.findViewById(R.id.event_container);
		eventDetails = mainView.findViewById(R.id.event_details);
		noEventLabel = (TextView) mainView.findViewById(R.id.no_event_label);

		callPhone = mainView.findViewById(R.id.call_btn_container);

		freeRegistrationLabel = (TextView) mainView.findViewById(R.id.free_registration_label);
		callPhoneLabel = (TextView) mainView.findViewById(R.id.call_phone_label);
		serviceDisclaimerLabel = (TextView) mainView.findViewById(R.id.service_disclaimer);
		contactInfo = mainView.findViewById(R.id.contact_info);
		lastUpdate = (TextView) mainView.findViewById(R.id.last_update);
		confidenceLabel = (TextView) mainView.findViewById(R.id.confidence_label);
		confidenceLevel = (TextView) mainView.findViewById(R.id.confidence_level);

		// The form appears twice in the layout; each button sends the text of its own field, and
		// displayResponse later writes the same code into both fields.
		sendBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				AnalyticsManager.getInstance().trackWebAppAction(getStation(), APP, "register_zip_code",
						zipCode1.getText().toString(), null);
				registerForReports(zipCode1.getText().toString());
			}
		});

		sendBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				AnalyticsManager.getInstance().trackWebAppAction(getStation(), APP, "register_zip_code",
						zipCode2.getText().toString(), null);
				registerForReports(zipCode2.getText().toString());
			}
		});

		// The dial screen opens only if some activity can handle ACTION_DIAL; the tap is tracked
		// either way.
		callPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + reportPhoneNumber));
				AnalyticsManager.getInstance().trackWebAppAction(getStation(), APP, "call_phone", reportPhoneNumber, null);
				if (intent.resolveActivity(getContext().getPackageManager()) != null) {
					getContext().startActivity(intent);
				}
			}
		});

		// Returning false leaves the keyboard's default Done handling in place after the send.
		zipCode1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboard();
					AnalyticsManager.getInstance().trackWebAppAction(getStation(), APP, "register_zip_code",
							zipCode1.getText().toString(), null);
					registerForReports(zipCode1.getText().toString());
				}
				return false;
			}
		});
		zipCode2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboard();
					AnalyticsManager.getInstance().trackWebAppAction(getStation(), APP, "register_zip_code",
							zipCode2.getText().toString(), null);
					registerForReports(zipCode2.getText().toString());
				}
				return false;
			}
		});

		// Shows the permissions text in a cancelable dialog whose single button only dismisses it.
		contactInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().trackWebAppAction(getStation(), APP, "show_disclaimer", null, null);

				AlertDialog alert = new AlertDialog.Builder(getContext())
						.setMessage(StringsManager.getInstance().getString(R.string.an_pv_permissions))
						.setNegativeButton(StringsManager.getInstance().getString(R.string.an_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setCancelable(true).create();
				alert.show();
			}
		});

		localizeStrings();

		// The cached response is shown first, so the panel is filled at once; the send below
		// refreshes it if the network call succeeds.
		if (response != null) {
			displayResponse(response);
		}

		if (zipCode != null) {
			// Both fields are filled, so the form shows the stored code even when no response
			// panel is displayed.
			zipCode1.setText(zipCode);
			zipCode2.setText(zipCode);
			registerForReports(zipCode);
		}

		return mainView;
	}

	private void localizeStrings() {

		StringsManager strings = StringsManager.getInstance();

		title1.setText(strings.getString(R.string.an_pv_title1));
		title2.setText(strings.getString(R.string.an_pv_title2));

		reportsLabel.setText(strings.getString(R.string.an_pv_description));

		zipCode1.setHint(strings.getString(R.string.an_pv_zip_code));
		zipCode2.setHint(strings.getString(R.string.an_pv_zip_code));

		sendBtn1.setText(strings.getString(R.string.an_pv_send));
		sendBtn2.setText(strings.getString(R.string.an_pv_send));

		eventLabel.setText(strings.getString(R.string.an_pv_event));
		locationLabel.setText(strings.getString(R.string.an_pv_location));
		hourLabel.setText(strings.getString(R.string.an_pv_delay));

		callPhoneLabel.setText(strings.getString(R.string.an_pv_call_phone));
		freeRegistrationLabel.setText(strings.getString(R.string.an_pv_free_registration));
		serviceDisclaimerLabel.setText(strings.getString(R.string.an_pv_disclaimer));
		confidenceLabel.setText(strings.getString(R.string.an_pv_confidence));

	}

	/**
	 * Builds the request from fixed API, method, action, language and publisher values plus the
	 * station name, user id and current time, then sends it.
	 */
	private void registerForReports(String zipCode) {

		// Stored before the call, so displayResponse and the cache use this ZIP code even when it
		// differs from the cached one.
		this.zipCode = zipCode;

		request = new PaseLaVozRequest();

		request.API = "CONTENT";
		request.METHOD = "AREA";
		request.ACTION = "ZIP_CODE";
		request.zipCode = zipCode;
		request.language = "es";
		request.publisherId = "81";
		request.appName = getStation().getName();
		request.userId = ProfileManager.getInstance().getUid();
		// Local time followed by the numeric zone offset produced by the Z pattern letter, such as
		// +0100.
		request.time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Calendar.getInstance().getTime());

		// Cancels a pending reply, so only the answer for the newest ZIP code reaches
		// displayResponse.
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = PaseLaVozManager.getInstance().updateLocation(request).subscribe(new Action1<PaseLaVozResponse>() {
			@Override
			public void call(PaseLaVozResponse response) {

				// Stamped before displayResponse runs, so the last-update label and the one-day
				// expiry both use this fetch's time.
				sharedPreferences.edit().putLong(KEY_TIME, System.currentTimeMillis()).apply();

				displayResponse(response);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// On failure nothing is cached or changed, so any earlier result stays on screen.
				Toast.makeText(getContext(), "Failed to register. Please check ZIP Code.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Called both for a restored cache and for a fresh reply, and it also persists the state that
	 * the constructor reads the next time the component is created.
	 */
	private void displayResponse(final PaseLaVozResponse response) {

		zipCode1.setText(zipCode);
		zipCode2.setText(zipCode);

		// For a cached response this shows the original fetch time; when no stamp exists, the
		// current time is used instead.
		lastUpdate.setText(
				StringsManager.getInstance().getString(R.string.an_pv_last_update) + " " + new SimpleDateFormat("MM/dd  h:mm a").format(
						sharedPreferences.getLong(KEY_TIME, System.currentTimeMillis())));
		lastUpdate.setVisibility(View.VISIBLE);

		sharedPreferences.edit().putString(KEY_ZIPCODE, zipCode).apply();

		reportPhoneNumber = response.call_telephone;

		try {
			// Serialization errors are only logged, so the ZIP code and time may be saved without
			// a response.
			sharedPreferences.edit().putString(KEY_CACHED_RESPONSE, objectMapper.writeValueAsString(response)).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.response = response;

		// The map image is requested from the manager for the current ZIP code.
		GlideManager.getGlide(getContext(), PaseLaVozManager.getInstance().getMapPreview(zipCode)).into(mapsView);

		// Hides the registration form; no code here shows it again.
		subscribeView.setVisibility(View.GONE);
		responseView.setVisibility(View.VISIBLE);

		// ok chooses between the event details, which link to response.link, and the plain
		// no-event text taken from response.text.
		if(response.ok){
			eventDetails.setVisibility(View.VISIBLE);
			eventContainer.setBackgroundResource(R.drawable.an_blue_rect);

			eventName.setText(response.getText_event());
			locationName.setText(response.getText_location());
			hourName.setText(response.getDelay());

			// The listener captures this response, so a tap opens the link of the reply that
			// filled the panel.
			eventDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsManager.getInstance().trackWebAppAction(getStation(), APP, "open_event", zipCode, null);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.link));
					getContext().startActivity(intent);
				}
			});

			confidenceLevel.setText(response.getConfidence());

			noEventLabel.setVisibility(View.GONE);
		}else{
			eventDetails.setVisibility(View.GONE);
			eventContainer.setBackgroundResource(R.drawable.an_blue_rect);

			noEventLabel.setVisibility(View.VISIBLE);
			noEventLabel.setText(response.text);
		}


	}

	/**
	 * Uses the window token of the component's view and does nothing until that view exists.
	 */
	private void hideKeyboard()
	{
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void clean() {
		// Stops a pending reply from reaching displayResponse after cleanup.
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
		objectMapper = null;

		super.clean();
	}

	@Override
	public String getTYPENAME() {
		return TYPENAME;
	}
}
