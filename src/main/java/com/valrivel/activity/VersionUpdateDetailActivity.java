/*
 * Shows the result of an update check passed in the launching intent's "info" JSON extra and, when
 * a newer version is offered, lets the user download or skip it. onCreate sets the layout and back
 * button, stores the update button, then calls initUpdateView, which fills the header, tips and
 * buttons and ends with loadIntroPage. Tapping update calls startDownload, whose worker thread
 * streams the file into the download directory and posts copies of its progress to downloadHandler
 * on the main thread. The handler updates the button text and, for type "apk", opens the
 * installer. totalLength is written by the worker and read by the handler as the divisor for
 * percentages.
 */
package com.valrivel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shiwei.share.R;
import com.valrivel.util.ValueUtil;
import com.valrivel.util.ActivityUtil;
import com.valrivel.util.FileProviderUtils;
import com.valrivel.util.StorageUtils;
import com.valrivel.util.PreferenceUtil;
import com.valrivel.util.StatusBarUtil;
import com.valrivel.entity.DownloadEntity;
import com.valrivel.entity.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class VersionUpdateDetailActivity extends BaseActivity {
    private Context activityContext;
    private WebView webView;
    private Button updateButton;
    /**
     * Assigned only in the new-version branch of initUpdateView; otherwise it stays null and
     * loadIntroPage hides the web view.
     */
    private Version version;

    /**
     * Parses the "info" extra once and builds one of two layouts: a new-version layout with tip,
     * description, update and skip buttons, or a no-update layout with those views hidden.
     * updateButton must already be assigned by onCreate. Any parse error, bad colour or missing
     * view is caught and printed, so the screen keeps whatever setup had finished before the
     * failure.
     */
    private void initUpdateView() {

        try {
            if(getIntent()!=null) {
                Bundle bundle = getIntent().getExtras();
                if(bundle!=null) {
                    String versionInfoJson = bundle.getString("info");
                    if(versionInfoJson.length()>0) {
                        JSONObject jsonObject = new JSONObject(versionInfoJson);
                        String haveNewVersion = jsonObject.optString("haveNewVersion");
                        String title = jsonObject.optString("title");
                        String titleColor = jsonObject.optString("titleColor");
                        String fontColor = jsonObject.optString("fontColor");
                        String findNewVersionTip = jsonObject.optString("findNewVersionTip");
                        String noNewVersionTip = jsonObject.optString("noNewVersionTip");
                        String curVersionTip = jsonObject.optString("curVersionTip");
                        String updateButtonText = jsonObject.optString("updateButtonText");
                        ActivityUtil.prepare(this);
                        // optString returns "" for an absent key, so a missing or empty titleColor
                        // falls back to the default header colour; a malformed value makes
                        // Color.parseColor throw into the outer catch.
                        if(titleColor.length()>0) {

                        } else {
                            titleColor = "#13BFA2";
                        }
                        RelativeLayout relativeLayout = findViewById(R.id.header_layout);
                        relativeLayout.setBackgroundColor(Color.parseColor(titleColor));

                        TextView titleView = findViewById(R.id.title);
                        titleView.setText(title);

                        // Only the exact string "1" counts as a new version; a missing key ("") or
                        // any other value takes the no-update branch.
                        if(haveNewVersion.equals("1")) {
                            String versionInfo = jsonObject.optString("version");
                            // The "version" entry is read as text and parsed a second time;
                            // optString returns the JSON text of a nested object, so either an
                            // object or a JSON string works here.
                            JSONObject versionJson = new JSONObject(versionInfo);
                            version = new Version();
                            version.setDownload_url(versionJson.optString("url"));
                            version.setDes(versionJson.optString("describe"));
                            version.setIntro_Url(versionJson.optString("intro_url"));
                            version.setType(versionJson.optString("type"));
                            version.setVersion_no(versionJson.optString("version_name"));

                            TextView version_tip = findViewById(R.id.version_tip) ;
                            // For example findNewVersionTip "Found version ", version_name "2.1"
                            // and curVersionTip "current 2.0" give "Found version 2.1，current
                            // 2.0", joined with a full-width comma.
                            version_tip.setText(findNewVersionTip+version.getVersion_no()+"，"+curVersionTip);

                            TextView version_des = findViewById(R.id.version_des) ;
                            version_des.setVisibility(View.VISIBLE);
                            version_des.setText(version.getDes());

                            updateButton.setText(updateButtonText);
                            updateButton.setEnabled(true);
                            updateButton.setVisibility(View.VISIBLE);
                            updateButton.setOnClickListener(new View.OnClickListener()  {
                                public void onClick(View v) {
                                    if(version==null) {
                                        Toast.makeText(VersionUpdateDetailActivity.this,getResources().getString(R.string.neterror),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        String downloadurl = version.getDownload_url().replaceAll("\\\\","/");
                                        startDownload(downloadurl, version.getType());
                                    }

                                }
                            });
                            findViewById(R.id.button_skiptheversion).setOnClickListener(new View.OnClickListener()  {
                                public void onClick(View v) {
                                    // Stores this version's number under "skipversion" and then
                                    // leaves the screen the same way the back button does.
                                    PreferenceUtil.getInstance().putString(activityContext, "skipversion",version.getVersion_no());
                                    Bundle bundle = getIntent().getExtras();
                                    if(bundle!=null){
                                        String from=ValueUtil.toText(bundle.getString("from"));
                                        // MainActivity is started before finishing only when the
                                        // "from" extra is "launcher"; otherwise finish simply
                                        // returns to the previous screen.
                                        if(from.equals("launcher")) {
                                            startActivity(new Intent(VersionUpdateDetailActivity.this, MainActivity.class));
                                        }
                                    }
                                    finish();
                                }
                            });
                        } else {
                            TextView version_tip = findViewById(R.id.version_tip) ;
                            version_tip.setText(noNewVersionTip+"，"+curVersionTip);

                            TextView version_des = findViewById(R.id.version_des) ;
                            version_des.setVisibility(View.GONE);

                            updateButton.setVisibility(View.GONE);
                            findViewById(R.id.button_skiptheversion).setVisibility(View.GONE);
                        }
                        // Runs in both branches; in the no-update branch version is null, so the
                        // intro web view ends up hidden.
                        loadIntroPage();
                    } else {
                        Toast.makeText(this,"No data",Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The status bar colour is set before super.onCreate and the layout; any failure
            // anywhere in onCreate is printed and the activity stays open.
            StatusBarUtil.setStatusBarColor(this,R.color.title_bar);
            super.onCreate(savedInstanceState);
            activityContext = this;
            try {
                // Keeps the screen on while this activity's window is visible; a failure here is
                // printed and ignored so setup continues.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }


            /**
             * 初始加载
             */
            setContentView(R.layout.version_update_detail);

            TextView titleView = findViewById(R.id.title);
            // A default title only; initUpdateView later replaces it with the "title" value from
            // the JSON.
            titleView.setText(getResources().getString(R.string.versionupdate));
            ImageButton btnLeft = findViewById(R.id.image_btn_left);
            if (btnLeft != null) {
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = getIntent().getExtras();
                        if(bundle!=null){
                            String from= ValueUtil.toText(bundle.getString("from"));
                            if(from.equals("launcher")) {
                                startActivity(new Intent(VersionUpdateDetailActivity.this, MainActivity.class));
                            }
                        }
                        finish();
                    }
                });
            }
            // Must be assigned before initUpdateView, which sets its text, visibility and click
            // listener.
            updateButton = findViewById(R.id.button_lijigengxin);
            initUpdateView();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Byte length reported by the server for the current download, set by the worker thread before
     * the start message and reset to 0 by the completion case.
     */
    int totalLength = 0;
    private String getDownloadFilePath(String url) {
        String filePath = "errorPath";
        try {
            String folderPath = StorageUtils.getDownloadDir(this);
            filePath = folderPath+ File.separator+url.substring(url.lastIndexOf("/")+1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Message.obtain takes a pooled message; the copied entity carries type, URL, caozuo and
     * xiazaichangdu as they are at this call, so later updates by the worker cannot change a
     * queued message.
     */
    private void sendDownloadMessage(DownloadEntity downloadEntity) {
        try {
            Message msg = Message.obtain();
            DownloadEntity state = new DownloadEntity(); //下载线程会继续修改downloadEntity，消息带上当前状态
            state.setType(downloadEntity.getType());
            state.setDownloadurl(downloadEntity.getDownloadurl());
            state.setCaozuo(downloadEntity.getCaozuo());
            state.setXiazaichangdu(downloadEntity.getXiazaichangdu());
            msg.obj=state;
            downloadHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the button text at once on the calling thread, then downloads on a new thread. All
     * results reach the UI only through sendDownloadMessage, with caozuo 0 at start, 1 per chunk,
     * 2 at completion and 3 on any failure.
     */
    private void startDownload(String downloadurl,String type) {
        updateButton.setText(getResources().getString(R.string.zhengzaixiazai));
        new Thread(){
            public void run() {

                DownloadEntity downloadEntity = new DownloadEntity();
                downloadEntity.setType(type);
                downloadEntity.setDownloadurl(downloadurl);
                URL url = null;
                OutputStream output = null;
                InputStream input = null;
                int read = 0;
                try {
                    url = new URL(downloadEntity.getDownloadurl());
                    URLConnection urlconnection = url.openConnection();
                    // Asking for "identity" encoding keeps the server from compressing the body,
                    // so getContentLength matches the number of bytes actually read and the
                    // percentage can reach 100.
                    urlconnection.setRequestProperty("Accept-Encoding", "identity");
                    urlconnection.connect();
                    input = urlconnection.getInputStream();
                    totalLength = urlconnection.getContentLength();

                    // getContentLength returns -1 when the length is unknown; such downloads are
                    // reported as failed without reading, which also keeps the handler from
                    // dividing by zero.
                    if(totalLength<1) {
                        downloadEntity.setCaozuo(3);
                        sendDownloadMessage(downloadEntity);
                    } else if(input==null) {
                        downloadEntity.setCaozuo(3);
                        sendDownloadMessage(downloadEntity);
                    } else {
                        downloadEntity.setCaozuo(0);
                        downloadEntity.setXiazaichangdu(0);
                        sendDownloadMessage(downloadEntity);

                        // The file is opened only after the start message is sent; an existing
                        // file at that path is overwritten.
                        output = new FileOutputStream(getDownloadFilePath(downloadEntity.getDownloadurl()));
                        byte data[] = new byte[1024*10];
                        while ((read = input.read(data)) != -1) {
                            output.write(data, 0, read);
                            // Adds each chunk of up to 10 KB to the running total and posts one
                            // progress message per chunk.
                            downloadEntity.setXiazaichangdu(ValueUtil.toLong(downloadEntity.getXiazaichangdu())+read);
                            downloadEntity.setCaozuo(1);
                            sendDownloadMessage(downloadEntity);
                        }
                        input.close();
                        input=null;
                        output.close();
                        // The local file path replaces the URL before the completion message. The
                        // handler passes it through getDownloadFilePath again, which keeps only
                        // its last segment, so it resolves to the same file.
                        downloadEntity.setDownloadurl(getDownloadFilePath(downloadEntity.getDownloadurl()));
                        downloadEntity.setCaozuo(2);
                        sendDownloadMessage(downloadEntity);

                    }

                } catch (Exception e) {
                    // Any exception reports failure, including connection, read and file errors.
                    // The finally block then closes whichever streams are still open.
                    downloadEntity.setCaozuo(3);
                    sendDownloadMessage(downloadEntity);
                    e.printStackTrace();
                } finally {
                    try {
                        if (input != null) input.close();
                        if (output != null) output.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Created as a field, so it is bound to the looper of the thread constructing the activity,
     * the main thread, and runs every case below there. A message whose obj is not a
     * DownloadEntity is ignored.
     */
    private Handler downloadHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            DownloadEntity downloadEntity = null;
            try {
                downloadEntity = (DownloadEntity)msg.obj;
            } catch (Exception e) {
            }
            if(downloadEntity!=null) {
                int caozuo = downloadEntity.getCaozuo();
                switch (caozuo) {
                    case 0://开始
                        updateButton.setText(getResources().getString(R.string.zhengzaixiazai));
                        updateButton.setEnabled(false);

                        findViewById(R.id.button_skiptheversion).setVisibility(View.GONE);

                        break;
                    case 1://进度更新
                        // For example 5,120 bytes of a 20,480-byte file gives 5120*100/20480 = 25,
                        // shown as "25%"; more bytes than the reported length are clamped to 100.
                        long percent = downloadEntity.getXiazaichangdu()*100/totalLength;
                        if(percent>100) percent = 100;
                        updateButton.setText(getResources().getString(R.string.yixiazai)+percent+"%");
                        break;
                    case 2://完成
                        // Clears the shared length so no later progress value uses the finished
                        // download's size.
                        downloadEntity.setXiazaichangdu(0);
                        totalLength=0;
                        updateButton.setText(getResources().getString(R.string.xiazaiwancheng));
                        try {
                            if(downloadEntity.getType().equals("apk")) {
                                // downloadurl already holds the local path here, so this resolves
                                // to the file just written.
                                installApk(getDownloadFilePath(downloadEntity.getDownloadurl()));
                            } else if(downloadEntity.getType().equals("plus")) {

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3://失败
                        // Re-enables the button and shows the skip button again, so the user can
                        // retry the download or skip this version.
                        updateButton.setText(getResources().getString(R.string.xiazaishibai));
                        updateButton.setEnabled(true);
                        findViewById(R.id.button_skiptheversion).setVisibility(View.VISIBLE);
                        break;
                    default:
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the version's intro page only when version exists and its intro URL is non-empty;
     * otherwise the web view is hidden. Called once at the end of initUpdateView.
     */
    private void loadIntroPage() {

        try {
            webView = findViewById(R.id.webview);
            String introurl = version==null ? "":ValueUtil.toText(version.getIntro_Url());
            if(introurl.length()>0) {
                webView.setVisibility(View.VISIBLE);
                // A zero colour and zero alpha make the web view background transparent, so the
                // page shows over the layout behind it.
                webView.setBackgroundColor(0);
                webView.getBackground().setAlpha(0);
                webView.loadUrl(version.getIntro_Url());
            } else {
                webView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the downloaded file with the package-installer MIME type through a URI from
     * FileProviderUtils. On Android N and later the read and write grant flags let the receiving
     * installer open that URI. Errors such as a missing handling activity are printed and nothing
     * else happens.
     */
    private void installApk(String apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProviderUtils.getFileUri(this, new File(apkFile));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(intent, 10086);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
