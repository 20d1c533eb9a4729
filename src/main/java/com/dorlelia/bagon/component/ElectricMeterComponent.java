/*
 * Keeps a scene entry for an electric meter with the same message pattern as BaseComponent, adding
 * kWh usage, a base flag and a MeterRange under "states". update parses these from a received
 * message and stores that states object in the outgoing message. setWh, setBase and setRange each
 * set their field and write the matching key into the message's states object, creating that
 * object when it is absent. send creates the item while no id is known, otherwise updates it, and
 * entries sort by group.
 */
package com.dorlelia.bagon.component;

import android.util.Log;

import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.scene.ComponentHost;
import com.dorlelia.bagon.scene.ComponentStatus;
import com.dorlelia.bagon.scene.ComponentType;
import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ElectricMeterComponent
	implements
	ComponentStatus
{
	private static String TAG = "bagon";
	
	// id
	private String id = "";
	
	// component id
	private String componentId = "";
	
	// group binding
	private int group = 0;
	
	// usage
	private double kwh = 0;
	
	// base
	private String base = "o";
	
	// range
	private MeterRange range = MeterRange.DAILY;
	
	// component
	private Component component;
	
	// status update message
	private JSONObject message;
	
	/**
	 * Performs the create or update request in send.
	 */
	private ComponentHost host;
	
	
	public ElectricMeterComponent(Component component, ComponentHost host)
	{
	  {
		  this.host = host;
	      this.component = component;
  	      // componentId starts as the given component's id and is replaced by whatever update
  	      // receives.
  	      this.componentId = this.component.getId();
		  this.message = new JSONObject();
		  
		  try {
			  this.message.put("type", ComponentType.ELECTRIC_METER.toString());
			  this.message.put("component_id", this.componentId);
			  this.message.put("group", this.group);
		  } catch (JSONException ex) {
		  }
      	}
	}
	
	
	public final void update(JSONObject message)
	{
	  {
		  this.id = message.optString("id");
		  this.componentId = message.optString("component_id");
		  this.group = message.optInt("group");

		  JSONObject states = message.optJSONObject("states");
		  // An empty object stands in for missing states, so the opt calls below use their
		  // defaults and the message always gets a states object.
		  if (states == null) {
			  states = new JSONObject();
		  }
		  // Missing values (or states) fall back to 0 kWh and base "o"; range is parsed from "" when absent.
		  this.kwh = states.optDouble("kWh", 0);
		  this.base = states.optString("base", "o");
		  this.range = MeterRange.parse(states.optString("range"));
		  
  		  // update message
		  try {
			  this.message.put("id", this.id);
 			  this.message.put("component_id", this.componentId);
			  this.message.put("group", this.group);
			  // Unlike BaseComponent, states is never null here, so after update the message
			  // always carries a states object.
			  this.message.put("states", states);
		  } catch (JSONException ex) {
		  }
      	}
	}

	
	public final Component getComponent()
	{
		return this.component;
	}
	

	@Override
	public final String getId()
	{
		return this.id;
	}

	
	@Override
	public final int getGroup()
	{
		return this.group;
	}

		
	public final void setGroup(int group)
	{
		try {
			this.message.put("group", group);
		} catch (JSONException ex) {
			Log.e(TAG, "invalid update message", ex);
		}
 	}

	
	@Override
	public final int compareTo(Object rhs)
	{
		// Throws ClassCastException when rhs is not a ComponentStatus.
		ComponentStatus status = (ComponentStatus) rhs;
		int b = status.getGroup();

		return group > b ? 1 : group < b ? -1 : 0;		
	}
	
	
	public final void setWh(int wh)
	{
		// The 1000. literal forces floating division; for example 1500 Wh is stored as 1.5 kWh,
		// where integer division would give 1.
		this.kwh = wh / 1000.;
		
		JSONObject states = null;
		try {
			states = this.message.getJSONObject("states");
		} catch (JSONException ex) {
			states = new JSONObject();
		}
		
		try {
			states.put("kWh", this.kwh);
			this.message.put("states", states);
		} catch (JSONException ex) {
		}
	}

	
	public final int getWh()
	{
		// The cast truncates; for example 1.2345 kWh gives 1234 Wh.
		return (int) (this.kwh * 1000);
	}
	

	public final void setBase(boolean on)
	{
		// "o" means on and "u" off; isBaseOn compares against "o", matching the default "o" used
		// in update.
		if (on)
			this.base = "o";
		else
			this.base = "u";
		
		JSONObject states = null;
		try {
			states = this.message.getJSONObject("states");
		} catch (JSONException ex) {
			states = new JSONObject();
		}
		
		try {
			states.put("base", this.base);
			this.message.put("states", states);
		} catch (JSONException ex) {
		}
	}

	
	public final boolean isBaseOn()
	{
		return this.base.equals("o");
	}
	

	public final void setRange(MeterRange range)
	{
		this.range = range;
		
		JSONObject states = null;
		try {
			states = this.message.getJSONObject("states");
		} catch (JSONException ex) {
			states = new JSONObject();
		}
		
		try {
			// The range is written as its toString text, which update reads back through
			// MeterRange.parse.
			states.put("range", this.range.toString());
			this.message.put("states", states);
		} catch (JSONException ex) {
		}
		
	}

	
	public final MeterRange getRange()
	{
		return this.range;
	}
	

	public final void send(RequestCallback done)
	{
		// An empty id means the entry was never stored, so it is created; otherwise the received
		// id is updated.
		if (this.id.isEmpty()) {
			this.host.createItem(this.message, done);
		} else {
			this.host.updateItem(this.message, done);
		}
	}
		
}
