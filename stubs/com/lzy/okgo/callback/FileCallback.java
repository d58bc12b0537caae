// Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry): only what the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/** Saves the response body as destFileDir/destFileName and reports download progress. */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;

    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // destFileName is used exactly as given, whereas OkGo's FileCallback takes the name from
        // the response headers or url when it is empty.
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long totalSize = body.contentLength();
        long currentSize = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                currentSize += len;
                final Progress progress = new Progress();
                progress.fraction = totalSize > 0 ? currentSize * 1f / totalSize : 0;
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(progress);
                    }
                });
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
