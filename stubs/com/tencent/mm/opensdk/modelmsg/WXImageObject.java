// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): a shared
// image, given as the image file's bytes.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
