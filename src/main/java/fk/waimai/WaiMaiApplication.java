/*
 * Starts the app process by storing itself in a static field for global access, creating and
 * initialising the Baidu map manager with a fixed key, and then calling the staticObject
 * registration and init hooks. A listener logs network errors. When the map SDK reports permission
 * code 300, the listener clears m_bKeyRight, reaching the object through getInstance().
 */
package fk.waimai;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class WaiMaiApplication extends FrontiaApplication {
    private static WaiMaiApplication mInstance = null;
    public boolean m_bKeyRight = true;
    BMapManager mBMapManager = null;
    public static final String strKey = "YOUR_BAIDU_MAP_KEY";
    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initEngineManager runs, because the permission listener calls
        // getInstance() and would otherwise see null.
        mInstance = this;
        initEngineManager(this);
        staticObject.regWxApi();
    }

    public void initEngineManager(Context context) {
        // Reuses an existing manager on repeated calls, but init is still called each time.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // A failed init is only logged; startup continues.
        if (!mBMapManager.init(strKey, new MyGeneralListener())) {
            Log.v("----bm----", "BMapManager  初始化错误!");
        }
        staticObject.appInit(context);
    }

    static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            if (iError == 2) {
                Log.v("----bm----", "您的网络出错啦！");
            } else if (iError == 3){
                Log.v("----bm----", "输入正确的检索条件！");
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            if (iError == 300) {
                //授权Key错误：
                WaiMaiApplication.getInstance().m_bKeyRight = false;
                Log.v("----bm----", "请在 DemoApplication.java文件输入正确的授权Key！");
            }
        }
    }

    public static WaiMaiApplication getInstance(){
        return mInstance;
    }

}
