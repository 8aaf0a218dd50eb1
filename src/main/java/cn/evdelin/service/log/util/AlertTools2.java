/*
 * Shows a short custom toast built from toast_base2, posting the work to the main thread so
 * callers may run on any thread.
 */
package cn.evdelin.service.log.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.evdelin.service.R;

/**
 * The SDK's toast, on the toast_base2 layout, shown from any thread.
 */
public class AlertTools2 {

    public static void alert(Context context, String msg) {
        // Inflation uses the given context, while the Toast itself is built on the application
        // context.
        new Handler(Looper.getMainLooper()).post(() -> {
            View view = LayoutInflater.from(context).inflate(R.layout.toast_base2, null);
            ((TextView) view.findViewById(R.id.tvToast)).setText(msg);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }
}
