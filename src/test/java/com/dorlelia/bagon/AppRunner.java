/*
 * Drives a whole app under Robolectric. launch and runFor start intents; each runFor step advances
 * the main looper 100 ms, starts the queued services and activities, then settle destroys the
 * finished screens. The back stack and current are changed only through start, remove and
 * resumeTop, so current always equals the top of the stack or is null. serve and serveAppServices
 * must run before launch so the app's binds find their services.
 */
package com.dorlelia.bagon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.vstarcam.VStarCamService;

/**
 * Plays the activity manager for the app under Robolectric: starts the manifest's launcher
 * activity, then starts each activity and service the app asks for, binds services to their
 * real instances, and keeps the main looper running while background threads answer. It keeps a
 * back stack: a screen that finishes hands its result to the one below and resumes it, Back
 * finishes the top one, CLEAR_TOP and SINGLE_TOP (flag or launch mode) hand the intent to the
 * screen already there, and a NO_HISTORY screen goes when another is started over it.
 */
final class AppRunner {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every screen ever created, in order, including ones since destroyed; screenshot numbers come
	 * from its size.
	 */
	final List<Activity> screens = new ArrayList<>();
	/**
	 * Every service started or served, one instance per class.
	 */
	final List<Service> services = new ArrayList<>();
	/** The back stack, top last. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Top of the back stack, null when it is empty.
	 */
	private ActivityController<? extends Activity> current;
	/** When set, each new screen is printed and saved as a PNG in this folder. */
	File shotDir;

	/** Starts the app as the launcher would, from its MAIN/LAUNCHER intent. */
	Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		// The first launcher match wins; with none, get(0) throws.
		intent.setClassName(app, found.get(0).activityInfo.name);
		start(intent);
		// The last screen created, which may already be finishing if it finished in onCreate.
		return screens.get(screens.size() - 1);
	}

	Activity current() {
		return current == null ? null : current.get();
	}

	/**
	 * Runs the app for up to ms of its time, following what it starts. Returns the first screen
	 * of type until as soon as it has been started, else the screen on top at the end.
	 */
	Activity runFor(long ms, Class<? extends Activity> until) {
		// App time moves in 100 ms steps, so ms = 250 runs three steps, 300 ms in all.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			followStarts();
			settle();
			// All screens ever created are checked, so a screen already destroyed still matches
			// until.
			for (Activity screen : screens) {
				if (until != null && until.isInstance(screen)) {
					return screen;
				}
			}
			// 20 ms of real time per 100 ms of the app's, so the stand-ins' answers come in before
			// the app's own time-outs (the splash's 15 s) run out on a busy machine
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the run early, which then returns the top screen.
				break;
			}
		}
		return current();
	}

	private void followStarts() {
		Intent next;
		// Services are started before activities, and both queues are drained each step.
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
		}
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			start(next);
		}
	}

	private void start(Intent intent) {
		Class<? extends Activity> type = resolveActivity(intent);
		if (type == null) {
			System.out.println("(no activity here for " + intent + ")");
			return;
		}
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
				|| launchMode(type) == ActivityInfo.LAUNCH_SINGLE_TOP;
		int below = -1;
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// The search runs from the top down to the nearest screen of this type, below stays -1
			// if there is none, and every screen above it is popped.
			for (int i = stack.size() - 1; i >= 0 && below < 0; i--) {
				below = stack.get(i).get().getClass() == type ? i : -1;
			}
			while (below >= 0 && stack.size() > below + 1) {
				remove(stack.get(stack.size() - 1));
			}
		}
		// Example: with stack [A, B], starting B with CLEAR_TOP only replaces B with a new B,
		// while with SINGLE_TOP as well, the old B gets the intent.
		if (current != null && current.get().getClass() == type && (singleTop || below >= 0)) {
			if (!singleTop) {
				remove(current);
			} else {
				current.newIntent(intent);
				resumeTop();
				return;
			}
		}
		if (current != null) {
			shootCurrent();
			// A screen that is already finishing is not paused here; settle destroys it later.
			if (!current.get().isFinishing()) {
				current.pause().stop();
			}
			// finish only marks a NO_HISTORY screen; the next settle removes it from the stack.
			if ((current.get().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
				current.get().finish();
			}
		}
		current = Robolectric.buildActivity(type, intent).create();
		screens.add(current.get());
		stack.add(current);
		// An activity that finishes in onCreate is never started or resumed.
		if (current.get().isFinishing()) {
			remove(current);
		} else {
			current.start().postCreate(null).resume().visible();
		}
	}

	/** Presses Back on the top screen. */
	void back() {
		current().onBackPressed();
		settle();
	}

	/** The screens on the back stack, bottom first. */
	List<Activity> stack() {
		List<Activity> open = new ArrayList<>();
		for (ActivityController<? extends Activity> screen : stack) {
			open.add(screen.get());
		}
		return open;
	}

	/** Destroys finished screens; the top one's result goes to the screen below, which resumes. */
	private void settle() {
		// The scan goes top down; remove moves current, so a result goes to the screen that is now
		// on top.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> screen = stack.get(i);
			if (!screen.get().isFinishing()) {
				continue;
			}
			// Only the top screen hands back a result; finished screens deeper down are just
			// removed.
			boolean top = screen == current;
			remove(screen);
			if (top && current != null) {
				try {
					shadowOf(current.get()).receiveResult(screen.getIntent(),
							shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
				} catch (RuntimeException notForResult) {
					// started with startActivity: no result to hand back
				}
				resumeTop();
			}
		}
	}

	private void remove(ActivityController<? extends Activity> screen) {
		stack.remove(screen);
		if (screen == current) {
			shootCurrent();
			// The next screen down becomes current; it is resumed by the caller, not here.
			current = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		}
		// Only a resumed screen is paused and stopped, and a screen is never destroyed twice.
		if (screen.get().isResumed()) {
			screen.pause().stop();
		}
		if (!screen.get().isDestroyed()) {
			screen.destroy();
		}
	}

	private void resumeTop() {
		if (current != null && !current.get().isFinishing()) {
			if (!current.get().isResumed()) {
				// restart, start and resume follow the path of an activity that returns from
				// stopped.
				current.restart().start().resume().visible();
			}
		}
	}

	private int launchMode(Class<? extends Activity> type) {
		try {
			return app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			// A type the manifest does not list is treated as a standard launch.
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	/** With shotDir set, prints the current screen and saves it; each screen is shown as it is left. */
	void shootCurrent() {
		if (shotDir != null && current != null) {
			// The number is the count of screens created so far, so file names sort in creation
			// order.
			shoot(current.get(), shotDir, screens.size());
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> resolveActivity(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
			if (found.isEmpty()) {
				return null;
			}
			// An implicit intent goes to the first matching activity.
			component = new ComponentName(app, found.get(0).activityInfo.name);
		}
		try {
			return (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private Service startService(Intent intent) {
		try {
			// A null component throws a NullPointerException, which the catch below prints before
			// returning null.
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			for (Service running : services) {
				// A service already running is not rebuilt; it just gets the new intent, again
				// with flags 0 and start id 1.
				if (type.isInstance(running)) {
					running.onStartCommand(intent, 0, 1);
					return running;
				}
			}
			ServiceController<? extends Service> controller = Robolectric.buildService(type, intent)
					.create().startCommand(0, 1);
			services.add(controller.get());
			return controller.get();
		} catch (ClassNotFoundException | RuntimeException e) {
			System.out.println("(service " + intent.getComponent() + " did not start: " + e + ")");
			return null;
		}
	}

	/** Destroys the services, last started first, as the system does when the app is stopped. */
	void stop() {
		for (int i = services.size() - 1; i >= 0; i--) {
			// Only onDestroy is called, and the services list keeps its entries.
			services.get(i).onDestroy();
		}
	}

	/** Creates the service and hands its binder to every bindService for it, as the system would. */
	<T extends Service> T serve(Class<T> type) {
		Intent intent = new Intent(app, type);
		// Registered before the service is created, so the binds its onCreate makes find it.
		ServiceController<T> controller = Robolectric.buildService(type, intent);
		// onBind runs on the instance before its onCreate, and that binder is what every bind for
		// this intent receives.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
				controller.get().onBind(intent));
		T service = controller.create().get();
		services.add(service);
		return service;
	}

	/** The services the app binds: the camera service first, as the cloud service binds it. */
	CloudService serveAppServices() {
		// The camera service comes first so the cloud service finds it when it binds.
		serve(VStarCamService.class);
		return serve(CloudService.class);
	}

	/** Prints the screen's class and visible texts and saves it as NN-Class.png. */
	static void shoot(Activity activity, File dir, int number) {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("screen " + number + ": " + activity.getClass().getName() + " " + texts);
		// The size is fixed at 1080 by 1920, whatever the device configuration.
		int width = 1080;
		int height = 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		dir.mkdirs();
		// Example: number 3 with class Foo gives 03-Foo.png.
		File file = new File(dir, String.format("%02d-%s.png", number, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			System.out.println("(could not save " + file + ": " + e + ")");
		}
	}

	static void collectTexts(View view, List<String> texts) {
		// A view that is not shown is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		// Texts are collected depth first in child order, and empty ones are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
