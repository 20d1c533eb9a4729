/*
 * Builds a node whose capabilities come from a stored JSON configuration instead of from live
 * probing. The constructor loads that configuration and scans the plain list "ccs" and the secure
 * list "sccs" for 133 and 142 to choose association support. It registers a
 * DeviceResetLocallyHandler when 90 appears in either list. The version lookups read the map
 * returned by toJson(), so they can only answer for classes that map lists. Once configured, the
 * reset handler moves onto the security context if 90 is listed as secure, and the Starter
 * callback onStart starts the node.
 */
package com.dorlelia.haf.zwave.node;

import android.util.Log;

import com.dorlelia.haf.zwave.NodeConfiguration;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.DeviceResetLocallyHandler;
import com.dorlelia.haf.zwave.command.listener.Starter;
import com.dorlelia.haf.zwave.network.Network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Node built from a stored JSON configuration of its command classes.
 */
public abstract class CommandClassNode extends ZwaveNode implements Starter {
    /**
     * Set only when 90 is found in "ccs" or "sccs"; otherwise it stays null, which onConfigured
     * checks before using it.
     */
    private DeviceResetLocallyHandler deviceResetHandler;

    public CommandClassNode(byte nodeId, Driver driver,
            Network network, Controller controller, JSONObject config) {
        super(nodeId, driver, network, controller);

        this.loadConfiguration(config, false);

        // handled records any match of 133 or 142, multiChannel is raised only by 142, and secure
        // only by a match in the secure list. Example: "ccs" [133] with "sccs" [142] ends with all
        // three true.
        boolean handled = false;
        boolean multiChannel = false;
        boolean secure = false;

        JSONArray cmdClasses = config.optJSONArray("ccs");
        if(cmdClasses != null) {
            for(int i = 0; i < cmdClasses.length(); i++) {
                try {
                    // A non-integer entry throws JSONException, which is logged and skipped, so
                    // the remaining entries are still read.
                    int mdl = cmdClasses.getInt(i);
                    if (133 == mdl) {
                        handled = true;
                    } else if (142 == mdl) {
                        handled = true;
                        multiChannel = true;
                    }
                } catch (JSONException e) {
                    Log.e("haf", "configuration error", e);
                }
            }
        }

        // Same scan over the secure list. Flags are only ever set to true here and never cleared,
        // so a match in either loop sticks.
        JSONArray crCmdClasses = config.optJSONArray("sccs");
        if(crCmdClasses != null) {
            for(int i = 0; i < crCmdClasses.length(); i++) {
                try {
                    int mdl = crCmdClasses.getInt(i);
                    if (133 == mdl) {
                        handled = true;
                        secure = true;
                    } else if (142 == mdl) {
                        handled = true;
                        multiChannel = true;
                        secure = true;
                    }
                } catch (JSONException e) {
                    Log.e("haf", "configuration error", e);
                }
            }
        }

        // Called at most once, and only after some match; with no match the constructor sets no
        // association mode.
        if(handled)
            setAssociationSupport(multiChannel, secure);

        // The plain list is checked first and the secure branch builds the same handler, so a
        // class listed in both lists still gets exactly one handler. The node registers itself as
        // the handler's Starter listener.
        if(getCommandClassVersion((byte) 90) != 0) {
            deviceResetHandler = new DeviceResetLocallyHandler(network, controller, nodeId, this);

            deviceResetHandler.setListener(this);
            addCommandClass(deviceResetHandler);
        } else if(getSecureCommandClassVersion((byte) 90) != 0) {
            deviceResetHandler = new DeviceResetLocallyHandler(network, controller, nodeId, this);

            deviceResetHandler.setListener(this);
            addCommandClass(deviceResetHandler);
        }
    }

    /**
     * Returns 0 when "ccs" is missing or does not list the class. Otherwise it returns the entry
     * in "ccv" keyed by the class as a decimal string, or 1 when "ccv" or that key is missing.
     * Example: cClass -128 is masked to 128, and "ccv" {"128": 3} yields 3.
     */
    protected final int getCommandClassVersion(byte cClass) {
        boolean found = false;
        int lookFor = (int) cClass & 0xff;
        int version = 0;

        JSONObject map = toJson();
        JSONArray cmdClasses = map.optJSONArray("ccs");

        if(cmdClasses != null) {
            JSONObject versions = map.optJSONObject("ccv");

            // The search stops at the first match; a malformed entry is logged and the loop goes
            // on to the next one.
            for(int i = 0; !found && i < cmdClasses.length(); i++) {
                try {
                    if(lookFor == cmdClasses.getInt(i)) {
                        found = true;

                        if(versions == null) {
                            version = 1;
                        } else {
                            version = versions.optInt(Integer.toString(lookFor), 1);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("haf", "configuration error", e);
                }
            }
        }

        return version;
    }

    /**
     * Mirror of getCommandClassVersion over "sccs" and "sccv"; 0 means the class is not listed as
     * secure.
     */
    protected final int getSecureCommandClassVersion(byte cClass) {
        boolean found = false;
        int lookFor = (int) cClass & 0xff;
        int version = 0;

        JSONObject map = toJson();
        JSONArray cmdClasses = map.optJSONArray("sccs");

        if(cmdClasses != null) {
            JSONObject versions = map.optJSONObject("sccv");

            for(int i = 0; !found && i < cmdClasses.length(); i++) {
                try {
                    if(lookFor == cmdClasses.getInt(i)) {
                        found = true;
                        if(versions == null) {
                            version = 1;
                        } else {
                            version = versions.optInt(Integer.toString(lookFor), 1);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("haf", "configuration error", e);
                }
            }
        }

        return version;
    }

    /**
     * False when the "flirs" key is missing.
     */
    protected final boolean isFlirs() {
        JSONObject map = toJson();

        return map.optBoolean("flirs", false);
    }

    @Override
    public void onConfigured(NodeConfiguration configuration) {
        super.onConfigured(configuration);
        if(deviceResetHandler != null) {
            if(getSecureCommandClassVersion((byte) 90) != 0) {
                deviceResetHandler.setController(getSecurityContext());
            }
        }
    }

    @Override
    public final void onStart() {
        startNode();
    }
}
