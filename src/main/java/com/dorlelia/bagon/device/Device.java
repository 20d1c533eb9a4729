/*
 * Models one hub device built from cloud JSON and carries out its cloud requests. The constructor
 * reads identity fields, config params and components, linking each component back to this device.
 * Every request method builds a CloudRequest holding its type, URL and the caller's callback, and
 * sends it through CloudClient.forHost(host, this). Replies therefore return to onResponse and
 * onFailure, which switch on the request type and finish the callback. setHost must be called
 * before any request, and DeviceListener instances are told of name, description and authorization
 * changes.
 */
package com.dorlelia.bagon.device;

import com.dorlelia.bagon.device.component.Component;
import com.dorlelia.bagon.device.component.ComponentFactory;
import com.dorlelia.bagon.protocol.ChangeResponse;
import com.dorlelia.bagon.model.ConfigResponse;
import com.dorlelia.bagon.model.DeviceType;
import com.dorlelia.bagon.protocol.ResultCode;
import com.dorlelia.bagon.service.CloudClientListener;
import com.dorlelia.bagon.service.CloudClient;
import com.dorlelia.bagon.service.CloudRequest;
import com.dorlelia.bagon.service.CloudUrls;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.DeviceHost;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.RequestType;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device parsed from cloud JSON. It holds components and config params, and sends change requests
 * through its DeviceHost. Replies come back through onResponse and onFailure, with the
 * CloudRequest as the data object.
 */
public class Device implements HubDevice, CloudClientListener, Firmware {
  private final String id;
  private final DeviceType type;
  private final String brand = "bagon";
  private String name;
  private String description;
  private boolean configurable;
  private String displayName;
  private String deviceClass;
  private final String version;

  /** Components parsed from the device JSON, keyed by component id. */
  private final HashMap componentsById = new HashMap();

  /** configParams contain attributes that require extra request/response roundtrip to modify. */
  private LinkedHashMap configParams = new LinkedHashMap();

  /**
   * Registered DeviceListener objects; addListener keeps this free of duplicates by equals.
   */
  private final ArrayList listeners = new ArrayList();
  /**
   * Source of the base URL and client for every request method; null until setHost runs.
   */
  protected DeviceHost host;

  public Device(JSONObject jobject) throws JSONException {
    // optString returns an empty string for a missing key, so {"id":"a1"} gives name "" while the
    // display name reads Unknown Device.
    this.id = jobject.optString("id");
    this.name = jobject.optString("name");
    // The name the hub shows; null (shown as "Unknown Device") when the device has none.
    this.displayName = jobject.optString("name", null);
    this.type = DeviceType.fromString(jobject.optString("type"));
    this.description = jobject.optString("description");
    this.deviceClass = jobject.optString("devclass");
    this.version = jobject.optString("version");

    // The settings the hub keeps come with the device, so its components find them from the start.
    final JSONArray configParamArray = jobject.optJSONArray("cfgparam");
    for (int i = 0; configParamArray != null && i < configParamArray.length(); i++) {
      final JSONObject param = configParamArray.getJSONObject(i);
      // If two entries share a key, the later value replaces the earlier one but keeps its first
      // position in the LinkedHashMap order.
      configParams.put(param.optString("key"), new ConfigParam(param.optString("key"), param.optString("value")));
    }

    final JSONArray componentArray = jobject.optJSONArray("components");
    if (componentArray != null) {
      for (int i = 0; i < componentArray.length(); i++) {
        // Each element must be a JSON object or the cast throws; components sharing an id leave
        // only the last one in the map.
        final Component component = ComponentFactory.create((JSONObject) componentArray.get(i));
        component.setDevice(this);
        componentsById.put(component.getId(), component);
      }
    }

    // fetchConfig reads the settings again with a GET_CONFIG request.
    if (configParamArray != null && configParamArray.length() > 0) {
      // configurable is fixed here from the initial cfgparam array; a later fetchConfig replaces
      // the params but leaves this flag unchanged.
      this.configurable = true;
    } else {
      this.configurable = false;
    }
  }

  @Override
  public final boolean isConfigurable() {
    return this.configurable;
  }

  @Override
  public final LinkedList getConfigParams() {
    // Returns a fresh list in the map's insertion order; changing the list does not change this
    // device's params, though the ConfigParam objects are shared.
    final LinkedList list = new LinkedList();
    for (ConfigParam param : (Collection<ConfigParam>) configParams.values()) {
      list.add(param);
    }
    return list;
  }

  @Override
  public final ConfigParam getConfigParam(String paramId) {
    return (ConfigParam) configParams.get(paramId);
  }

  @Override
  public final String getId() {
    return id;
  }

  @Override
  public final DeviceType getType() {
    return type;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void updateFromJson(JSONObject jobject) {
    final String newName = jobject.optString("name");
    // Missing or empty values are ignored, so JSON cannot clear the name or description; listeners
    // fire only on an actual change.
    if (! newName.isEmpty() && ! newName.equals(name)) {
      name = newName;
      // displayName follows the new name, so a device created without a name stops showing Unknown
      // Device.
      displayName = newName;
      for (DeviceListener listener : (ArrayList<DeviceListener>) listeners) {
        listener.onNameChanged(this);
      }
    }
    final String newDescription = jobject.optString("description");
    if (! newDescription.isEmpty() && ! newDescription.equals(description)) {
      description = newDescription;
      for (DeviceListener listener : (ArrayList<DeviceListener>) listeners) {
        listener.onDescriptionChanged(this);
      }
    }
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public final ArrayList getComponents() {
    final ArrayList slaves = new ArrayList();
    for (final Component component : (Collection<Component>) componentsById.values()) {
      slaves.add(component);
    }
    // Sorting needs the components to be mutually comparable; the result is a new list, so callers
    // may change it freely.
    Collections.sort(slaves);
    return slaves;
  }

  @Override
  public final int getComponentCount() {
    return componentsById.size();
  }

  @Override
  public final Component getComponent(String componentId) {
    return (Component) componentsById.get(componentId);
  }

  @Override
  public final void setHost(DeviceHost host) {
    this.host = host;
  }

  @Override
  public void onResponse(URI resource, Object data, JSONObject jobject, CookieStore cookies) {
    final CloudRequest request = (CloudRequest) data;
    final ConfigResponse response;
    final ChangeResponse changeResponse;
    // Dispatches on the type stored by the method that sent the request; any type not listed falls
    // through without touching the callback.
    switch (request.type) {
      case GET_CONFIG:
        if (jobject == null) {
          request.callback.onError("no body object");
          return;
        }
        response = new ConfigResponse(jobject);
        if (response.getResultCode() == ResultCode.SUCCESS) {
          // A successful fetch replaces the whole param map with the one parsed from the response.
          configParams = response.getConfigParams();
          request.callback.onSuccess();
        } else {
          request.callback.onError(response.getErrorMessage());
        }
        break;
      case DESTROY_DEVICE:
      case ASSOCIATE_SCENE:
      case CHANGE_CONFIG:
      case UPDATE_DEVICE:
        if (jobject == null) {
          request.callback.onError("no body object");
          return;
        }
        changeResponse = new ChangeResponse(jobject);
        // On a destroy reply the host must be a Coordinator, since it is cast before the callback
        // runs.
        if (changeResponse.getResultCode() == ResultCode.SUCCESS) {
          // A device the cloud has destroyed goes from the hub's devices here too.
          if (request.type == RequestType.DESTROY_DEVICE) {
            ((Coordinator) host).onDeviceDestroyed(this);
          }
          request.callback.onSuccess();
        } else {
          request.callback.onError(changeResponse.getErrorMessage());
        }
        break;
    }
  }

  @Override
  public void onFailure(URI resource, Object data, String message, int code) {
    final CloudRequest request = (CloudRequest) data;
    // A 401 goes to every listener instead of the request callback, so the caller's onError is not
    // called for it.
    if (code == HttpStatus.SC_UNAUTHORIZED) {
      for (DeviceListener listener : (ArrayList<DeviceListener>) listeners) {
        listener.onUnauthorized();
      }
      return;
    }

    switch (request.type) {
      case DESTROY_DEVICE:
      case ASSOCIATE_SCENE:
      case CHANGE_CONFIG:
      case UPDATE_DEVICE:
      case GET_CONFIG:
        request.callback.onError(message);
        break;
    }
  }

  @Override
  public final boolean addListener(DeviceListener listener) {
    // Membership uses equals, so an equal listener counts as already added and false is returned.
    if (listeners.contains(listener)) {
      return false;
    }
    listeners.add(listener);
    return true;
  }

  @Override
  public final boolean removeListener(DeviceListener listener) {
    if (! listeners.contains(listener)) {
      return false;
    }
    listeners.remove(listener);
    return true;
  }

  protected final ArrayList getListeners() {
    return listeners;
  }

  @Override
  public final void destroy(RequestCallback callback) {
    // Body is {"device":{"id":...}}, posted to the destroy path without the id in the URL; success
    // is handled in onResponse.
    final JSONObject requestBody = new JSONObject();
    try {
      requestBody.putOpt("device", new JSONObject()
          .put("id", id));
    } catch (JSONException jex) {
      callback.onError("internal error");
      return;
    }
    // A null from forHost ends the request with internal error before anything is sent.
    final CloudClient client = CloudClient.forHost(host, this);
    if (client == null) {
      callback.onError("internal error");
      return;
    }
    final CloudRequest request = new CloudRequest();
    request.type = RequestType.DESTROY_DEVICE;
    request.url = host.getBaseUrl() + CloudUrls.getPath(request.type);
    request.callback = callback;
    try {
      client.post(request.url, request, requestBody);
    } catch (UnsupportedEncodingException uex) {
      callback.onError("internal error");
      return;
    }
  }

  @Override
  public String getDisplayName() {
    if (displayName == null) {
      return "Unknown Device";
    }
    return displayName;
  }

  /** The firmware version the device reports (the hub's own, for the upgrade screen). */
  @Override
  public final String getVersion() {
    return version;
  }

  @Override
  public String getDeviceClass() {
    return deviceClass;
  }

  @Override
  public final void updateInfo(String displayName, String description, RequestCallback callback) {
    JSONObject requestBody = new JSONObject();
    try {
      // JSONObject.put with a null value removes the key, so a null displayName or description is
      // left out of the body.
      requestBody.putOpt("device", new JSONObject()
          .put("name", displayName)
          .put("description", description));
    } catch (JSONException jex) {
      callback.onError("internal error");
    }
    final CloudClient client = CloudClient.forHost(host, this);
    if (client == null) {
      callback.onError("internal error");
      return;
    }
    final CloudRequest request = new CloudRequest();
    request.type = RequestType.UPDATE_DEVICE;
    // Unlike destroy and associateScene, the update and config paths include the device id.
    request.url = host.getBaseUrl() + CloudUrls.getPath(request.type, id);
    request.callback = callback;
    try {
      client.put(request.url, request, requestBody);
    } catch (UnsupportedEncodingException uex) {
      callback.onError("internal error");
    }
  }

  @Override
  public final void associateScene(RequestCallback callback) {
    final JSONObject requestBody = new JSONObject();

    try {
      requestBody.putOpt("device", new JSONObject()
          .put("id", id));
    } catch (JSONException jex) {
      callback.onError("internal error");
      return;
    }

    final CloudClient client = CloudClient.forHost(host, this);
    if (client == null) {
      callback.onError("internal error");
      return;
    }
    final CloudRequest request = new CloudRequest();
    request.type = RequestType.ASSOCIATE_SCENE;
    request.url = host.getBaseUrl() + CloudUrls.getPath(request.type);
    request.callback = callback;
    try {
      client.post(request.url, request, requestBody);
    } catch (UnsupportedEncodingException uex) {
      callback.onError("internal error");
    }
  }

  /**
   * Returns the first component in HashMap iteration order, which is neither insertion order nor
   * the sorted order of getComponents; null when there are none.
   */
  public final Component getFirstComponent() {
    for (Iterator iterator = componentsById.values().iterator(); iterator.hasNext();) {
      return (Component) iterator.next();
    }
    return null;
  }

  @Override
  public final void setConfigParam(String key, String value, RequestCallback callback) {
    final JSONObject requestBody = new JSONObject();
    try {
      requestBody.putOpt("cfgparam", new JSONObject()
          .put("key", key)
          .put("value", value));
    } catch (JSONException jex) {
      callback.onError("internal error");
    }
    sendConfig(requestBody, callback);
  }

  @Override
  public final void setConfigParamInt(String key, int value, RequestCallback callback) {
    final JSONObject requestBody = new JSONObject();
    try {
      requestBody.putOpt("cfgparam", new JSONObject()
          .put("key", key)
          .put("value", value));
    } catch (JSONException jex) {
      callback.onError("internal error");
    }
    sendConfig(requestBody, callback);
  }

  @Override
  public final void setConfigParamFloat(String key, float value, RequestCallback callback) {
    final JSONObject requestBody = new JSONObject();
    // JSONObject.put throws for NaN or infinite numbers, so Float.NaN ends here with float temp
    // error and nothing is sent.
    try {
      requestBody.putOpt("cfgparam", new JSONObject()
          .put("key", key)
          .put("value", value));
    } catch (JSONException jex) {
      callback.onError("float temp error");
      return;
    }
    sendConfig(requestBody, callback);
  }

  /**
   * Shared PUT path for the three setConfigParam methods. The reply goes to the CHANGE_CONFIG
   * branch, which does not update configParams, so fetchConfig is needed to see the new value
   * locally.
   */
  private void sendConfig(JSONObject requestBody, RequestCallback callback) {
    final CloudClient client = CloudClient.forHost(host, this);
    if (client == null) {
      callback.onError("internal error");
      return;
    }
    final CloudRequest request = new CloudRequest();
    request.type = RequestType.CHANGE_CONFIG;
    request.url = host.getBaseUrl() + CloudUrls.getPath(request.type, id);
    request.callback = callback;
    try {
      client.put(request.url, request, requestBody);
    } catch (UnsupportedEncodingException uex) {
      callback.onError("internal error");
    }
  }

  @Override
  public final void fetchConfig(RequestCallback callback) {
    final CloudClient client = CloudClient.forHost(host, this);
    if (client == null) {
      callback.onError("internal error");
      return;
    }
    final CloudRequest request = new CloudRequest();
    request.type = RequestType.GET_CONFIG;
    request.url = host.getBaseUrl() + CloudUrls.getPath(request.type, id);
    request.callback = callback;
    // A GET sends no body, so unlike the other senders nothing here catches
    // UnsupportedEncodingException.
    client.get(request.url, request);
  }
}
