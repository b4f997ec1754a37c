/*
 * Application subclass whose instance methods take an Application argument, so a host can forward
 * lifecycle calls to a singleton created by getInstance. onCreate(Application) starts
 * OneKeyLoginManager with the APPID read from param.cnf. If the init status is not 1022, it clears
 * SdkConfig.shanyanAvailable.
 */
package galletec.third.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;

import galletec.third.base.BaseApplication;
import app.syvonix.util.Utils;
import app.syvonix.util.SdkConfig;

public class QiSuApplication extends BaseApplication{
    private static QiSuApplication qApplication;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void attachBaseContext(Application application, Context base) {
        // Forwards to the static instance, so getInstance must have run before this is called.
        qApplication.attachBaseContext(base);

    }

    public void onCreate(Application application) {
        initShanyanSDK(application);
    }

    /**
     * The instance is made with new rather than by the system. The class lock keeps two threads
     * from each creating one.
     */
    public static QiSuApplication getInstance() {

        synchronized (QiSuApplication.class) {
            if (qApplication == null) {
                qApplication = new QiSuApplication();
            }
        }
        return qApplication;
    }
    private void initShanyanSDK(Context context){
        String shanyanAppId= Utils.getParamCnfValuebyKey(context,"param.cnf","APPID");
        OneKeyLoginManager.getInstance().init(context, shanyanAppId, new InitListener() {
            @Override
            public void getInitStatus(final int code, final String result) {
                Log.e("VVV","初始化："+" code=="+code+"   result=="+result);
                // 1022 means the one-key login SDK initialised successfully
                if (code!=1022){
                    // The flag is only cleared here; nothing in this class sets it back to true.
                    SdkConfig.shanyanAvailable = false;
                }

            }
        });
    }

}
