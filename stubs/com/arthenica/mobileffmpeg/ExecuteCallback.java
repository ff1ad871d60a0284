// Stand-in for mobile-ffmpeg's ExecuteCallback (the library is not served by any registry here).
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
