package com.telvavan.crosspromo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvavan.tankhero.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utilities to synchronize, display, and report data for the cross-promotion program.
 */
public class CrossPromotionUtil {
	
	private static long DAY_IN_MILLISECONDS = 24*60*60*1000;
	private static long DEFAULT_CHECK_FREQ = DAY_IN_MILLISECONDS; // one day, in milliseconds
	private static String CACHED_IMAGE_FILE = "clapfootPromoImage"; 
	private static String PROMO_JSON_URL = "https://promo-host.example/promo/promoData.json";
	private static String PROMO_PREF_FILENAME = "clapfootpromopref";
	private static String PROMO_PREF_TIME_CHECKED = "timeChecked"; // Time promo settings were retrieved from internet, in milliseconds
	private static String PROMO_PREF_TIME_DISPLAYED = "timeDisplayed"; // Time promo was last displayed, in milliseconds
	private static String PROMO_PREF_CURRENT_DISPLAY_COUNT = "currentDisplayCount"; // How many times promo was shown since last retrieving json
	private static String PROMO_PREF_CHECK_FREQ = "checkFrequency"; // How often to check for promo image, in milliseconds
	private static String PROMO_PREF_IS_IMAGE_CACHED = "isImageCached"; // True if image is cached and ready to be shown, false if not
	private static String PROMO_PREF_VERSION = "promoVersion"; // Promotion version
	private static String PROMO_PREF_DISPLAY_FREQ = "displayFrequency"; // Display frequency, in milliseconds
	private static String PROMO_PREF_DISPLAY_COUNT = "displayCount"; // Limit on how many times to show image per cache cycle
	private static String PROMO_PREF_STORE_URL = "storeURL"; // URL of store page

	private static Dialog msCurrentDialog = null;
	private static CrossPromotionListener msPromoListener = null;
	private static boolean mHttpURLConnectionInitialized = false;
	private static HttpURLConnection mConnection = null;
	private static Handler msHandler = null;
	
	public interface CrossPromotionListener {
		// Called when user has clicked on the promotion.
		// aYes is true if user clicked the Yes button, false if clicked No
		// aPromoVersion is the version of the promotion
		public void onClick(boolean aYes, int aPromoVersion);

		// Called when the synchronize (sync()) operation has failed.  aMsg may contain
		// additional info on what went wrong.  This is called even if there is no
		// promotion, so it should not be used to indicate that there is a promotion that
		// couldn't be synchronized.
		public void onSyncFailure(String aMsg);
	}

	// Closes an existing connection
	private static void CloseHttpConnection() {
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
	}
	
	// Downloads image using given promo info
	// Will set promo settings if the download is successful
	private static void DownloadImage(Context aContext, CrossPromotionInfo aCrossPromoInfo) {
		Log.d("CrossPromotionUtil", "Downloading promo image from " + aCrossPromoInfo.getImageURL() + "...");
		
		InputStream in = null;
		OutputStream out = null;

		try {
			// Open the HTTP connection
			in = OpenHttpConnection(aCrossPromoInfo.getImageURL());
			if (in == null) {
				Log.d("CrossPromotionUtil", "...failed to download image");
				logError("Error downloading image");
				return;
			}
			
			// Open the output stream to write image to; a temporary file, so that the cached image
			// stays whole until the new one is complete
			out = aContext.openFileOutput(CACHED_IMAGE_FILE + ".tmp", Context.MODE_PRIVATE);
			
			// Save the bytes
			int bytesRead = -1;
			byte[] buffer = new byte[1024];
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			
			// Ensure all data has been saved, then close streams
			in.close();
			// The output is flushed and closed before the preferences mark the image as cached.
			// Otherwise a partly written file could be shown.
			out.flush();
			out.close();
			if (!aContext.getFileStreamPath(CACHED_IMAGE_FILE + ".tmp").renameTo(aContext.getFileStreamPath(CACHED_IMAGE_FILE))) {
				throw new IOException("Error replacing cached image");
			}

			// Update the preferences info
			SharedPreferences prefs = aContext.getSharedPreferences(PROMO_PREF_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Every display setting and the counters are written in one commit, only after the
			// image file is fully written. A failed download leaves the previous promo's settings
			// untouched.
			editor.putBoolean(PROMO_PREF_IS_IMAGE_CACHED, true);
			editor.putInt(PROMO_PREF_VERSION, aCrossPromoInfo.getPromoVersion());
			editor.putLong(PROMO_PREF_DISPLAY_FREQ, aCrossPromoInfo.getDisplayFrequencyMs());
			editor.putInt(PROMO_PREF_DISPLAY_COUNT, aCrossPromoInfo.getDisplayCount());
			editor.putString(PROMO_PREF_STORE_URL, aCrossPromoInfo.getStoreURL());
			// A new image starts a new display cycle, so the shown-count and the last-shown time
			// are reset. A time of 0 lets the new promo show at once.
			editor.putInt(PROMO_PREF_CURRENT_DISPLAY_COUNT, 0);				
			editor.putLong(PROMO_PREF_TIME_DISPLAYED, 0);

			Log.d("CrossPromotionUtil", "...Image download complete");
			editor.commit();
		}
		catch (IOException e) {
			Log.d("CrossPromotionUtil", "...failed to download image");
			logError("Error downloading image");
			e.printStackTrace();
		}
		finally {
			// The streams are closed and the connection is disconnected on every path, including
			// the early return when no stream was opened.
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			}
			catch (IOException e) {
			}
			CloseHttpConnection();
		}
	}
	
	// Downloads JSON object from given absolute URL
	private static JSONObject DownloadJSON(String urlString) {
		JSONObject result = null;

		try {
			// Open the HTTP connection
			InputStream in = OpenHttpConnection(urlString);
			if (in == null) {
				return null;
			}
			
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder sb = new StringBuilder();

			// Download the entire JSON object
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }

			// Throws if the body is not a JSON object. The catch below then leaves result as null.
			result = new JSONObject(sb.toString());

            // Close the streams
            try {
                br.close();
                in.close();
            }
            catch (Exception ex) {
    			logError("Error downloading JSON (" + ex.toString() + ")");
    			ex.printStackTrace();
            }
		}
		catch (Exception e) {
			logError("Error downloading JSON (" + e.toString() + ")");
			e.printStackTrace();
		}
		finally {
			CloseHttpConnection();
		}
		
		return result;
	}

	// Opens up a connection to given URL, returns input stream
	private static InputStream OpenHttpConnection(String urlString) throws IOException {
		InputStream in = null;
		int response = -1;

		if (mHttpURLConnectionInitialized == false) {
			// Before API level 8, HTTP keep-alive is turned off for the whole process. The
			// property is set only once, on the first connection.
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
				System.setProperty("http.keepAlive", "false");
			}
			mHttpURLConnectionInitialized = true;
		}
		
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			// The connection is kept in a static field so that CloseHttpConnection in the callers'
			// finally blocks can disconnect it.
			mConnection = (HttpURLConnection) conn;
			mConnection.setAllowUserInteraction(false);
			mConnection.setInstanceFollowRedirects(true);
			mConnection.setRequestMethod("GET");
			mConnection.connect();
			response = mConnection.getResponseCode();
			// Only HTTP 200 returns a stream. Any other code returns null, and callers treat null
			// as a failed download.
			if (response == HttpURLConnection.HTTP_OK) {
				in = mConnection.getInputStream();
			}
			else {
				Log.d("CrossPromotionUtil", "Error: unexpected HTTP response code: " + response);
			}
		} catch (Exception ex) {
			throw new IOException("Error connecting: " + ex.toString());
		}
		return in;
	}
	
	// User has clicked yes, activate the promotion
	private static void activatePromo(Context aContext) {
		SharedPreferences prefs = aContext.getSharedPreferences(PROMO_PREF_FILENAME, Context.MODE_PRIVATE);

		// Load the store URL from prefs, and launch it
        String storeURL = prefs.getString(PROMO_PREF_STORE_URL, null);
        // If no store URL is stored, the Yes click opens nothing and is not reported to the
        // listener, but it still counts as a display.
        if (storeURL != null && storeURL.length() > 0) {
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeURL));
			aContext.startActivity(browserIntent);
			logClick(true, prefs.getInt(PROMO_PREF_VERSION, -1));
        }

        // Yes, No and Cancel all count as one display and restart the display-frequency timer.
        finishDialog(aContext);
	}
	
	// Creates and shows the dialog to display cross promotion image.
	// aActivity is the activity object for the activity that will hold the dialog.
	// aBitmap is the image that the dialog will display 
	private static void createShowDialog(Activity aActivity, Bitmap aBitmap) {
		Log.d("CrossPromotionUtil", "Showing Promo Image");
		msCurrentDialog = new Dialog(aActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		msCurrentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// If the dialog is cancelled, just close it without reporting a click
		msCurrentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    @Override
		    public void onCancel(DialogInterface dialog) {
		        Dialog promoDialog = (Dialog)dialog;
		        // Cancelling (for example with the back button) is recorded as a display but not
		        // reported as a click.
		        finishDialog(promoDialog.getContext());
		    }
		});

		// Prepare the dialog
		Display display = aActivity.getWindowManager().getDefaultDisplay();
		int displayHeight = display.getHeight();
		// The image is made 80% of the screen height, so the buttons below it have room. On an 800
		// px display the image is 640 px tall.
		int promoHeight = (int)(displayHeight * 0.80f);

		ImageView imageView = new ImageView(aActivity);
		imageView.setImageBitmap(aBitmap);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, promoHeight));
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activatePromo(v.getContext());
			}
		});
		
		ImageButton yesButton = new ImageButton(aActivity);
		yesButton.setBackgroundColor(Color.TRANSPARENT);
		yesButton.setImageResource(R.drawable.crosspromo_yes);
		yesButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		yesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activatePromo(v.getContext());
			}
		});
				
		ImageButton noButton = new ImageButton(aActivity);
		noButton.setBackgroundColor(Color.TRANSPARENT);
		noButton.setImageResource(R.drawable.crosspromo_no);
		noButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		noButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = v.getContext().getSharedPreferences(PROMO_PREF_FILENAME, Context.MODE_PRIVATE);
				logClick(false, prefs.getInt(PROMO_PREF_VERSION, -1));
				finishDialog(v.getContext());
			}
		});

		// Prepare linear layout to contain the two buttons		
		LinearLayout buttonLayout = new LinearLayout(aActivity);
		buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER);
		// The No button is added first, so it sits on the left of Yes.
		buttonLayout.addView(noButton);
		buttonLayout.addView(yesButton);
		
		// Prepare linear layout to contain the image
		LinearLayout dialogLayout = new LinearLayout(aActivity);
		dialogLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialogLayout.setGravity(Gravity.CENTER);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.addView(imageView);
		dialogLayout.addView(buttonLayout);		
		
		// Display the dialog
		msCurrentDialog.setContentView(dialogLayout);
		msCurrentDialog.show();
	}
	
	// Records that the promotion was shown and closes the dialog
	private static void finishDialog(Context aContext) {
		// Increment number of times we've shown the promo (since last time we cached contents)
		SharedPreferences prefs = aContext.getSharedPreferences(PROMO_PREF_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		long timeDisplayed = System.currentTimeMillis();
		editor.putLong(PROMO_PREF_TIME_DISPLAYED, timeDisplayed);
		int curDisplayCount = prefs.getInt(PROMO_PREF_CURRENT_DISPLAY_COUNT, 0);
		editor.putInt(PROMO_PREF_CURRENT_DISPLAY_COUNT, curDisplayCount+1);
		editor.commit();
		Log.d("CrossPromotionUtil", "Saving preferences: timeDisplayed=" + timeDisplayed +
				" curDisplayCount=" + (curDisplayCount+1));

        // This assumes a dialog is showing. All callers come from the dialog's own listeners.
        msCurrentDialog.dismiss();
        msCurrentDialog = null;
	}
	
	// Returns bitmap file containing cached image to display, or null on error
	private static Bitmap getCrossPromotionBitmap(Context aContext) {
		Bitmap b = null;
		
		// Attempt to read the cached file
		try {
	    	InputStream fin = aContext.openFileInput(CACHED_IMAGE_FILE);
	    	if (fin == null) {
	    		return null;
	    	}
	
	    	// Create the bitmap from the file
	    	b = BitmapFactory.decodeStream(fin);
	    	fin.close();
        }
		catch (IOException e) {
            e.printStackTrace();
        }
        
		if (b == null) {
			Log.d("CrossPromotionUtil", "Error: failed to create bitmap from cached image file");
		}
		return b;		        
	}
	
	// Reads json stream. Returns cross promotion info for given gameId.
	private static CrossPromotionInfo getCrossPromotionInfo(JSONObject aPromoJSON, String aGameId) {
		CrossPromotionInfo crossPromoInfo = null;
		String fileVersion = null;
		JSONArray srcGames = null;
		Log.d("CrossPromotionUtil", "Reading JSON stream for game: " + aGameId);

		try {
			fileVersion = aPromoJSON.getString("fileVersion");
        }
		catch (Exception e) {
            e.printStackTrace();
        }
		if (fileVersion == null) {
			Log.d("CrossPromotionUtil", "Error: failed to read 'fileVersion' from JSON");
			return null;
		}
		Log.d("CrossPromotionUtil", "    fileVersion: " + fileVersion);

		// Read the srcGames array
		try {
			srcGames = aPromoJSON.getJSONArray("srcGames");
        }
		catch (Exception e) {
            e.printStackTrace();
        }
		if (srcGames == null) {
			Log.d("CrossPromotionUtil", "Error: failed to read 'srcGames' from JSON");
			return null;
		}
		
		// Iterate through the srcGames array to find our game
		for (int i=0; i < srcGames.length(); i++) {
			try {
				JSONObject gameJSON = srcGames.getJSONObject(i);
				String gameId = gameJSON.getString("gameId");
				
				// If this is the source game we're looking for
				if (gameId.equals(aGameId)) {

					// Read the promo version
					int promoVersion = gameJSON.getInt("promoVersion");
					// Versions must be positive so they can be compared against the default of 0
					// that means nothing has been cached yet.
					if (promoVersion <= 0) {
						Log.d("CrossPromotionUtil", "Error: invalid 'promoVersion' value");
						break;
					}
					Log.d("CrossPromotionUtil", "    Promo version: " + promoVersion);

					// Read the display count
					int displayCount = gameJSON.getInt("displayCount");
					if (displayCount < 0) {
						Log.d("CrossPromotionUtil", "Error: invalid 'displayCount' value");
						break;
					}
					Log.d("CrossPromotionUtil", "    Display Count: " + displayCount);
					
					// Read the check frequency
					long checkFreq = gameJSON.getLong("checkFrequency");
					if (checkFreq <= 0) {
						Log.d("CrossPromotionUtil", "Error: invalid 'checkFreq' value");
						break;
					}
					Log.d("CrossPromotionUtil", "    Check Frequency: " + checkFreq);

					// Read the display frequency
					long displayFreq = gameJSON.getLong("displayFrequency");
					if (displayFreq <= 0) {
						Log.d("CrossPromotionUtil", "Error: invalid 'displayFrequency' value");
						break;
					}
					Log.d("CrossPromotionUtil", "    Display Frequency: " + displayFreq);

					// Read the image URL
					String imageURL = gameJSON.getString("imageurl");
					if (imageURL == null) {
						Log.d("CrossPromotionUtil", "Error: 'imageurl' not found in JSON");
						break;
					}
					Log.d("CrossPromotionUtil", "    Image URL: " + imageURL);
					
					// Read the store URL
					String storeURL = gameJSON.getString("storeurl");
					if (storeURL == null) {
						Log.d("CrossPromotionUtil", "Error: 'storeurl' not found in JSON");
						break;
					}
					Log.d("CrossPromotionUtil", "    Store URL: " + storeURL);
					
					crossPromoInfo = new CrossPromotionInfo(promoVersion, displayCount, checkFreq, displayFreq, imageURL, storeURL);
				}
			}
			catch (Exception e) {
	            e.printStackTrace();
	        }
		} 
		
		if (crossPromoInfo == null) {
			Log.d("CrossPromotionUtil", "Error: failed to retrieve promotion info for this game");
		}
		return crossPromoInfo;		
	}
	
	// Returns true if internet connection is available
	private static boolean isNetworkAvailable(Context aContext) {
	    ConnectivityManager connMgr = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    // There is no active network when getActiveNetworkInfo returns null, so this returns
	    // false.
	    return networkInfo == null ? false : networkInfo.isConnected();
	}

	/**
	 * Calls the listener's onClick method on main thread, if necessary.
	 */
	private static void logClick(boolean aYes, int aPromoVersion) {
		// Callbacks are posted rather than called directly, because sync failures are raised on
		// the background SyncThread.
		if (msPromoListener != null && msHandler != null) {
			msHandler.post(new LogClickRunnable(aYes, aPromoVersion));
		}
	}

	/**
	 * Calls the listener's onSyncFailure method on main thread, if necessary.
	 */
	private static void logError(String aMsg) {
		if (msPromoListener != null && msHandler != null) {
			msHandler.post(new LogErrorRunnable(aMsg));
		}
	}

	/**
	 * Registers a listener that will be called when a click on the promotion occurs.
	 * If null, no callback will be made when clicking the promo.
	 */
	public static void registerListener(CrossPromotionListener aListener) {
		if (aListener != null) {
			// new Handler() binds to the thread that calls this method. That thread is where the
			// listener callbacks will run, so it is normally called from the main thread.
			msHandler = new Handler();
		}
		else {
			msHandler = null;
		}
		msPromoListener = aListener;
	}

	// Returns true if we should check for new promo settings from the internet
	// Based on time that we last downloaded promo settings
	private static boolean shouldCheckForPromo(Context aContext) {
		SharedPreferences prefs = aContext.getSharedPreferences(PROMO_PREF_FILENAME, Context.MODE_PRIVATE);
		
		// Retrieve from preferences how often to check for promo images
		long checkFreq = prefs.getLong(PROMO_PREF_CHECK_FREQ, DEFAULT_CHECK_FREQ);

		// Check how long since our last promo check
		long curTime = System.currentTimeMillis();
		long lastTimeCheckedMs = prefs.getLong(PROMO_PREF_TIME_CHECKED, 0);
		// With no stored check time the default is 0, so elapsedTime equals the current time and
		// the first sync always checks.
		long elapsedTime = curTime - lastTimeCheckedMs;
		
		// checkFreq comes from the last parsed JSON and falls back to one day until a JSON has
		// been stored.
		if (elapsedTime > checkFreq) {
			Log.d("CrossPromotionUtil", "Enough time has passed... promo should be checked (elapsedTime=" + (elapsedTime/1000) + " secs)");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(PROMO_PREF_TIME_CHECKED, curTime);
			editor.commit();
			return true;
		}
		
		Log.d("CrossPromotionUtil", "Too soon to check for promo (elapsedTime=" + (elapsedTime/1000) + " secs)");
		return false;
	}
	
	// Returns true if image can be displayed.
	// Must be image cached, under max display limit, and passed the frequency limit.
	private static boolean shouldDisplayImage(Context aContext) {
		SharedPreferences prefs = aContext.getSharedPreferences(PROMO_PREF_FILENAME, Context.MODE_PRIVATE);

		boolean isImageCached = prefs.getBoolean(PROMO_PREF_IS_IMAGE_CACHED, false);
		if (isImageCached == false) {
			Log.d("CrossPromotionUtil", "No image cached.. promo will not be displayed");
			return false;
		}

		int curDisplayCount = prefs.getInt(PROMO_PREF_CURRENT_DISPLAY_COUNT, 0);
		int displayCount = prefs.getInt(PROMO_PREF_DISPLAY_COUNT, 0);
		// Once the display count reaches its limit, the promo is not shown again until a newer
		// version is downloaded and resets the counter.
		if (curDisplayCount >= displayCount) {
			Log.d("CrossPromotionUtil", "Display count limit reached (" + curDisplayCount + ").. promo will not be displayed");
			return false;
		}
		
		long lastTimeDisplayedMs = prefs.getLong(PROMO_PREF_TIME_DISPLAYED, 0);
		long displayFrequency = prefs.getLong(PROMO_PREF_DISPLAY_FREQ, 0);
		long elapsedTime = System.currentTimeMillis() - lastTimeDisplayedMs;
		// elapsedTime is measured from the last dismissal. With a 3600000 ms frequency, the promo
		// can show at most once an hour.
		if (elapsedTime < displayFrequency) {
			Log.d("CrossPromotionUtil", "Not enough time has passed... promo will not be displayed (elapsedTime=" + (elapsedTime/1000) + " secs)");
			return false;
		}

		return true;
	}
	
	// Returns true if we should download an image, false otherwise.
	// Might return false if the promo version matches our currently cached image,
	// or if the display count is 0.
	private static boolean shouldDownloadImage(Context aContext, CrossPromotionInfo aCrossPromoInfo) {
		SharedPreferences prefs = aContext.getSharedPreferences(PROMO_PREF_FILENAME, Context.MODE_PRIVATE);
		// A displayCount of 0 means the promo is switched off, so nothing is downloaded. An image
		// cached earlier stays cached and is still limited by the old stored count.
		if (aCrossPromoInfo.getDisplayCount() <= 0) {
			Log.d("CrossPromotionUtil", "Display count is 0 so don't download any promo");
			return false;
		}

		// If the promo version is the same as our currently cached image, there's nothing new to download
		int lastPromoVersionDownloaded = prefs.getInt(PROMO_PREF_VERSION, 0);
		// A version at or below the cached one is skipped. With nothing cached the stored default
		// is 0, and since parsing rejects promoVersion <= 0, any parsed promo counts as new.
		if (lastPromoVersionDownloaded >= aCrossPromoInfo.getPromoVersion()) {
			Log.d("CrossPromotionUtil", "No new version found (current version is " + lastPromoVersionDownloaded + ")");
			return false;
		}
		
		return true;
	}
	
	/*
	 * Attempts to display a cross promotion image. Call this at startup of an activity.
	 * Parameters: aActivity is the activity for the dialog to appear in.
	 * 
	 * If the internet is not available, this function will never try to display an image.
	 * This method runs on the main thread, i.e. blocks the ui.
	 */
	public static void show(Activity aActivity) {
		// This is posted to the UI thread because the dialog must be created there. The disk read
		// and bitmap decode also run on that thread.
		aActivity.runOnUiThread(new ShowRunnable(aActivity));
	}
	
	// Store the given promo info in preferences for later use
	private static void storePromoSettings(Context aContext, CrossPromotionInfo aCrossPromoInfo) {
		SharedPreferences prefs = aContext.getSharedPreferences(PROMO_PREF_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Only the check frequency is stored here, even when no image is downloaded. The display
		// settings are stored only with a new image, in DownloadImage.
		editor.putLong(PROMO_PREF_CHECK_FREQ, aCrossPromoInfo.getCheckFrequencyMs());
		editor.commit();
	}
	
	/*
	 * Should be called on app startup. Does the following:
	 * <ul>
	 * <li>Refreshes information about the latest cross promo, unless not enough time has passed since last check.
	 * <li>If there is a newer version of the promo, try to download it
	 * </ul>
	 * Does nothing if the internet is not currently available.<br><br>
	 * 
	 * One parameter: aGameId. Pass in a string to identify this game.
	 * The matching cross promotion info is picked from the downloaded data based on this game id.
	 */
	public static void sync(Activity aActivity, String aGameId) {
		aActivity.runOnUiThread(new SyncRunnable(aActivity, aGameId));
	}
	
	/* Encapsulates JSON data for a single cross promotion item */
	private static class CrossPromotionInfo {
		private int mDisplayCount; // Max number of times to display image to user per cache cycle
		private int mPromoVersion; // Unique version of the promo
		private long mCheckFrequency; // How often to check for new promo, in milliseconds
		private long mDisplayFrequency; // How often to display, in milliseconds
		private String mImageURL; // URL where image is located
		private String mStoreURL; // URL where store item is located

		/*
		 * Constructs a CrossPromotionInfo object
		 * 
		 * aPromoVersion is the promotion version
		 * aDisplayCount is the max number of times to display image to user
		 * aCheckFrequencySecs is the frequency, in seconds, between downloading cross promo info
		 * aDisplayFrequencySecs is the frequency, in seconds, to display the cross promotion image
		 * aImageURL is URL where promo image is located
		 * aStoreURL is URL where store item is located
		 */
		public CrossPromotionInfo(int aPromoVersion,
				int aDisplayCount,
				long aCheckFrequencySecs,
				long aDisplayFrequencySecs,
				String aImageURL,
				String aStoreURL) {			
			mDisplayCount = aDisplayCount;
			mPromoVersion = aPromoVersion;
			// The JSON values are in seconds and are stored in milliseconds. For example,
			// checkFrequency 86400 becomes 86400000 ms, which is one day.
			mCheckFrequency = aCheckFrequencySecs * 1000;
			mDisplayFrequency = aDisplayFrequencySecs * 1000;
			mImageURL = aImageURL;
			mStoreURL = aStoreURL;
		}
		
		public long getCheckFrequencyMs() {
			return mCheckFrequency;
		}

		public int getDisplayCount() {
			return mDisplayCount;
		}

		public long getDisplayFrequencyMs() {
			return mDisplayFrequency;
		}

		public String getImageURL() {
			return mImageURL;
		}

		public int getPromoVersion() {
			return mPromoVersion;
		}

		public String getStoreURL() {
			return mStoreURL;
		}
   }
	
	/* Runnable on main thread to report results of showing promotion */
	private static class LogClickRunnable implements Runnable {
		private boolean mYes;
		private int mPromoVersion;
		
		public LogClickRunnable(boolean aYes, int aPromoVersion) {
			mYes = aYes;
			mPromoVersion = aPromoVersion;
		}
		
		public void run() {
			// The listener may have been unregistered since this was posted
			if (msPromoListener != null) msPromoListener.onClick(mYes, mPromoVersion);
		}
	}
	
	/* Runnable on main thread to log an error */
	private static class LogErrorRunnable implements Runnable {
		private String mMessage;
		
		public LogErrorRunnable(String aMessage) {
			mMessage = aMessage;
		}
		
		public void run() {
			if (msPromoListener != null) msPromoListener.onSyncFailure(mMessage);
		}
	}
	
	/* Runnable on main thread to display cross promotion image */
	private static class ShowRunnable implements Runnable {
		private Activity mActivity;
		
		public ShowRunnable(Activity aActivity) {
			mActivity = aActivity;
		}
		
		public void run() {
			// Don't do anything if no internet connection
			// If there is no image to display, do nothing
			if (isNetworkAvailable(mActivity) &&
					shouldDisplayImage(mActivity)) {
				
				// Retrieve the bitmap to display
				Bitmap b = getCrossPromotionBitmap(mActivity);
				if (b == null) {
					return;
				}
				createShowDialog(mActivity, b);
			}
		}
	}
	
	/* Runnable on main thread to begin synchronizing cross promotion data */
	private static class SyncRunnable implements Runnable {
		private Context mContext;
		private String mGameId;
		
		public SyncRunnable(Context aContext, String aGameId) {
			mContext = aContext;
			mGameId = aGameId;
		}
		
		public void run() {
			// Don't do anything if no internet connection
			if (isNetworkAvailable(mContext)) {
				// The network work runs on a separate thread. Running it on the UI thread would
				// block it, and newer Android versions forbid network calls on the main thread.
				new SyncThread(mContext, mGameId).start();
			}
		}
	}

	/* Background thread to synchronize cross promotion data */
	private static class SyncThread extends Thread {
		static private Object syncLock = new Object();
		private Context mContext;
		private String mGameId;
		
		public SyncThread(Context aContext, String aGameId) {
			mContext = aContext;
			mGameId = aGameId;
		}
		
		@Override
		public void run() {
			// Only one sync runs at a time, even when several activities call sync() together. The
			// check-time stamp and the download are therefore never interleaved, and mConnection
			// is never shared between two downloads.
			synchronized (syncLock) {
				// shouldCheckForPromo stamps the check time before any download starts, so a
				// failed download still waits a full check period before the next try.
				if (shouldCheckForPromo(mContext)) {
					// crosspromo.url, when set, points the download at another server.
					JSONObject json = DownloadJSON(System.getProperty("crosspromo.url", PROMO_JSON_URL));
					// A failed JSON download returns without calling logError here, because
					// DownloadJSON reports its own exceptions. A non-200 response is only written
					// to the debug log.
					if (json == null) { // error downloading json
						return;
					}

					CrossPromotionInfo promoInfo = getCrossPromotionInfo(json, mGameId);
					if (promoInfo == null) {
						logError("Error reading JSON");
						return;
					}

					// Store the promo settings
					storePromoSettings(mContext, promoInfo);
	
					// If a new one should be downloaded, do so now
					if (shouldDownloadImage(mContext, promoInfo)) {
						DownloadImage(mContext, promoInfo);
					}
				}
			}
		}
	}		
}
