// Stand-in for the ad SDK (an ad service: not rebuilt): what the app lets the SDK use; the stand-in
// uses none of it.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean alist() { return true; }

    public boolean isCanUseLocation() { return true; }

    public boolean isCanUsePhoneState() { return true; }

    public boolean isCanUseWriteExternal() { return true; }
}
