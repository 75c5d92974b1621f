/*
 * Sends text or an image to another app through explicit ACTION_SEND intents, choosing the target
 * component from a SHARE_MEDIA value. setShareInfo stores the title, text, link and image URL, and
 * shareToPlat reads them. Text targets are started at once. For WEIXIN_CIRCLE the image is first
 * downloaded on a worker thread into a cache directory. A message then goes to the Handler, which
 * builds the image intent on the Handler's thread. Platforms not matched by shareToPlat are
 * ignored.
 */
package nsin.service.com.wiget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nsin.service.com.uitils.SharePreferenceUtil;

public class IntentShare {
    private Activity mactivity= null;
    /**
     * The link appended after the text and the title line in every shared message.
     */
    private String shreTargetUrl="";
    private String msgText="";
    private String msgTitle="";
    /**
     * The title wrapped on both sides with the same escaped character, used for the text targets
     * and the circle share.
     */
    private String intentstitle;
    /**
     * Variant used only for QZONE: the raw title plus a newline, with no wrapping characters.
     */
    private String intentstitleqqzone;
    private String mImgUrl;
    /**
     * Written by the download thread and read by the Handler; it is null when the download failed.
     */
    private String mImgPath= null;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs IntentShare, and messages run there. When mImgPath is null, new File(null) throws
     * and the catch below swallows it, so nothing is shared.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what==SHARETO_WEIXINCIRCLE )
            {
                try
                {
                    Intent iimg=new Intent(Intent.ACTION_SEND);
                    iimg.setType("image/jpg");
                    // The text rides in a custom "Kdescription" extra rather than EXTRA_TEXT,
                    // alongside the image stream.
                    iimg.putExtra("Kdescription", msgText+"\n"+intentstitle+"\n"+shreTargetUrl);
                    iimg.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImgPath)));
                    iimg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    iimg.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));//朋友圈
                    mactivity.startActivity(iimg);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
    //-----微信朋友圈分享的消息标识
    public static final int SHARETO_WEIXINCIRCLE = 1;

    public IntentShare(Context context)
    {
        // The cast throws ClassCastException unless the caller passes an Activity.
        mactivity=(Activity)context;
    }
    /**
     * 功能描述：获取要分享的Intent文字
     */
    public String getIntentstitle() {
        return intentstitle;
    }

    /**
     * Sets both title fields together. For example, an input of "Go" gives intentstitle as the
     * escaped character, then "Go", then the escaped character, and gives intentstitleqqzone as
     * "Go\n".
     */
    public void setIntentstitle(String INTENTSTITLE){
        intentstitle="\uD83D\uDC47"+INTENTSTITLE+"\uD83D\uDC47";
        intentstitleqqzone=INTENTSTITLE+"\n";
    }

    /**
     * 设置要分享的信息
     * @param title      分享的标题
     * @param content    分享的内容
     * @param url        详细网页
     * @param imgurl     分享的图片
     */
    public void setShareInfo(String title,String content, String url,String imgurl) {
        msgTitle = title;
        msgText = content;
        shreTargetUrl = url;
        mImgUrl = imgurl;
    }
    /**
     * 微信QQ微信朋友圈分享
     */
    public void  shareToPlat(final SHARE_MEDIA platform)
    {
        setIntentstitle(SharePreferenceUtil.getSharedStringData(mactivity,"INTENTSTITLE"));
        if (platform == SHARE_MEDIA.QQ||platform == SHARE_MEDIA.QZONE)
        {
            try
            {
                Intent iimg = new Intent(Intent.ACTION_SEND);
                iimg.setType("text/plain");
                iimg.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
                if(platform == SHARE_MEDIA.QZONE)
                {
                    ComponentName ocomponent = new ComponentName ("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                    iimg.setComponent(ocomponent);
                    iimg.putExtra(Intent.EXTRA_TEXT, msgText+"\n"+intentstitleqqzone+shreTargetUrl);
                }else{
                    ComponentName ocomponent = new ComponentName ("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    iimg.setComponent(ocomponent);
                    iimg.putExtra(Intent.EXTRA_TEXT, msgText+"\n"+intentstitle+"\n"+shreTargetUrl);
                }iimg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mactivity.startActivity(iimg);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (platform == SHARE_MEDIA.WEIXIN)
        {
            Intent iimg = new Intent(Intent.ACTION_SEND);
            iimg.setType("text/plain");
            iimg.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
            iimg.putExtra(Intent.EXTRA_TEXT, msgText+"\n"+intentstitle+"\n"+shreTargetUrl);
            iimg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An ActivityNotFoundException, for example when the target app is absent, is caught
            // and only printed.
            try
            {
                iimg.setComponent(new ComponentName ("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                mactivity.startActivity(iimg);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE){
            // The network download cannot run on the main thread, so it runs on a new thread and
            // hands off to the Handler for the startActivity call.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        mImgPath = getImagePath(mImgUrl, getFileCache());
                    } catch (Exception e) {
                        // Resets the path so the Handler does not reuse a file from an earlier
                        // share after a failure.
                        mImgPath = null;
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = SHARETO_WEIXINCIRCLE;
                    msg.obj = "sharetoweixin";
                    handler.sendMessage(msg);

                }
            }).start();
        }
    }

    /**
     * Returns a local file for the image URL and downloads it only when it is not cached yet. The
     * file name is the URL's hashCode plus ".jpg" if the URL contains "jpg" or "jpeg" anywhere,
     * otherwise ".png". Because hashCode can be negative, a name such as "-12345.jpg" is possible.
     * Returns null on any non-200 response. Connection and I/O errors propagate as exceptions.
     */
    public String getImagePath(String urlpath, File cache) throws Exception {
        String filename;
        if (urlpath.contains("jpg")||urlpath.contains("jpeg")) {
            filename = String.valueOf(urlpath.hashCode()) + ".jpg";
        } else {
            filename = String.valueOf(urlpath.hashCode()) + ".png";
        }
        File file = new File(cache, filename);
        // A cache hit skips the network entirely. Two different URLs with equal hashCode and the
        // same extension would share one file.
        if (file.exists())
        {
            return file.getAbsolutePath();
        }
        URL url = new URL(urlpath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            // Only the connect phase has a 5-second limit; no read timeout is set, so a stalled
            // transfer can block this thread.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The download goes to a ".part" file, which takes the cached name only once whole.
                File part = new File(cache, filename + ".part");
                // try-with-resources closes both streams before the rename, so the data is flushed
                // first.
                try (InputStream inputStream = conn.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(part)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = inputStream.read(buffer);
                        if (len == -1)
                            break;
                        outputStream.write(buffer, 0, len);
                    }
                }
                // The result of renameTo is not checked; the path of the final name is returned
                // either way.
                part.renameTo(file);
                return file.getAbsolutePath();
            } else {
                return null;
            }
        } finally {
            // Runs on every exit path, including the cache-miss return and any exception after the
            // connection opened.
            conn.disconnect();
        }
    }

    /**
     * Picks a hidden "." + package-name directory under external storage when it is mounted,
     * otherwise under the app's internal cache, and creates it if needed. The mkdirs result is not
     * checked.
     */
    private File getFileCache() {
        File dir;
        String sdcardPath = Environment.getExternalStorageState();
        if (sdcardPath.equals(Environment.MEDIA_MOUNTED)) {

            dir = new File(Environment.getExternalStorageDirectory() + "/."
                     + mactivity.getPackageName());

        } else {
            dir = new File(mactivity.getCacheDir().getAbsolutePath() + "/."
                    + mactivity.getPackageName());
        }

        if (!dir.exists() )
        {
            dir.mkdirs();
        }
        return dir;
    }
}
