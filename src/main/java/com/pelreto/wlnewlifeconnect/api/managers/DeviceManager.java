/*
 * Registers a device id with the server and deletes a device token through the Devices rest
 * service, adding the current auth token from UserManager to each call; replies arrive
 * asynchronously on the caller's Retrofit callback.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.requests.AddDeviceRequest;
import com.pelreto.wlnewlifeconnect.api.service.Devices;
import com.pelreto.wlnewlifeconnect.model.GCMRegistration;

import java.util.List;

import retrofit.Callback;

public class DeviceManager {

    /**
     * Created eagerly at class load, so the rest service is built from PelreToApi the first time
     * this class is touched.
     */
    private static DeviceManager mInstance = new DeviceManager();
    Devices deviceServices = PelreToApi.getInstance().getRestAdapter().create(Devices.class);

    public static DeviceManager getInstance() {
        return mInstance;
    }

    private DeviceManager() {

    }

    /**
     * Wraps the auth token and device id in one AddDeviceRequest body; the server's reply is a
     * list of GCMRegistration entries handed to addDeviceCallback.
     */
    public void addDevice(String deviceId, Callback<List<GCMRegistration>> addDeviceCallback) {
        AddDeviceRequest request = new AddDeviceRequest(UserManager.getInstance().getAuthToken(), deviceId);
        deviceServices.addDevice(request, addDeviceCallback);
    }

    /**
     * Unlike addDevice, sends the device token and auth token as separate arguments rather than as
     * one request body.
     */
    public void deleteDevice(String deviceToken, Callback<Object> callback){
        deviceServices.deleteDevice(deviceToken,
                UserManager.getInstance().getAuthToken(), callback);
    }
}
