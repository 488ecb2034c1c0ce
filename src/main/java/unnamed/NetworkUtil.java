package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Facts about the phone's network for the upload log.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** The name of the mobile carrier, or "" when it is not known. */
    public static String getCarrier() {
        Context context = UploadConfig.getContext();
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : StringUtils.nullToEmpty(telephony.getNetworkOperatorName());
    }
}
