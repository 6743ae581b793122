/*
 * Runs the splash screen: it checks for a network connection, asks the server for the latest
 * version, and then either moves on to the main screen after a short delay or offers an upgrade.
 * The upgrade path downloads the package into the save folder while a progress dialog shows, then
 * checks that the file's package name and signatures match the installed app before opening the
 * system installer. The loader callback keeps its state in fields. onPrepare sets the network flag
 * that onStart checks, and onStart fills the version bean that onFinish compares.
 */
package com.example.flower.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.VersionBean;
import com.example.flower.global.ConstData;
import com.example.flower.util.AsyncDataLoader;
import com.example.flower.util.Base;
import com.example.flower.util.NetUtil;
import com.example.flower.util.VersionNetTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class WelcomeActivity extends Activity {

    /**
     * Runnable posted with a delay to leave the splash for MainActivity.
     */
    private Runnable CloseWelcome;
    Handler handler = new Handler();
    private ProgressDialog mProgressDialog;
    private TextView tvLog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content view is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        super.onCreate(savedInstanceState);
		/*设置页面布局*/
        setContentView(R.layout.activity_welcome);

        initialization();
        //页面加载数据
        initData();
    }

    public void initialization(){
        tvLog=(TextView) findViewById(R.id.tvLoadlog);
    }
    private void initData() {
        // The callback below receives the loader's onPrepare, onStart and onFinish calls. The
        // version check relies on them coming in that order.
        AsyncDataLoader loader = new AsyncDataLoader(checkUpdateCallback);
        loader.execute();
    }


    private AsyncDataLoader.Callback checkUpdateCallback = new AsyncDataLoader.Callback() {
        // Starts as an empty bean, so onFinish can read it even when the query was skipped or
        // failed.
        VersionBean ver = new VersionBean();
        boolean isNetWork=false;
        boolean isHasSd=false;
        @Override
        public void onStart() {
            try {
                // The version is queried only when onPrepare found a network. If the query throws,
                // error() closes the activity.
                if (isNetWork) {
                    ver = VersionNetTool.queryVersion();
                    System.out.println("得到版本号的下载地址"+ver.getVer_code()+"|"+ver.getUrl());
                }
            } catch (Exception e) {
                error("未知的错误");
            }
        }

        @Override
        public void onPrepare() {
            tvLog.setText("正在检测网络!");
            // The SD card is checked only when a network is present. Without a network, both flags
            // stay false.
            isNetWork = NetUtil.isNewWork(WelcomeActivity.this);//有网络
            if (!isNetWork) {
                isNetWork=false;
            } else {
                tvLog.setText("正在检测自动更新!");
                isHasSd = Base.isSdCardIsExsit();//SD卡存在
            }
        }

        @Override
        public void onFinish() {
            if (isNetWork) {
                tvLog.setText("网络可用!");
                // The installed version name is parsed as a number and compared with the server
                // code. For example, 1.2 against 1.3 shows the upgrade dialog, while 1.3 or higher
                // moves on.
                double nowVer = Double.parseDouble(Base.queryVerName(WelcomeActivity.this, "com.example.flower"));
                if (nowVer < ver.getVer_code()) {
                    // 弹出升级版本的dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                    builder.setTitle("检测到新版本-" + ver.getVer_code())
                            .setMessage("确定升级" + ver.getVer_code() + "吗?")
                            .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            tvLog.setText("正在升级...");
                                            // Downloads from the server-given URL. Installing
                                            // happens in update() once the download finishes.
                                            new DownloadFileAsync().execute(ver.getUrl());
                                        }
                                    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Declining the upgrade exits the whole process instead of
                                    // continuing to the main screen.
                                    System.exit(0);
                                }
                            }).show();

                } else if (nowVer == ver.getVer_code()) {
                    // 不升级，结束加载页面
                    tvLog.setText("网络可用!版本："+nowVer);
                    // Equal versions also show the version number before the delayed move to
                    // MainActivity.
                    gotoNextPage();
                } else {
                    gotoNextPage();
                }
            } else {
                // Without a network, the screen stays on this message and never navigates on.
                tvLog.setText("网络不可用!");
            }
        }
    };

    private void error(String errMsg) {
        // The message is not shown anywhere. Any error simply closes the splash.
        finish();
    }

    private void loadPic() {
    }

    // 更新
    private void update() {
        // Reads the apk from the folder and name used by the download task.
        File apk = new File(ConstData.SAVE_URL,"OA.apk");
        // The package is handed to the installer only when the signature check passes. Otherwise
        // the splash closes.
        if (!hasSameSigner(apk)) {
            error("安装包校验失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        startActivity(intent);
        // The process exits right after launching the installer.
        System.exit(0);
    }

    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // Signatures are read from the downloaded archive and from the installed package. The
            // check passes only when the archive parses, has at least one signature, declares this
            // app's package name, and its signature array equals the installed one element by
            // element.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public void gotoNextPage(){
        CloseWelcome = new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // MainActivity opens 3000 ms later on this handler, and the splash then finishes.
        handler.postDelayed(CloseWelcome, 3000);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called through showDialog(0). The id is not checked, so any id produces this
        // non-cancelable horizontal progress dialog.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("检测到新版本,正在下载...");
        mProgressDialog
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        return mProgressDialog;
    }
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Creates the save folder if needed before the file is opened for writing.
            File dir = new File(ConstData.SAVE_URL);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            showDialog(0);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // getContentLength returns -1 when the server sends no length. In that case no
                // progress is published.
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(ConstData.SAVE_URL+ "OA.apk");
                byte data[] = new byte[1024];
                long total = 0;

                // Copies the response in 1024-byte chunks until read returns -1, keeping a running
                // byte total.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // 服务器未给出长度时不显示进度
                    if (lenghtOfFile > 0) {
                        // The percentage is computed in long arithmetic because total is a long.
                        // For example, 512 of 2048 bytes gives 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {

            }
            return null;

        }

        protected void onProgressUpdate(String... progress) {
            // Progress arrives as decimal text and is parsed back to an int for the dialog.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Once the dialog is closed, the downloaded file goes to the signature check and
            // install step, even if the download threw partway through.
            dismissDialog(0);
            update();
        }
    }

}
