/*
 * Static helpers used by the RPC layer: joining a base URL with a path, splitting a URL into base
 * and path, parsing and decoding query parameters, filling path placeholders from a map, draining
 * streams into strings or bytes, gzip compression, and blank-string checks. isInvisible (null,
 * empty or all-whitespace) is the test most of the other helpers build on, so whitespace-only
 * strings are treated like empty ones throughout.
 */
package com.bytedance.rpc.internal;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 工具类
 */
public class RpcUtils {

    public static final String CHARSET_UTF8 = "UTF-8";
    /**
     * Shared zero-length arrays; being empty they cannot be modified, so one instance can be
     * returned everywhere.
     */
    public static final String[] EMPTY_STR_ARR = new String[0];
    public static final Object[] EMPTY_OBJ_ARR = new Object[0];
    public static final byte[] EMPTY_BYTE_ARR = new byte[0];

    /**
     * @param baseUrl 主域名
     * @param path 子域名
     * @return 如果baseUrl为空，那么直接返回path
     * 如果path带有"://"，那么直接返回
     * 1、结尾和开头都是"": 直接拼接
     * 2、url 以"/"结尾，query 以"/"开头，需要去除query顶部
     * 3、以上都不符合，添加一个"/"，再拼接，例如：baseUrl = http://www.host.example, path = login?type=1&pwd=2
     */
    public static String composeUrl(String baseUrl, String path) {
        // A blank base returns path unchanged, even null; a path with "://" after its first
        // character is taken as already absolute.
        if (isInvisible(baseUrl) || (path != null && path.indexOf("://") > 0)) {
            return path;
        }
        if (path != null && path.length() > 0) {
            //如果path全是domain没有带协议，那么尝试从baseUrl中获取，否则就是用https
            int indexOfDot = path.indexOf('.');
            int indexOfDivider = path.indexOf('/');
            if (indexOfDot > 0 && indexOfDot < indexOfDivider) {
                int index = baseUrl.indexOf("://");
                if (index > 0) {
                    return baseUrl.substring(0, index + 3) + path;
                } else {
                    return "https://" + path;
                }
            }
        }
        return buildUrl(baseUrl, path);
    }

    /**
     * 1、结尾和开头都是"": 直接拼接
     * 2、url 以"/"结尾，query 以"/"开头，需要去除query顶部
     * 3、以上都不符合，添加一个"/"，再拼接，例如：baseUrl = http://www.host.example, path = login?type=1&pwd=2
     * @param baseUrl 主域名
     * @param path 子域名
     * @return 如果path为空，那么直接返回baseUrl
     */
    public static String buildUrl(String baseUrl, String path) {
        // A blank path returns baseUrl; otherwise baseUrl must be non-null because endsWith is
        // called on it.
        if (isVisible(path)) {
            boolean baseEndWithDiv = baseUrl.endsWith("/");
            boolean pathStartWithDiv = path.startsWith("/");
            boolean typeCheck = (baseEndWithDiv || pathStartWithDiv);
            boolean compatible = (baseEndWithDiv && pathStartWithDiv);
            // Exactly one side has the slash, so plain concatenation gives one slash: "h/" + "p"
            // gives "h/p"; both sides having one drops the path's leading slash instead.
            if (typeCheck && !compatible) {
                return baseUrl + path;
            } else if (compatible) {
                //去除重复
                return baseUrl + path.substring(1);
            } else if (!typeCheck) {
                return baseUrl + "/" + path;
            }
        }
        return baseUrl;
    }

    /**
     * 获得主域名和子域名的列表
     * @return 2个元素的数组
     */
    public static String[] getBaseUrlAndPath(String url) {
        // A null url or one whose first ':' is at position 0 or absent yields {url, ""}.
        int index = url == null ? -1 : url.indexOf(':');
        //判断index是否存在
        if (index > 0) {
            index = url.indexOf('/', index + 3);
            if (index > 2) {
                index = url.indexOf('/', index);
            }
            if (index > 0 && index + 1 < url.length()) {
                return new String[]{url.substring(0, index), url.substring(index)};
            }
        }
        return new String[]{url, ""};
    }

    /**
     * 分离参数
     * @param path urls
     * @param charset 编码方式
     * @return 如果没有就是new Map()
     */
    public static Map<String, String> getUrlParams(String path, String charset) {
        // Always returns a new mutable map, never null; strings of two characters or fewer yield
        // it empty.
        Map<String, String> baseParamMap = new HashMap<>(8);
        if (path != null && path.length() > 2) {
            int index = path.indexOf("?");
            // Without '?' the whole string is parsed as the query part.
            String paramStr = (index != -1) ? path.substring(index + 1) : path;
            String[] baseKeyAndValue = paramStr.split("&");
            charset = isInvisible(charset) ? CHARSET_UTF8 : charset;
            if (baseKeyAndValue != null && baseKeyAndValue.length > 0) {
                for (String string : baseKeyAndValue) {
                    // Splits on the first '=' only, so values may contain '='; pieces without '='
                    // are dropped and a repeated key keeps its last value, e.g. "p?a=1&b=x%3Dy&c"
                    // gives a=1 and b=x=y.
                    String[] keyAndValue = string.split("=", 2);
                    if (keyAndValue != null && keyAndValue.length == 2) {
                        baseParamMap.put(decode(keyAndValue[0], charset), decode(keyAndValue[1], charset));
                    }
                }
            }
        }
        return baseParamMap;
    }

    /**
     * decode url
     * @param source url
     * @return restore url if success
     */
    public static String decode(String source, String... charset) {
        // Blank input and any decoding failure, such as an unsupported charset or a malformed
        // escape, return source unchanged.
        if (isVisible(source)) {
            try {
                if (charset != null && charset.length >= 1) {
                    return URLDecoder.decode(source, charset[0]);
                } else {
                    // Without a charset the single-argument URLDecoder.decode is used, which
                    // decodes with the platform default encoding.
                    return URLDecoder.decode(source);
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return source;
    }

    /**
     * 通过已有的参数替换url中的参数值
     * @param path 合法的url，为空时返回空字符串
     * @param params 如果为空，那么返回原始的url
     * @param needRemove true，表示查询后从map中移除，否则从map中拿取，不修改
     * @return 替换后的path
     */
    public static String replacePathParamsWithQuery(String path, Map<String, String> params, boolean needRemove) {
        // Paths of three characters or fewer and empty maps are returned unchanged, with null
        // mapped to "".
        if (path == null || path.length() <= 3 || params == null || params.size() <= 0) {
            return path == null ? "" : path;
        }
        int startIndex = 0;
        // Brace mode: each "{key}" is replaced by its map value, so "/u/{id}/x" with id=7 gives
        // "/u/7/x"; keys missing from the map become empty strings.
        int start = path.indexOf('{', startIndex);
        int end = -1;
        if (start >= 0) {
            end = path.indexOf('}', start + 1);
        }
        StringBuilder stringBuilder = null;
        if (end > 0) {
            stringBuilder = new StringBuilder();
            do {
                String key = path.substring(start + 1, end);
                // With needRemove each used key is taken out of the map, leaving only the unused
                // entries for the caller.
                String value = needRemove ? params.remove(key) : params.get(key);
                stringBuilder.append(path, startIndex, start);
                stringBuilder.append(value == null ? "" : value);
                startIndex = end + 1;
                start = path.indexOf('{', end + 1);
                if (start >= 0) {
                    end = path.indexOf('}', start + 1);
                } else {
                    end = -1;
                }
            } while (end > 0);
            if (startIndex < path.length()) {
                stringBuilder.append(path.substring(startIndex));
            }
            return stringBuilder.toString();
        }
        startIndex = 0;
        // Colon mode runs only when no brace pair was found; the search starts past the scheme's
        // "://" (or at 0 without one), and each ":key" runs up to the next '/'.
        start = path.indexOf(':', path.indexOf("://") + 1);
        if (start > 0) {
            end = path.indexOf('/', start + 1);
        } else {
            end = -1;
        }
        if (start > 0) {
            stringBuilder = new StringBuilder();
            if (end > 0) {
                do {
                    String key = path.substring(start + 1, end);
                    String value = needRemove ? params.remove(key) : params.get(key);
                    stringBuilder.append(path, startIndex, start);
                    stringBuilder.append(value == null ? "" : value);
                    // Unlike brace mode, the closing '/' is kept: "/u/:id/x" with id=7 gives
                    // "/u/7/x".
                    startIndex = end;
                    start = path.indexOf(':', end);
                    if (start >= 0) {
                        end = path.indexOf('/', start + 1);
                    } else {
                        end = -1;
                    }
                } while (end > 0);
            }
            // A ":key" at the very end has no closing slash, so the rest of the path is the key:
            // "/u/:id" gives "/u/7".
            if (start >= 0 && end < 0) {
                String key = path.substring(start + 1);
                String value = needRemove ? params.remove(key) : params.get(key);
                stringBuilder.append(path, startIndex, start);
                stringBuilder.append(value == null ? "" : value);
            } else if (startIndex < path.length()) {
                stringBuilder.append(path.substring(startIndex));
            }
            return stringBuilder.toString();
        }
        return path;
    }

    /**
     * 把InputStream转换为String
     * @param in 输入流
     * @param charset 编码方式
     * @return in为null时返回null
     */
    public static String toString(InputStream in, String charset) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks until end of stream; the finally block closes both streams,
        // including the caller's input, even when reading or decoding throws.
        byte[] bytes = new byte[4096];
        int length;
        try {
            while ((length = in.read(bytes)) != -1) {
                outputStream.write(bytes, 0, length);
            }
            return outputStream.toString(charset);
        } finally {
            closeSilently(outputStream);
            closeSilently(in);
        }
    }

    /**
     * 解析成byte数组
     * @param in 输入流
     * @return in为null时返回null，否则返回byte数组
     */
    public static byte[] toBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int length;
        try {
            while ((length = in.read(bytes)) != -1) {
                outputStream.write(bytes, 0, length);
            }
            return outputStream.toByteArray();
        } finally {
            closeSilently(outputStream);
            closeSilently(in);
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * gzip原始数据
     * @param source 原始二进制数据
     * @return 压缩后的二进制数据
     * @throws Exception 执行异常
     */
    public static byte[] gzip(byte[] source) throws Exception {
        // Null or empty input is returned as is rather than wrapped in a gzip header.
        if (source == null || source.length <= 0) {
            return source;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(8092);
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        try {
            gzip.write(source);
        } finally {
            // Closing the gzip stream writes the remaining compressed data and trailer, so
            // toByteArray must come after it.
            gzip.close();
        }
        return bos.toByteArray();
    }

    public static boolean isVisibleUnNull(CharSequence value) {
        // The first test is simply isInvisible(value): blank input gives false, otherwise true
        // unless the text equals "null" ignoring case.
        return !isInvisible(value) == false ? false : !isInvisibleOrNull(value);
    }

    public static boolean isVisible(CharSequence value) {
        return !isInvisible(value);
    }

    /**
     * null、空字符串或者全部由空白字符组成时返回true
     */
    public static final boolean isInvisible(CharSequence value) {
        boolean result = false;
        int size = value == null ? 0 : value.length();
        if (size == 0) {
            result = true;
        }
        if (!result) {
            // Scans backwards from the last character and stops at the first non-whitespace one: "
            // a " is not invisible, "   " is.
            result = Character.isWhitespace(value.charAt(--size));
            while (result && size > 0) {
                result = Character.isWhitespace(value.charAt(--size));
            }
        }
        return result;
    }

    public static boolean isInvisibleOrNull(CharSequence value) {
        // The toString call is only reached for non-blank values, so null cannot reach it.
        return isInvisible(value) || "null".equalsIgnoreCase(value.toString());
    }
}
