package gm;

import android.text.TextUtils;

import com.alipay.mobile.common.transport.config.ConfigKey;
import com.alipay.mobile.common.transport.config.ConfigManager;
import com.alipay.mobile.common.transport.config.ContextProvider;
import com.alipay.mobile.common.transport.config.GmHostConfig;
import com.alipay.mobile.common.transport.utils.LogUtil;
import com.alipay.mobile.common.transport.utils.SwitchUtil;

public abstract class GmStrategy {
  /**
   * isHostSupportUseGm compares its second argument against these lib types.
   */
  public static final int LIB_TYPE_DTN = 2;
  public static final int LIB_TYPE_STN = 1;
  /**
   * When non-empty, this replaces the configured host list for both STN and DTN checks.
   */
  private static String hostOverride = "";
  private static GmPolicy policy = new DefaultGmPolicy();

  public static boolean enableGmCaSwitch() {
    // A failure reading the switch counts as off.
    try {
      return SwitchUtil.isSwitchOn(ConfigKey.STN_ENABLE_GM_CA_SWITCH);
    } catch (Throwable th) {
      LogUtil.warn("GmStrategy", "enableGmCaSwitch ex= " + th.toString());
      return false;
    }
  }

  /**
   * DTN is gated by the GM host config flag, STN by the CA switch.
   */
  public static boolean isDtnHostSupportUseGm(String str) {
    if (!GmHostConfig.isGmEnabled(ContextProvider.getContext()))
      return false;
    if (!TextUtils.isEmpty(hostOverride))
      return isHostInList(str, hostOverride);
    return isHostInList(str, GmHostConfig.getHostList(ContextProvider.getContext()));
  }

  public static boolean isHostInList(String str, String str2) {
    boolean bool = false;
    LogUtil.info("GmStrategy", "isHostInList, host:" + str + ", hostList:" + str2);
    if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
      for (String str3 : str2.split(","))  {
        // Substring match: entry "abc" also matches host "xabc.com", and entries are not trimmed.
        if (str.contains(str3)) {
          bool = true;
          break;
        }
      }
    }
    return bool;
  }

  /**
   * False for an empty host, an unknown lib type, or any exception.
   */
  public static boolean isHostSupportUseGm(String str, int paramInt) {
    try {
      if (TextUtils.isEmpty(str))
        return false;
      if (paramInt == 1)
        return isStnHostSupportUseGm(str);
      if (paramInt == 2)
        return isDtnHostSupportUseGm(str);
    } catch (Throwable th) {
      LogUtil.error("GmStrategy", "isHostSupportUseGm ex:" + th.toString());
    }
    return false;
  }

  public static boolean isStnHostSupportUseGm(String host) {
    if (!enableGmCaSwitch()) {
      LogUtil.info("GmStrategy", "isStnHostSupportUseGm switch if off");
      return false;
    }
    if (!TextUtils.isEmpty(hostOverride))
      return isHostInList(host, hostOverride);
    return isHostInList(host, ConfigManager.getInstance().getStringValue(ConfigKey.ENABLE_GM_HOST_LIST));
  }
}
