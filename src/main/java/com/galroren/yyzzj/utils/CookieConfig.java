package com.galroren.yyzzj.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.galroren.yyzzj.bean.order.Order;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Set;

public class CookieConfig {

    /**
     * The API cookies that ApiCookieJar saved, as cookie texts.
     */
    public static Set<String> getCookies() {
        return new PrefStore("verify_photo_cookies").getSet("verify_photo_cookies");
    }

    /**
     * Downloads the order's photo off the main thread into Pictures, named by the order number.
     */
    public static void saveOrderPhoto(final Context context, final Order order) {
        if (order.getPhoto() == null || order.getPhoto().isEmpty()) {
            return;
        }
        final String url = order.getPhoto().get(0).getImage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, order.getOrderNumber() + url.substring(url.lastIndexOf('.')));
                try (InputStream in = new URL(url).openStream()) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        // A download that broke off leaves no broken file.
                        file.delete();
                        throw e;
                    }
                } catch (IOException e) {
                    // The photo stays on the server; the order can be saved again from its detail.
                    return;
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }).start();
    }
}
