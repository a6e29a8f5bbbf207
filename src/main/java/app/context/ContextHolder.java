/*
 * Keeps one shared Context: getOrCreate stores the first context it is given and later calls
 * return that same holder, while getInstance returns null until getOrCreate has run.
 */
package app.context;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static ContextHolder instance;
    public Context context;

    private ContextHolder(Context context) {
        this.context = context;
    }

    public static ContextHolder getInstance() {
        return instance;
    }

    public static ContextHolder getOrCreate(Context context) {
        if (instance == null) {
            instance = new ContextHolder(context);
        }

        return instance;
    }

}
