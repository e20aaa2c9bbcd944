/*
 * Process-wide singleton that wraps an xUtils DbUtils database handle. getInstance returns the
 * instance created when the class loads. init must receive a Context before db is set. Calling
 * init again replaces both the context and the handle.
 */
package com.dorlavia.inteplm.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 *
 * @Description: 客户端数据库操作
 *                       API：使用了xUtils框架的DbUtils
 */
public class MyDbUtils {
    private static MyDbUtils instance = new MyDbUtils();
    private Context mContext;
    private DbUtils db;
    private static final String TAG = MyDbUtils.class.getSimpleName();

    private MyDbUtils() {
        
    }
    
    public static MyDbUtils getInstance() {
        // Reached only if instance is null. The static field is already filled at class load.
        if (instance == null) {
            instance = new MyDbUtils();
        }
        return instance;
    }
    
    public void init(Context context) {
        mContext = context;
        db = DbUtils.create(mContext);
    }
    

}
