/*
 * Takes one-shot snapshots of the current process's memory and CPU use, relying on
 * CommonMonitorUtil for per-process memory details and CPU tick counters. getMemory combines Java
 * runtime heap figures with Debug.MemoryInfo values, scaling kilobyte readings to bytes.
 * getCpuRate samples CPU time twice around a 360 ms sleep, so it blocks the calling thread for
 * that interval. Both methods swallow exceptions and return whatever fields were set before the
 * failure.
 */
package com.bytedance.apm.perf;

import android.content.Context;
import android.os.Debug;

import com.bytedance.apm.perf.entity.CpuInfo;
import com.bytedance.apm.perf.entity.MemoryInfo;
import com.bytedance.apm.util.CommonMonitorUtil;

public class PerfCollectUtils {

    public static MemoryInfo getMemory(Context context) {
        MemoryInfo mem = new MemoryInfo();
        try {
            long javaTotalMemory = Runtime.getRuntime().totalMemory();
            long javaFreeMemory = Runtime.getRuntime().freeMemory();
            long javaUsedMemory = javaTotalMemory - javaFreeMemory;

            mem.javaTotalMemory = javaTotalMemory;
            mem.javaFreeMemory = javaFreeMemory;
            mem.javaUsedMemory = javaUsedMemory;

            Debug.MemoryInfo memoryInfo = CommonMonitorUtil.getPidMemoryInfo(android.os.Process.myPid(), context);
            if (memoryInfo != null) {
                int pssDalvik = memoryInfo.dalvikPss;
                int pssNative = memoryInfo.nativePss;
                int pssTotal = memoryInfo.getTotalPss();

                try {
                    // Each summary stat is parsed as kilobytes and multiplied by 1024L to get
                    // bytes; if any value fails to parse, the catch skips the remaining summary
                    // fields, leaving their defaults, while the PSS fields below are still set.
                    mem.graphics = Integer.parseInt(memoryInfo.getMemoryStat("summary.graphics")) * 1024L;
                    mem.javaHeap = Integer.parseInt(memoryInfo.getMemoryStat("summary.java-heap")) * 1024L;
                    mem.nativeHeap = Integer.parseInt(memoryInfo.getMemoryStat("summary.native-heap")) * 1024L;
                    mem.code = Integer.parseInt(memoryInfo.getMemoryStat("summary.code")) * 1024L;
                    mem.stack = Integer.parseInt(memoryInfo.getMemoryStat("summary.stack")) * 1024L;
                    mem.privateOther = Integer.parseInt(memoryInfo.getMemoryStat("summary.private-other")) * 1024L;
                    mem.system = Integer.parseInt(memoryInfo.getMemoryStat("summary.system")) * 1024L;
                    mem.totalPss = Integer.parseInt(memoryInfo.getMemoryStat("summary.total-pss")) * 1024L;
                    mem.totalSwap = Integer.parseInt(memoryInfo.getMemoryStat("summary.total-swap")) * 1024L;
                } catch (Exception e) {
                }
                // Multiplying by a long keeps large kilobyte counts from overflowing int: 2048 KB
                // becomes 2,097,152 bytes.
                mem.pssDalvik = pssDalvik * 1024L;
                mem.pssNative = pssNative * 1024L;
                mem.pssTotal = pssTotal * 1024L;
                mem.dalvikPrivateDirty = memoryInfo.dalvikPrivateDirty * 1024L;
                mem.dalvikSharedDirty = memoryInfo.dalvikSharedDirty * 1024L;
                mem.otherPss = memoryInfo.otherPss * 1024L;
                mem.otherPrivateDirty = memoryInfo.otherPrivateDirty * 1024L;
                mem.otherSharedDirty = memoryInfo.otherSharedDirty * 1024L;
                mem.totalSwappablePss = memoryInfo.getTotalSwappablePss() * 1024L;
                mem.totalPrivateDirty = memoryInfo.getTotalPrivateDirty() * 1024L;
                mem.totalSharedClean = memoryInfo.getTotalSharedClean() * 1024L;
            }

            // The VM size is treated as kilobytes like the values above and scaled the same way.
            long vmSize = CommonMonitorUtil.getVmSize();
            mem.vmSize = vmSize * 1024L;

        } catch (Exception e) {
        }
        return mem;
    }

    public static CpuInfo getCpuRate() {
        CpuInfo cpu = new CpuInfo();
        try {
            double appCpuRate = 0.0;
            double statSpeed = 0;

            long now = System.currentTimeMillis();
            long appCpuStat = CommonMonitorUtil.getAppCPUTime();
            long totalCpuStat = 0;
            // When the total CPU time cannot be read, cpuAppRate stays 0.0, but cpuAppSpeed is
            // still computed from the app's own ticks.
            boolean mCanStatRead = CommonMonitorUtil.isProcStatCanRead();
            if (mCanStatRead) {
                totalCpuStat = CommonMonitorUtil.getTotalCPUTime();
            }

            try {
                Thread.sleep(360);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets callers see the interruption; sampling goes on
                // over a shorter interval, which statSpeed absorbs because it uses the measured
                // elapsed time.
                Thread.currentThread().interrupt();
            }

            long appCpuStat2 = CommonMonitorUtil.getAppCPUTime();
            if (mCanStatRead) {
                long totalCpuStat2 = CommonMonitorUtil.getTotalCPUTime();
                long subTotalCpu = totalCpuStat2 - totalCpuStat;
                if (subTotalCpu > 0) {
                    // Gives the app's share of all CPU ticks in the interval, for example 18 of 90
                    // ticks gives 0.2; the positive check avoids dividing by zero.
                    appCpuRate = ((float) appCpuStat2 - appCpuStat) / subTotalCpu;
                }
            }
            // Ticks per elapsed second, divided by getScClkTck(100L): 36 ticks over 360 ms with a
            // divisor of 100 gives 36 * 1000 / 360 / 100 = 1.0.
            statSpeed = ((double) appCpuStat2 - appCpuStat) * 1000.0 / (System.currentTimeMillis() - now) / CommonMonitorUtil.getScClkTck(100L);

            cpu.cpuAppRate = appCpuRate;
            cpu.cpuAppSpeed = statSpeed;
        } catch (Exception e) {
        }
        return cpu;
    }
}
