/*
 * Base class for a Z-Wave node. Subclasses add their command class handlers with addCommandClass,
 * and handleCommand routes each incoming frame through that list in order, starting again on any
 * unwrapped frame a handler returns. The class also owns the node's S0 handler, which
 * enableSecurity creates once and adds as a handler, and a JSON config that loadJson replaces and
 * toJson returns. Polling and the wake-up check share one Android Handler, so setPollInterval and
 * scheduleWakeupCheck each cancel what the other posted, and release cancels both.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.LocalNode;
import com.dorlelia.haf.zwave.NetworkKey;
import com.dorlelia.haf.zwave.NodeConfiguration;
import com.dorlelia.haf.zwave.NodeStatus;
import com.dorlelia.haf.zwave.command.CommandRequest;
import com.dorlelia.haf.zwave.command.CommandResult;
import com.dorlelia.haf.zwave.command.Frame;
import com.dorlelia.haf.zwave.command.MultiChannelEncapHandler;
import com.dorlelia.haf.zwave.command.SecurityCommandHandler;
import com.dorlelia.haf.zwave.network.Network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A node of the Z-Wave network: its command class handlers, the frame router that hands each
 * incoming command to them (unwrapping S0, CRC-16 and Multi Channel), its security and its stored
 * record.
 */
public class ZwaveNode extends Node {
	private final Driver driver;
	private final Network network;
	private final Controller controller;
	/**
	 * Kept in the order added; handleCommand tries the handlers in this order and the first one
	 * that returns a result wins, so order matters.
	 */
	private final ArrayList<CommandRequest> handlers = new ArrayList<CommandRequest>();
	private SecurityCommandHandler security;
	/**
	 * Read by enableSecurity when it builds the S0 handler, so enableCrc16 must be called first if
	 * security is to see it.
	 */
	private boolean crc16;
	/**
	 * Starts empty so setAssociationSupport works before any loadJson; loadJson keeps the given
	 * object itself, so later puts change that object.
	 */
	private JSONObject config = new JSONObject();
	/**
	 * Created lazily on first use; new Handler() binds to the calling thread's Looper, so the
	 * first scheduling call must come from a thread that has one.
	 */
	private Handler poller;
	private BatteryStatus batteryStatus;
	private boolean wakeup;
	/**
	 * Read by the running poll loop each time it posts its next tick.
	 */
	private int pollInterval;
	/**
	 * Zero means no wake-up check; onWakeup re-arms the check only when this is positive.
	 */
	private int wakeupCheck;

	public ZwaveNode(byte nodeId, Driver driver, Network network, Controller controller) {
		super(nodeId);
		this.driver = driver;
		this.network = network;
		this.controller = controller;
	}

	public final Network getNetwork() {
		return network;
	}

	public final Controller getController() {
		return controller;
	}

	public final Driver getDriver() {
		return driver;
	}

	/** The stick's own node, which the node's lifeline association points at. */
	public final LocalNode getControllerNode() {
		return driver;
	}

	public final void addCommandClass(CommandRequest handler) {
		handlers.add(handler);
	}

	/**
	 * Hands an incoming command to the handlers: first to a task waiting for it, then as an
	 * unsolicited command. An unwrapped frame (S0, CRC-16, Multi Channel) goes round again; a frame
	 * from an end point reaches only the handlers of that end point, one with none only the root's
	 * (end point 0). A Multi Channel encapsulation goes to all, for an end point's handler unwraps it.
	 */
	public boolean handleCommand(Frame frame) {
		// A missing endPoint property counts as end point 0.
		Byte endPoint = (Byte) frame.getProperty("endPoint");
		boolean encap = frame.getCommand() == 96 && frame.getSubCommand() == 13;
		for (CommandRequest handler : handlers) {
			// Handlers other than MultiChannelEncapHandler belong to the root, end point 0.
			byte own = handler instanceof MultiChannelEncapHandler ? ((MultiChannelEncapHandler) handler).getEndPoint() : 0;
			// For example, a frame with endPoint 2 skips the root handlers and reaches only a
			// handler whose getEndPoint is 2; an encapsulation frame skips this filter.
			if (!encap && own != (endPoint == null ? 0 : endPoint))
				continue;
			// A waiting task gets first pick through dispatchReport; only if that returns null is
			// the frame treated as unsolicited.
			CommandResult result = handler.dispatchReport(frame);
			if (result == null)
				result = handler.handleCommand(frame);
			if (result == null)
				continue;
			// An unwrapped inner frame starts the routing again from the first handler, so nested
			// wrappers are peeled one per pass.
			if (result.hasCommand())
				return handleCommand(result.getCommand());
			return true;
		}
		// False when no handler claimed the frame, including when the list is empty.
		return false;
	}

	public final void enableCrc16() {
		crc16 = true;
	}

	/** The CRC-16 flag that every handler of this node takes as its crcEnabled argument. */
	public final boolean isCrc16Enabled() {
		return crc16;
	}

	/** Creates the node's S0 engine; its MACs name the stick's own node as the other end. */
	public final void enableSecurity() {
		// Repeated calls keep the first handler, so it is added to the list only once.
		if (security != null)
			return;
		security = new SecurityCommandHandler(driver, network, controller, getNodeId(), crc16, this);
		// Without a driver or a driver key, the handler starts without a key until setNetworkKey
		// supplies one.
		if (driver != null && driver.getNetworkKey() != null)
			security.setNetworkKey(driver.getNetworkKey());
		// Added last, so handlers registered earlier see frames before it.
		addCommandClass(security);
	}

	public final boolean supportsSecurity() {
		return security != null;
	}

	public final SecurityCommandHandler getSecurity() {
		return security;
	}

	public final SecurityCommandHandler getSecurityContext() {
		return security;
	}

	public final void setNetworkKey(NetworkKey key) {
		// Creates the S0 handler if needed, so setting a key also enables security.
		enableSecurity();
		security.setNetworkKey(key);
	}

	/** Sets up what every node has before its handlers are added. */
	protected void initialize() {
		super.setStatus(NodeStatus.OK);
	}

	/** Device Reset Locally: the node has left the network. */
	public void handleStart() {
		markUnreachable();
	}

	public final void startNode() {
		handleStart();
	}

	public void loadJson(JSONObject info, boolean skipOffsets) {
		config = info;
	}

	public final void loadConfiguration(JSONObject info, boolean skipOffsets) {
		loadJson(info, skipOffsets);
	}

	/** The node's record as stored. */
	public JSONObject toJson() {
		return config;
	}

	public final JSONObject getDeviceInfo() {
		return toJson();
	}

	/** Which association command class the node's lifeline uses, and whether under S0. */
	public void setAssociationSupport(boolean multiChannel, boolean secure) {
		try {
			// put returns the same object, so both keys are written in one chain; the checked
			// JSONException is caught and dropped.
			config.put("assocMc", multiChannel).put("assocSecure", secure);
		} catch (JSONException e) {
		}
	}

	public void onConfigured(NodeConfiguration configuration) {
	}

	public void onLoaded() {
	}

	/** Binds the node's values to the app's devices with the given ids. */
	public void bind(NodeRecord record, int[] ids) {
	}

	/** Polls the node's values every given milliseconds (0 stops). */
	public final void setPollInterval(int millis) {
		if (poller == null)
			poller = new Handler();
		// Clears every pending post, including a scheduled wake-up check.
		poller.removeCallbacksAndMessages(null);
		pollInterval = millis;
		// With 5000, the first refresh runs after 5 s and then every 5 s; 0 or less leaves polling
		// stopped.
		if (millis > 0)
			poller.postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh();
					// Reposts itself with the current pollInterval, so the loop runs until the
					// next setPollInterval, scheduleWakeupCheck or release removes it.
					poller.postDelayed(this, pollInterval);
				}
			}, millis);
	}

	/** Asks the node for its values now. */
	public void refresh() {
		// Each refresh gets a new Callback on a new Handler, and nothing here watches its outcome.
		onFetch(new Callback(new Handler(), "fetch " + getName(), null));
	}

	/** Asks the node for the values its devices show; completes the callback when they are in. */
	public void onFetch(Callback callback) {
		// The base node has nothing to fetch, so it completes at once.
		callback.complete();
	}

	protected void onWakeupFetch(Callback callback) {
		onFetch(callback);
	}

	/** The node has sent what it had to after waking up. */
	protected void completeFetch() {
	}

	/** Asks the node for its values now; the callback completes when they are in. */
	public void refresh(Callback callback) {
		onFetch(callback);
	}

	/** Sets the node up once it is in the network (configuration, associations...). */
	public void setup(Callback callback) {
		callback.complete();
	}

	/** The node has nothing more to send for now. */
	public void onIdle() {
	}

	/** The node told it has (re)started. */
	public void onReady() {
	}

	/** The node runs on a battery; its level goes to {@link #getBatteryStatus()}. */
	protected final void enableBattery() {
		if (batteryStatus == null)
			batteryStatus = new BatteryStatus();
	}

	public final BatteryStatus getBatteryStatus() {
		return batteryStatus;
	}

	/** The last battery level the node reported, in percent; -1 before any. */
	public static final class BatteryStatus {
		private int level = -1;

		public void setLevel(byte level) {
			// Masks to 0..255, so a byte of -1 stores 255 rather than a negative level.
			this.level = level & 0xff;
		}

		public int getLevel() {
			return level;
		}
	}

	/** The node sleeps and wakes up by itself; nothing polls it. */
	protected final void enableWakeup() {
		wakeup = true;
	}

	public final boolean isWakeupDriven() {
		return wakeup;
	}

	/** Whether the node listens or is FLiRS; one that does neither sleeps and wakes up by itself. */
	protected final void setListening(boolean listening, boolean flirs) {
		// Listening false and flirs false give wakeup true; either one true gives false and
		// overwrites an earlier enableWakeup.
		wakeup = !listening && !flirs;
	}

	/**
	 * Whether an association change waits for the sleeping node's wake-up. The library holds none:
	 * the lifeline is set at the interview, while the node is awake.
	 */
	public boolean hasPendingAssocRequest() {
		return false;
	}

	public void handlePendingAssocRequest(Callback callback) {
		callback.complete();
	}

	/** A node that has not woken up within the given milliseconds is taken as unreachable. */
	protected final void scheduleWakeupCheck(int millis) {
		wakeupCheck = millis;
		if (poller == null)
			poller = new Handler();
		// This also cancels a running poll loop, because both share poller.
		poller.removeCallbacksAndMessages(null);
		poller.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Fires once; only onWakeup or a new schedule call arms it again.
				setStatus(NodeStatus.UNREACHABLE);
			}
		}, millis);
	}

	/** The node is reachable again and its wake-up check, if one was set, starts anew. */
	@Override
	public void onWakeup() {
		super.onWakeup();
		// For example, a check of 3600000 set earlier restarts its full wait at each wake-up.
		if (wakeupCheck > 0)
			scheduleWakeupCheck(wakeupCheck);
	}

	protected final void updateWakeupCheck(int millis) {
		scheduleWakeupCheck(millis);
	}

	public boolean isRepeater() {
		return false;
	}

	public String getDisplayName() {
		return getName();
	}

	/** How many app-side devices (channels) the node binds. */
	public int getChannelCount() {
		return 0;
	}

	public void release() {
		// Stops polling and the wake-up check; poller stays null if neither was ever set.
		if (poller != null)
			poller.removeCallbacksAndMessages(null);
	}

	public int getNodeClass() {
		return 0;
	}

	protected String getName() {
		// The mask prints ids above 127 as positive, so byte -2 gives "Zwave node 254".
		return "Zwave node " + (getNodeId() & 0xff);
	}
}
