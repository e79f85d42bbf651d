// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): a shared
// web page.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
