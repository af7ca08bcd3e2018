/*
 * Stand-in for HP's Dot4 channel library (libd4Channel), which the DevKit's
 * com.hp.webapp.tablerock.devkit.proxy.StreamsInterface loads with
 * System.loadLibrary("d4Channel") to open an IEEE 1284.4 (Dot4) channel to a
 * service of a printer and read and write it (Dot4ConnectionStream,
 * Dot4InputStream, Dot4OutputStream).
 *
 * There is no Dot4 link here: a channel is carried over a plain TCP
 * connection to the address and port it is given, so that a Dot4 stream
 * reaches the printer web stand-in (stubs/printer/web.sh).  The port is the
 * one given to openCDot4ChannelNetName, the channel number given to
 * openCDot4Channel, or else (no port: -1) 80, the printer's web service.
 * The connection's socket is kept in the StreamsInterface's thisChannel
 * field (0: no channel open).  Reads block until data, the end of the
 * stream or the read timeout (30 s, or what setTimeout gives the open
 * channel, in milliseconds), and return -1 at the end of the stream, on an
 * error or on the timeout.
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define DEFAULT_PORT     80
#define DEFAULT_TIMEOUT  30000

static int getChannel(JNIEnv *env, jobject self)
{
    jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "thisChannel", "I");
    return fid != NULL ? (*env)->GetIntField(env, self, fid) : 0;
}

static void setChannel(JNIEnv *env, jobject self, int channel)
{
    jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "thisChannel", "I");
    if (fid != NULL)
        (*env)->SetIntField(env, self, fid, channel);
}

static void setReadTimeout(int sock, int millis)
{
    struct timeval tv;

    tv.tv_sec = millis / 1000;
    tv.tv_usec = (millis % 1000) * 1000;
    setsockopt(sock, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
}

/* opens the TCP connection that carries the channel; false if one is open or it fails */
static jboolean openChannel(JNIEnv *env, jobject self, jstring ipaddr, int port)
{
    struct addrinfo hints, *found, *ai;
    const char *address;
    char service[16];
    int sock = -1;

    if (getChannel(env, self) > 0 || ipaddr == NULL)
        return JNI_FALSE;
    if (port <= 0)
        port = DEFAULT_PORT;
    snprintf(service, sizeof(service), "%d", port);
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;

    address = (*env)->GetStringUTFChars(env, ipaddr, NULL);
    if (address == NULL)
        return JNI_FALSE;
    if (getaddrinfo(address, service, &hints, &found) == 0) {
        for (ai = found; ai != NULL; ai = ai->ai_next) {
            sock = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
            if (sock < 0)
                continue;
            if (connect(sock, ai->ai_addr, ai->ai_addrlen) == 0)
                break;
            close(sock);
            sock = -1;
        }
        freeaddrinfo(found);
    }
    (*env)->ReleaseStringUTFChars(env, ipaddr, address);
    if (sock <= 0)
        return JNI_FALSE;

    setReadTimeout(sock, DEFAULT_TIMEOUT);
    setChannel(env, self, sock);
    return JNI_TRUE;
}

static jboolean sendAll(int sock, const unsigned char *buf, int len)
{
    ssize_t sent;

    while (len > 0) {
        sent = send(sock, buf, len, MSG_NOSIGNAL);
        if (sent <= 0)
            return JNI_FALSE;
        buf += sent;
        len -= sent;
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_openCDot4Channel
  (JNIEnv *env, jobject self, jint channel, jstring ipaddr)
{
    return openChannel(env, self, ipaddr, channel);
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_openCDot4ChannelName
  (JNIEnv *env, jobject self, jstring ipaddr, jstring serviceName, jboolean isNonBlocking)
{
    return openChannel(env, self, ipaddr, DEFAULT_PORT);
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_openCDot4ChannelNetName
  (JNIEnv *env, jobject self, jstring ipaddr, jint port, jstring serviceName, jboolean isNonBlocking)
{
    return openChannel(env, self, ipaddr, port);
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_closeCDot4Channel
  (JNIEnv *env, jobject self)
{
    int sock = getChannel(env, self);

    if (sock <= 0)
        return JNI_FALSE;
    setChannel(env, self, 0);
    shutdown(sock, SHUT_RDWR);
    return close(sock) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_read
  (JNIEnv *env, jobject self, jbyteArray b)
{
    unsigned char buf[8192];
    int sock = getChannel(env, self);
    int len;
    ssize_t got;

    if (sock <= 0 || b == NULL)
        return -1;
    len = (*env)->GetArrayLength(env, b);
    if (len == 0)
        return 0;
    if (len > (int)sizeof(buf))
        len = sizeof(buf);
    got = recv(sock, buf, len, 0);
    if (got <= 0)
        return -1;
    (*env)->SetByteArrayRegion(env, b, 0, (jsize)got, (const jbyte *)buf);
    return (jint)got;
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_writeOneByte
  (JNIEnv *env, jobject self, jint b)
{
    unsigned char one = (unsigned char)b;
    int sock = getChannel(env, self);

    return sock > 0 ? sendAll(sock, &one, 1) : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_writeByteArray
  (JNIEnv *env, jobject self, jbyteArray b)
{
    int sock = getChannel(env, self);
    jbyte *bytes;
    jboolean result;

    if (sock <= 0 || b == NULL)
        return JNI_FALSE;
    bytes = (*env)->GetByteArrayElements(env, b, NULL);
    if (bytes == NULL)
        return JNI_FALSE;
    result = sendAll(sock, (const unsigned char *)bytes, (*env)->GetArrayLength(env, b));
    (*env)->ReleaseByteArrayElements(env, b, bytes, JNI_ABORT);
    return result;
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_available
  (JNIEnv *env, jobject self)
{
    int sock = getChannel(env, self);
    int count = 0;

    if (sock <= 0 || ioctl(sock, FIONREAD, &count) != 0)
        return 0;
    return count;
}

JNIEXPORT void JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_setTimeout
  (JNIEnv *env, jobject self, jint timeout)
{
    int sock = getChannel(env, self);

    if (sock > 0)
        setReadTimeout(sock, timeout);
}
