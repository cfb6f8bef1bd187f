/*
 * Drives a WebView's navigation and page lifecycle for the hosting Activity. Each URL load first
 * goes to an optional SwingWebViewChangeInterface, which can take over the decision through a
 * ResultModel. Otherwise intent:, Play Store, YouTube, Google Forms and mailto links are handed to
 * other apps, and remaining non-http schemes go to UrlHandler. On each page start and finish a
 * JavaScript asset is injected, with the app id and temporary password appended only for pages on
 * the home URL's host. Lifecycle events are also forwarded to the listeners, and the cookie string
 * of each finished page is kept.
 */
package com.syrorex.lib.ui.control.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrorex.lib.ui.control.webview.handler.UrlHandler;
import com.syrorex.system.variable.Variable;
import com.syrorex.webview.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashMap;

public class SwingWebClient extends WebViewClient {
    /**
     * Set once by the constructor; used to start activities, build dialogs and open assets.
     */
    private Activity mActivity = null;
    private String TAG = "WEB_CLIENT";
    /**
     * Holds what CookieManager reported for the URL of the last finished page; null until a page
     * finishes, or when that URL has no cookies.
     */
    private String cookieString;

    private SwingWebClientInterface webClientInterface;
    private SwingWebViewChangeInterface webViewChangeInterface;

    public String getCookieString() {
        return cookieString;
    }

    public void setCookieString(String cookieString) {
        this.cookieString = cookieString;
    }

    /**
     * When true, the string-URL overload skips its own scheme handling and sends every URL the
     * change interface did not take over to UrlHandler.
     */
    private boolean isUseExternalApp = false;
    public boolean isUseExternalApp() {
        return isUseExternalApp;
    }

    public void setIsUseExternalApp(boolean isUseExternalApp) {
        this.isUseExternalApp = isUseExternalApp;
    }

    public SwingWebClientInterface getWebClientInterface() {
        return webClientInterface;
    }

    public SwingWebViewChangeInterface getWebViewChangeInterface() {
        return webViewChangeInterface;
    }

    public void setWebViewChangeInterface(SwingWebViewChangeInterface webViewChangeInterface) {
        this.webViewChangeInterface = webViewChangeInterface;
    }

    public void setWebClientInterface(SwingWebClientInterface webClientInterface) {
        this.webClientInterface = webClientInterface;
    }

    public SwingWebClient(Activity activity) {
        this.mActivity = activity;
    }

    public void viewYoutube(Context context, String url) {
        String youtubePackage = "com.google.android.youtube";
        viewWithPackageName(context, url, youtubePackage);
    }

    /**
     * The argument is used as a package name; getPackageInfo throws NameNotFoundException for a
     * package that is not installed, which maps to false.
     */
    public boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Pins the view intent to packageName only when that package is installed, so a missing app
     * falls back to any handler. If starting fails, it retries once with an unpinned intent, and
     * an exception from that retry reaches the caller.
     */
    public void viewWithPackageName(Context context, String url, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if(isAppInstalled(context, packageName) == true){
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
        } catch (Exception e){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The change interface decides first, receiving the request under key "request"; when it
        // sets isCustomHandle, its retValue must be a Boolean, because it is cast and unboxed as
        // the return value.
        if (webViewChangeInterface != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("request", request);
            SwingWebViewChangeInterface.ResultModel resultModel = webViewChangeInterface.webViewEvent(view, hashMap, "shouldOverrideUrlLoading-request");
            if (resultModel.isCustomHandle) {
                return (boolean)resultModel.retValue;
            }
        }

        PackageManager pm = view.getContext().getPackageManager();
        if (request.getUrl().getScheme().equals("intent")) {

            Intent intent = null;
            try {
                // Clearing component and selector and adding BROWSABLE limits the parsed intent to
                // activities that accept browsable links, instead of a component named in the URL.
                intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME );
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // When some activity resolves the intent, it is started and the load is reported
                // as handled.
                if (intent.resolveActivity(pm) != null) {
                    view.getContext().startActivity(intent);
                    Log.d(TAG, "ACTIVITY: " + intent.getPackage());
                    return true;
                }

                if (intent == null) {
                    return false;
                }

                // With nothing resolved, the start is still attempted, so a missing handler raises
                // ActivityNotFoundException, which selects the fallback below.
                if (intent != null) {
                    try {
                        view.getContext().startActivity(intent);
                    }  catch (ActivityNotFoundException e) {
                        // Fallback
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        // A browser_fallback_url extra is preferred and loads inside this WebView.
                        if (fallbackUrl != null) {
                            view.loadUrl(fallbackUrl);
                            Log.d(TAG, "FALLBACK: " + fallbackUrl);
                        } else {
                            String packageId = null;
                            String[] split = request.getUrl().toString().split(";");
                            for (String s : split) {
                                int i = s.indexOf("package=");
                                if (i >= 0) {
                                    packageId = s.replace("package=", "");
                                }
                            }
                            if (packageId != null) {
                                String marketUriStr = "market://details?id=" + packageId;
                                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUriStr)));
                            }
                        }

                        // Either fallback path reports the URL as handled, so the WebView does not
                        // try to load the intent: URL itself.
                        return true;
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Non-intent schemes and intent URLs that fail to parse get the default WebViewClient
        // decision.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();


        // The same first-refusal hook as the request overload, with the URL under key "url".
        if (webViewChangeInterface != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("url", url);
            SwingWebViewChangeInterface.ResultModel resultModel = webViewChangeInterface.webViewEvent(view, hashMap, "shouldOverrideUrlLoading");
            if (resultModel.isCustomHandle) {
                return (boolean)resultModel.retValue;
            }
        }
        if (isUseExternalApp == false) {
            // swing2adconfig URLs are never loaded; they are only reported through webViewChange
            // with the event name shouldOverrideUrlLoading.
            if (url.startsWith("swing2adconfig")) {
                if (webViewChangeInterface != null) {
                    webViewChangeInterface.webViewChange(view, url, "shouldOverrideUrlLoading");
                }
                return true;
            }
            else if (url.startsWith("http") || url.startsWith("https")) {
                if (url.indexOf("www.youtube.com") >= 0) {
                    // YouTube links open through an unpinned ACTION_VIEW intent, so the system
                    // picks the app or browser.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                else
                    if (url.indexOf("play.google.com/store/apps/details") >= 0) {
                    String marketUriStr = url
                            .replaceAll("https:", "market:")
                            .replaceAll("http:", "market:")
                            .replaceAll("play.google.com/store/apps/details", "details");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(marketUriStr));
                    mActivity.startActivity(marketIntent);
                    return true;
                }

            } else if (url.startsWith("intent://forms.gle")) {
                try {
                    Context context = mActivity;
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        ResolveInfo resolvedActivityList = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        // If the parsed intent itself carries an http or https scheme, its
                        // browser_fallback_url is loaded in this WebView instead of leaving the
                        // app.
                        if (intent != null && (intent.getScheme().equals("https") || intent.getScheme().equals("http"))) {
                            view.loadUrl(intent.getStringExtra("browser_fallback_url"));
                            return true;
                        }
                        // Otherwise the intent starts when an activity resolves it; if none does,
                        // the fallback URL opens through a plain ACTION_VIEW intent.
                        if (resolvedActivityList != null) {
                            context.startActivity(intent);
                        } else {
                            String originUrl = intent.getStringExtra("browser_fallback_url");
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl));
                            context.startActivity(i);
                        }
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // Any failure here, such as a parse error or no activity for the fallback,
                    // returns false, so the WebView loads the URL itself.
                    return false;
                }
            } else {
                // mailto: links go to an ACTION_SENDTO intent; every other non-http scheme is
                // decided by UrlHandler.
                if (url.startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    mActivity.startActivity(i);
                    return true;
                }
                UrlHandler urlHandler = new UrlHandler(mActivity);
                return urlHandler.shouldOverrideUrlLoading(view, url);
            }
            return false;
        } else {
            // In external-app mode, UrlHandler decides for every URL the change interface left
            // alone, including http ones.
            UrlHandler urlHandler = new UrlHandler(mActivity);
            return urlHandler.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }



    @Override
    public void onLoadResource(WebView view, String url) {
        // Each resource is reported to the change interface after the default handling.
        super.onLoadResource(view, url);

        if (webViewChangeInterface != null) {
            webViewChangeInterface.webViewChange(view, url, "onLoadResource");
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm,
                                       String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                   SslError error) {
        // A dialog is shown for each SSL error; the positive button lets the load proceed and the
        // negative one cancels it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        error.getPrimaryError();
        builder.setTitle("SSL Certificate Error");
        // These strings come from the webview library's R, not the app's own R.
        builder.setMessage(view.getContext().getString(R.string.ssl_cert));
        builder.setPositiveButton(view.getContext().getString(R.string.conti), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton(view.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads a whole asset into a string in the platform default charset, sized by available(). An
     * IOException yields an empty string, so injection still runs with only the device script.
     */
    public String LoadData(String fileName){
        String buf="";
        try{
            InputStream is = mActivity.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            buf=new String(buffer);
        }catch(IOException e){
        }
        return buf;
    }

    private boolean isHomeHost(String url) {
        if (!(webViewChangeInterface instanceof SwingWebViewControl)) {
            return false;
        }
        String homeUrl = ((SwingWebViewControl) webViewChangeInterface).getHomeUrl();
        String homeHost = homeUrl == null ? null : Uri.parse(homeUrl).getHost();
        return homeHost != null && homeHost.equals(Uri.parse(url).getHost());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The start script runs before the default handling and before the listeners are told; the
        // callback ignores the script's result.
        String embedCode = LoadData("embed_code_start.js");
        // App id and password go only to pages on the home URL's host
        String deviceScript = !isHomeHost(url) ? "" : " swingDeviceStart.appId='"+ Variable.APP_ID +"';" +
                              "swingDeviceStart.TMP_PW='"+Variable.TMP_PW+"';";
        view.evaluateJavascript(embedCode + deviceScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });

        super.onPageStarted(view, url, favicon);

        // The optional client interface is notified first, then the change interface with the
        // event onPageStarted.
        if (this.webClientInterface != null) {
            this.webClientInterface.onPageStarted(view, url, favicon);
        }

        if (this.webViewChangeInterface != null) {
            this.webViewChangeInterface.webViewChange(view, url, "onPageStarted");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only SwingWebView instances are revealed here: the first finished load after the
        // blank-load flag was set clears the flag and shows the view, and later loads show a view
        // left INVISIBLE.
        if (view instanceof SwingWebView) {
            SwingWebView swingWebView = (SwingWebView)view;
            if (swingWebView.isFirstLoadForBlank() == true) {
                swingWebView.setFirstLoadForBlank(false);
                view.setVisibility(View.VISIBLE);
            } else if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }

        String embedCode = LoadData("embed_code_end.js");
        // Same injection as in onPageStarted, but using the end asset and the swingDeviceScript
        // object, again gated by the home-host check.
        String deviceScript = !isHomeHost(url) ? "" : " swingDeviceScript.appId='"+Variable.APP_ID+"';swingDeviceScript.TMP_PW='"+Variable.TMP_PW+"';";
        view.evaluateJavascript(embedCode + deviceScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });

        super.onPageFinished(view, url);

        // Cookies are read after the default handling, so getCookieString reflects the page that
        // just finished.
        this.cookieString = CookieManager.getInstance().getCookie( url );

        if (webViewChangeInterface != null) {
            webViewChangeInterface.webViewChange(view, url, "onPageFinished");
        }


        try {
            // Flush persists the cookie store; any exception from it is ignored, so page-finished
            // handling still completes.
            CookieManager.getInstance().flush();
        } catch (Exception e) {}
    }

    /**
     * Listener for page-start events only; onPageStarted calls it after the script injection and
     * before the change interface.
     */
    public interface SwingWebClientInterface {
        void onPageStarted(WebView view, String url, Bitmap favicon);
    }
}
