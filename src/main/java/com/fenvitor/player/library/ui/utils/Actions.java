package com.fenvitor.player.library.ui.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.news.NewsList;
import com.fenvitor.player.library.ui.engine.views.reporter.ReporterView;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.fenvitor.playerlibrary.model.SocialItem;
import com.fenvitor.playerlibrary.model.Station;

import java.util.Collections;
import java.util.List;

/**
 * Static helpers that turn a social item's URL into an intent, a dialog or an in-app view.
 */
public class Actions {
    private static final String TAG = Actions.class.getSimpleName();

    /**
     * Open the phone dialer with a phone number set
     *
     * @param context     the context from which the method is called
     * @param phoneNumber the phone number
     */
    public static void openPhoneDialer(Context context, String phoneNumber) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));

            // Dialing needs both an activity that resolves the intent and the telephony feature,
            // so a device without telephony gets the toast even when a dialer app exists.
            if (canHandlePhoneIntent(context, callIntent)) {
                context.startActivity(callIntent);
            }
            else {
                showCallErrorToast(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showCallErrorToast(context);
        }
    }

    private static void showCallErrorToast(Context context) {
        Toast.makeText(context, "dialUnable", Toast.LENGTH_SHORT).show();
    }

    /**
     * Launches a browser on the specified url
     *
     * @param context the context from which the method is called
     * @param url     the url to be opened
     */
    public static void invokeSystemBrowser(Context context, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open gmail or other app to create email to the provided address
     *
     * @param context     the context from which the method is called
     * @param mailAddress the email address to send the email to
     */
    public static void sendEmail(Context context, String mailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailAddress});
        emailIntent.setType("message/rfc822");
        // The chooser lets the user pick a client. The "message/rfc822" type limits the offers to
        // apps that handle email.
        context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    /**
     * Open an sms with the foreseen number
     *
     * @param context the context from which the method is called
     * @param number  the number to send the sms to
     */
    public static void sendSms(Context context, String number) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:" + number));
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity to send sms", e);
        }
    }

    /**
     * Helper method that checks if the phone intent can be handled.
     *
     * @param context     the context
     * @param phoneIntent the intent to be called
     * @return if it can be handled or not
     */
    private static boolean canHandlePhoneIntent(Context context, Intent phoneIntent) {
        PackageManager manager = context.getPackageManager();

        // Flags 0 means no extra filtering. An empty list means no activity can open the tel: URI.
        List<ResolveInfo> infos = manager.queryIntentActivities(phoneIntent, 0);
        if (infos.size() == 0) {
            return false;
        }

        if (!manager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        return true;
    }


    /**
     * Check if a given package is installed on the device or not
     *
     * @param context     start context
     * @param packageName the name of the package to search for
     * @return true if found (is installed) or false (is not installed)
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // NameNotFoundException is the only "not installed" signal here. Any other exception
            // propagates to the caller.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Decode the url based on the format and execute the action linked to the url
     *
     * @param uiComponent active component view we're navigating to
     * @param socialItem  {@link SocialItem} retrieved from station relations
     */
    public static void executeSocialAction(UIComponent uiComponent, SocialItem socialItem, Station station) {

        final String url = socialItem.getUrl();

        if (url != null) {
            // Order matters: "http" is tested first, and "dialm" must stay before "dial", since
            // every "dialm" URL also starts with "dial".
            if (url.startsWith("http")) {
                // open web component
                UIObject webObject = WebView.createUIObject(uiComponent, url);
                uiComponent.openView(webObject);

            } else if (url.startsWith("dialm")) {
                // dial confirmation, then dial
                openPhoneDialerWithMessage(uiComponent.getContext(), url.substring(8));

            } else if (url.startsWith("dial")) {
                // dial regular call
                openPhoneDialer(uiComponent.getContext(), url.substring(7));

            } else if (url.startsWith("mailto")) {
                // open an email client for the address
                sendEmail(uiComponent.getContext(), url.substring(9));

            } else if (url.startsWith("sms")) {
                // open the sms app with the number given
                sendSms(uiComponent.getContext(), url.substring(6));

            } else if (url.startsWith("whatsapp")) {
                // send it via whatsapp. fallback to sms
                if (isPackageInstalled(uiComponent.getContext(), "com.whatsapp")) {
                    // Offset 11 is "whatsapp" plus three characters. Both branches get the same
                    // number, so the SMS fallback reuses it unchanged.
                    sendWhatsAppMessage(uiComponent.getContext(), url.substring(11));
                } else {
                    sendSms(uiComponent.getContext(), url.substring(11));
                }

            } else if (url.startsWith("ireport")) {
                // open the ireport component
                UIObject reporterObject = ReporterView.createUIObject(uiComponent);
                uiComponent.openView(reporterObject);

            } else if (url.startsWith("feed")) {
                // load the news view and pass the url feed
                String newUrl;
                if (!url.contains("http")) {
                    newUrl = url.replaceFirst("feed", "http");
                } else {
                    newUrl = url.substring(7);
                }

                UIObject newsObject = NewsList.createUIObject(uiComponent, Collections.singleton(new Source("rss", newUrl, null)), socialItem.getName());
                uiComponent.openView(newsObject);

            } else if (url.startsWith("donate")) {
                // open in the browser
                String newDonateUrl;
                // Same rule as the feed branch, with a 9-character "donate" prefix.
                if (!url.contains("http")) {
                    newDonateUrl = url.replaceFirst("donate", "http");
                } else {
                    newDonateUrl = url.substring(9);
                }

                Actions.invokeSystemBrowser(uiComponent.getContext(), newDonateUrl);
            }

            // Tracked for every non-null URL, including one whose prefix matched no branch.
            AnalyticsManager.getInstance().trackSocialAction(station, socialItem);
        }
    }


    private static void openPhoneDialerWithMessage(AppCompatActivity context, String phone) {
        // The phone number travels through the fragment arguments, so it is still there if the
        // dialog is recreated.
        DialWarningDialog dialog = DialWarningDialog.newInstance(phone);
        dialog.show(context.getSupportFragmentManager(), "dialog");
    }


    /**
     * Asks for confirmation before dialing. OK opens the dialer and Cancel only dismisses.
     */
    public static class DialWarningDialog extends DialogFragment {

        private static final String KEY_PHONE = "phone";

        /**
         * Use this instead of the constructor. Arguments set here are restored by the
         * FragmentManager when it recreates the fragment, while constructor parameters are not.
         */
        public static DialWarningDialog newInstance(String phone) {
            DialWarningDialog dialog = new DialWarningDialog();

            Bundle args = new Bundle();
            args.putString(KEY_PHONE, phone);

            dialog.setArguments(args);

            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final String phone = getArguments().getString(KEY_PHONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(StringsManager.getInstance().getString(R.string.an_dial_warning_message));

            builder.setPositiveButton(StringsManager.getInstance().getString(R.string.an_ok), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialogInterface, int i) {
                    // Goes through openPhoneDialer, so the telephony check and error toast apply
                    // here as well.
                    openPhoneDialer(getActivity(), phone);
                }
            });

            builder.setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialogInterface, int i) {
                    // nothing
                }
            });

            return builder.create();
        }
    }


    private static void sendWhatsAppMessage(Context context, String phone) {
        Log.d(TAG, "send whatsapp message to " + phone);

        // The smsto: URI plus the package restriction targets WhatsApp only. Callers check that it
        // is installed first, because startActivity throws when nothing resolves.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        context.startActivity(i);
    }

    /**
     * Label for a URL based on the same prefixes. "dialm" yields "Dial" because it starts with
     * "dial". An http URL naming none of the listed sites, and an unknown prefix, both return
     * null.
     */
    public static String getActionName(String url) {
        if (url.startsWith("http")) {
            if (url.contains("facebook")) {
                return "Facebook";
            } else if (url.contains("twitter")) {
                return "Twitter";
            } else if (url.contains("youtube")) {
                return "Youtube";
            } else if (url.contains("plus.google")) {
                return "Google+";
            }
        } else if (url.startsWith("dial")) {
            return "Dial";
        } else if (url.startsWith("mailto")) {
            return "Mail";
        } else if (url.startsWith("sms")) {
            return "Sms";
        } else if (url.startsWith("whatsapp")) {
            return "Whatsapp";
        } else if (url.startsWith("ireport")) {
            return "IReport";
        } else if (url.startsWith("feed")) {
            return "Feed";
        } else if (url.startsWith("poll")) {
            return "Poll";
        } else if (url.startsWith("donate")) {
            return "Donate";
        }
        return null;
    }
}
