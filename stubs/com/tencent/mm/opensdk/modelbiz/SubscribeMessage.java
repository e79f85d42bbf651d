// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): asking the
// user to accept one subscribe message of a template; the answer tells the user's action.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SubscribeMessage {
    private SubscribeMessage() {
    }

    public static class Req extends BaseReq {
        public int scene;
        public String templateID;
        public String reserved;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE;
        }
    }

    public static class Resp extends BaseResp {
        public int scene;
        public String templateID;
        public String action;
        public String reserved;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE;
        }
    }
}
