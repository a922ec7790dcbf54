/*
 * Decides whether a host may use GM for a given networking library type. isHostSupportUseGm
 * dispatches on libType. The STN path requires a config switch and checks the host against a
 * configured host list. The DTN path requires GmHostConfig to be enabled and checks its host list.
 * On both paths a non-empty hostOverride replaces the configured list. An empty host, an exception
 * or an unknown libType all yield false.
 */
package gm;

import android.text.TextUtils;

import com.alipay.mobile.common.transport.config.ConfigKey;
import com.alipay.mobile.common.transport.config.ConfigManager;
import com.alipay.mobile.common.transport.config.ContextProvider;
import com.alipay.mobile.common.transport.config.GmHostConfig;
import com.alipay.mobile.common.transport.utils.LogUtil;
import com.alipay.mobile.common.transport.utils.SwitchUtil;

public abstract class GmStrategy {
  public static final int LIB_TYPE_DTN = 2;
  public static final int LIB_TYPE_STN = 1;
  /**
   * When non-empty, this comma-separated list is checked instead of either configured host list.
   */
  private static String hostOverride = "";
  private static GmPolicy policy = new DefaultGmPolicy();

  public static boolean enableGmCaSwitch() {
    try {
      // A failure while reading the switch counts as off.
      return SwitchUtil.isSwitchOn(ConfigKey.STN_ENABLE_GM_CA_SWITCH);
    } catch (Throwable th) {
      LogUtil.warn("GmStrategy", "enableGmCaSwitch ex= " + th.toString());
      return false;
    }
  }

  public static boolean isDtnHostSupportUseGm(String host) {
    if (!GmHostConfig.isGmEnabled(ContextProvider.getContext()))
      return false;
    if (!TextUtils.isEmpty(hostOverride))
      return isHostInList(host, hostOverride);
    return isHostInList(host, GmHostConfig.getHostList(ContextProvider.getContext()));
  }

  public static boolean isHostInList(String host, String hostList) {
    boolean inList = false;
    LogUtil.info("GmStrategy", "isHostInList, host:" + host + ", hostList:" + hostList);
    // An empty host or empty list returns false without scanning.
    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(hostList)) {
      // Matching is by substring, so host api.example.com matches entry example.com and also entry
      // api. An empty entry between commas, as in "a,,b", matches every host because contains("")
      // is true. Entries are not trimmed.
      for (String entry : hostList.split(","))  {
        if (host.contains(entry)) {
          inList = true;
          break;
        }
      }
    }
    return inList;
  }

  public static boolean isHostSupportUseGm(String host, int libType) {
    try {
      if (TextUtils.isEmpty(host))
        return false;
      // Only 1 (STN) and 2 (DTN) are handled; any other value falls through to false.
      if (libType == LIB_TYPE_STN)
        return isStnHostSupportUseGm(host);
      if (libType == LIB_TYPE_DTN)
        return isDtnHostSupportUseGm(host);
    } catch (Throwable th) {
      // This also covers exceptions thrown by the config lookups on either path.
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
