/*
 * Sets up device hosts, the network-detect services and a local probe server, then points each
 * Wi-Fi network's link at the loopback and accepts the form's first dialog. It files a Wi-Fi
 * category report through ReportGenerateService twice and reads net_detect.log out of each
 * collected zip. The first report must show ping, resolve and HTTP probe successes against
 * 127.0.0.1. After the probe server stops, the second must show the probe failed with code 599.
 * collectWifiReport runs one service start and polls the DAO until a new finished report appears.
 */
package com.obderel.feedback.collect

import android.net.ConnectivityManager
import android.net.IpPrefix
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.RouteInfo
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.obderel.evvanix.host.DeviceHosts
import com.obderel.feedback.FeedbackApplication
import com.obderel.feedback.R
import com.obderel.feedback.StartHosts
import com.obderel.feedback.activity.FeedbackActivity
import com.obderel.feedback.bean.ComplainReport
import com.obderel.feedback.bean.NetworkType
import com.obderel.feedback.bean.State
import com.obderel.feedback.service.ReportGenerateService
import com.obderel.netdetect.NetDetectHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.nio.file.Files
import java.util.zip.ZipFile

/**
 * The network collectors' job: a Wi-Fi report's zip holds net_detect.log with the probe results
 * for this machine (gateway and probe server on 127.0.0.1); once the probe port is closed, the
 * HTTP probe is reported failed.
 */
@RunWith(RobolectricTestRunner::class)
class NetDetectCollectTest {
    private val app = RuntimeEnvironment.getApplication() as FeedbackApplication

    @Test
    fun wifiReportCarriesProbeResults() {
        StartHosts.register()
        DeviceHosts.publish(Files.createTempDirectory("device").toFile())
        NetDetectHosts.registerServices(app)
        NetDetectHosts.startProbeServer()
        // the Wi-Fi link of this machine: address and gateway on the loopback
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val link = LinkProperties()
        link.interfaceName = "wlan0"
        link.addLinkAddress(LinkAddress(InetAddress.getByName("127.0.0.1"), 8))
        link.addRoute(RouteInfo(null as IpPrefix?, InetAddress.getByName("127.0.0.1"), "wlan0"))
        // Only networks with Wi-Fi transport get the loopback link; the others keep theirs.
        cm.allNetworks.filter { cm.getNetworkCapabilities(it)!!.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) }
            .forEach { shadowOf(cm).setLinkProperties(it, link) }
        Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        val reachable = netDetectLog(collectWifiReport())
        assertTrue(reachable, reachable.contains("PingResult: success\n    GatewayIp: 127.0.0.1"))
        assertTrue(reachable, reachable.contains("ResolveResult: success\n    HostName: 127.0.0.1"))
        assertTrue(reachable, reachable.contains("ProbeResult: success\n    HttpResponseCode: 204"))

        // With the port closed, the HTTP probe is expected to fail with 599 while ping and resolve
        // are not checked again.
        NetDetectHosts.stopProbeServer()
        val closed = netDetectLog(collectWifiReport())
        assertTrue(closed, closed.contains("ProbeResult: failed\n    HttpResponseCode: 599"))
    }

    private fun collectWifiReport(): ComplainReport {
        ReportGenerateService.startActionGenerateReport(app, 0, app.getString(R.string.category_item_wifi),
            "com.android.settings", "Wi-Fi drops", 1, null, null, null, null, null, NetworkType.ALL)
        // Started-service intents are drained until the generate intent; any before it, such as
        // state checks, are dropped, and first throws if none matches.
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.action?.endsWith("GENERATE_REPORT_BY_APP") == true }
        // Only successes are counted beforehand. After the first report, before is 1, so the
        // second call returns once success and failed together reach 2.
        val before = app.feedbackDAO.getComplainReportByState(State.COLLECT_SUCCESS).size
        Robolectric.buildService(ReportGenerateService::class.java, intent).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            val done = app.feedbackDAO.getComplainReportByState(State.COLLECT_SUCCESS, State.COLLECT_FAILED)
            if (done.size > before) {
                // The highest id is the newest report; asserting success here makes a failed
                // collect fail the test at this point.
                return done.maxByOrNull { it.id }!!.also { assertEquals(State.COLLECT_SUCCESS, it.state) }
            }
            // Polls every 50 ms, idling the main looper each turn, for up to 60 seconds.
            Thread.sleep(50)
        }
        throw AssertionError("report not collected")
    }

    private fun netDetectLog(report: ComplainReport): String = ZipFile(report.attachment).use { zip ->
        val entry = zip.entries().toList().single { it.name.endsWith("/net_detect.log") }
        String(zip.getInputStream(entry).readBytes())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
