/*
 * Bridges a React Native app to native Android features under the JavaScript module name
 * "UXinGetInfo": Bluetooth checks, locale, push device id, hashing and AES helpers, key/value
 * storage, permissions, file reads, QR scanning, image picking, toasts, version-update screens,
 * plugin download and WeChat sharing. Most methods answer through a callback as (result, error),
 * where exactly one side is null. Scanning and picture selection are asynchronous: the caller's
 * callback is parked in the shared scanCallback field and answered later in onActivityResult,
 * which tells the two apart by request code. The static WeChat api handle is created lazily by
 * whichever WeChat method runs first and is then shared by all of them.
 */
package com.valrivel.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.shiwei.share.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrivel.MainApplication;
import com.valrivel.activity.VersionUpdateDetailActivity;
import com.valrivel.network.NetworkStateUtil;
import com.valrivel.util.AesCipherUtil;
import com.valrivel.util.AppVersionUtil;
import com.valrivel.util.PluginDownloader;
import com.valrivel.util.LogUtil;
import com.valrivel.util.FileUtil;
import com.valrivel.util.ProgressDialogManager;
import com.valrivel.util.DensityUtil;
import com.valrivel.util.LocationHelper;
import com.valrivel.util.ImageEngineFactory;
import com.valrivel.util.HexConverter;
import com.valrivel.util.RomUtil;
import com.valrivel.util.AppContextHolder;
import com.valrivel.util.Md5Util;
import com.valrivel.util.BitmapUtil;
import com.valrivel.util.PermissionUtil;
import com.valrivel.util.StorageUtils;
import com.valrivel.entity.Version;
import com.zxing.android.CaptureActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UIManagerModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Holds the pending JS callback for both the QR scan (request code 1) and the picture picker
     * (PictureConfig.CHOOSE_REQUEST); a new scan or pick overwrites it, so only the latest request
     * gets answered in onActivityResult.
     */
    private Callback scanCallback;
    /**
     * Kept as a field because the Bluetooth dialog's button listeners report back long after
     * checkBlue has returned.
     */
    private Callback bluetoothCallback;

    /**
     * Last toast shown by showToast, kept so it can be cancelled before a new one appears.
     */
    private Toast toast;
    /**
     * Static, so the WeChat handle created by one module instance is reused by later calls and
     * instances.
     */
    public static IWXAPI api;



    /**
     * Publishes the React context through AppContextHolder for helpers such as LocationHelper. It
     * also registers this module for activity results; without that registration, scan and picker
     * results would never reach the parked callbacks.
     */
    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        AppContextHolder.context = reactContext;
        reactContext.addActivityEventListener(this);
    }

    /**
     * The name JavaScript uses to reach this module in NativeModules.
     */
    @Override
    public String getName() {
        return "UXinGetInfo";
    }

    /**
     * 构造事务名称
     *
     * @param type 事务类型前缀
     * @return 事务标识
     */
    private String buildTransaction(final String type) {
        // Appends the current millisecond count to the prefix, so "miniProgram" at millis 12345
        // becomes "miniProgram12345"; a null prefix yields just the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Pushes an event to JS listeners through the device event emitter; the context must have a
     * live JS instance for getJSModule to succeed.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * 蓝牙开启
     *
     * @return 开启成功返回true，否则返回false
     */
    public static boolean turnOnBluetooth() {
        // Returns the result of BluetoothAdapter.enable(). It returns false when the device has no
        // adapter or when enabling throws, for example because a permission is missing.
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                return mBluetoothAdapter.enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查是否打开蓝牙
     */
    @ReactMethod
    public void checkBlue(String message, Callback callback) {
        try {
            // Saved before checkBlueOper runs, because its dialog callbacks read the field rather
            // than this parameter.
            bluetoothCallback = callback;
            checkBlueOper();
        } catch (Exception e) {
            bluetoothCallback = callback;
            // Any exception while checking is reported to JS as an error string with a null
            // result.
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * Three outcomes reach bluetoothCallback: "ok" when Bluetooth is already on or was switched
     * on, "error" when there is no adapter or enabling failed, and "cancle" when the user
     * declines. Requires bluetoothCallback to be set first, which checkBlue does.
     */
    public void checkBlueOper() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {  //判断蓝牙开关是否开启
                bluetoothCallback.invoke("ok", null);
            } else {
                // The dialog needs the current Activity; without a foreground activity this
                // throws, and checkBlue turns that into an error.
                new AlertDialog.Builder(getCurrentActivity())
                        .setTitle("蓝牙功能尚未打开，是否打开蓝牙")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Tries a direct enable first; only if that returns false
                                        // does it fall back to the system enable request.
                                        boolean isOn = UIManagerModule.turnOnBluetooth();  //强制打开蓝牙
                                        if (isOn) {
                                            bluetoothCallback.invoke("ok", null);
                                        } else {
                                            // JS is told "error" at once, before the system enable
                                            // prompt opens, and the prompt's own result is not
                                            // forwarded anywhere.
                                            bluetoothCallback.invoke(null, "error");
                                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                            getCurrentActivity().startActivityForResult(intent, 0);
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        bluetoothCallback.invoke(null, "cancle");
                                    }
                                }).show();
            }
        } else {
            // With no adapter the user sees a short toast and JS receives "error".
            Toast.makeText(getCurrentActivity(), "该设备不支持蓝牙或没有蓝牙模块", Toast.LENGTH_SHORT).show();
            bluetoothCallback.invoke(null, "error");
        }
    }

    /**
     * 获取语言
     */
    @ReactMethod
    public void getLanguage(Callback callback) {
        // Returns only the language part of the default locale, such as "en" or "zh", with no
        // region.
        String language = Locale.getDefault().getLanguage();
        callback.invoke(language, null);
    }

    /**
     * 获取推送设备ID
     */
    @ReactMethod
    public void getDeviceId(Callback callback) {
        try {
            // The device id comes from the push service set up elsewhere and is passed to JS
            // unchanged.
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            String deviceId = pushService.getDeviceId();
            callback.invoke(deviceId, null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }


    /**
     * 获取Md5
     */
    @ReactMethod
    public void getMd5Str(String str, Callback callback) {
        try {
            // Hashing is delegated to Md5Util; the result string is passed to JS as is.
            String md5 = Md5Util.getMd5(str);
            callback.invoke(md5, null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * aes加密
     */
    @ReactMethod
    public void getAesStr(String str, Callback callback) {
        try {
            // Encryption is delegated to AesCipherUtil; key and output encoding live there.
            String aes = AesCipherUtil.encrypt(str);
            callback.invoke(aes, null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * aes解密
     */
    @ReactMethod
    public void desAesStr(String str, Callback callback) {
        try {
            // The counterpart of getAesStr, decrypting with the same AesCipherUtil.
            String aes = AesCipherUtil.decrypt(str);
            callback.invoke(aes, null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * 保存键值
     *
     * @param key   key
     * @param value 值
     */
    @ReactMethod
    public void saveMessage(String key, String value, Callback callback) {
        try {
            // Persists through StorageUtils with the application context, so the value outlives
            // this module and can be read back by readMessage under the same key.
            StorageUtils.write(MainApplication.appContext, key, value);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    @ReactMethod
    public void readMessage(String key, Callback callback) {
        try {
            // Whatever StorageUtils returns for the key, including a missing entry, is passed
            // straight to JS.
            String obj = StorageUtils.read(MainApplication.appContext, key);
            callback.invoke(obj, null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }


    /**
     * 是否打开定位
     */
    @ReactMethod
    public void checkAppLocationPower(Callback callback) {
        // res records whether location permission was already held before the request below is
        // issued.
        boolean res = PermissionUtil.hasLocationPermission(getCurrentActivity());
        // The request runs on every call, whatever res says; its boolean result drives the 1 or 0
        // answers.
        boolean requestRes = PermissionUtil.requestPermissions(getCurrentActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 10000);
        System.out.println("mlfb" + Build.VERSION.SDK_INT + ":" + Build.BRAND);

        // Result codes: 1 or 0 mirror requestRes when permission was already held. Without
        // permission, a special ROM answers -2, Android 12 or later answers -1, and older versions
        // mirror requestRes. Example: a normal ROM on API 31 without permission gets -1.
        if (RomUtil.isSpecialRom()) {
            if (res) {
                if (requestRes) {
                    callback.invoke(1, null);
                } else {
                    callback.invoke(0, null);
                }
            } else {
                callback.invoke(-2, null);
            }
        } else {
            if (res) {
                if (requestRes) {
                    callback.invoke(1, null);
                } else {
                    callback.invoke(0, null);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    callback.invoke(-1, null);
                } else {
                    if (requestRes) {
                        callback.invoke(1, null);
                    } else {
                        callback.invoke(0, null);
                    }
                }
            }
        }
    }

    /**
     * 检查当前网络是否可用
     */
    @ReactMethod
    public void checkNetState(Callback callback) {
        try {
            // The answer reaches JS as the strings "true" or "false", not as booleans.
            boolean netState = NetworkStateUtil.isNetworkAvailable(getCurrentActivity());
            if (netState) {
                callback.invoke("true", null);
            } else {
                callback.invoke("false", null);
            }
        } catch (Exception e) {
            // Any failure, including a missing current activity, is reported as "false" rather
            // than as an error.
            callback.invoke("false", null);
        }
    }

    @ReactMethod
    public void getFileInfo(String filePath, Callback callback) {
        // The whole lookup is done by FileUtil; its string result, in whatever format FileUtil
        // builds, is returned to JS.
        String fileInfo = FileUtil.getFileInfo(filePath);
        callback.invoke(fileInfo, null);
    }

    @ReactMethod
    public void readFile(String filePath, final int fileBlockNum, int perReadSize, Callback callback) {
        // Reads one block of the file through FileUtil, picked by fileBlockNum and perReadSize;
        // the block is returned as FileUtil encodes it.
        String fileBlock = FileUtil.readFile(filePath, fileBlockNum, perReadSize);
        callback.invoke(fileBlock, null);
    }

    @ReactMethod
    public void uploadFile(String objinfo, Callback callback) {
        try {
            // Answers "success" immediately; objinfo is never read here.
            callback.invoke("success", null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * 获取文件的md5值
     */
    @ReactMethod
    public void checkFileMd5(String filePath, Callback callback) {
        // Hashes the file's content rather than the path string, unlike getMd5Str.
        String fileMd5 = Md5Util.fileMd5(filePath);
        callback.invoke(fileMd5, null);
    }

    /**
     * 十六制转化
     */
    @ReactMethod
    public void getTenFromHex(String hexStr, Callback callback) {
        try {
            LogUtil.logDebug("getTenFromHex imie:" + hexStr);

            // HexConverter turns the hex string into its decimal text; hexStr is logged before and
            // after the conversion.
            String convertedFromHex = HexConverter.hexToDecimal(hexStr);
            LogUtil.logDebug("getTenFromHex imie 10进制:" + convertedFromHex);
            callback.invoke(convertedFromHex, null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * 检查微信是否安装
     */
    @ReactMethod
    public void checkWxAppInstall(Callback callback) {
        try {
            // Creates and registers the shared WeChat handle only on first use; later calls reuse
            // the static api.
            if (api == null) {
                api = WXAPIFactory.createWXAPI(getCurrentActivity(), "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
            }
            if (api.isWXAppInstalled()) {
                // Answers 1 when WeChat is installed and 0 otherwise; failures also answer 0, so
                // JS cannot tell an error from "not installed".
                callback.invoke(1, null);
            } else {
                callback.invoke(0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(0, null);
        }
    }

    /**
     * 检测位置信息
     */
    @ReactMethod
    public void getMobileGpsPosition(Callback callback) {
        try {
            // LocationHelper receives the JS callback itself and answers it when a fix arrives;
            // this method returns before that happens.
            LocationHelper.getInstance().requestLocation(AppContextHolder.context, callback);
        } catch (Exception e) {
            callback.invoke(null, e.getMessage());
        }
    }


    @ReactMethod
    public void getScanResult(String message, Callback callback) {
        try {
            // Shares scanCallback with selectPic; the result comes back in onActivityResult under
            // request code 1.
            scanCallback = callback;
            CaptureActivity.startForResult(getCurrentActivity(), 1);
        } catch (Exception e) {
            scanCallback = callback;
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * 打开新的Activity
     *
     * @param className Activity类名
     * @param params    以key/value对象组成的JSON数组
     */
    @ReactMethod
    public void openActivity(String className, String params) {
        try {
            // className must be a fully qualified name that Class.forName can load. A wrong name,
            // malformed JSON or an entry without "key" or "value" throws and is only logged, so no
            // activity opens and JS gets no signal.
            Class<?> aClass = Class.forName(className);
            Intent intent = new Intent(getReactApplicationContext(), aClass);

            if (params != null) {
                JSONArray paramArray = new JSONArray(params);
                // Each entry becomes one string extra; for example [{"key":"id","value":"7"}]
                // becomes putExtra("id", "7"). A repeated key keeps its last value.
                for (int t = 0; t < paramArray.length(); t++) {
                    JSONObject param = paramArray.getJSONObject(t);
                    String key = param.getString("key");
                    String value = param.getString("value");
                    intent.putExtra(key, value);
                }
            }
            // Required because the activity is started from the application context, which is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拨打电话
     */
    @ReactMethod
    public void callTel(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call. For "123" the data URI is "tel:123".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void selectPic(String message, Callback callback) {
        try {
            // The picker reuses scanCallback, so a pending scan callback is replaced; the choice
            // comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            scanCallback = callback;
            // Single-image gallery with free-style crop, drag, scale and rotate enabled; images
            // under 100 KB skip compression.
            PictureSelector.create(getCurrentActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .enableCrop(true)// 是否裁剪
                    .freeStyleCropEnabled(true)
                    .isDragFrame(true)
                    .scaleEnabled(true)
                    .rotateEnabled(true)
                    .hideBottomControls(false)
                    .loadImageEngine(ImageEngineFactory.create())
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } catch (Exception e) {
            scanCallback = callback;
            callback.invoke(null, e.getMessage());
        }
    }

    @ReactMethod
    public void showToast(String message) {
        try {
            // Cancelling the previous toast keeps rapid calls from queueing up; only the latest
            // message shows.
            if (null != toast) {
                toast.cancel();
            }
            View inflate = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_toast_custom, null);
            TextView tvToast = inflate.findViewById(R.id.tvToast);
            tvToast.setText(message);

            toast = new Toast(getCurrentActivity());
            // Placed at the bottom, raised by 50 dp converted to pixels for the current screen
            // density.
            toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(getCurrentActivity(), 50.0F));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(inflate);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void showUpdateVersion(String message, Callback callback) {
        try {
            // Expects JSON such as {"code":"1","data":"{...}"}, where data is itself a JSON string
            // holding the Version fields. Any other code skips the check but still answers
            // "success".
            JSONObject jsonObject = new JSONObject(message);
            String code = jsonObject.getString("code");

            if (code.equals("1")) {
                String obj = jsonObject.getString("data");
                JsonParser parser = new JsonParser();
                JsonObject json = (JsonObject) parser.parse(obj);
                TypeToken<Version> versionType = new TypeToken<Version>() {
                };
                Version version = new Gson().fromJson(json, versionType.getType());
                // Installed versionCode is compared with the server's version_id; for example
                // server 25 against installed 24 opens the update screen, while 24 against 24 does
                // nothing.
                int versionCode = AppVersionUtil.getVersionCode(getReactApplicationContext());

                if (null != version) {
                    if (version.getVersion_id() > versionCode) {
                        // Builds the payload VersionUpdateDetailActivity reads from its "info"
                        // extra: flags, localized title and button text, and a nested version
                        // object with url, describe, intro_url, type and version_name.
                        JSONObject info = new JSONObject().put("haveNewVersion", "1")
                                .put("title", getReactApplicationContext().getString(R.string.versionupdate))
                                .put("updateButtonText", getReactApplicationContext().getString(R.string.lijigengxin))
                                .put("version", new JSONObject().put("url", version.getDownload_url())
                                        .put("describe", version.getDes()).put("intro_url", version.getIntro_Url())
                                        .put("type", version.getType()).put("version_name", version.getVersion_no()));
                        Intent intent = new Intent(getReactApplicationContext(), VersionUpdateDetailActivity.class);
                        intent.putExtra("info", info.toString());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getReactApplicationContext().startActivity(intent);
                    }
                }
            }
            // "success" means the message was processed, not that an update exists; JS cannot tell
            // whether the screen opened.
            callback.invoke("success", null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        } catch (Exception e) {
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * 回到Android桌面
     */
    @ReactMethod
    public void goAndroidHome(String message, Callback callback) {
        try {
            // A MAIN intent with the HOME category brings up the launcher and sends the app to the
            // background without finishing it.
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);
            getReactApplicationContext().startActivity(launcherIntent);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * 显示版本更新详情
     */
    @ReactMethod
    public void callVersionUpdatePage(String message, Callback callback) {
        try {
            Intent intent = new Intent(getReactApplicationContext(), VersionUpdateDetailActivity.class);
            // Passes message through unchanged as "info"; it must have the same shape
            // showUpdateVersion builds.
            intent.putExtra("info", message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
            callback.invoke("success", null);
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    @ReactMethod
    public void downloadRnPlug(String fileUrl, String fileMd5, Callback callback) {
        try {
            // Download and unzip run on a new thread to keep network and file work off the bridge
            // thread. The callback fires from that thread with "success" or "error" in the result
            // slot, and the catch below only covers starting the thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    boolean download = PluginDownloader.downloadAndUnzip(fileUrl, fileMd5, getReactApplicationContext());
                    if (download) {
                        callback.invoke("success", null);
                    } else {
                        callback.invoke("error", null);
                    }
                }
            }.start();
        } catch (IllegalViewOperationException e) {
            callback.invoke(null, e.getMessage());
        }
    }

    /**
     * 微信小程序打开
     *
     * @param linkPath 小程序页面路径
     */

    @ReactMethod
    public void launchWeiXin(String linkPath) {

        try {
            // Reuses the shared handle, or creates one here without the registerApp call the other
            // two WeChat methods make.
            if (api == null) {
                api = WXAPIFactory.createWXAPI(getCurrentActivity(), "YOUR_WX_APP_ID", false);
            }

            WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            launchMiniProgramReq.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            // An empty path opens the mini program's home page.
            launchMiniProgramReq.path = linkPath;                   // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(launchMiniProgramReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到微信
     *
     * @param message        分享内容的JSON
     * @param resultCallback 结果回调，成功为1，失败为0
     */
    @ReactMethod
    public void shareToWeiXin(String message, Callback resultCallback) {
        try {
            // Same lazy creation and registration as checkWxAppInstall; whichever runs first sets
            // the static api.
            if (api == null) {
                api = WXAPIFactory.createWXAPI(getCurrentActivity(), "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
            }
            // Reads url, path, title and des with optString, so a missing key becomes an empty
            // string rather than an exception.
            JSONObject jsonObject = new JSONObject(message);

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = jsonObject.optString("url");                // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = jsonObject.optString("path");            // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = jsonObject.optString("title");                    // 小程序消息title
            msg.description = jsonObject.optString("des");  // 小程序消息desc

            // The thumbnail is always the bundled sharekeypic image scaled to 150 by 150; the
            // full-size bitmap is recycled once the scaled copy exists.
            Bitmap bmp = BitmapFactory.decodeResource(getCurrentActivity().getResources(), R.drawable.sharekeypic);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = BitmapUtil.bitmapToBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            // Sent to a chat session only.
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
            // sendReq only reports whether the request was handed to WeChat, not whether the user
            // finished sharing.
            boolean sendResult = api.sendReq(req);
            try {
                if (sendResult) {
                    // Unlike the other methods, this callback gets a single argument, 1 or 0, with
                    // no error slot.
                    resultCallback.invoke(1);
                } else {
                    resultCallback.invoke(0);
                }
                Log.d("mlf", "执行结果:" + sendResult);
            } catch (Exception e) {
                e.printStackTrace();
                resultCallback.invoke(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback.invoke(0);
        }
    }

    /**
     * 显示进度加载框
     */
    @ReactMethod
    public void showProgressDialog(String message) {
        // Delegates to the singleton manager, so at most one progress dialog is tracked and
        // dismissProgressDialog closes it.
        ProgressDialogManager.getInstance().show(getCurrentActivity(), message);
    }

    /**
     * 取消进度加载框
     */
    @ReactMethod
    public void dismissProgressDialog() {
        ProgressDialogManager.getInstance().dismiss();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        try {
            // Request code 1 is the QR scan started by getScanResult; its result is the "code"
            // extra of the returned intent.
            if (requestCode == 1) {
                //处理扫描结果
                if (null != data) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("code");
                    scanCallback.invoke(scanResult, null);
                } else {
                    // Null data, for example after backing out of the scanner, is reported as
                    // "error".
                    scanCallback.invoke(null, "error");
                }
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns a list even though maxSelectNum is 1, so JS always
                    // receives a JSON array of {"picPath": ...} objects.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    JSONArray jsonArray = new JSONArray();
                    for (LocalMedia media : selectList) {
                        JSONObject jsonObject = new JSONObject();

                        // Whether or not it was cropped, a compressed image resolves to true here,
                        // so it uses its compressed file.
                        boolean useCompressPath = media.isCompressed() || (media.isCut() && media.isCompressed());

                        boolean useCutPath = media.isCut() && !media.isCompressed();
                        // Path priority: cropped-only uses the crop path, compressed uses the
                        // compress path, otherwise the Android Q copy, then the real path, then
                        // the raw path. Example: cropped and compressed resolves to the compressed
                        // file.
                        if (useCutPath) {
                            jsonObject.put("picPath", media.getCutPath());
                        } else if (useCompressPath) {
                            jsonObject.put("picPath", media.getCompressPath());
                        } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                            jsonObject.put("picPath", media.getAndroidQToPath());
                        } else if (!TextUtils.isEmpty(media.getRealPath())) {
                            jsonObject.put("picPath", media.getRealPath());
                        } else {
                            jsonObject.put("picPath", media.getPath());
                        }
                        jsonArray.put(jsonObject);
                    }
                    scanCallback.invoke(jsonArray.toString(), null);
                } else {
                    // A cancelled picker answers "cancle" in the error slot.
                    scanCallback.invoke(null, "cancle");
                }
            }
        } catch (Exception e) {
            // Failures here are only logged, so a JS caller waiting on scanCallback may never be
            // answered.
            e.printStackTrace();
        }
    }

    /**
     * Required by ActivityEventListener; new intents are ignored by this module.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
