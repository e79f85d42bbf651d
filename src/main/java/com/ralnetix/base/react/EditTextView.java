/*
 * Subclasses EditText for React Native and reports text and focus changes to JavaScript as device
 * events emitted through the themed context. After each edit the text watcher counts the laid-out
 * lines. Within the line limit, it adds an imageHeight string to the event, equal to the line
 * height times the line count. Beyond the limit, it scrolls so the newest lines stay visible when
 * the caret is at the end. setMaxLines keeps the maxLines field equal to the limit passed to the
 * widget, which is the value the watcher compares against.
 */
package com.ralnetix.base.react;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

public class EditTextView extends EditText {
    /**
     * Mirrors the limit given to super.setMaxLines so the text watcher can compare against it;
     * starts at the manager's default.
     */
    int maxLines = EditTextViewManager.defaultMaxLines;
    public float emojiSize = 30;
    /**
     * Self-reference so the anonymous listeners below can reach the view without qualifying this.
     */
    EditTextView me = this;
    ThemedReactContext context;
    public EditTextView(ThemedReactContext context){
        super(context);
        this.context = context;
        this.setMinHeight(40);
        this.setPadding(0, 0, 0, 0);
        this.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int lineCount = me.getLineCount();
                WritableMap event= Arguments.createMap();
                event.putString("text",me.getText().toString());
                // Example: line height 20 px, 3 lines, limit 4 gives imageHeight "60"; a fifth
                // line skips this branch and no height is sent.
                if (lineCount <= maxLines){
                    int height = me.getLineHeight();
                    event.putString("imageHeight",(height * lineCount) + "");
                }else{
                    // Scrolling only when the caret sits at the end keeps edits in the middle of
                    // the text from jumping to the bottom.
                    if (me.getSelectionStart() == me.getText().length()){
                        // Example: 6 lines, limit 4, line height 20 scrolls to y = 40, hiding the
                        // first two lines.
                        me.scrollTo(0, me.getLineHeight() * (lineCount - maxLines));
                    }
                }
                raiseEvent("GRNEditTextView-afterTextChanged", event);
            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                WritableMap event= Arguments.createMap();
                // Focus is sent as an int, 1 for gained and 0 for lost.
                event.putInt("hasFocus",hasFocus ? 1 : 0);
                raiseEvent("GRNEditTextView-onFocusChange",event);
            }
        });
    }

    @Override
    public void setMaxLines(int maxLines){
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @ReactMethod
    public void clear(){
        // Null clears the text, which fires afterTextChanged and sends an event with empty text.
        this.setText(null);
    }

    private void raiseEvent(String eventName,Object params){
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
