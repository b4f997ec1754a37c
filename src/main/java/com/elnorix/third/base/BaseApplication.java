package com.elnorix.third.base;

import android.app.Application;

/**
 * 聚合层 Application 的基类
 */
public class BaseApplication extends Application {
}
