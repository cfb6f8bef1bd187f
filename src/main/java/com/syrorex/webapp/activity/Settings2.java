/*
 * Hosts the app's settings screen, which opens the notification list, bookmarks and login screens
 * through one click listener that dispatches on view id. A notification switch stores its state in
 * shared preferences, mirrors it in a static flag and turns push delivery on or off. Tapping the
 * app info text three times opens a dialog of device, build and configuration details whose text
 * can be long-pressed to copy it. A local broadcast with the action "handle_intent" closes the
 * screen, and a static flag makes the next resume rebuild it.
 */
package com.syrorex.webapp.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.onesignal.OneSignal;
import com.syrorex.webapp.R;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Settings2 extends AppCompatActivity {

    /**
     * Counts taps on the app info text. It is reset only in onCreate, so after the third tap every
     * further tap opens the details dialog again.
     */
    int appInfoClickCount = 0;
    String player_id;


    LinearLayout webview_top_button;

    TextView version_text, appinfo_text;
    LinearLayout  settings_notification_list_item, settings_bookmark_item_layout;
    Button  settings_logout_button, settings_login_button;

    SwitchCompat Hide_toolbar_switch, Auto_hide_toolbar_switch, TopButton_toggle, notification_settings_switch , interstitial_toggle_switch  , banner_toggle_switch;


    /**
     * Checked in onResume: when true the screen is recreated once and the flag is cleared, so
     * later resumes do not rebuild it again.
     */
    public static boolean applychanges = false;

    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver finishReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces light theme resources for the app regardless of the system night setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // The light status bar flag exists from API 23 on. It gives dark status icons that stay
        // readable on the light layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.settings_layout);
        // Any local broadcast carrying the "handle_intent" action closes this screen.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        //Register the receiver with the LocalBroadcastManager
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("handle_intent"));


        webview_top_button = findViewById(R.id.webview_top_button);
        settings_notification_list_item = findViewById(R.id.settings_notification_list);
        settings_notification_list_item.setOnClickListener(itemClick);


        settings_bookmark_item_layout = findViewById(R.id.settings_bookmarks_item);
        settings_bookmark_item_layout.setOnClickListener(itemClick);
        findViewById(R.id.settings_login_button).setOnClickListener(itemClick);

        version_text = findViewById(R.id.version_textview);
        appinfo_text = findViewById(R.id.appinfo_textview);

        appInfoClickCount = 0;
        appinfo_text.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {



                appInfoClickCount++;
                // Taps 1 and 2 return here. On tap 3 the count becomes 3, the check fails and the
                // dialog is built.
                if( appInfoClickCount < 3)return;
                PackageInfo pInfo = null;
                try {
                    // Asking for this app's own package cannot normally fail, so a failure is
                    // rethrown unchecked instead of being handled.
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException(e);
                }
                long installMillis = pInfo.firstInstallTime;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date install_date_obj = new Date(installMillis);
                String firstInstallDate = formatter.format(install_date_obj );


                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Read with a null default, so a missing key appears as "null" in the dialog text.
                String install_date = sharedPreferences.getString("app_install_date", null);


                SimpleDateFormat formatter_other = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                Date sys_date_obj = new Date();
                String systemTime = formatter_other.format(sys_date_obj);



                Locale currentLocale = Locale.getDefault();
                String localeName = currentLocale.getDisplayName();
                String localeCode = currentLocale.toString();
                TimeZone timeZone = TimeZone.getDefault();
                String timeZoneId = timeZone.getID();


                // One line per "KEY:value" pair, each ending in a newline, so the whole block can
                // be copied from the dialog and pasted as plain text.
                String debug_text = (("DEVICE TOKEN:"+ SwingSingleton.getInstance().getDeviceToken()+"\n") +
                        ("APP ID:"+SwingVariable.APP_ID +"\n") +
                        ("ANDROID_ID:"+SwingVariable. ANDROID_ID +"\n") +
                        ("ANDROID_PACKAGE_NAME:"+SwingVariable. ANDROID_PACKAGE_NAME +"\n") +
                        ("WEBVIEW_FIRST_RUN_SRC:"+SwingVariable. WEBVIEW_FIRST_RUN_SRC +"\n") +
                        ("WEBVIEW_LOAD_SRC:"+SwingVariable. WEBVIEW_LOAD_SRC  +"\n") +
                        ("IS_PERMERNENT:"+SwingVariable. IS_PERMERNENT +"\n") +
                        ("IS_WEBVIEW_ONLY:"+SwingVariable. IS_WEBVIEW_ONLY +"\n") +
                        ("PRODUCT_TYPE:P"+"\n")+
                        ("CERTIFICATE_SHA1:"+SwingVariable. CERTIFICATE_SHA1 +"\n") +
                        ("VERSION_CODE:"+Build.VERSION.SDK_INT+"\n")+
                        ("VERSION_RELEASE:"+Build.VERSION.RELEASE+"\n")+
                        ("MANUFACTURER:"+Build.MANUFACTURER+"\n")+
                        ("MODEL:"+Build.MODEL+"\n")+
                        ("IS_FIRST_RUN:"+SwingVariable.IS_FIRST_RUN+"\n")+
                        ("FIRST INSTALL TIME:"+firstInstallDate+"\n")+
                        ("STORED INSTALL TIME:"+install_date+"\n")+
                        ("SYSTEM TIME:"+systemTime+"\n")+
                        ("CURRENT LOCALE:"+localeName+" ("+localeCode+")\n") +
                        ("TIME ZONE:"+timeZoneId+"\n")


                );


                TextView textView = new TextView(Settings2.this);
                textView.setText(debug_text);
                textView.setPadding(50,50,50,50);


                // A long press copies the entire details text to the clipboard and returns true,
                // which consumes the gesture.
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(((TextView)v).getText());
                        Toast.makeText(v.getContext(), "Text in clipboard", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(Settings2.this);
                builder.setView(textView);
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("");
                // Lets back or an outside tap dismiss the dialog, because it has no buttons.
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });





        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        // Joins the version prefix string, a space and versionName. For example, a prefix of
        // "Version" and versionName "1.2" display as "Version 1.2".
        version_text.setText(String.format("%s%s", getString(R.string.version_prefix) + " ", version));

        notification_settings_switch = findViewById(R.id.notification_setting_switch);


        UpdateButtons();

        //notification switch
        notification_settings_switch.setChecked(SwingVariable.IS_NOTIFICATION_SETTING);
        // The saved state is applied with setChecked before this listener is attached, so setting
        // the initial value does not write preferences or change push.
        notification_settings_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches store a string rather than a boolean under the same key, and they
                // also update the static flag that the switch's initial state is read from.
                if (compoundButton.isChecked()) {
                    SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("Notification_switch_data", "enabled");
                    editor.commit();
                    SwingVariable.IS_NOTIFICATION_SETTING = true;
                } else if (!compoundButton.isChecked()) {
                    SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("Notification_switch_data", "disabled");
                    editor.commit();
                    SwingVariable.IS_NOTIFICATION_SETTING = false;
                }
                // The argument is the inverse of the flag. A checked switch calls
                // disablePush(false), which keeps push on, and an unchecked switch calls
                // disablePush(true).
                OneSignal.disablePush(!SwingVariable.IS_NOTIFICATION_SETTING );
            }
        });

       }
    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that the finished activity no longer receives the
        // "handle_intent" broadcast.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

        super.onDestroy();
    }

    //button onClick
    public View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            {

                // Dispatches on the clicked view's id. A view whose id matches none of the three
                // branches starts no activity.
                int id = view.getId();
                if (id == R.id.settings_notification_list) {
                    Intent intent = new Intent(Settings2.this, NotificationList.class);
                    startActivity(intent);
                } else if (id == R.id.settings_bookmarks_item) {
                    Intent intent = new Intent(Settings2.this, Bookmarks.class);
                    startActivity(intent);
                }
                else if (id == R.id.settings_login_button) {
                    Intent intent = new Intent(Settings2.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        }
    };

    /**
     * Reads the stored login id with "" as the default, so isEmpty is called on a string that is
     * never null.
     */
    private void UpdateButtons() {
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String data = sharedPreferences.getString("LoginIdData", "");
        if (!data.isEmpty() && !data.isEmpty()) {



        }

    }

    @Override
    public void onResume() {
        // recreate runs before super.onResume, and the flag is cleared whether or not a rebuild
        // happened.
        if(applychanges)
            recreate();
        applychanges = false;
        super.onResume();
    }

    /**
     * Public with a single View parameter, which is the form a layout onClick handler takes. It
     * closes the screen.
     */
    public void onBack(View view) {
        finish();
    }
}
