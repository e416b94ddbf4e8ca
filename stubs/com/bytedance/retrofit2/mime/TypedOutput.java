// Stand-in for the vendor HTTP library's writable body.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    String mimeType();

    void writeTo(OutputStream out) throws IOException;
}
