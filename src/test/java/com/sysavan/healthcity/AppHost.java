/*
 * Plays the Android system around the app's activities under Robolectric. It keeps its own back
 * stack of activity controllers, with a request code for each at the same index, and only launch,
 * step and relaunch change that stack. Every action ends in settle, which idles the main looper
 * and calls step until a quiet spell. Step turns started activities into stack entries or outside
 * intents, starts services, and tears down finishing activities, handing results to the one below.
 * start must come before any action that reads the top screen.
 */
package com.sysavan.healthcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backoffice.Backoffice;

/**
 * The host's part under Robolectric, for the start (LaunchApp) and the tests: starts the activities
 * that the app asks for, hands results back, finishes what the app finishes, runs the main looper
 * and the app's own timers, works the screen as a user would (tap, type, back), and plays the
 * device's part: a GPS fix, a QR code before the camera, the camera app's photo, the network going
 * and coming back, and the app opened again.
 */
public class AppHost {

	/**
	 * The last entry is the top screen. Each entry's index matches its code in requestCodes, so
	 * every add or remove here has a twin there.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * A negative code (-1 from start) means no onActivityResult is delivered when that entry
	 * finishes.
	 */
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/** Any activity of the run: its shadow reads the activities started, which Robolectric keeps for the whole run. */
	private Activity first;
	/** Services the app started; the host creates each and hands it the start. */
	public final List<Intent> services = new ArrayList<Intent>();
	/** Intents the app sent outside itself (camera, e-mail, settings...). */
	public final List<Intent> outside = new ArrayList<Intent>();

	/** Starts the backoffice replacement at the address that the app reads (url_backoffice). */
	public static Backoffice startBackoffice() throws java.io.IOException {
		return Backoffice.start(android.net.Uri.parse(RuntimeEnvironment.getApplication()
				.getString(R.string.url_backoffice)).getPort());
	}

	public AppHost start(Class<? extends Activity> activity) {
		return start(new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	public AppHost start(Intent intent) {
		launch(intent, -1);
		return settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity top = top();
		// A null top also fails here, with the screen dump in the message.
		if (!type.isInstance(top))
			throw new AssertionError("on " + (top == null ? "no screen" : top.getClass().getSimpleName()) + ", not "
					+ type.getSimpleName() + "\n" + screen());
		return (T) top;
	}

	/** Runs the app until nothing more happens for a moment (at most about 20 s). */
	public AppHost settle() {
		// The quiet timer restarts only when step changes something; looper work alone does not
		// extend the run. For example, a launch at 100 ms keeps settle going until at least 500
		// ms.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 20000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
			// Runs every main-looper task due by now. The real 20 ms sleep after step gives work
			// on other threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (step())
				quietSince = System.currentTimeMillis();
			sleep(20);
		}
		return this;
	}

	/** Lets the given seconds pass, on the clock of the app's handlers and in real time. */
	public AppHost waitSeconds(double seconds) {
		// Advances both the looper's clock and real time in slices of at most 100 ms, so 0.25 s
		// runs 100, 100 and 50 ms. Zero or negative seconds go straight to settle.
		for (long left = (long) (seconds * 1000); left > 0; left -= 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
			step();
			sleep(Math.min(100, left));
		}
		return settle();
	}

	/** Taps the shown view whose text or id name is the given one; a list row taps its item. */
	public AppHost tap(String target) {
		View view = find(target);
		// A disabled view fails before any click is made.
		if (!view.isEnabled())
			throw new AssertionError(target + " is disabled\n" + screen());
		// Walks up to the nearest AdapterView ancestor. row ends as the child directly under it,
		// which is the list row holding the view.
		ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
		View row = view;
		while (parent != null && !(parent instanceof AdapterView)) {
			row = parent;
			parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
		}
		// Inside a list, the row gets an item click at its position rather than a click on the
		// view. Elsewhere the view gets a plain click, and when no listener handled it, a
		// Checkable that is not a CompoundButton is checked by hand.
		if (parent != null) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else if (!view.performClick() && view instanceof Checkable && !(view instanceof android.widget.CompoundButton))
			((Checkable) view).setChecked(true); // a CompoundButton's click toggles it already
		return settle();
	}

	public AppHost type(String id, String text) {
		// Fields are looked up by id name or shown text, as in tap. setText fires the field's
		// TextWatchers, and settle lets the app react.
		View view = find(id);
		if (!(view instanceof EditText))
			throw new AssertionError(id + " is no text field");
		((EditText) view).setText(text);
		return settle();
	}

	public AppHost back() {
		// An open dialog takes the back press first. A finishing activity is popped later, by step
		// during settle.
		Dialog dialog = topDialog();
		if (dialog != null)
			dialog.onBackPressed();
		else if (top() != null)
			top().onBackPressed();
		return settle();
	}

	/** The GPS provider is on and gives this fix. */
	public AppHost location(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before the fix is given, and the fix carries the current time. When
		// called before start, no screen is running when the fix arrives.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
		return settle();
	}

	/** The open camera's next preview frame (NV21) shows the text as a QR code; the camera is the scanner's. */
	public AppHost scan(String text) {
		// Needs a FragmentActivity on top holding the scanner fragment under CaptureActivity.TAG;
		// the fragment's private camera field is read by reflection.
		Fragment scanner = top(FragmentActivity.class).getSupportFragmentManager().findFragmentByTag(CaptureActivity.TAG);
		Camera camera = scanner == null ? null : (Camera) ReflectionHelpers.getField(scanner, "camera");
		if (camera == null)
			throw new AssertionError("no camera is open\n" + screen());
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr;
		try {
			// The code is drawn at the full preview size, so matrix cells map one to one onto
			// frame pixels.
			qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		} catch (WriterException e) {
			throw new AssertionError("no QR code for '" + text + "': " + e);
		}
		// An NV21 frame is width × height luma bytes followed by half as many chroma bytes, so 640
		// × 480 gives 307200 + 153600 = 460800. All bytes start at 128, which is neutral chroma,
		// and then each luma byte is set to 0 for a dark module and 255 for a light one.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
		shadowOf(camera).invokePreviewCallback(frame);
		return settle();
	}

	/** The camera app answers the last image capture with OK and a blue thumbnail of that size ("data"). */
	public AppHost photo(int width, int height) {
		Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		thumbnail.eraseColor(Color.BLUE);
		// Goes through answer, so it fails unless the app sent an ACTION_IMAGE_CAPTURE intent
		// outside.
		return answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
	}

	/** The app outside answers the last intent with that action, to the screen on top. */
	public AppHost answer(String action, int resultCode, Intent data) {
		// Searches newest first, so the latest intent with that action is answered, and the result
		// goes to whichever screen is on top. The intent stays in outside and can be answered
		// again.
		for (int i = outside.size() - 1; i >= 0; i--)
			if (action.equals(outside.get(i).getAction())) {
				shadowOf(top()).receiveResult(outside.get(i), resultCode, data);
				return settle();
			}
		throw new AssertionError("nothing asked for " + action + "\n" + screen());
	}

	/** The active network goes away or comes back, and the system sends its connectivity change. */
	public AppHost network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// On means a connected Wi-Fi network; off leaves no active network at all. The broadcast
		// goes through the application to receivers registered for CONNECTIVITY_ACTION.
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		return settle();
	}

	/** The app opened again: its screens close and the given one starts anew; what it stored stays. */
	public AppHost relaunch(Class<? extends Activity> activity) {
		// Goes top down, finishing each entry first. Only the top is paused, because launch
		// already paused and stopped the ones beneath. first is kept, so started activities are
		// still read from its shadow.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			controller.get().finish();
			if (i == stack.size() - 1)
				controller.pause();
			controller.stop().destroy();
		}
		stack.clear();
		requestCodes.clear();
		return start(activity);
	}

	public Dialog topDialog() {
		// Robolectric lists every dialog ever shown, and the newest one still showing counts as
		// the top.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				return dialogs.get(i);
		return null;
	}

	/** The shown view with that text or id name, the top dialog's first. */
	public View find(String target) {
		List<View> views = new ArrayList<View>();
		Dialog dialog = topDialog();
		// A showing dialog hides the activity from the search. The activity's views are searched
		// only when the dialog has no visible views.
		if (dialog != null)
			collect(dialog.getWindow().getDecorView(), views);
		if (views.isEmpty() && top() != null)
			collect(top().getWindow().getDecorView(), views);
		// An id name match anywhere wins over a text match. Text matches ignore case and
		// surrounding spaces, so "ok" finds a view whose text is "OK ".
		for (View view : views)
			if (target.equals(idName(view)))
				return view;
		for (View view : views)
			if (view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString().trim()))
				return view;
		throw new AssertionError("nothing shown is called '" + target + "'\n" + screen());
	}

	/**
	 * This is a substring test on screen(), so the markup counts: "<Club Utrecht>" is true only
	 * for a clickable view with that text.
	 */
	public boolean shows(String text) {
		return screen().contains(text);
	}

	/** The screen as text: the activity, the top dialog, and each shown text or field. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append("== ").append(top == null ? "(no screen)" : top.getClass().getSimpleName()).append(" ==\n");
		List<View> views = new ArrayList<View>();
		if (top != null)
			collect(top.getWindow().getDecorView(), views);
		describe(views, out);
		Dialog dialog = topDialog();
		if (dialog != null) {
			out.append("-- dialog --\n");
			views.clear();
			collect(dialog.getWindow().getDecorView(), views);
			describe(views, out);
		}
		return out.toString();
	}

	/**
	 * Writes one line per TextView, chosen in this order: a field as [id: text], a checkable as
	 * (x) or ( ) text, a clickable as <text>, or <id> when the text is empty, and other non-empty
	 * text plainly. Disabled fields, checkables and clickables get " (off)"; plain text never
	 * does.
	 */
	private static void describe(List<View> views, StringBuilder out) {
		for (View view : views) {
			if (!(view instanceof TextView))
				continue;
			// Newlines become spaces, so each view stays on one line of the dump.
			String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
			String id = idName(view);
			String off = view.isEnabled() ? "\n" : " (off)\n";
			if (view instanceof EditText)
				out.append("  [").append(id).append(": ").append(text).append("]").append(off);
			else if (view instanceof Checkable)
				out.append("  (").append(((Checkable) view).isChecked() ? "x" : " ").append(") ").append(text).append(off);
			else if (view.isClickable())
				out.append("  <").append(text.isEmpty() ? id : text).append(">").append(off);
			else if (!text.isEmpty())
				out.append("  ").append(text).append("\n");
		}
	}

	private static void collect(View view, List<View> out) {
		// A hidden or gone view drops its whole subtree, even children marked visible. The order
		// is depth first, parent before children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	private static String idName(View view) {
		try {
			// A view whose id is not positive, or whose id the resources cannot name, gets the
			// empty name.
			return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** One round of the host: starts asked-for activities, ends finished ones. True when anything changed. */
	private boolean step() {
		boolean changed = false;
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		// Each intent is put at the front, so started holds them in reverse of the order the
		// shadow hands them out. first is null until the first launch.
		while (first != null && (next = shadowOf(first).getNextStartedActivityForResult()) != null)
			started.add(0, next);
		// Draining the application's record of started activities is what marks this round
		// changed; the launches below do not set changed on their own.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			changed = true;
		for (ShadowActivity.IntentForResult intent : started)
			launch(intent.intent, intent.requestCode);
		Intent service;
		// Each service is recorded before it starts, so its start id is the count so far: 1 for
		// the first, 2 for the next.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			services.add(service);
			startService(service);
			changed = true;
		}
		// Walks down the stack, so remove(i) never shifts an entry still to visit. When the top
		// finishes, the one below becomes top and is handled the same way, so a finishing chain
		// unwinds in one pass with each result handed down.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (!controller.get().isFinishing())
				continue;
			// Only a finishing top is paused, hands its result down, and brings the screen below
			// back through restart, start and resume. A finishing entry lower down is just stopped
			// and destroyed.
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			int requestCode = requestCodes.remove(i);
			if (wasTop)
				controller.pause();
			Activity below = top();
			if (below != null && wasTop) {
				ShadowActivity child = shadowOf(controller.get());
				// The result code and data are whatever the child set before finishing.
				if (requestCode >= 0)
					shadowOf(below).callOnActivityResult(requestCode, child.getResultCode(), child.getResultIntent());
				stack.get(stack.size() - 1).restart().start().resume();
			}
			controller.stop().destroy();
			changed = true;
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
			// startCommand gets flags 0 and the start id. A class that cannot be loaded is only
			// printed, and its intent stays in services.
			Robolectric.buildService(type, intent).create().startCommand(0, services.size());
		} catch (ClassNotFoundException e) {
			System.out.println(">> no such service: " + intent);
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode) {
		// An intent with no component, or one naming a class that cannot be loaded, goes to
		// outside and never joins the stack.
		String target = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		Class<? extends Activity> type = null;
		try {
			if (target != null)
				type = (Class<? extends Activity>) Class.forName(target);
		} catch (ClassNotFoundException e) {
			type = null;
		}
		if (type == null) {
			outside.add(intent);
			System.out.println(">> outside the app: " + intent);
			return;
		}
		// CLEAR_TASK finishes every stacked screen. With CLEAR_TOP, the first screen of the
		// target's class and everything above it are finished, because clear stays true once set.
		// A new instance is still built, and the finished ones leave the stack in the next step.
		boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
		for (ActivityController<? extends Activity> old : stack) {
			clear |= (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && type.isInstance(old.get());
			if (clear)
				old.get().finish();
		}
		ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The screen below is paused before the new one runs through setup (create to resume) and
		// stopped after it. A finishing one is skipped, because step pauses and destroys it.
		if (previous != null && !previous.get().isFinishing())
			previous.pause();
		stack.add(Robolectric.buildActivity(type, intent).setup());
		// first is set once, to the first activity ever launched, and it survives relaunch.
		if (first == null)
			first = top();
		requestCodes.add(requestCode);
		if (previous != null && !previous.get().isFinishing())
			previous.stop();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the exception cleared.
			Thread.currentThread().interrupt();
		}
	}
}
