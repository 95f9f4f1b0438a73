/*
 * onCreate stores the application in AppContext before it calls applyCollectionState(1), so code
 * reached from that call finds the context already set.
 */
package meteor.test.and.grade.internet.connection.speed;

import android.app.Application;

import app.schedule.CollectionScheduler;
import sdk.platform.base.context.AppContext;

/** The start: keeps the application context and applies collection state 1. */
public class CollectorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.applicationContext = this;
        CollectionScheduler.SingletonHolder.instance.applyCollectionState(1);
    }
}
