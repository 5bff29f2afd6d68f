package com.pgyersdk.update;

import android.app.ActivityThread;
import android.app.Application;

import com.pgyersdk.update.javabean.AppBean;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the Pgyer SDK's update manager and its distribution service (not served). The
 * service's part is publish(): register() answers the newest published build whose version code is
 * above the installed app's, else "no update". downLoadApk fetches the file at the URL into the
 * app's cache folder, on its own thread.
 */
public class PgyUpdateManager {
    private static AppBean published;

    /** The distribution service's part: a newer build is uploaded. */
    public static void publish(AppBean appBean) {
        published = appBean;
    }

    public static void downLoadApk(String downloadURL) {
        new Thread(() -> {
            try (InputStream in = new URL(downloadURL).openStream()) {
                File apk = new File(ActivityThread.currentApplication().getCacheDir(), "pgyer_update.apk");
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static class Builder {
        private UpdateManagerListener listener;

        /**
         * These three setters ignore their argument, unlike the Pgyer SDK's builder, which keeps
         * each setting.
         */
        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        public void register() {
            try {
                Application app = ActivityThread.currentApplication();
                long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
                if (published != null && published.getVersionCode() > installed) {
                    listener.onUpdateAvailable(published);
                } else {
                    listener.onNoUpdateAvailable();
                }
            } catch (Exception e) {
                listener.checkUpdateFailed(e);
            }
        }
    }
}
