/* Stand-in for the device's native "ping" library (libping.so) that PingNative loads.
 * ping(host, timeoutMs) sends one ICMP echo through an unprivileged ICMP socket where the
 * system allows it; otherwise it times a TCP connect to the echo port, where an answer or a
 * refusal both mean the host replied. Returns the round trip in ms (> 0) or a PingResult
 * error code: -1 socket, -2 send, -3 recv, -4 timeout. */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

static long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

static jint rtt_since(long start) {
    long rtt = now_ms() - start;
    return rtt > 0 ? (jint) rtt : 1;
}

static jint icmp_ping(const struct sockaddr_in *addr, int timeout) {
    int fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
    if (fd < 0) return -100; /* not allowed here: caller falls back */
    struct icmphdr req;
    memset(&req, 0, sizeof(req));
    req.type = ICMP_ECHO;
    req.un.echo.sequence = htons(1);
    long start = now_ms();
    if (sendto(fd, &req, sizeof(req), 0, (const struct sockaddr *) addr, sizeof(*addr)) < 0) {
        close(fd);
        return -2;
    }
    struct pollfd pfd = {fd, POLLIN, 0};
    int ready = poll(&pfd, 1, timeout);
    jint rc = -4;
    if (ready < 0) {
        rc = -3;
    } else if (ready > 0) {
        struct icmphdr reply;
        rc = recv(fd, &reply, sizeof(reply), 0) >= (ssize_t) sizeof(reply) && reply.type == ICMP_ECHOREPLY
                ? rtt_since(start) : -3;
    }
    close(fd);
    return rc;
}

static jint tcp_ping(struct sockaddr_in addr, int timeout) {
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return -1;
    fcntl(fd, F_SETFL, O_NONBLOCK);
    addr.sin_port = htons(7);
    long start = now_ms();
    jint rc;
    if (connect(fd, (struct sockaddr *) &addr, sizeof(addr)) == 0) {
        rc = rtt_since(start);
    } else if (errno == ECONNREFUSED) {
        rc = rtt_since(start);
    } else if (errno != EINPROGRESS) {
        rc = -2;
    } else {
        struct pollfd pfd = {fd, POLLOUT, 0};
        int ready = poll(&pfd, 1, timeout);
        int err = 0;
        socklen_t len = sizeof(err);
        if (ready == 0) {
            rc = -4;
        } else if (ready < 0 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) < 0) {
            rc = -3;
        } else {
            rc = (err == 0 || err == ECONNREFUSED) ? rtt_since(start) : (err == ETIMEDOUT ? -4 : -3);
        }
    }
    close(fd);
    return rc;
}

JNIEXPORT jint JNICALL
Java_com_obderel_netdetect_Modules_PingProbe_PingNative_ping(JNIEnv *env, jobject thiz, jstring host, jint timeoutMs) {
    if (host == NULL) return -1;
    const char *ip = (*env)->GetStringUTFChars(env, host, NULL);
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    int ok = inet_pton(AF_INET, ip, &addr.sin_addr);
    (*env)->ReleaseStringUTFChars(env, host, ip);
    if (ok != 1) return -1;
    jint rc = icmp_ping(&addr, timeoutMs);
    return rc == -100 ? tcp_ping(addr, timeoutMs) : rc;
}
