/*
 * Extends BaseComponent with an on/off flag read from the "oper" state: update lets the base class
 * refresh the shared message first, then reads "oper", while turnOn and turnOff write "oper" into
 * the message's states object so the next send carries it.
 */
package com.dorlelia.bagon.component;

import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.scene.ComponentHost;

import org.json.JSONException;
import org.json.JSONObject;

public final class SwitchComponent 
	extends BaseComponent 
{
    private static String TAG = "bagon";
	
	// true if the switch is on
	private boolean on = false;
	
	
	public SwitchComponent(SwitchDevice device, ComponentHost host)
	{
		// The base constructor builds the message with the switch's component id before the flag
		// is initialised.
		super(device, host);
		
		// Starts from the device's state until an update message arrives.
		this.on = device.isOn();
	}
	
	
	@Override
	public final void update(JSONObject message)
	{
		// The base class must run first so id, group, duration and the message's states come from
		// this same message.
		super.update(message);
		
		JSONObject states = message.optJSONObject("states");
		
	  	// A message without a states object leaves on as it was.
	  	if (states != null) {
    		try {
		 		// getString throws when "oper" is missing, leaving on unchanged; any value other
		 		// than "on" counts as off.
		 		String oper = states.getString("oper");
    			
    			this.on = oper.equals("on");
     		} catch (JSONException ex) {
     		}
    		
      	}
		
	}

	
	public final boolean isOn()
	{
		return this.on;
	}
	
	
	/**
	 * Only the outgoing message changes; isOn keeps reporting the last received state until an
	 * update arrives.
	 */
	public final void turnOn()
	{
		JSONObject states = null;
		try {
			states = this.getMessage().getJSONObject("states");
		} catch (JSONException ex) {
			states = new JSONObject();
		}
		
		try {
			states.put("oper", "on");
			this.getMessage().put("states", states);
		} catch (JSONException ex) {
		}
		
	}

	
	public final void turnOff()
	{
		JSONObject states = null;
		try {
			states = this.getMessage().getJSONObject("states");
		} catch (JSONException ex) {
			states = new JSONObject();
		}
		
		try {
			states.put("oper", "off");
			this.getMessage().put("states", states);
		} catch (JSONException ex) {
		}
	}


}
