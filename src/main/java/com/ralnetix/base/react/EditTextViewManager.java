/*
 * Registers a React Native view component named GRNEditTextView that creates EditTextView
 * instances and copies JavaScript props onto them. createViewInstance also caches the system input
 * method manager, which setHideKeyboard relies on. The props cover the line limit, text and
 * background colors parsed from strings, the text value, the font size, the soft keyboard, and
 * inserting an emoji at the caret.
 */
package com.ralnetix.base.react;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralnetix.base.NativeApi;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class EditTextViewManager extends SimpleViewManager {
    /**
     * Shared by every view this manager creates and overwritten on each createViewInstance call.
     */
    InputMethodManager inputMethodManager;
    public static final int defaultMaxLines = 4;
    @Override
    public EditTextView createViewInstance(ThemedReactContext reactContext) {
        inputMethodManager = (InputMethodManager)reactContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        return new EditTextView(reactContext);
    }

    /**
     * Because of defaultInt, removing the maxLines prop in JavaScript resets the limit to 4.
     */
    @ReactProp(defaultInt = defaultMaxLines, name = "maxLines")
    public void setMaxLines(EditTextView view, int maxLines) {
        view.setMaxLines(maxLines);
    }

    @ReactProp(name = "underlineColorAndroid")
    public void setUnderlineColorAndroid (EditTextView view, String underlineColorAndroid) {
        // The keyword is mapped to a color with zero alpha before parsing; the value is applied as
        // the view's background color.
        if ("transparent".equals(underlineColorAndroid)){
            underlineColorAndroid = "#00ffffff";
        }
        // An unparseable color or null (the prop removed) is caught, as in setColor.
        try{
            view.setBackgroundColor(Color.parseColor(underlineColorAndroid));
        }catch (Exception err){
            err.printStackTrace();
        }
    }

    @ReactProp(name = "value")
    public void setValue (EditTextView view, String value) {
        view.setText(value);
    }

    @ReactProp(name = "color")
    public void setColor (EditTextView view, String color) {
        System.out.println("setColor:" + color);
        try{
            view.setTextColor(Color.parseColor(color));
        }catch (Exception err){
            err.printStackTrace();
        }
    }

    @ReactProp(name = "fontSize")
    public void setFontSize (EditTextView view, float fontSize) {
        // The single-argument setTextSize takes the size in scaled pixels (sp).
        view.setTextSize(fontSize);
    }

    @ReactProp(name = "emojiSize")
    public void setEmojiSize (EditTextView view, float emojiSize) {
        //fixme：没起到实际作用，可能需要重新设计
        view.emojiSize = emojiSize;
    }

    @ReactProp(name = "hideKeyboard")
    public void setHideKeyboard (EditTextView view, int hideKeyboard) {
        // A value of -1 focuses this view and toggles the soft keyboard; any other value hides the
        // keyboard for whatever view has focus in the main activity, and does nothing when none
        // does.
        if(hideKeyboard == -1){
            view.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else{
            View focusedView = NativeApi.getMainActivity().getCurrentFocus();
            if (focusedView != null){
                inputMethodManager.hideSoftInputFromWindow(NativeApi.getMainActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @ReactProp(name = "emoji")
    public void setEmoji(EditTextView view, String emoji) {
        // A null or empty emoji, including a cleared prop, changes nothing.
        if (emoji == null ||  emoji.length() == 0){
            return;
        }
        String originText = view.getText().toString();
        int currentPos = view.getSelectionStart();
        // At the end the emoji is appended; otherwise it is inserted at the caret, so text "ab"
        // with the caret at 1 and emoji "X" becomes "aXb".
        if (originText.length() == currentPos){
            view.append(emoji);
        }else{
            view.getEditableText().insert(currentPos, emoji);
        }
    }

    @Override
    public String getName() {
        // The JavaScript side must use this exact name to find the component.
        return "GRNEditTextView";
    }
}
