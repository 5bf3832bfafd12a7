/* Stand-in for Baidu Frontia's application base (plain: no Frontia services to set up). */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
