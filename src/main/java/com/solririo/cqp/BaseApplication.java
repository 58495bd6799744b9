/*
 * Sets up app-wide services when the process starts. After the base class's onCreate it
 * initialises the image loader, push, the MagicWindow SDK in debug mode with fragment page
 * tracking, automatic sessions and crash reporting. Then init chooses the storage root and creates
 * the image folder.
 */
package com.solririo.cqp;

import cn.jpush.android.api.JPushInterface;

import com.solririo.cqp.util.CommonUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.vanda.vandalibnetwork.application.AppData;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.Session;

public class BaseApplication extends AppData {
    public static String BasePath;// 根目录
    public static String Cqppath;

    @Override
    public void onCreate() {
        super.onCreate();
        RequestManager.newImageLoader();
        JPushInterface.init(this);
        boolean debugMode = true;
        MWConfiguration config=new MWConfiguration(this);
        config.setDebugModel(debugMode).setPageTrackWithFragment(true).setSharePlatform(0);
        MagicWindowSDK.initSDK(config);
        Session.setAutoSession(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        init();

    }

    /**
     * 项目初始化文件夹
     */
    public void init() {
        // Both paths are static, so other code can read them once onCreate has run; the folder is
        // created only if it is absent.
        BasePath = CommonUtil.getBiggestFreeStorage(this);
        Cqppath = BasePath + "/cqpimg";
        CommonUtil.createIfNoExists(Cqppath);

    }
}
