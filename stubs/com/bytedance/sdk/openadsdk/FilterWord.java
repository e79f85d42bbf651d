// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: one reason a
// user may give for disliking an ad.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
