/*
 * Static helpers for reformatting date strings, formatting a seconds value as a date, shifting a
 * timestamp between time zones, converting dp to pixels and checking signed purchase data.
 * Purchase checks chain from verifyPurchase to generatePublicKey, which builds an RSA key from
 * base64 X.509 bytes, and then to verify, which checks a base64 SHA1withRSA signature.
 */
package com.torratro.ro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TypedValue;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Function {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Parses inputDate with inputFormat and re-formats it with outputFormat. Text that does not
     * match returns an empty string instead of throwing.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());


        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {

        }

        return outputDate;

    }


    /**
     * A key that decodes but is not valid X.509 RSA data raises IOException; a platform without
     * RSA raises RuntimeException.
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {

            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    /**
     * The argument is in seconds; it is multiplied by 1000. The date is formatted in the device's
     * default time zone.
     */
    public static String getDate(long seconds) {

        Calendar c = Calendar.getInstance(Locale.FRANCE);

        c.setTimeInMillis(seconds * 1000L);

        // The fixed day/month/year pattern keeps the layout the same whatever the locale.
        return DateFormat.format("dd/MM/yyyy", c).toString();
    }


    /**
     * Both offsets are taken at the current instant. With a source offset of +1h, a target of +3h
     * and a timestamp of 100000 s, the result is 100000000 + 3600000 − 10800000 = 92800000 ms.
     * Unknown zone ids fall back to GMT.
     */
    public static long getDateCurrentTimeZone(long timestamp, String fromTimeZone, String toTimeZone) {

        TimeZone tz1 = TimeZone.getTimeZone(fromTimeZone);
        TimeZone tz2 = TimeZone.getTimeZone(toTimeZone);
        Calendar calendar = Calendar.getInstance();
        long current_time_mill = calendar.getTimeInMillis();


        //Need to calculate the difference between server time and local android device time.
        long offset = tz1.getOffset(current_time_mill);
        long offsetUnlocalized = tz2.getOffset(current_time_mill);

        //and add it to the timestamp

        return offset + (timestamp * 1000L) - offsetUnlocalized;

    }


    public static float dpToPx(int dpValue, Context context) {
        // Multiplies by the display density taken from the context's resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // An empty or null key, data or signature returns false before any key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {

            return false;
        }
        // Key parsing errors propagate to the caller as IOException or RuntimeException, not as
        // false.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }


    public static boolean verify(PublicKey publicKey, String signedData, String signature) {


        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // A signature that is not valid base64 counts as not verified.
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The bytes come from the platform default charset, so they must match how the data
            // was signed.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {

                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {

            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {

        } catch (SignatureException e) {

        }
        // An invalid key or a signature processing error falls through to here and counts as not
        // verified.
        return false;
    }


}
