// Stand-in for React Native (not served by any registry this build reaches): the autolinked package
// list. No npm package with native code is linked here, so it starts empty and the app appends its
// own packages.
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;

public class PackageList {
    public PackageList(Application application) {}

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
