// Stand-in for Huawei WearEngine's Device (not served by any registry): a paired watch, which
// is a device and is not rebuilt. It holds the model name it is given.
package com.huawei.wearengine.device;

public class Device {

    private final String model;

    public Device(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }
}
