// Stand-in for the Baidu Frontia SDK's com.baidu.frontia.FrontiaApplication (the app's Application base class).
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
