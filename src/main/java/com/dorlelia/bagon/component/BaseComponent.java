/*
 * Holds one scene entry for a device component and keeps the JSON message used to create or update
 * that entry through the host. The constructor seeds the message with type, component_id and
 * group. update copies id, component_id, group, dura and states from a received message into the
 * fields and into the same message object. setGroup and setDuration write into that message, and
 * send then creates the item while no id has been received, otherwise updates it. Name, location
 * and state are not stored but looked up in the host's session by componentId on every call.
 */
package com.dorlelia.bagon.component;

import android.util.Log;

import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.state.DeviceState;
import com.dorlelia.bagon.scene.ComponentHost;
import com.dorlelia.bagon.scene.ComponentStatus;
import com.dorlelia.bagon.scene.ComponentType;
import com.dorlelia.bagon.service.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseComponent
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
	
	// duration
	private int duration = 0;

	// componenet status update message
	private final JSONObject message;
	
	/**
	 * Supplies the session used for the name, location and state lookups, and carries out the
	 * create or update request in send.
	 */
	private final ComponentHost host;
	
	
	public BaseComponent(Component component, ComponentHost host)
	{
	  {
		  this.componentId = component.getId();
		  this.host = host;
		  
		  this.message = new JSONObject();
		  
		  // The keys are non-null literals, so the checked JSONException from put is ignored here.
		  try {
			  message.put("type", ComponentType.COMPONENT.toString());
			  message.put("component_id", this.componentId);
			  message.put("group", this.group);
		  } catch (JSONException ex) {
		  }
      	}
	}
	

	@Override
	public void update(JSONObject message)
	{
	  {
		  // optString yields "" when "id" is missing, which makes send create a new item rather
		  // than update one.
		  this.id = message.optString("id");
		  this.componentId = message.optString("component_id");
		  this.group = message.optInt("group");

		  JSONObject states = message.optJSONObject("states");
		  // optInt gives 0 when "dura" is missing, as does a message without states.
		  this.duration = states != null ? states.optInt("dura") : 0;
		  
  		  // update message
		  try {
			  this.message.put("id", this.id);
 			  this.message.put("component_id", this.componentId);
			  this.message.put("group", this.group);
			  this.message.put("dura", this.duration);
			  // states may be null here; on Android's JSONObject, put with a null value removes
			  // the key, so a message without states drops any earlier states.
			  this.message.put("states", states);
		  } catch (JSONException ex) {
		  }
      	}
	}
	
	
	protected final JSONObject getMessage()
	{
		return this.message;
	}
	
	
	@Override
	public final String getId()
	{
		return this.id;
	}

	
	// the component id
	public final String getComponentId()
	{
		return this.componentId;
	}
	
	
	public final String getName()
	{	  
  		// Gives "" when the session no longer knows this componentId; getLocation does the same.
  		Component component = this.host.getSession().getComponent(this.componentId);
   	 	return component == null ? "" : component.getName();
   	}
	
	
	public final String getLocation()
	{	  
  		Component component = this.host.getSession().getComponent(this.componentId);
   	 	return component == null ? "" : component.getLocation();
   	}

	
	public final DeviceState getState()
	{
  		Component component = this.host.getSession().getComponent(this.componentId);
  		// Falls back to DeviceState.UNKNOWN instead of returning null when the component is not
  		// found.
  		return component == null ? DeviceState.UNKNOWN : component.getState();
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

	
	public final void send(RequestCallback done)
	{
		// An empty id means this entry has never been stored, so create is used; update needs the
		// id that update() copied in.
		if (this.id.isEmpty()) {
			this.host.createItem(this.message, done);
		} else {
			this.host.updateItem(this.message, done);
		}
	}
	
	
	public final void setDuration(int duration)
	{
		this.duration = duration;
		
		JSONObject states = null;
		try {
			// getJSONObject throws when "states" is absent or not an object; a fresh object is
			// then used and put into the message, so later setters reuse it.
			states = this.getMessage().getJSONObject("states");
		} catch (JSONException ex) {
			states = new JSONObject();
		}
		
		try {
			states.put("dura", duration);
			this.getMessage().put("states", states);
		} catch (JSONException ex) {
		}		
	}

	
	public int getDuration()
	{
		return this.duration;
	}
	
	
	@Override
	public int compareTo(Object rhs)
	{
		// Throws ClassCastException when rhs is not a ComponentStatus.
		ComponentStatus status = (ComponentStatus) rhs;
		int b = status.getGroup();

		// Explicit comparison instead of subtraction cannot overflow; for example group 2 against
		// group 5 gives -1, so lower groups sort first.
		return group > b ? 1 : group < b ? -1 : 0;		
	}
}
