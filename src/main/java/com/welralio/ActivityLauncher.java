/*
 * Static helpers that build Intents and start the app's screens. Data travels as extras, and each
 * target activity must read them back under the same keys and types. A few helpers leave the app:
 * dialing, launching another installed app, the app market, and the DIOpenSDK page. launchApp,
 * showInstallDialog, MarketDownloadListener and openMarketDetail form the path for an app that is
 * not installed. handleRequestCode, requestFanbeiUrl, WebRedirectCallback and startWebView form
 * the path that fetches a URL over HTTP and shows it in a web view.
 */
package com.welralio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.welralio.Controller.BusLine.BusLineActivity;
import com.welralio.Controller.Login.LoginActivity;
import com.welralio.Controller.Login.RegisterRestPwdActivity;
import com.welralio.Controller.Login.WelcomeActivity;
import com.welralio.Controller.Menu.ChooseCityActivity;
import com.welralio.Controller.Menu.CollectRouteActivity;
import com.welralio.Controller.Menu.FeedbackActivity;
import com.welralio.Controller.Menu.LifeServiceActivity;
import com.welralio.Controller.Menu.ServiceActivity;
import com.welralio.Controller.Menu.SettingActivity;
import com.welralio.Controller.Menu.ShowCollectActivity;
import com.welralio.Controller.Menu.WebViewActivity;
import com.welralio.Controller.Menu.bean.LifeServiceBean;
import com.welralio.Controller.Navigation.RouteNaviActivity;
import com.welralio.Controller.User.ClipActivity;
import com.welralio.Controller.User.PhotoDetailActivity;
import com.welralio.Controller.User.PhotoDirActivity;
import com.welralio.Controller.User.PreviewPhotoActivity;
import com.welralio.Controller.User.UserInfoActivity;
import com.welralio.Controller.WebActivity;
import com.welralio.Model.ImageItem;
import com.welralio.Util.TextSpanUtils;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.UserPrefs;
import com.valvaria.mapsdk.http.HttpClient;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.sdu.didi.openapi.DIOpenSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityLauncher {

    /**
     * restType, mobile and userId go under "type", "phone" and "userId" as int, String and long,
     * and RegisterRestPwdActivity must read them with those keys and types.
     */
    public static void startRegisterRestPwd(Context context, int restType, String mobile, long userId) {
        Intent intent = new Intent(context, RegisterRestPwdActivity.class);
        intent.putExtra("type", restType);
        intent.putExtra("phone", mobile);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void openUserInfo(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    /**
     * context must be an Activity because it is cast for overridePendingTransition, and any other
     * Context throws ClassCastException. The welcome screen enters with trans_y_up while the old
     * screen gets no exit animation (0).
     */
    public static void openWelcome(Context context) {
        context.startActivity(new Intent(context, WelcomeActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.trans_y_up, 0);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings a PhotoDetailActivity already in the task to the front
     * instead of stacking a new one. folderName travels under the key "folderPath".
     */
    public static void openPhotoDetail(PhotoDirActivity activity, int from, String folderName) {
        Intent intent = new Intent(activity, PhotoDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", from);
        intent.putExtra("folderPath", folderName);
        activity.startActivity(intent);
    }

    /**
     * infos is handed to DIOpenSDK as given; handleRequestCode passes an empty map.
     */
    public static void callDidiApi(Context context, HashMap<String, String> infos) {
        DIOpenSDK.showDDPage(context, infos);
    }

    /**
     * The "gps" extra is always true here, whatever isDriver is.
     */
    public static void openRouteNavi(boolean isDriver, android.support.v4.app.FragmentActivity activity, NaviLatLng startLatLng,
                                     NaviLatLng endLatLng) {
        Intent intent = new Intent(activity, RouteNaviActivity.class);
        intent.putExtra("isDriver", isDriver);
        intent.putExtra("start", startLatLng);
        intent.putExtra("end", endLatLng);
        intent.putExtra("gps", true);
        activity.startActivity(intent);
    }

    /**
     * ACTION_CALL places the call directly without the dialer screen and needs the CALL_PHONE
     * permission, otherwise startActivity throws SecurityException.
     */
    public static void dialPhone(android.support.v4.app.FragmentActivity activity, String tele) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tele)));
    }

    public static void openWebView(android.support.v4.app.FragmentActivity activity, String url, String title) {
        startWebView(activity, url, title);
    }

    public static void launchApp(android.support.v4.app.FragmentActivity activity, String packageName) {

        // packageInfo stays null when getPackageInfo throws NameNotFoundException for a package
        // that is not installed, and that null is what leads to the install dialog.
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            showInstallDialog(activity, packageName);
        } else {
            // An installed package can have no launcher entry, in which case the launch intent is
            // null and only a toast saying the app cannot be opened appears.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                ToastUtils.showShort("无法打开该应用");
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Code 101 opens the DIOpenSDK page with no parameters, and image_url is not used in that
     * case. Code 301 needs a stored mobile number: without one it opens the welcome screen and
     * toasts a request to log in first, and with one it fetches the URL through requestFanbeiUrl.
     * Any other code does nothing.
     */
    public static void handleRequestCode(android.support.v4.app.FragmentActivity activity, String image_url, int code) {
        if (code == 101) {
            callDidiApi(activity, new HashMap<String, String>());
        }
        if (code == 301) {
            String mobile = UserPrefs.getMobile();
            if (TextSpanUtils.isEmpty(mobile)) {
                openWelcome(activity);
                ToastUtils.showShort("没有检测到登录信息,请先登录!");
            } else {
                requestFanbeiUrl(activity, image_url, mobile);
            }
        }
    }

    public static void openWeb(Context context) {
        context.startActivity(new Intent(context, WebActivity.class));
    }

    /**
     * Uses the same "phone" and "userId" keys and types as startRegisterRestPwd.
     */
    public static void openLogin(Context context, String mobile, long userId) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("phone", mobile);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void openBusLine(android.support.v4.app.FragmentActivity activity, ArrayList<BusPath> pathList, BusRouteResult result, int position, String endName) {
        Intent intent = new Intent(activity, BusLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_end", endName);
        bundle.putParcelableArrayList("key_list", pathList);
        bundle.putInt("key_info", position);
        bundle.putParcelable("key_result", result);
        // key_is_from_collection is true only when the calling activity is a CollectRouteActivity,
        // and false from every other caller.
        if (activity instanceof CollectRouteActivity) {
            bundle.putBoolean("key_is_from_collection", true);
        } else {
            bundle.putBoolean("key_is_from_collection", false);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openShowCollect(android.support.v4.app.FragmentActivity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ShowCollectActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The image path is sent as a String under the key "bitmap"; no bitmap data is passed.
     */
    public static void openClip(PhotoDetailActivity activity, int from, String path) {
        Intent intent = new Intent(activity, ClipActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("bitmap", path);
        activity.startActivity(intent);
    }

    public static void openPreviewPhoto(android.support.v4.app.FragmentActivity context, List<ImageItem> images, int position) {
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        // The list is cast to Serializable to travel as one extra, so a List implementation that
        // is not Serializable throws ClassCastException here. position goes under "tag".
        intent.putExtra("url", (Serializable) images);
        intent.putExtra("tag", position);
        context.startActivity(intent);
    }

    public static void openMarketDetail(android.support.v4.app.FragmentActivity activity, String packageName) {

        // Tries the market: scheme first. If no app handles it, the same intent is retried with
        // the Play Store web page, and if neither resolves, nothing happens and the user gets no
        // message.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(activity.getPackageManager()) != null) { //可以接收
            activity.startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (intent.resolveActivity(activity.getPackageManager()) != null) { // 没有应用市场，我们通过浏览器跳转到Google Play
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Sends the mobile number as "phone". WebRedirectCallback then opens the returned URL, passing
     * image_url as the web view title.
     */
    public static void requestFanbeiUrl(android.support.v4.app.FragmentActivity activity, String image_url, String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", mobile);

        HttpClient.getInstance().request("https://api.example/fanbei/getUrl", params, new WebRedirectCallback(activity, image_url));
    }

    /**
     * WebRedirectCallback in the same package calls this too. url and title become the "url" and
     * "title" extras.
     */
    static void startWebView(android.support.v4.app.FragmentActivity activity, String url, String title) {
        Intent webIntent = new Intent(activity, WebViewActivity.class);
        webIntent.putExtra("url", url);
        webIntent.putExtra("title", title);
        activity.startActivity(webIntent);
    }

    public static void openChooseCity(android.support.v4.app.FragmentActivity activity) {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        // Request code 1 marks this screen's result in the caller's onActivityResult.
        // openCollectRoute uses 2, so the two codes must stay distinct.
        activity.startActivityForResult(intent, 1);
    }

    public static void openCollectRoute(MainActivity activity) {
        Intent intent = new Intent(activity, CollectRouteActivity.class);
        activity.startActivityForResult(intent, 2);
    }

    public static void showInstallDialog(android.support.v4.app.FragmentActivity activity, String packageName) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("手机没有安装该应用,是否前往应用市场下载?");
        // Not cancelable, so back presses and outside taps leave it open and only the buttons
        // close it. Confirm opens the market listing for packageName, and cancel runs
        // DismissClickListener.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new MarketDownloadListener(activity, packageName));
        builder.setNegativeButton("取消", new DismissClickListener());
        builder.show();
    }

    public static void openFeedback(android.support.v4.app.FragmentActivity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    public static void openLifeService(android.support.v4.app.FragmentActivity activity, ArrayList<LifeServiceBean> lifeServiceBeanArrayList) {
        Intent intent = new Intent(activity, LifeServiceActivity.class);
        Bundle bundle = new Bundle();
        // The list goes under LifeServiceActivity.EXTRA_BEAN, the key that activity defines for
        // reading it back.
        bundle.putParcelableArrayList(LifeServiceActivity.EXTRA_BEAN, lifeServiceBeanArrayList);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openMain(android.support.v4.app.FragmentActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static void openPhotoDir(Context context, int from) {
        Intent intent = new Intent(context, PhotoDirActivity.class);
        // from is an int extra under "from", the same key openPhotoDetail and openClip use.
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void openService(android.support.v4.app.FragmentActivity activity) {
        activity.startActivity(new Intent(activity, ServiceActivity.class));
    }

    public static void openSetting(android.support.v4.app.FragmentActivity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }


}
