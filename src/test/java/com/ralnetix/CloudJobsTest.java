/*
 * Exercises NativeApiCloud against a local OssServer started per test. start boots the app, starts
 * a server holding one bucket and hands its endpoint to the module. Each test then checks the
 * module's promise answers against the bytes the server stored, covering plain and Base64 uploads,
 * appends at a position, object info, and the reject codes for a server error, a missing object
 * and an unreachable server.
 */
package com.ralnetix;

import static com.ralnetix.AppHarness.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.ralnetix.base.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import oss.OssServer;

/** Issue 4: NativeApiCloud through the real OSS SDK against the OSS replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    /**
     * Set by start and stopped after every test, so each test talks to a server of its own.
     */
    private OssServer server;

    /** Starts the app and a server holding bucket "bkt", and gives the app its address and STS credentials. */
    private MainActivity start() throws Exception {
        MainActivity activity = AppHarness.start();
        server = new OssServer("bkt").start();
        // The reply is not awaited; call has already drained the main looper before the uploads
        // that follow.
        call("NativeApiCloud", "doCloudRefreshToken", "STS.id", "secret", server.getEndpoint(), "token");
        return activity;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void uploadsAFileAndBase64Data() throws Exception {
        File file = new File(start().getCacheDir(), "photo.jpg");
        // Arbitrary non-text bytes, so the comparison checks that the file is stored byte for
        // byte.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 0, 1, 2, (byte) 0xD9};
        Files.write(file.toPath(), bytes);
        assertEquals("ok", call("NativeApiCloud", "doCloudUploadFile", "bkt", "u/photo.jpg", file.getPath()).value());
        assertArrayEquals(bytes, server.object("bkt", "u/photo.jpg"));

        // The Base64 text is decoded: its bytes are stored.
        assertEquals("ok", call("NativeApiCloud", "doCloudUploadData", "bkt", "u/data", "aGk=").value());
        assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), server.object("bkt", "u/data"));
        // A normal object has no next append position.
        ReadableMap info = (ReadableMap) call("NativeApiCloud", "doCloudGetObjectInfo", "bkt", "u/data").value();
        assertNull(info.getString("Content-Length"));
    }

    /**
     * doCloudAppend takes its data as Base64 text, so strings are encoded from their UTF-8 bytes
     * first.
     */
    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void appendsAtTheReportedLengthAndRejectsAnotherPosition() throws Exception {
        start();
        // The position is a decimal string; the first append to the new object is at 0.
        assertEquals("ok", call("NativeApiCloud", "doCloudAppend", "bkt", "log", base64("first line;"), "0").value());
        ReadableMap info = (ReadableMap) call("NativeApiCloud", "doCloudGetObjectInfo", "bkt", "log").value();
        // "first line;" is 11 UTF-8 bytes, so the reported length, and with it the next append
        // position, is "11".
        assertEquals("11", info.getString("Content-Length"));
        assertEquals("text/plain", info.getString("Content-Type"));

        String at = info.getString("Content-Length");
        assertEquals("ok", call("NativeApiCloud", "doCloudAppend", "bkt", "log", base64("second"), at).value());
        assertEquals("first line;second", new String(server.object("bkt", "log"), StandardCharsets.UTF_8));

        // The object is now 17 bytes, so appending again at 11 is refused with UNKNOWN and leaves
        // the content as it was.
        assertEquals("UNKNOWN", call("NativeApiCloud", "doCloudAppend", "bkt", "log", base64("x"), at).errorCode());
        assertEquals("first line;second", new String(server.object("bkt", "log"), StandardCharsets.UTF_8));
        assertEquals("NOT_EXISTS", call("NativeApiCloud", "doCloudGetObjectInfo", "bkt", "nothing").errorCode());
    }

    @Test
    public void uploadRejectsTheServersErrorAndAnUnreachableServer() throws Exception {
        start();
        // Bucket "other" is not held by the server, so its error reply rejects with SVR_ERR, and
        // the server's XML message is kept inside the reject message.
        AppHarness.Reply reply = call("NativeApiCloud", "doCloudUploadData", "other", "k", "text");
        assertEquals("SVR_ERR", reply.errorCode());
        assertTrue(reply.errorMessage(), reply.errorMessage().startsWith("服务异常")
                && reply.errorMessage().contains("<Message>The specified bucket does not exist.</Message>"));

        // With the server stopped the endpoint no longer answers; the code is checked only by its
        // prefix.
        server.stop();
        reply = call("NativeApiCloud", "doCloudUploadData", "bkt", "k", "text");
        assertTrue(reply.errorCode(), reply.errorCode().startsWith("NET_WORK_ERR"));
        assertEquals("网络异常", reply.errorMessage());
    }
}
