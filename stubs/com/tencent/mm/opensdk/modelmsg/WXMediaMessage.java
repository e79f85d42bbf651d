// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): the shared
// message: title, description, thumbnail (at most 32 KB) and the shared object.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
