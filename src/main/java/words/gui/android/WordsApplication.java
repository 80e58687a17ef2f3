/*
 * At process start, runs app bootstrap first and then installs the exception filter.
 */
package words.gui.android;

import android.app.Application;

import common.util.ExceptionFilter;

import words.gui.android.theme.AppBootstrap;

public class WordsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppBootstrap.init(this);
        ExceptionFilter.install();
    }
}
