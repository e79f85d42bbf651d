/*
 * Builds a plain vertical list of text rows, one per filter word in the DislikeInfo, and forwards
 * the tapped word to an optional listener before the dialog closes itself.
 */
package com.ralnetix.advert.advertcsj.feeds;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;

/**
 * Custom dislike dialog for an express ad: lists the ad's filter words, and a tap on one reports
 * it and closes the dialog.
 */
public class DislikeDialog extends Dialog {

    /**
     * Read by each row's click handler only at tap time, so a listener set after construction, or
     * even after show, still gets the tap; null is allowed.
     */
    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        // Converts 16 dp to pixels with the screen density, so at density 2.0 each row gets 32 px
        // padding on all four sides.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final FilterWord filterWord : dislikeInfo.getFilterWords()) {
            TextView item = new TextView(context);
            item.setText(filterWord.getName());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap only dismisses the dialog and the chosen word
                    // goes nowhere.
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(filterWord);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
