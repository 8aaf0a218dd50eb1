/*
 * Keeps the Context for subclasses that implement ILogUpload and adds no upload logic of its own.
 */
package cn.evdelin.service.log.upload;

import android.content.Context;

public abstract class BaseUpload implements ILogUpload {

    protected final Context mContext;

    public BaseUpload(Context context) {
        mContext = context;
    }
}
