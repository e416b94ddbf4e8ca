/*
 * Runs a set of network probes through NetDetectManager for a Wi-Fi or mobile network and writes
 * their results to a log file. startProbeAndDump starts each probe with a callback. Each callback,
 * under a shared lock, appends a timestamped result to a per-call builder and sets that probe's
 * bit in state. When state equals the mask for the network type, the run's future completes. The
 * caller blocks on that future for up to 20 seconds, then writes whatever results have arrived, so
 * a timeout still produces a partial log.
 */
package com.obderel.evvanix.raw;

import android.content.Context;

import com.obderel.netdetect.API.Callback.DnsResolverCallback;
import com.obderel.netdetect.API.Callback.HttpProbeCallback;
import com.obderel.netdetect.API.Callback.IpProbeCallback;
import com.obderel.netdetect.API.Callback.NetworkInfoCallback;
import com.obderel.netdetect.API.Callback.NetworkQualityCallback;
import com.obderel.netdetect.API.Callback.PingCallback;
import com.obderel.netdetect.API.NetDetectConfig;
import com.obderel.netdetect.API.NetDetectConstant;
import com.obderel.netdetect.API.NetDetectManager;
import com.obderel.netdetect.Modules.DnsProbe.DnsResolverResult;
import com.obderel.netdetect.Modules.HttpProbe.HttpProbeResult;
import com.obderel.netdetect.Modules.IpProbe.IpProbeResult;
import com.obderel.netdetect.Modules.NetworkInfo.NetworkInfoResult;
import com.obderel.netdetect.Modules.NetworkQuality.NetworkQualityResult;
import com.obderel.netdetect.Modules.PingProbe.PingResult;
import com.obderel.olog.OLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CollectNetDetect {
  /**
   * This is the longest wait for all callbacks; when it runs out, the results collected so far are
   * still written.
   */
  private static final long DETECT_TIMEOUT_MS = 20 * 1000;  // 检测超时时间
  private static final int NET_DETECT_ITEM_DNS = 1;  // NetDetect item mask - DNS - 1
  private static final int NET_DETECT_ITEM_HTTP = 2; // NetDetect item mask - HTTP - 2
  private static final int NET_DETECT_ITEM_QUALITY = 4;  // NetDetect item mask - QUALITY - 4
  private static final int NET_DETECT_ITEM_INFO = 8; // NetDetect item mask - INFO - 8
  private static final int NET_DETECT_ITEM_IP = 16;  // NetDetect item mask - IP - 16
  private static final int NET_DETECT_ITEM_PING = 32;    // NetDetect item mask - PING - 32
  /**
   * Wi-Fi expects all six probe bits: 1+2+4+8+16+32 = 63.
   */
  private static final int NET_DETECT_WIFI_MASK = 0b111111; // wifi网络检测项掩码
  /**
   * Mobile expects 1+2+4+8 = 15, the four probes started for every network type.
   */
  private static final int NET_DETECT_CELLULAR_MASK = 0b001111;  // 蜂窝网络检测项掩码（不含PING和IP）
  private static final String NET_DETECT_LOG_FILE_NAME = "net_detect.log";  // 网络检测日志文件名

  private static final String TAG = "CollectNetDetectLog";
  private final NetDetectManager mNetDetectManager;
  /**
   * This field is volatile so that the double-checked locking in getInstance publishes a fully
   * constructed object.
   */
  private static volatile CollectNetDetect instance;
  /**
   * generateLogHeader, the only user of this formatter, is called only inside synchronized(lock)
   * blocks.
   */
  private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  private final Object lock = new Object();
  /**
   * This is the bitmask of results received for the current run; it is reset to 0 at the start of
   * each run.
   */
  private int state = 0;
  /**
   * Marks the latest run; a callback whose captured future differs from this one does not set bits
   * in state.
   */
  private CompletableFuture<Boolean> currentFuture;
  private int mask = 0;

  private CollectNetDetect(Context context) {
    NetDetectConfig config = new NetDetectConfig.Builder().build();
    mNetDetectManager = new NetDetectManager(context, config);
  }

  /**
   * Only the context from the first call is used; later calls return the existing instance
   * whatever context they pass.
   */
  public static CollectNetDetect getInstance(Context context) {
    if (instance == null) {
      synchronized (CollectNetDetect.class) {
        if (instance == null) {
          instance = new CollectNetDetect(context);
        }
      }
    }
    return instance;
  }

  /**
   * Blocks the calling thread until every expected callback arrives or the timeout expires.
   * netDetectLogPath is joined to the file name by plain concatenation, so it needs a trailing
   * separator: "/data/logs/" gives "/data/logs/net_detect.log".
   */
  public boolean startProbeAndDump(int network, String netDetectLogPath) {
    CompletableFuture<Boolean> completableFuture = new CompletableFuture<>();
    // 1. 初始化状态
    StringBuilder stringBuilder = new StringBuilder();
    // 2. 初始化检测项掩码
    synchronized (lock) {
      // state and currentFuture are reset together under the lock, so callbacks never see a new
      // future alongside old bits.
      state = 0;
      currentFuture = completableFuture;
    }
    // An unknown network type returns false before any probe starts, even though state and
    // currentFuture were already reset.
    if (network == NetDetectConstant.NET_DETECT_TYPE_WIFI) {
      // 2.1 wifi网络类型(1)，检测项掩码为全项
      mask = NET_DETECT_WIFI_MASK;
    } else if (network == NetDetectConstant.NET_DETECT_TYPE_MOBILE) {
      // 2.2 蜂窝网络类型(2)，检测项掩码不含PING和IP
      mask = NET_DETECT_CELLULAR_MASK;
    } else {
      // 2.3 无效网络类型，直接返回失败
      OLog.e(TAG, "invalid network type: " + network);
      return false;
    }
    // 3. 开始网络检测
    OLog.d(TAG, "start probe and dump. network type: " + network);
    // 3.1 检测网络信息
    mNetDetectManager.detectNetworkInfo(network, new NetworkInfoCallback() {
      @Override
      public void onNetworkInfoResult(NetworkInfoResult result) {
        // 3.1.1 监听NetWorkInfo，更新stringBuilder和state
        synchronized (lock) {
          String logItem = result.toString();
          OLog.d(TAG, "network info result: " + logItem);
          stringBuilder.append(generateLogHeader()).append(logItem);
          stringBuilder.append("\n");
          // Only callbacks of the current run set a bit. Because stringBuilder is local to each
          // call, late callbacks from an earlier run append only to that run's builder.
          if (completableFuture == currentFuture) state |= NET_DETECT_ITEM_INFO;
          // Results can arrive in any order, so every callback checks for completion, and
          // whichever sets the last expected bit completes the future.
          checkProbeCompleted(mask, state, completableFuture);
        }
      }
    });
    // 3.2 检测DNS连通性
    mNetDetectManager.detectDnsConnectivity(network, new DnsResolverCallback() {
      @Override
      public void onDnsResolverResult(DnsResolverResult result) {
        // 3.2.1 监听DnsResolverInfo，更新stringBuilder和state
        synchronized (lock) {
          String logItem = result.toString();
          OLog.d(TAG, "dns resolver result: " + logItem);
          stringBuilder.append(generateLogHeader()).append(logItem);
          stringBuilder.append("\n");
          if (completableFuture == currentFuture) state |= NET_DETECT_ITEM_DNS;
          checkProbeCompleted(mask, state, completableFuture);
        }
      }
    });
    // 3.3 检测HTTP连通性
    mNetDetectManager.detectHttpConnectivity(network, new HttpProbeCallback() {
      @Override
      public void onHttpProbeResult(HttpProbeResult result) {
        // 3.3.1 监听HttpProbeInfo，更新stringBuilder和state
        synchronized (lock) {
          String logItem = result.toString();
          OLog.d(TAG, "http probe result: " + logItem);
          stringBuilder.append(generateLogHeader()).append(logItem);
          stringBuilder.append("\n");
          if (completableFuture == currentFuture) state |= NET_DETECT_ITEM_HTTP;
          checkProbeCompleted(mask, state, completableFuture);
        }
      }
    });
    // 3.4 检测网络质量
    mNetDetectManager.detectNetworkQuality(network, new NetworkQualityCallback() {
      @Override
      public void onNetworkQualityResult(NetworkQualityResult result) {
        // 3.4.1 监听NetworkQuality，更新stringBuilder和state
        synchronized (lock) {
          String logItem = result.toString();
          OLog.d(TAG, "network quality result: " + logItem);
          stringBuilder.append(generateLogHeader()).append(logItem);
          stringBuilder.append("\n");
          if (completableFuture == currentFuture) state |= NET_DETECT_ITEM_QUALITY;
          checkProbeCompleted(mask, state, completableFuture);
        }
      }
    });
    // Ping and IP-conflict probes start only for Wi-Fi, supplying bits 32 and 16, which only the
    // Wi-Fi mask requires.
    if (network == NetDetectConstant.NET_DETECT_TYPE_WIFI) {
      // 3.5 检测PING连通性
      mNetDetectManager.detectPingConnectivity(network, new PingCallback() {
        @Override
        public void onPingResult(PingResult result) {
          // 3.5.1 监听PingProbeResult，更新stringBuilder和state
          synchronized (lock) {
            String logItem = result.toString();
            OLog.d(TAG, "ping result: " + logItem);
            stringBuilder.append(generateLogHeader()).append(logItem);
            stringBuilder.append("\n");
            if (completableFuture == currentFuture) state |= NET_DETECT_ITEM_PING;
            checkProbeCompleted(mask, state, completableFuture);
          }
        }
      });
      // 3.6 检测IP冲突
      mNetDetectManager.detectIpConflict(network, new IpProbeCallback() {
        @Override
        public void onIpProbeResult(IpProbeResult result) {
          // 3.6.1 监听IpProbeResult，更新stringBuilder和state
          synchronized (lock) {
            String logItem = result.toString();
            OLog.d(TAG, "ip probe result: " + logItem);
            stringBuilder.append(generateLogHeader()).append(logItem);
            stringBuilder.append("\n");
            if (completableFuture == currentFuture) state |= NET_DETECT_ITEM_IP;
            checkProbeCompleted(mask, state, completableFuture);
          }
        }
      });
    }
    // 4. 等待检测完成
    try {
      // The returned value is ignored; the future serves only as a completion signal. Timeout,
      // interruption and execution failure all fall through to writing the log.
      completableFuture.get(DETECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    } catch (ExecutionException | InterruptedException | TimeoutException e) {
      if (e instanceof InterruptedException) {
        // Restores the interrupt flag that get cleared, so the caller can still see the
        // interruption.
        Thread.currentThread().interrupt();
      }
      OLog.e(TAG, "network probe timeout. timeout: " + DETECT_TIMEOUT_MS + "ms");
    }
    // 5. 写入日志文件
    StringBuilder snapshot;
    synchronized (lock) {
      // The copy is taken under the lock because callbacks may keep appending after a timeout.
      snapshot = new StringBuilder(stringBuilder);
    }
    // The return value reflects only whether the file was written, not whether every probe
    // finished.
    return writeLogToFile(snapshot, netDetectLogPath + NET_DETECT_LOG_FILE_NAME);
  }

  /**
   * Creates the file if it is missing, then replaces its whole content, since append is false. A
   * missing parent directory makes createNewFile throw, and that path returns false.
   */
  private boolean writeLogToFile(StringBuilder stringBuilder, String fileName) {
    File file = new File(fileName);
    if (!file.exists()) {
      try {
        if (!file.createNewFile()) {
          OLog.e(TAG, "create file failed. file name: " + fileName);
          return false;
        }
      } catch (Exception e) {
        OLog.e(TAG, "create file failed. file name: " + fileName + " exception: " + e.getMessage());
        return false;
      }
    }
    try (
        FileWriter fileWriter = new FileWriter(file, false);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
      bufferedWriter.write(stringBuilder.toString());
      OLog.d(TAG, "net detect log written successfully. file name: " + fileName);
      return true;
    } catch (IOException e) {
      OLog.e(TAG, "net detect log written failed. file name: " + fileName + " exception: " + e.getMessage());
      return false;
    }
  }

  private void checkProbeCompleted(int mask, int state, CompletableFuture<Boolean> completableFuture) {
    // Requires exact equality: with the Wi-Fi mask of 63, state after DNS, HTTP, quality and info
    // is 15, so only the ping and IP results bring it to 63. Calling complete again on a finished
    // future has no effect.
    if (mask == state) {
      OLog.d(TAG, "network probe completed.");
      completableFuture.complete(true);
    }
  }

  /**
   * Builds a header line holding the time in yyyy-MM-dd HH:mm:ss.SSS form, the process id and the
   * calling thread's id, ending in a newline so that the probe result starts on its own line.
   */
  private String generateLogHeader() {
    int pid = android.os.Process.myPid();
    long tid = Thread.currentThread().getId();
    String time = mDateFormat.format(new Date());
    return time + " pid:" + pid + " tid:" + tid + "\n";
  }
}
