/*
 * A manual test screen whose four buttons exercise Google sign-in, the billing helper, the app's
 * signing certificate fingerprint and the consumption of owned in-app purchases. onCreate builds
 * the sign-in client first, so the login button always has a client to launch, and the sign-in
 * reply comes back through onActivityResult under request code 1000. The billing field starts as
 * the shared NewGoogleBillingUtil instance and is replaced by the built instance when the test
 * button is pressed. The delete button then queries and consumes purchases through whichever
 * instance the field holds, and clears the locally stored purchase flags.
 */
package mobi.alriro.squarequick.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import club.magicphoto.squarequicknew.R;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.googleBill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.googleBill.OnGoogleBillingListener;
import mobi.alriro.squarequick.billing.AdshowHelp;

public class TestActivity extends Activity{
    private static final String TAG = "TestActivity";
    /**
     * Shared billing helper; bygoogle reassigns it to the instance returned by build, which
     * carries this screen's listener.
     */
    private NewGoogleBillingUtil googleBillingUtil = NewGoogleBillingUtil.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testhome);
        // Must run before the login button is pressed, since logingoogle dereferences the client
        // created here.
        initgoogle();
        findViewById(R.id.testbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bygoogle();
            }
        });
        findViewById(R.id.loginbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logingoogle();
            }
        });
        findViewById(R.id.getinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the colon-separated, uppercase SHA-1 fingerprint of the app's first signing
                // certificate.
                KLog.e(getCertificateSHA1Fingerprint(TestActivity.this));
            }
        });
        findViewById(R.id.deleteBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consumeAsync();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();


    }
    /**
     * Created in initgoogle, with email and ID requested on top of the default sign-in options.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private void initgoogle() {
// Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void logingoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // onActivityResult matches request code 1000 to route the reply to handleSignInResult.
        startActivityForResult(signInIntent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == 1000) {
            // Parses the sign-in reply carried in data into an already completed task, so
            // handleSignInResult can read it synchronously.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed sign-in as ApiException, whose status code is logged
            // below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            KLog.e(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Reads the package's signatures, parses the first one as an X.509 certificate, hashes its
     * encoded form with SHA-1 and formats the digest as hex pairs. Each failing step prints its
     * stack trace instead of throwing, and null is returned when the digest or encoding step
     * fails.
     */
    public static String getCertificateSHA1Fingerprint(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        // GET_SIGNATURES is what fills packageInfo.signatures, which is read below.
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            KLog.e(packageInfo.applicationInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Despite the variable name, this is the digest of the whole encoded certificate, not
            // of its public key.
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Turns each byte into two uppercase hex digits and joins them with colons, so a 20-byte SHA-1
     * digest yields 20*2 + 19 = 59 characters.
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // toHexString widens the byte to int with sign extension: -1 gives "ffffffff", which
            // is cut to its last two digits "ff" below, while 10 gives "a", which is padded to
            // "0a" and ends up as "0A".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            // No colon follows the last byte.
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bygoogle() {
        // Registers this activity's listener, builds the billing connection and stores the
        // returned helper for consumeAsync to use.
        googleBillingUtil=NewGoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, new OnMyGoogleBillingListener()).build(this);
    }

    /**
     * Billing callbacks for the test screen: purchases are not acted on, and only consumptions
     * flagged with isDismiss are logged.
     */
    private final class OnMyGoogleBillingListener extends OnGoogleBillingListener{

        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean isRestore) {
            return false;
        }

        @Override
        public void onConsumeSuccess(String productId, boolean isDismiss) {
            if(isDismiss){
                KLog.e("消耗商品成功:"+productId);
            }
        }
    }

    /**
     * Fetches the current in-app purchases and issues one consume request per purchase token,
     * logging the count and each token and SKU. It returns early, touching no flags, when the
     * query yields null. Otherwise the ad flag and the two sticker purchase keys are set to false
     * right after the requests are issued, without waiting for onConsumeSuccess.
     */
    private void consumeAsync() {
        List<Purchase> inApps = googleBillingUtil.queryPurchasesInApp(this);
        if (inApps==null){
            return;
        }
        KLog.e("购买消费数量："+inApps.size());
        for (Purchase purchase : inApps) {
            KLog.e(purchase.getPurchaseToken());
            KLog.e("购买消费单个："+purchase.getSku());
            googleBillingUtil.consumeAsync(this, purchase.getPurchaseToken());
        }
        AdshowHelp.setlocalvalue(false);
        StickerBuyHelp.setlocalvalue(false,getApplicationContext(), "buy_fantasy_neon_sticker");
        StickerBuyHelp.setlocalvalue(false,getApplicationContext(), "buy_artfont_sticker");
    }
}
