/*
 * Builds a four-row settings list whose rows carry their own id constants, so OnClick's switch
 * maps a tap straight to an action: a feedback mail, the legal screen, or a dialog listing the
 * names in the thanks_users array. With ads on, a native banner loads into the setting_ad frame,
 * using two keys read by name from KeyManager.
 */
package mobi.alriro.squarequick.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.squarequick.AdManager.Ad_BannerManager;
import mobi.alriro.squarequick.adapter.SettingAdapter;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.bean.Bean_setting;
import mobi.alriro.squarequick.resource.res.UserThanks;
import mobi.alriro.squarequick.utils.OnItemClick;
import mobi.alriro.squarequick.widget.ThanksUserAdapter;

/**
 * Settings list: feedback mail, legal texts, the users we thank, and the app version.
 */
public class SettingActivity extends FragmentActivityTemplate implements OnItemClick {

    /**
     * Row ids, passed into each Bean_setting and received back as pos in OnClick; they match the
     * order in which the rows are added.
     */
    private static final int FEEDBACK = 0;
    private static final int LEGAL = 1;
    private static final int THANKS = 2;
    private static final int VERSION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.seting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Bean_setting> rows = new ArrayList<>();
        rows.add(new Bean_setting(R.string.setting_feedback, R.mipmap.setting_feedback, false, FEEDBACK));
        rows.add(new Bean_setting(R.string.setting_legal, R.mipmap.setting_legal, false, LEGAL));
        rows.add(new Bean_setting(R.string.setting_thanks, R.mipmap.setting_thanks, false, THANKS));
        // shownext = true shows the version name in place of the arrow.
        rows.add(new Bean_setting(R.string.setting_version, R.mipmap.setting_version, true, VERSION));
        SettingAdapter adapter = new SettingAdapter(rows, this);
        // Registers this activity as the receiver of row taps, through OnClick.
        adapter.setItemClick(this);
        RecyclerView list = findViewById(R.id.setting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        if (SquareQuickApplication.isIsshowad()) {
            Ad_BannerManager.loadNativeAdsAdvanced((FrameLayout) findViewById(R.id.setting_ad),
                    KeyManager.getmanager().getvalue("nativebanner_setting"),
                    KeyManager.getmanager().getvalue("settingBannerkey"));
        }
    }

    @Override
    public void OnClick(int pos) {
        switch (pos) {
            case FEEDBACK:
                toMailFeedback(this);
                break;
            case LEGAL:
                startActivity(new Intent(this, LegalActivity.class));
                break;
            case THANKS:
                // Each name in the thanks_users resource array becomes one row of the dialog.
                List<UserThanks> users = new ArrayList<>();
                for (String name : getResources().getStringArray(R.array.thanks_users)) {
                    users.add(new UserThanks(name));
                }
                // With a null item listener, the dialog is a read-only list of names.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.setting_thanks)
                        .setAdapter(new ThanksUserAdapter(this, R.layout.item_user, users), null)
                        .show();
                break;
        }
    }

    /** Opens the user's mail app with a feedback mail that names the app version and the device. */
    public static void toMailFeedback(Activity activity) {
        // If the package lookup fails, the mail is still sent, only without a version.
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // version stays empty
        }
        // ACTION_SENDTO with a mailto uri limits the choice to mail apps; the address comes from
        // the feedback_email string.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + version + " Feedback");
        // The body starts with the device model, the Android release and the app version, then a
        // blank line for the user's own text.
        intent.putExtra(Intent.EXTRA_TEXT, "Model: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE
                + "\nApp version: " + version + "\n\n");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.nomail, Toast.LENGTH_SHORT).show();
        }
    }
}
