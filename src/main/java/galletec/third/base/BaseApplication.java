package galletec.third.base;

import android.app.Application;

/**
 * 渠道 Application 的基类
 */
public class BaseApplication extends Application {
}
