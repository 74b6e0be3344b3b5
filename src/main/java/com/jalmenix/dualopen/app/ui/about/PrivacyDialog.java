/*
 * Shows a consent dialog to users with a simplified-Chinese locale who have not yet agreed, and an
 * exit prompt if they decline. showPrivacyDialog checks the locale and a stored flag, then builds
 * a dialog whose body text has two tappable spans that open the terms and policy pages through
 * openUrl. Agreeing stores the flag and starts MainActivity. Declining leads to showExitDialog,
 * whose cancel button kills the process and whose confirm button calls showPrivacyDialog again, so
 * the user moves between the two dialogs until they agree or quit.
 */
package com.jalmenix.dualopen.app.ui.about;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalmenix.dualopen.R;
import com.jalmenix.dualopen.app.ui.main.MainActivity;

import java.util.Locale;

public  class  PrivacyDialog {

    /**
     * Always shows the exit dialog; no condition is checked before delegating.
     */
    public static void showExitDialogIfNeeded(final Context context){
        showExitDialog(context);
    }
    /**
     * Asks the system to open the URL in whichever app handles ACTION_VIEW; if no app can, the
     * exception is swallowed and the tap does nothing.
     */
    public static void openUrl(Context context,String url){
        try {
            Intent t_intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            context.startActivity(t_intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Prompt shown after the user declines the consent dialog.
     */
    public static void showExitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.activity_privacy_exit, null);
        builder.setView(view);

        TextView tv_cancel= view.findViewById(R.id.tv_cancel);
        TextView tv_ok= view.findViewById(R.id.tv_ok);

        // Back presses and outside taps cannot dismiss it, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);

       final AlertDialog dialog = builder.create();
        // Clears the window's default frame so that only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Ends the app's process right after dismissing, so no further code from this app
                // runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the consent dialog; because agreement was never stored, the flag check
                // passes again.
                showPrivacyDialog(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * 自定义对话框
     */
    public static boolean  showPrivacyDialog(final Context context) {
       // The result is true only when the consent dialog is actually shown; every early return
       // yields false.
       boolean  t_is_china= false;
        Resources resources=context.getResources();
        Locale locale=resources.getConfiguration().locale;
        String lang=locale.toString();

        // Locale.SIMPLIFIED_CHINESE prints as zh_CN, so zh_CN or zh_CN_#Hans pass, while zh_TW or
        // en_US return false and show no dialog.
        if(lang.startsWith(Locale.SIMPLIFIED_CHINESE.toString())){
            t_is_china=true;
        }
        else{
            t_is_china=false;
            return t_is_china;
        }
        SharedPreferences sp =context.getSharedPreferences("localstore", Context.MODE_PRIVATE);
        // A value of 0 means the user has not agreed yet; the OK handler below writes 1, after
        // which this method returns false at once.
        int showprivacydialog=sp.getInt("showprivacydialog",0);
        if(showprivacydialog!=0){
            t_is_china=false;
            return t_is_china;
        }


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.activity_privacy, null);
        builder.setView(view);

        TextView tv_cancel= view.findViewById(R.id.tv_cancel);
        TextView tv_content= view.findViewById(R.id.tv_content);
        TextView tv_ok= view.findViewById(R.id.tv_ok);
        View.OnClickListener lisuseragreement = new View.OnClickListener(){
            public void onClick(View v) {
                openUrl(context,"https://portal.example/qt/user_agreement.html");
            }
        };
        View.OnClickListener lisprivacy= new View.OnClickListener(){
            public void onClick(View v) {
                openUrl(context,"https://portal.example/qt/privacy_policy.html");
            }
        };

        String text = "欢迎使用多开应用，请充分阅读并理解《用户条款》和《隐私政策》，点击【同意并继续】代表您已同意前述协议及下列约定：\r\n"
                +"为了向您提供应用与游戏多开服务，我们需要申请系统存储权限。";

        SpannableString spannable = new SpannableString(text);

        // The offsets are hard-coded: 17 to 23 covers the six characters of the bracketed
        // user-terms title and 24 to 30 covers the bracketed privacy-policy title, so any edit to
        // the text must move them.
        spannable.setSpan(new Clickable(lisuseragreement), 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new Clickable(lisprivacy), 24, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        tv_content.setText(spannable);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setCancelable(false);

        final  AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining stores nothing; it hands over to the exit prompt.
                showExitDialogIfNeeded(context);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp =context.getSharedPreferences("localstore", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("showprivacydialog",1);
                // commit writes synchronously, so the flag is persisted before MainActivity
                // starts.
                editor.commit();
                Intent main_intent = new Intent(context, MainActivity.class);
                context.startActivity(main_intent);
                dialog.dismiss();
            }
        });
        dialog.show();
        return  t_is_china;
    }
}
