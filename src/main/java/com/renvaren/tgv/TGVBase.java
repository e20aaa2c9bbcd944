/*
 * Hosts a native document core inside an Android activity and routes input and lifecycle events
 * into the TGVApp singleton: touches, hardware keys, soft-keyboard text, clipboard, locale and
 * media-card changes. setupCoreComponents builds everything: the core, a fixed table of active
 * touches, the root ViewWithBIC, a display view, receivers, the reflection helpers and a zoom
 * listener. It picks an OpenGL display or a plain surface display from a cached EGL probe.
 * onCreate runs that setup unless deferCoreSetup is set, and initOK then gates the work done in
 * onPause, onResume and onDestroy. Key presses pass through translateCommand and
 * translateSpecialKey before keyPress or keyRelease. Soft-keyboard text flows through RenvarenBIC
 * into imeTextComposing and imeTextCommitted.
 */
package com.renvaren.tgv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.renvaren.tgv.lib.TGVCommand;
import com.renvaren.tgv.lib.TGVCore;
import com.renvaren.tgv.lib.TGVDisplay;
import com.renvaren.tgv.lib.TGVDisplayInterface;
import com.renvaren.tgv.lib.TGVDisplayListener;
import com.renvaren.tgv.lib.TGVFileSys;
import com.renvaren.tgv.lib.TGVGlDisplay;
import com.renvaren.tgv.lib.TGVGlRenderer;
import com.renvaren.tgv.lib.TGVKey;
import com.renvaren.tgv.lib.TGVLog;
import com.renvaren.tgv.lib.TGVNetwork;
import com.renvaren.tgv.lib.TGVPointer;
import com.renvaren.tgv.lib.TGVSystem;
import com.renvaren.tgv.lib.TGVTcp;
import com.renvaren.tgv.lib.TGVVideo;
import com.renvaren.tgv.lib.app.TGVApp;
import com.renvaren.tgv.lib.control.TGVControl;
import com.renvaren.tgv.lib.control.TGVControlAdapter;
import com.renvaren.tgv.lib.control.TGVControlListener;
import com.renvaren.tgv.lib.control.TGVControlZoomEvent;
import com.renvaren.tgv.lib.locale.TGVLocale;
import com.renvaren.tgv.lib.locale.TGVLocaleLocales;

import java.lang.reflect.Method;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL11;

/**
 * Abstract base activity that registers itself as the touch listener of the display view and acts
 * as display listener and licence callback. touchPoints, tsReflector, keyEventReflector, tgvApp
 * and viewGroup stay null until setupCoreComponents runs. onTouch, onKeyDown, onKeyUp, addView and
 * notifyDialogVisible all dereference them, so a subclass that sets deferCoreSetup must run the
 * setup before any of these can be reached.
 */
public abstract class TGVBase extends Activity implements View.OnTouchListener,
        DRMChecker.DRMCallback, TGVDisplayListener {

    /** Simple point tracking for multi-touch
     */
    private class TGVTouchPoint {
        
        /**
         * A slot whose id equals this value is free; onTouch claims such slots on pointer-down and
         * writes this value back on pointer-up.
         */
        private static final int INVALID_TOUCH_ID = -1;

        /**
         * Holds the translated touch id (pointer id plus TGVPointer.TOUCHBASE) of the touch
         * occupying this slot.
         */
        public int id;      // Use the id value to illustrate
                            // "no point active"
        public int lastX;
        public int lastY;

        /**
         * Every slot starts free, at position 0,0.
         */
        public TGVTouchPoint() {
            id = INVALID_TOUCH_ID;
            lastX = lastY = 0;
        }
    }

    /** Accessing certain touch screen functionality in a backward compatible
     *  way using reflection.
     */
    private class TouchScreenReflector {

        // MotionEvent Actions
        public static final int ACTION_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;
        /**
         * Both values are compile-time copies of the MotionEvent constants, so onTouch can use
         * them as switch case labels next to the plain MotionEvent actions.
         */
        public static final int ACTION_POINTER_UP   = MotionEvent.ACTION_POINTER_UP;

        // MotionEvent methods looked up by reflection
        private Method reflectGetPointerCount;
        /**
         * Each Method stays null when its lookup fails; the accessors then return a fixed default
         * instead of calling through.
         */
        private Method reflectGetPointerId;
        private Method reflectGetX;
        private Method reflectGetY;

        /**
         * Lookups happen once per instance; setupCoreComponents creates a single instance for the
         * activity.
         */
        public TouchScreenReflector() {
            initMembers();
        }

        /**
         * Each lookup has its own try block, so one missing method does not stop the others from
         * being found; a failure is only logged.
         */
        private void initMembers() {
            // Find MotionEvent.getPointerCount() by reflection
            try {
                reflectGetPointerCount = MotionEvent.class.getMethod("getPointerCount");
            } catch (NoSuchMethodException e) {
                TGVLog.d("ArtifexSO", "MotionEvent.getPointerCount() not supported");
            }
            // Find MotionEvent.getPointerId() by reflection
            try {
                reflectGetPointerId = MotionEvent.class.getMethod("getPointerId", int.class);
            } catch (NoSuchMethodException e) {
                TGVLog.d("ArtifexSO", "MotionEvent.getPointerId() not supported");
            }
            // Find MotionEvent.getX() by reflection
            try {
                reflectGetX = MotionEvent.class.getMethod("getX", int.class);
            } catch (NoSuchMethodException e) {
                TGVLog.d("ArtifexSO", "MotionEvent.getX() not supported");
            }
            // Find MotionEvent.getY() by reflection
            try {
                reflectGetY = MotionEvent.class.getMethod("getY", int.class);
            } catch (NoSuchMethodException e) {
                TGVLog.d("ArtifexSO", "MotionEvent.getY() not supported");
            }
        }

        /**
         * Defaults to 1 when the method is missing or the call throws, which makes onTouch treat
         * the event as single-touch and read event.getX() and getY() directly.
         */
        public int getPointerCount(MotionEvent me) {
            int pc = 1;
            if (reflectGetPointerCount == null) {
                pc = 1;
            } else {
                try
                {
                    Object returnValue = reflectGetPointerCount.invoke(me);
                    // Method.invoke boxes the int result as an Integer, which is unboxed here.
                    pc = ((Integer)returnValue).intValue();
                }
                catch (Exception e) {
                    TGVLog.d("ArtifexSO","getPointerCount, exception");
                }
            }
            return pc;
        }

        /**
         * Defaults to 0 on failure. onTouch adds TOUCHBASE to the result, so every touch then maps
         * to the same id, TOUCHBASE + 0, and shares one slot identity.
         */
        public int getPointerId(MotionEvent me, int index) {
            int pid = 0;
            if (reflectGetPointerId == null) {
                pid = 0;
            } else {
                try
                {
                    Object returnValue = reflectGetPointerId.invoke(me, index);
                    pid = ((Integer)returnValue).intValue();
                }
                catch (Exception e) {
                    TGVLog.d("ArtifexSO","getPointerId, exception");
                }
            }
            return pid;
        }

        /**
         * The float coordinate is truncated toward zero when cast, so 12.9 becomes 12 and -0.5
         * becomes 0; a point slightly left of the view then passes onTouch's x < 0 test. If the
         * call throws, the result stays at 0.
         */
        public int getX(MotionEvent me, int index) {
            int x = 0;
            if (reflectGetPointerId == null) {
                x = 0;
            } else {
                try
                {
                    Object returnValue = reflectGetX.invoke(me, index);
                    x = (int)((Float)returnValue).floatValue();
                }
                catch (Exception e) {
                    TGVLog.d("ArtifexSO","getX, exception");
                }
            }
            return x;
        }

        /**
         * Works like getX for the vertical coordinate, with the same truncation toward zero and
         * the same 0 result when the call throws.
         */
        public int getY(MotionEvent me, int index) {
            int y = 0;
            if (reflectGetPointerId == null) {
                y = 0;
            } else {
                try
                {
                    Object returnValue = reflectGetY.invoke(me, index);
                    y = (int)((Float)returnValue).floatValue();
                }
                catch (Exception e) {
                    TGVLog.d("ArtifexSO","getY, exception");
                }
            }
            return y;
        }
    }

    
    /** Reads the Ctrl key state through KeyEvent.isCtrlPressed() when it is
     *  available; otherwise tracks the Ctrl key presses directly.
     */
    private class KeyEventReflector {

        // KeyEvent method looked up by reflection
        private Method reflectIsCtrlPressed;

        // keycodes representing (synthetic) ctrl-x command keypresses:
        public static final int KEYCODE_MOVE_HOME = KeyEvent.KEYCODE_MOVE_HOME;
        /**
         * Compile-time copies of the KeyEvent codes, used as case labels in translateCommand and
         * translateSpecialKey.
         */
        public static final int KEYCODE_MOVE_END  = KeyEvent.KEYCODE_MOVE_END;
        public static final int KEYCODE_PAGE_UP   = KeyEvent.KEYCODE_PAGE_UP;
        public static final int KEYCODE_PAGE_DOWN = KeyEvent.KEYCODE_PAGE_DOWN;

        // Ctrl key state used when isCtrlPressed() is not available
        private boolean ctrlKeyPressed = false;

        public KeyEventReflector() {
            initMembers();
        }

        /**
         * When the lookup fails, isCtrlPressed falls back to ctrlKeyPressed, which only
         * trackCtrlKey maintains.
         */
        private void initMembers() {
            // Find KeyEvent.isCtrlPressed() by reflection
            try {
                reflectIsCtrlPressed = KeyEvent.class.getMethod("isCtrlPressed");
            } catch (NoSuchMethodException e) {
               TGVLog.d("ArtifexSO", "KeyEvent.isCtrlPressed() not supported");
            }
        }

        /**
         * With the reflected method available, this reads the event's own meta state and returns
         * false if the call throws. Otherwise it returns the tracked flag. onKeyDown reads this
         * before calling trackCtrlKey, so the Ctrl key's own down event still sees the previous
         * state.
         */
        public boolean isCtrlPressed(KeyEvent event) {
            boolean cp = false;
            if (reflectIsCtrlPressed == null) {
                cp = ctrlKeyPressed;
            } else {
                try
                {
                    Object returnValue = reflectIsCtrlPressed.invoke(event);
                    cp = ((Boolean)returnValue).booleanValue();
                }
                catch (Exception e) {
                    TGVLog.d("ArtifexSO","KeyEventReflector:::isCtrlPressed, exception");
                }
            }
            return cp;
        }

        public void trackCtrlKey(int keycode, boolean isDown) {
            // Only the left and right Ctrl keys change the flag, and only when the reflected
            // method is missing. A single boolean covers both keys, so releasing either one clears
            // it even while the other is still held.
            if ((reflectIsCtrlPressed == null) && ((keycode == KeyEvent.KEYCODE_CTRL_LEFT)||(keycode == KeyEvent.KEYCODE_CTRL_RIGHT))) {
                // Handle Ctrl key tracking when isCtrlPressed() is unavailable
                this.ctrlKeyPressed = isDown;
            }
        }
    }

    /**
     * Input connection that gives the IME its own small SpannableStringBuilder instead of the
     * document text, forwarding composing and committed text to tgvApp. The local buffer is
     * emptied when composition finishes, on Enter, and when the cursor is moved past either end.
     * The IME therefore only ever sees a short scratch buffer.
     */
    private class RenvarenBIC extends BaseInputConnection {
        private ViewWithBIC view;
        private InputMethodManager imm;
        /**
         * Stored by getExtractedText. While it is non-null, updateExtractedText pushes fresh
         * snapshots to the IME under the request's token; before the IME asks, no updates are
         * sent.
         */
        private ExtractedTextRequest etReq = null;
        /**
         * Latest composing text that has not yet been reported as committed, or null when nothing
         * is pending. finishComposingText and commitThenClearComposingText send it to tgvApp as
         * committed text.
         */
        private String currentComposition = null;

        /**
         * Returned by getEditable, so the BaseInputConnection implementations of commitText,
         * setComposingText and deleteSurroundingText all edit this buffer.
         */
        public SpannableStringBuilder myEditable = new SpannableStringBuilder();

        /**
         * fullEditor is passed through to BaseInputConnection; the buffer starts empty with the
         * cursor at 0.
         */
        public RenvarenBIC(ViewWithBIC view, boolean fullEditor, InputMethodManager imm) {
            super(view, fullEditor);
            myEditable.clear();
            myEditable.clearSpans();

            Selection.setSelection(myEditable, 0);
            this.imm = imm;
            this.view = view;
        }

        /**
         * Sends the whole buffer as one snapshot: partial offsets of -1 mark a full replacement
         * and startOffset 0 places it at the start. Spans are kept only when the stored request
         * asked for GET_TEXT_WITH_STYLES; otherwise a plain String copy is sent.
         */
        private void updateExtractedText() {

            if (etReq != null) {
                ExtractedText et = new ExtractedText();

                if (myEditable != null) {

                    int myEnd = myEditable.length();

                    et.partialEndOffset = -1;
                    et.partialStartOffset = -1;

                    if ((etReq.flags & InputConnection.GET_TEXT_WITH_STYLES) != 0) {
                        et.text = myEditable.subSequence(0, myEnd);
                    } else {
                        et.text = TextUtils.substring(myEditable, 0, myEnd);
                    }

                    et.flags = 0;
                    et.startOffset = 0;
                    et.selectionStart = Selection.getSelectionStart(myEditable);
                    et.selectionEnd = Selection.getSelectionEnd(myEditable);

                    imm.updateExtractedText(view, etReq.token, et);
                }
            }

        }

        /**
         * This override and the others that only log and call super leave their behaviour to
         * BaseInputConnection.
         */
        public boolean beginBatchEdit() {
            TGVLog.d("ArtifexSO", "beginBatchEdit");
            return super.beginBatchEdit();
        }

        public boolean clearMetaKeyStates(int states) {
            TGVLog.d("ArtifexSO", "clearMetaKeyStates");
            return super.clearMetaKeyStates(states);
        }

        /**
         * Unlike commitText, the completion is not forwarded to tgvApp; only the local buffer
         * changes and the pending composition is dropped.
         */
        public boolean commitCompletion(CompletionInfo text) {
            boolean status;

            TGVLog.d("ArtifexSO", "commitCompletion:" + text.toString());
            status = super.commitCompletion(text);
            updateExtractedText();
            currentComposition = null;

            return status;

        }

        /**
         * The text goes to tgvApp before super inserts it into the buffer. Clearing
         * currentComposition afterwards keeps a later flush from sending it again: composing "hel"
         * and then committing "hello" reports "hello" once.
         */
        public boolean commitText(CharSequence text, int newCursorPosition) {
            boolean status;

            TGVLog.d("ArtifexSO", "commitText:" + text.toString());
            tgvApp.imeTextCommitted(text.toString());
            status = super.commitText(text, newCursorPosition);

            updateExtractedText();
            currentComposition = null;

            return status;
        }

        /**
         * Called from hideSoftKeyboard and from Enter in sendKeyEvent. It reports any pending
         * composition as committed but leaves the buffer itself alone.
         */
        public void commitThenClearComposingText() {
            TGVLog.d("ArtifexSO", "commitThenClearComposingText");
            if (currentComposition != null) {
                tgvApp.imeTextCommitted(currentComposition);
                currentComposition = null;
            }
        }

        /**
         * Only backward deletions (rightLength 0) reach tgvApp, encoded as one backspace character
         * per deleted character: a call of (2, 0) sends "\b\b", and (0, 0) sends an empty string.
         * Deletions after the cursor only change the local buffer.
         */
        public boolean deleteSurroundingText(int leftLength, int rightLength) {
            boolean status;
            TGVLog.d("ArtifexSO", "deleteSurroundingText:" + leftLength + "," + rightLength);
            status = super.deleteSurroundingText(leftLength, rightLength);
            if (rightLength == 0) {
                // StringBuffer throws NegativeArraySizeException for a negative capacity, so
                // leftLength must not be negative on this path.
                StringBuffer str = new StringBuffer(leftLength);
                for (int i = 0; i < leftLength; i++) {
                    str.append("\b");
                }
                tgvApp.imeTextCommitted(str.toString());
            }
            updateExtractedText();
            return status;
        }

        public boolean endBatchEdit() {
            TGVLog.d("ArtifexSO", "endBatchEdit");
            return super.endBatchEdit();
        };

        /**
         * Flushes any pending composition to tgvApp, then always empties the buffer and resets the
         * cursor to 0, even when nothing was pending. The next composition therefore starts from
         * an empty buffer.
         */
        public boolean finishComposingText() {
            TGVLog.d("ArtifexSO", "finishComposingText");
            boolean status;
            status = super.finishComposingText();

            if (currentComposition != null) {
                tgvApp.imeTextCommitted(currentComposition);

                currentComposition = null;

            }
            myEditable.clear();
            myEditable.clearSpans();
            Selection.setSelection(myEditable, 0);


            return status;
        }

        public int getCursorCapsMode(int reqModes) {
            TGVLog.d("ArtifexSO", "getCursorCapsMode");
            return super.getCursorCapsMode(reqModes);
        }

        /**
         * Every default editing operation in BaseInputConnection goes through this method, so all
         * super calls above land in myEditable.
         */
        public Editable getEditable() {
            TGVLog.d("ArtifexSO", "PBIC: getEditable," + myEditable.toString());
            return myEditable;
        }

        /**
         * Remembers the request so that later edits push updates through updateExtractedText, and
         * returns a snapshot built the same way. Style handling is decided by req.flags.
         */
        public ExtractedText getExtractedText(ExtractedTextRequest req, int flags) {
            ExtractedText et = new ExtractedText();
            etReq = req;
            if (myEditable != null) {

                int myEnd = myEditable.length();

                et.partialEndOffset = -1;
                et.partialStartOffset = -1;

                if ((req.flags & InputConnection.GET_TEXT_WITH_STYLES) != 0) {
                    et.text = myEditable.subSequence(0, myEnd);

                } else {
                    et.text = TextUtils.substring(myEditable, 0, myEnd);


                }

                et.flags = 0;
                et.startOffset = 0;
                et.selectionStart = Selection.getSelectionStart(myEditable);
                et.selectionEnd = Selection
                        .getSelectionEnd(myEditable);
            } else {
                et = null;
            }

            return et;
        }

        public CharSequence getTextAfterCursor(int n, int flags) {
            TGVLog.d("ArtifexSO", "getTextAfterCursor");
            return super.getTextAfterCursor(n, flags);
        }

        public CharSequence getTextBeforeCursor(int n, int flags) {
            TGVLog.d("ArtifexSO", "getTextBeforeCursor 1");
            return super.getTextBeforeCursor(n, flags);
        }

        public boolean performContextMenuAction(int id) {
            TGVLog.d("ArtifexSO", "performContextMenuAction");
            return super.performContextMenuAction(id);
        };

        public boolean performEditorAction(int actionCode) {
            TGVLog.d("ArtifexSO", "performEditorAction");
            return super.performEditorAction(actionCode);
        };

        public boolean performPrivateCommand(String action, Bundle data) {
            TGVLog.d("ArtifexSO", "performPrivateCommand");
            return super.performPrivateCommand(action, data);
        }

        /**
         * Only the enabled case reports the keyboard as visible; a report of false is just logged
         * and passed on.
         */
        public boolean reportFullscreenMode(boolean enabled) {
            TGVLog.d("ArtifexSO", "reportFullscreenMode:" + enabled);
            if (enabled) {
                tgvApp.keyboardVisible(true, true);
            }
            return super.reportFullscreenMode(enabled);
        };

        /**
         * Mirrors editing keys into the local buffer on key release only, then always hands the
         * event to BaseInputConnection, whether or not a case matched.
         */
        public boolean sendKeyEvent(KeyEvent e) {
            TGVLog.d("ArtifexSO", "sendKeyEvent:" + e.getKeyCode());

            int myCursorPos;
            int keyCode = e.getKeyCode();


            if (e.getAction() ==  KeyEvent.ACTION_UP) {
                switch (keyCode) {
                // Removes the character before the cursor: "abc" with the cursor at 3 becomes "ab"
                // with the cursor at 2. At position 0 nothing is deleted.
                case  KeyEvent.KEYCODE_DEL:
                    beginBatchEdit();
                    myCursorPos = Selection.getSelectionStart(myEditable);
                    TGVLog.d("ArtifexSO", "deleting char at cursor: " + myCursorPos);

                    if (myCursorPos > 0) {
                        myEditable.delete(myCursorPos - 1, myCursorPos);
                    }
                    endBatchEdit();
                    break;
                // Moves the cursor one place left. At position 0 the buffer is emptied instead.
                case  KeyEvent.KEYCODE_DPAD_LEFT:
                    myCursorPos = Selection.getSelectionStart(myEditable);
                    if (myCursorPos > 0) {
                        Selection.setSelection(myEditable, myCursorPos - 1);
                    } else if (myCursorPos == 0) {
                        myEditable.clear();
                        myEditable.clearSpans();
                        Selection.setSelection(myEditable, 0);
                    }
                    break;

                // Moves the cursor one place right while it is inside the text. At the end, for
                // example position 2 in "ab", the buffer is emptied.
                case  KeyEvent.KEYCODE_DPAD_RIGHT:
                    myCursorPos = Selection.getSelectionStart(myEditable);
                    if (myCursorPos >  -1 && myCursorPos < myEditable.length()) {
                        Selection.setSelection(myEditable, myCursorPos + 1);
                    } else if (myCursorPos == myEditable.length()) {
                        myEditable.clear();
                        myEditable.clearSpans();
                        Selection.setSelection(myEditable, 0);
                    }
                    break;
                default:
                    // Unicode 10 is the line feed produced by Enter. The pending composition is
                    // flushed, the IME is restarted so it drops its state, and the buffer is
                    // emptied.
                    if (e.getUnicodeChar() == 10) {

                        commitThenClearComposingText();
                        imm.restartInput(view);
                        myEditable.clear();
                        myEditable.clearSpans();
                        Selection.setSelection(myEditable, 0);
                    }
                }
            }

            return super.sendKeyEvent(e);
        }

        /**
         * The composition is recorded before super so that a later flush can commit it. Each call
         * sends the whole current composing text to imeTextComposing, not a delta.
         */
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            TGVLog.d("ArtifexSO", "PBIC: setComposingText," + text.toString());

            currentComposition = text.toString();
            boolean status = super.setComposingText(text, newCursorPosition);
            tgvApp.imeTextComposing(text.toString());
            updateExtractedText();

            return status;

        }

        public boolean setSelection(int start, int end) {
            TGVLog.d("ArtifexSO", "setSelection");
            return super.setSelection(start, end);
        }

    }

    /**
     * Root container passed to setContentView; it holds the display and video views. It owns the
     * single input connection, shows and hides the soft keyboard, and on layout passes infers
     * keyboard visibility from the visible window frame. It also resizes the display's active
     * rectangle to match.
     */
    public class ViewWithBIC extends FrameLayout implements
            ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Created once in the constructor and returned on every onCreateInputConnection, so the
         * buffer and the pending composition survive IME restarts.
         */
        protected RenvarenBIC bic;

        private InputMethodManager imm;
        /**
         * Size of the last visible frame seen by onGlobalLayout; passes that report the same size
         * are ignored.
         */
        private int currentWidth = 0;
        private int currentHeight = 0;
        /**
         * Changed only by showSoftKeyboard, which restarts input so the IME calls
         * onCreateInputConnection again and picks up the password input type.
         */
        private boolean isSecret = false;
        private Context ctx;

        /**
         * Fraction of the screen height that must be hidden before the keyboard counts as shown;
         * see onGlobalLayout for a worked case.
         */
        private final double MIN_KEYBOARD_HEIGHT = 0.3;

        /**
         * The view is made focusable, including in touch mode, so it can hold focus and receive
         * key and IME input. If the tree observer is null, no layout listener is added and
         * onGlobalLayout never runs.
         */
        public ViewWithBIC(Context context) {
            super(context);
            this.imm = (InputMethodManager) context
                    .getSystemService(INPUT_METHOD_SERVICE);
            bic = new RenvarenBIC(this, true, imm);
            setFocusableInTouchMode(true);
            setFocusable(true);
            ctx = context;

            ViewTreeObserver vto = getViewTreeObserver();
            if (vto != null) {
                vto.addOnGlobalLayoutListener(this);
            }

        }

        /**
         * The composition is flushed before hiding so pending text is not lost. The window token
         * comes from the activity's viewGroup field, which setupCoreComponents sets to this view.
         * Hidden is reported at once, without waiting for a result.
         */
        public void hideSoftKeyboard() {
            TGVLog.d("ArtifexSO", "hideSoftKeyboard()");
            bic.commitThenClearComposingText();

            imm.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0);
            tgvApp.keyboardVisible(true, false);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            Configuration config = ctx.getResources().getConfiguration();
            TGVLog.d("ArtifexSO", "onCreateInputConnection(),config.keyboard" + config.keyboard);
            outAttrs.imeOptions = 0;

            // Unless the device keyboard is the 12-key type, IME_FLAG_NO_EXTRACT_UI stops the IME
            // from covering the screen with its own full-screen text editor.
            if (config.keyboard != Configuration.KEYBOARD_12KEY) {
                outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
            }
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT;

            TGVLog.d("ArtifexSO", "isSecret:" + isSecret);
            if (isSecret) {
                // The password variation is OR-ed onto TYPE_CLASS_TEXT, so the IME gets a text
                // class with password behaviour.
                outAttrs.inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            outAttrs.initialCapsMode = bic.getCursorCapsMode(outAttrs.inputType);
            outAttrs.privateImeOptions = null;
            // The initial selection is taken from the local buffer, which is usually empty, giving
            // 0 and 0.
            outAttrs.initialSelStart = Selection.getSelectionStart(bic.myEditable);
            outAttrs.initialSelEnd = Selection.getSelectionEnd(bic.myEditable);
            outAttrs.actionLabel = null;
            outAttrs.actionId = 0;
            outAttrs.extras = null;
            outAttrs.hintText = null;

            return bic;
        }

        /**
         * Example: a screen height of 1920 gives a threshold of 576. A visible height of 1100
         * hides 820 pixels and reports the keyboard as shown; a height of 1800 hides 120 and
         * reports it hidden. The display's active rectangle is then set to the visible frame.
         */
        public void onGlobalLayout() {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            Rect r = new Rect();
            /*
             * r will be populated with the coordinates of your view that area
             * still visible.
             */
            viewGroup.getWindowVisibleDisplayFrame(r);
            TGVLog.d("ArtifexSO", "onGlobalLayout()");
            // Moving the top edge down by the title-bar height also shrinks r.height(), so the
            // title bar counts as hidden space and the active rectangle starts below it.
            r.top += getTitleBarHeight();

            if (currentWidth != r.width() || currentHeight != r.height()) {
                currentWidth = r.width();
                currentHeight = r.height();

                int totalHeight = screenHeight;

                int visibleHeight = r.height();
                double minKeyboardHeight = MIN_KEYBOARD_HEIGHT * totalHeight;

                if (totalHeight - visibleHeight > minKeyboardHeight) {
                    tgvApp.keyboardVisible(true, true);
                } else {
                    tgvApp.keyboardVisible(true, false);
                }

                // The active rectangle is updated only when the view group is at least as tall as
                // the visible frame.
                if (viewGroup.getHeight() >= r.height()) {

                    tgvDisplay.screenSetActiveRectangle(r.width(), r
                            .height(), r.left, r.top);
                }
            } else {
                TGVLog.d("ArtifexSO", "Don't bother resetting focusable rectangle");
            }
        }

        /**
         * Input is restarted when the password flag changes or when the caller forces it, so the
         * IME re-reads the input type. The show request uses getInputFlag(), which subclasses can
         * override. The result receiver maps each result code onto keyboardVisible, and any
         * unknown code is treated as hidden.
         */
        public void showSoftKeyboard(boolean secret, boolean restart) {
            TGVLog.d("ArtifexSO", "showSoftKeyboard(): " + secret + ", "+restart);
            if ((isSecret != secret) || restart) {
                isSecret = secret;
                imm.restartInput(this);
            }
            imm.showSoftInput(this, getInputFlag(),
                    new ResultReceiver(getHandler()) {
                        protected void onReceiveResult(int resultCode,
                                Bundle resultData) {
                            switch (resultCode) {
                            case InputMethodManager.RESULT_SHOWN:
                                // keyboard shown
                                tgvApp.keyboardVisible(true, true);
                                break;
                            case InputMethodManager.RESULT_HIDDEN:
                                // keyboard hidden, treat this as not visible
                                tgvApp.keyboardVisible(true, false);
                                break;
                            case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
                                // keyboard hidden, treat this as not visible
                                tgvApp.keyboardVisible(true, false);
                                break;
                            case InputMethodManager.RESULT_UNCHANGED_SHOWN:
                                // keyboard shown
                                tgvApp.keyboardVisible(true, true);
                                break;
                            default:
                                tgvApp.keyboardVisible(true, false);
                                break;
                            }

                        }
                    });
        }
    }

    /** Used to detect availability and capability of graphics acceleration.
     */
    private enum GpuCapability {
        /** "Can render using the GPU".
         *  The current hardware is capable of performing the required
         *  acceleration without corrupting the render output.
         */
        CAPABLE,

        /** "Cannot render using the GPU".
         *  The current hardware condition prevents it from being used.
         */
        INCAPABLE,

        /** Indicates whether TGVBase.gpuRenderingCapable has yet to be
         *  called or not.
         */
        UNDETECTED
    }

    /**
     * Converts media mount and unmount broadcasts into tgvFileSys notifications; other actions are
     * ignored.
     */
    private class CardStateBroadcastReceiver extends BroadcastReceiver {

        IntentFilter intentFilter;

        public void onReceive(Context context, Intent intent) {
            TGVLog.d("ArtifexSO", "SD card state changed:" + intent.getAction());

            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                tgvFileSys.notifyCardUnmount();
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                tgvFileSys.notifyCardMount();
            }

        }

        /**
         * intentFilter doubles as a registered marker, so a second call does nothing. The "file"
         * data scheme is needed because media broadcasts carry file URIs, and a filter without a
         * matching scheme would not receive them.
         */
        public void register() {
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                intentFilter.addDataScheme("file");

                registerReceiver(this, intentFilter);
            }
        }

        /**
         * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
         * registered, so this must follow register. doCleanUp calls it only while csbr is
         * non-null.
         */
        public void unregister() {
            unregisterReceiver(this);

        }
    }

    // ======================================================
    // Static variables
    // ======================================================

    private static final String debugTag = "ArtifexSO";
    /**
     * Size of touchPoints. An eleventh simultaneous touch finds no free slot, and its pointer-down
     * is not forwarded.
     */
    private static final int MAX_TOUCHES = 10;

    /** Cached result so that the EGL detection only happens once.
     */
    private static GpuCapability gpuCapable = GpuCapability.UNDETECTED;

    // ======================================================
    // Instance Variables
    // ======================================================

    protected ViewWithBIC viewGroup;

    /**
     * Either a TGVGlDisplay or a TGVDisplay, chosen in setupCoreComponents from the GPU probe.
     */
    protected TGVDisplayInterface tgvDisplay;
    protected TGVVideo tgvVideo;
    protected TGVCore tgvCore;
    protected TGVApp tgvApp;

    protected String libraryPath = null;
    protected TGVControl tgvControl;
    /**
     * Also set to false by cancelCreate, so onPause, onResume and onDestroy skip all core work for
     * an activity whose setup never ran.
     */
    protected boolean initOK = false; // Set to true when the TGV components are set up
    private TGVControlListener tgvControlListener;
    private DRMChecker drmChecker;
    /**
     * Slot table of active touches, allocated by setupCoreComponents and null before it runs.
     */
    private TGVTouchPoint[] touchPoints;
    private CardStateBroadcastReceiver csbr;
    private TGVFileSys tgvFileSys;
    private TGVNetwork tgvNetwork;
    private TouchScreenReflector tsReflector;
    private KeyEventReflector keyEventReflector;

    // Some global variables for the clipboard
    public boolean getNewClipboardText = true;
    public String lastUniqueClipboardText = null;

    /** This flag determines whether we set up the core components during
     * the onCreate method or defer it until some future time.
     */
    protected boolean deferCoreSetup = false;

    /** The zoom level being used
     */
    protected int zoomLevel = 65536;
    /**
     * Written by the zoom listener installed in setupCoreComponents, truncated from the event's
     * values.
     */
    private int minZoom, maxZoom;

    /**
     * With no library path, setupCoreComponents builds the core with TGVCore(this).
     */
    public TGVBase() {
        libraryPath = null;
    }

    /**
     * The path is handed to TGVCore's two-argument constructor when the core is created.
     */
    public TGVBase(String library) {
        libraryPath = library;
    }

    /**
     * Each resource is nulled after release, so a second call, from onPause and then from
     * onDestroy of a finishing activity, skips them. Removing the control listener is not guarded
     * and runs on every call.
     */
    private void doCleanUp() {
        if (drmChecker != null) {
            drmChecker.cleanUp();
            drmChecker = null;
        }

        if (csbr != null) {
            csbr.unregister();
            csbr = null;
        }

        if (tgvNetwork != null) {
            tgvNetwork.unregisterNetworkStateBroadcastReceiver();
            tgvNetwork = null;
        }


        //Remove the listener from the control
        tgvControl.removeControlListener(tgvControlListener);
    }

    /**
     * Only logs the EGL error code in hexadecimal; the probe carries on regardless.
     */
    private void eglCheckError(EGL10 egl, String msg) {
        int err = egl.eglGetError();
        if (err != EGL10.EGL_SUCCESS) {
            TGVLog.d("EGL", msg + " error " + Integer.toHexString(err));
        }
    }

    /**
     * Subtracts the status-bar height (the top of the decor view's visible frame) from the top of
     * the content view, clamped at 0. Tops of 50 and 50 give 0; tops of 50 and 130 give 80.
     */
    private int getTitleBarHeight() {
        int viewTop = 0;
        int statusBarHeight = 0;
        int titleBarHeight = 0;

        Rect rect = new Rect();
        Window w = getWindow();
        w.getDecorView().getWindowVisibleDisplayFrame(rect);

        // status bar
        statusBarHeight = rect.top;

        // Content top
        viewTop = w.findViewById(android.R.id.content).getTop();

        titleBarHeight = viewTop - statusBarHeight;

        if (titleBarHeight < 0) {
            titleBarHeight = 0;
        }

        return titleBarHeight;
    }

    /** Detect whether a GPU is available to accelerate rendering
     *
     * @return the cached or newly detected GPU capability
     */
    private GpuCapability gpuRenderingCapable() {

        // If the device has already been tested then use that cached value.
        if (gpuCapable != GpuCapability.UNDETECTED) {
            // The result is kept in a static field, so it is shared by every instance in the
            // process and the probe runs at most once.
            return gpuCapable;
        } else {
            // Probes the GPU by creating a throwaway context bound to a 16 by 16 pbuffer surface,
            // just to read the renderer string.
            EGL10 egl = (EGL10) EGLContext.getEGL();

            EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] version = new int[2];
            egl.eglInitialize(dpy, version);
            eglCheckError(egl, "eglInitialize");

            // Asks for a 16-bit depth buffer and uses only the first matching config.
            int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
            EGLConfig[] configs = new EGLConfig[1];
            int[] num_config = new int[1];
            egl.eglChooseConfig(dpy, configSpec, configs, 1, num_config);
            eglCheckError(egl, "eglChooseConfig");
            EGLConfig config = configs[0];

            EGLContext context = egl.eglCreateContext(dpy, config,
                            EGL10.EGL_NO_CONTEXT,  null);
            eglCheckError(egl, "eglCreateContext");

            int[] surfaceAttrs =
                                {
                                EGL10.EGL_WIDTH, 16,
                                 EGL10.EGL_HEIGHT, 16,
                                 EGL10.EGL_NONE
                                };
            EGLSurface surface = egl.eglCreatePbufferSurface(dpy, config,
                            surfaceAttrs);

            eglCheckError(egl, "eglCreatePbufferSurface");

            if (surface == EGL10.EGL_NO_SURFACE) {
                TGVLog.d("EGL", "EGL_NO_SURFACE created");
            }

            // The context must be current for glGetString to return the renderer name.
            egl.eglMakeCurrent(dpy, surface, surface, context);

            GL11 gl = (GL11) context.getGL();

            String renderer = gl.glGetString(GL11.GL_RENDERER);

            TGVLog.d("EGL", "GL_RENDERER: " + renderer);

            // Determine whether this GPU is acceptable or not
            boolean isGpuRenderingPossible = isAcceptableGpu(renderer);

            // Clean up resources
            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE,
                            EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            // The context is unbound before the surface and context are destroyed and the display
            // is terminated, so the probe leaves no EGL state current.
            egl.eglDestroySurface(dpy, surface);
            egl.eglDestroyContext(dpy, context);
            egl.eglTerminate(dpy);

            // Now set global gpuRenderingCapable to hold the result of this test
            // to avoid further tests in future.
            if (isGpuRenderingPossible) {
                // Once stored, later calls and later activity instances take the cached branch
                // above.
                gpuCapable = GpuCapability.CAPABLE;
            } else {
                gpuCapable = GpuCapability.INCAPABLE;
            }

            // return the result
            return gpuCapable;
        }
    }

    /**
     * Checks the window's hardware-acceleration flag first, then falls back to the activity's
     * flags from the package manager. Only onAttachedToWindow uses it, for logging.
     */
    public static boolean hasHardwareAcceleration(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            if ((window.getAttributes().flags &
                 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
                return true;
            }
        }
        try {
            // Fall back to the flags of the activity itself
            ActivityInfo info = activity.getPackageManager().getActivityInfo(
                activity.getComponentName(), 0);
            return (info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // "should not happen"
            TGVLog.e("ArtifexSO", "getActivityInfo(self) should not fail");
            return false;
        }
    }

    /** Check to see whether this GPU is acceptable or not.
     *
     *  This method is to allow derived classes to reject/accept
     *  gpu rendering depending on the capabilities of a given
     *  device.
     *
     * @param gpuName string provided by glGetString(GL_RENDERER)
     * @return whether this GPU has passed or failed.
     */
    protected boolean isAcceptableGpu(String gpuName) {
        // By default, all GPU hardware is accepted.
        return true;
    }

    /**
     * Despite the parameter name, onKeyDown and onKeyUp pass the translated character, not the raw
     * key code. Rejecting the two dedicated zoom values, which translateSpecialKey produces for
     * the volume keys, leaves those keys unconsumed.
     */
    protected boolean keyCodeIsRelevantToOurInterests(int keyCode) {
        return (keyCode != TGVKey.DED_ZOOM_IN.getValue()) &&
               (keyCode != TGVKey.DED_ZOOM_OUT.getValue());
    }

    // ======================================================
    // Methods from DRMCallback
    // ======================================================

    public void validLicense() {
    }

    /**
     * Empty; a subclass overrides the licence callbacks to react to the check started by
     * checkLicense.
     */
    public void noValidLicense(int error) {
    }

    public void noCheckMade() {
        TGVLog.d("ArtifexSO", "noCheckMade");
    }

    /**
     * Starts the licence check made in setupCoreComponents; the answer comes back through
     * validLicense or noValidLicense.
     */
    protected void checkLicense() {
        // drmChecker exists only between setupCoreComponents and doCleanUp, so this must be called
        // within that window.
        drmChecker.doCheck(this);
    }

    // ======================================================
    // Methods from Activity
    // ======================================================

    final public void addView(View v) {
        // Adds to the root view group, so setupCoreComponents must have run.
        viewGroup.addView(v);
    }

    /**
     * Lets a subclass abort creation from its own onCreate. Activity requires super.onCreate to be
     * called, so this path calls it itself, skips setup, marks initOK false so lifecycle callbacks
     * skip cleanup, and finishes.
     */
    public void cancelCreate(Bundle savedInstanceState) {
        TGVLog.d("ArtifexSO", "cancelCreate");
        super.onCreate(savedInstanceState);
        this.initOK = false;
        finish();
    }

    /**
     * Returns text only while getNewClipboardText is true. On Honeycomb and later the flag is
     * cleared on each read, so repeat calls return null until onResume or setupCoreComponents sets
     * it again. On older releases the flag is left set. Empty text, or an empty or missing primary
     * clip, yields null, and only the first clip item is read.
     */
    public String getClipboardText() {
        String clipboardTextToReturn = null;
        if (getNewClipboardText == true) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                if ((clipboard != null)
                                && (clipboard.getText() != null)
                                && (clipboard.getText().toString().length() > 0)) {
                    clipboardTextToReturn = clipboard.getText().toString();
                }
            } else {
                android.content.ClipboardManager cm;
                cm = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                getNewClipboardText = false;

                ClipData clipData = null;

                if (cm != null && cm.hasPrimaryClip()) {
                    clipData = cm.getPrimaryClip();
                }
                if (clipData != null) {
                    CharSequence str = null;

                    ClipData.Item item = clipData.getItemAt(0);

                    if (item != null) {
                        str = item.getText();
                    }

                    if (str != null && str.length() > 0) {
                        clipboardTextToReturn = str.toString();
                    }
                }
            }
        }

        return clipboardTextToReturn;
    }

    /**
     * SHOW_FORCED by default; subclasses override this to change how showSoftKeyboard asks for the
     * keyboard.
     */
    public int getInputFlag() {
        return InputMethodManager.SHOW_FORCED;

    }

    /**
     * Returns the larger of heap and three quarters of free memory above the low-memory threshold,
     * in KB. Example: 209715200 bytes available and a threshold of 67108864 leave 142606336; times
     * 3, divided by 4096, gives 104448 KB. A request of 50000 therefore returns 104448, while
     * 200000 is kept.
     */
    public int getMaxHeap(int heap) {
        ActivityManager am = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);

        if (am == null) {
            TGVLog.d("ArtifexSO", "Error: getMaxHeap could not obtain ACTIVITY_SERVICE");
            return heap;
        }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (mi == null) {
            TGVLog.d("ArtifexSO", "Error: getMaxHeap could not instantiate MemoryInfo");
            return heap;
        }

        am.getMemoryInfo(mi);

        // Multiplying before dividing keeps precision in long arithmetic. If free memory is below
        // the threshold the result is negative and the caller's value is kept.
        long availHeapSizeInKB = (mi.availMem - mi.threshold) * 3 / (4 * 1024);

        if (heap < availHeapSizeInKB) {
            heap = (int) availHeapSizeInKB;
        }

        TGVLog.d("ArtifexSO", "Maximum Heap Size: " + heap + " KB");
        return heap;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TGVLog.d("ArtifexSO", "onAttachedToWindow:hasHardwareAcceleration="+hasHardwareAcceleration(this));
    }

    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * deferCoreSetup must already be true, from a field initializer or constructor, when this
     * runs; it is read only here. A deferring subclass must call setupCoreComponents itself later.
     */
    public void onCreate(Bundle savedInstanceState) {
        TGVLog.d("ArtifexSO", "onCreate");
        super.onCreate(savedInstanceState);
        if (!deferCoreSetup) {
            setupCoreComponents();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.KeyEvent.Callback#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        // Ctrl wins over everything: any key with Ctrl is translated by translateCommand, so
        // Ctrl+C becomes the COPY value. A key with no Unicode character and Shift goes to the
        // shift commands, and one with neither goes to translateSpecialKey. Printable keys keep
        // their Unicode value even with Shift held.
        boolean consumed = false;

        int uChar;
        boolean isCtrl;
        boolean isShift;

        uChar = msg.getUnicodeChar();
        isCtrl = keyEventReflector.isCtrlPressed(msg);
        isShift = msg.isShiftPressed();

        // Track Ctrl key presses if isCtrlPressed() is unavailable.
        keyEventReflector.trackCtrlKey(keyCode, true);

        if (isCtrl == true) {
            uChar = translateCommand(keyCode, isCtrl, isShift).getValue();
        } else if ((uChar == 0) && isShift) {
            uChar = translateCommand(keyCode, false, isShift).getValue();
        } else if (uChar == 0) {
            uChar = translateSpecialKey(keyCode).getValue();
        }

        // Only values of 32 and above, line feed (10) or BACKSPACE are forwarded and consumed. For
        // example 'a' sends keyPress(97, 0) and returns true.
        if (((uChar >= 32) || (uChar == 10) || (uChar == TGVKey.BACKSPACE.getValue()))
                        && keyCodeIsRelevantToOurInterests(uChar)) {
            tgvApp.keyPress(uChar, 0);
            consumed = true;
        }

        return consumed;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.KeyEvent.Callback#onKeyUp(int, android.view.KeyEvent)
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg) {

        // Mirrors onKeyDown with the same translation and filter, but reports keyRelease and
        // records the Ctrl key as released.
        boolean consumed = false;

        int uChar;
        boolean isCtrl;
        boolean isShift;

        uChar = msg.getUnicodeChar();
        isCtrl = keyEventReflector.isCtrlPressed(msg);
        isShift = msg.isShiftPressed();

        // Track Ctrl key presses if isCtrlPressed() is unavailable.
        keyEventReflector.trackCtrlKey(keyCode, false);

        if (isCtrl == true) {
            uChar = translateCommand(keyCode, isCtrl, isShift).getValue();
        } else if ((uChar == 0) && isShift) {
            uChar = translateCommand(keyCode, false, isShift).getValue();
        } else if (uChar == 0) {
            uChar = translateSpecialKey(keyCode).getValue();
        }

        if (((uChar >= 32) || (uChar == 10) || (uChar == TGVKey.BACKSPACE.getValue()))
                        && keyCodeIsRelevantToOurInterests(uChar)) {
            consumed = true;
            tgvApp.keyRelease(uChar);
        }

        return consumed;

    }

    @Override
    protected void onDestroy() {
        // Regular clean up
        TGVLog.d("ArtifexSO", "onDestroy:" + isFinishing());
        // doCleanUp may already have run from onPause of a finishing activity; its null checks
        // skip the parts already released.
        if (this.initOK) {
            doCleanUp();
        }
        super.onDestroy();
    }

    /**
     * A finishing activity is cleaned up at once. Otherwise every occupied touch slot gets a
     * synthetic pointer-up at its last known position and is freed. The app is then told it is
     * hidden and deactivated, and onResume reverses this with activate and exposed.
     */
    public void onPause() {
        TGVLog.d("ArtifexSO", "onPause:" + isFinishing());
        if (this.initOK == true) {
            if (isFinishing()) {
                doCleanUp();
            } else {
                for (int i = 0; i < MAX_TOUCHES; i++) {
                    if (touchPoints[i].id != TGVTouchPoint.INVALID_TOUCH_ID) {
                        // Wish to simulate pen up event for all touches which
                        // are still "down" in the event of some kind of forced
                        // interruption.
                        tgvApp.pointerUp(touchPoints[i].id, System
                                .currentTimeMillis(), touchPoints[i].lastX,
                                touchPoints[i].lastY);

                        touchPoints[i].id = TGVTouchPoint.INVALID_TOUCH_ID;
                    }

                }
                tgvApp.hidden();
                tgvApp.deactivate();

            }

        }
        super.onPause();
    }

    public void onPreContentViewSetup() {
    }

    public void onRestart() {
        TGVLog.d("ArtifexSO", "onRestart");
        super.onRestart();
    }

    public void onResume() {
        TGVLog.d("ArtifexSO", "onResume");
        super.onResume();
        // Setting getNewClipboardText makes the next getClipboardText call read the clipboard
        // again.
        if (this.initOK == true) {
            // Make sure clipboard text is refreshed
            getNewClipboardText = true;

            // Reactivate and expose Core
            this.tgvApp.activate();
            this.tgvApp.exposed();
        }
    }

    protected void onStop() {
        TGVLog.d("ArtifexSO", "onStop:" + isFinishing());
        super.onStop();
    }

    public boolean onTouch(View v, MotionEvent event) {

        int touchId;
        long eventTime;
        int pc = tsReflector.getPointerCount(event);    // Number of touches
        // The masked action drops the pointer-index bits.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        eventTime = event.getEventTime();
        // Index of the pointer this action refers to
        int pidIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        // The pointer index sits in the high action bits: an action of 0x0105 gives action 5
        // (ACTION_POINTER_DOWN) and index 1, and the touch id is that pointer's id plus TOUCHBASE.
        // For ACTION_MOVE the index bits are 0.
        touchId = tsReflector.getPointerId(event, pidIndex) + TGVPointer.TOUCHBASE.getValue();
        Rect rect = new Rect();
        int x, y;

        // Only the width and height of the visible frame are used, as bounds for the view-relative
        // coordinates below.
        viewGroup.getWindowVisibleDisplayFrame(rect);

        // Ensure all points are being examined in the event of a multi-touch
        // event.
        if (pc > 1) {
            // With several pointers, the coordinates of the pointer this action refers to are
            // read; for a move that is index 0.
            x = tsReflector.getX(event, pidIndex);
            y = tsReflector.getY(event, pidIndex);
        } else {
            x = (int) event.getX();
            y = (int) event.getY();
        }

        // Releases are clamped into range so they are always delivered: with a width of 720, x =
        // 730 becomes 719 and x = -3 becomes 0. Any other event outside the frame is dropped, yet
        // still reported as consumed.
        if ((action == MotionEvent.ACTION_UP) || (action == TouchScreenReflector.ACTION_POINTER_UP)) {
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            if (x >= rect.width()) {
                x = rect.width() - 1;
            }
            if (y >= rect.height()) {
                y = rect.height() - 1;
            }
        } else {
            if (x < 0) {
                return true;
            }
            if (y < 0) {
                return true;
            }
            if (x >= rect.width()) {
                return true;
            }
            if (y >= rect.height()) {
                return true;
            }
        }


        switch (action) {
        case MotionEvent.ACTION_DOWN:
        case TouchScreenReflector.ACTION_POINTER_DOWN:
            // Claims the first free slot. If all ten are taken the loop ends with i equal to
            // MAX_TOUCHES and the pointer-down is not forwarded. An id already stored is not
            // checked, so it can claim a second slot.
            int i;
            // Find next unused "touch position and store it for future reference
            for (i = 0; i < MAX_TOUCHES; i++) {
                if (touchPoints[i].id == TGVTouchPoint.INVALID_TOUCH_ID) {
                    touchPoints[i].id = touchId;
                    touchPoints[i].lastX = x;
                    touchPoints[i].lastY = y;
                    break;
                }
            }
            if (i != MAX_TOUCHES) { // The given touch was successfully stored
                tgvApp.pointerDown(touchId, eventTime, x, y);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // With a single pointer, the matching slot's last position is updated and the move is
            // forwarded even when no slot matches.
            if (pc == 1) {      // No need to check all touch points.
                for (int j = 0; j < MAX_TOUCHES; j++) {
                    if (touchPoints[j].id == touchId) {
                        // Just in case, update the last "known" position
                        // for the pointer in this case.
                        touchPoints[j].lastX = x;
                        touchPoints[j].lastY = y;
                        break;
                    }
                }
                tgvApp.pointerMove(touchId, eventTime, x, y);
            } else {
                // Locate the active pointers for every single point where
                // the position needs to be updated.
                int index;
                // Every pointer in a multi-touch move is forwarded with its own coordinates. Only
                // the pointer at index 0 went through the bounds check above.
                for (index = 0; index < pc; index++) {
                    int currentTouchId = tsReflector.getPointerId(event, index)
                                    + TGVPointer.TOUCHBASE.getValue();
                    int currentX = tsReflector.getX(event, index);
                    int currentY = tsReflector.getY(event, index);

                    for (int j = 0; j < MAX_TOUCHES; j++) {
                        if (touchPoints[j].id == currentTouchId) {
                            touchPoints[j].lastX = currentX;
                            touchPoints[j].lastY = currentY;
                            break;
                        }

                    }
                    // Touch events are sent onwards regardless of whether
                    // the pointer was found among the stored touches.
                    tgvApp.pointerMove(currentTouchId, eventTime, currentX,
                                    currentY);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case TouchScreenReflector.ACTION_POINTER_UP:
            // Frees the matching slot and forwards the release even when no slot matched, for
            // example for a touch whose pointer-down was dropped because the table was full.
            for (int k = 0; k < MAX_TOUCHES; k++) {
                if (touchPoints[k].id == touchId) {
                    // Invalidate the given touch so that later move events
                    // no longer update it.
                    touchPoints[k].id = TGVTouchPoint.INVALID_TOUCH_ID;
                    break;
                }
            }
            tgvApp.pointerUp(touchId, eventTime, x, y);
            break;
        }

        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    final public void removeView(View v) {
        viewGroup.removeView(v);
    }

    public void setClipboardText(String clipboardText) {

        // Older releases store plain text through android.text.ClipboardManager. Newer ones store
        // a labelled plain-text clip as the primary clip. getNewClipboardText is not changed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            if (clipboard != null) {
                clipboard.setText(clipboardText);
            }
        } else {

            android.content.ClipboardManager cm = null;
            ClipData clipData = ClipData
                            .newPlainText("SmartOffice", clipboardText);
            cm = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (cm != null && clipData != null) {
                cm.setPrimaryClip(clipData);
            }
        }

    }

    /**
     * Alternative to setFullscreen(boolean) which assumes we always want to go
     * fullscreen. Use this method to choose between fullscreen or not during
     * run time.
     */
    public void setFullScreenFlag(boolean isFullScreen) {
        // Adds or clears only the fullscreen window flag; the title bar is left alone.
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /*
     * Customize the title bar for Backwards Compatibility purpose
     *
     */
    public void setFullscreen(boolean bFullscreen) {
        // The title is removed only when the argument is true, but the fullscreen flag is set in
        // both cases. Removing the title must happen before setContentView, so this must run
        // before setupCoreComponents.
        if (bFullscreen) {
            // Go to full screen
            setNoTitle();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public void setLocale() {
        // Uses the JVM's default locale.
        setLocale(Locale.getDefault());
    }

    /**
     * Matching runs in a fixed order: UK or bare English go straight to UK English. Next come
     * exact Locale constants, then exact "language_COUNTRY" strings, then language prefixes.
     * Anything else falls back to UK English. "es_MX" matches the Latin American list, "es_419"
     * only the "es_" prefix (Spain), and a bare "pl" with no country matches nothing and gets UK
     * English.
     */
    public void setLocale(Locale locale) {
        TGVLocale locales = TGVLocale.getInstance();

        TGVLog.d("ArtifexSO", "setLocale():" + locale.toString());

        if (!(locale.equals(Locale.UK) || locale.equals(Locale.ENGLISH))) {
            // Locale.equals compares language, country and variant, so only exact matches of these
            // constants are caught here; Locale.US ("en_US") is the one English variant mapped to
            // US English.
            if (locale.equals(Locale.CANADA_FRENCH)) {
                locales.set(TGVLocaleLocales.FRENCH_CANADA);
            } else if (locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH)) {
                locales.set(TGVLocaleLocales.FRENCH_FRANCE);
            } else if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE) || locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.PRC)) {
                locales.set(TGVLocaleLocales.CHINESE_CHINA);
            } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                locales.set(TGVLocaleLocales.CHINESE_TAIWAN);
            } else if (locale.equals(Locale.GERMAN) || locale.equals(Locale.GERMANY)) {
                locales.set(TGVLocaleLocales.GERMAN_GERMANY);
            } else if (locale.equals(Locale.ITALIAN) || locale.equals(Locale.ITALY)) {
                locales.set(TGVLocaleLocales.ITALIAN_ITALY);
            } else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                locales.set(TGVLocaleLocales.JAPANESE_JAPAN);
            } else if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
                locales.set(TGVLocaleLocales.KOREAN_KOREA);
            } else if (locale.equals(Locale.US)) {
                locales.set(TGVLocaleLocales.ENGLISH_UNITED_STATES);
            } else if (locale.toString().equals("pl_PL")) {
                locales.set(TGVLocaleLocales.POLISH_POLAND);
            } else if (locale.toString().equals("ru_RU")) {
                locales.set(TGVLocaleLocales.RUSSIAN_RUSSIA);
            } else if (locale.toString().equals("tr_TR")) {
                locales.set(TGVLocaleLocales.TURKISH_TURKEY);
            } else if (locale.toString().equals("pt_PT")) {
                locales.set(TGVLocaleLocales.PORTUGUESE_PORTUGAL);
            } else if (locale.toString().equals("es_ES")) {
                locales.set(TGVLocaleLocales.SPANISH_SPAIN);
            } else if (locale.toString().equals("ar_AR")) {
                locales.set(TGVLocaleLocales.ARABIC);
            } else if (locale.toString().equals("bn_IN")) {
                locales.set(TGVLocaleLocales.BEGALI_INDIA);
            } else if (locale.toString().equals("hr_HR")) {
                locales.set(TGVLocaleLocales.CROATIAN_CROATIA);
            } else if (locale.toString().equals("cs_CZ")) {
                locales.set(TGVLocaleLocales.CZECH_CZECH_REPUBLIC);
            } else if (locale.toString().equals("da_DK")) {
                locales.set(TGVLocaleLocales.DANISH_DENMARK);
            } else if (locale.toString().equals("nl_NL")) {            // Dutch
                locales.set(TGVLocaleLocales.DUTCH_THE_NETHERLANDS);
            } else if (locale.toString().equals("fi_FI")) {
                locales.set(TGVLocaleLocales.FINNISH_FINLAND);
            } else if (locale.toString().equals("el_GR")) {
                locales.set(TGVLocaleLocales.GREEK_GREECE);
            } else if (locale.toString().equals("gu_IN")) {
                locales.set(TGVLocaleLocales.GUJARATI_INDIA);
            } else if (locale.toString().equals("he_IL")) {
                locales.set(TGVLocaleLocales.HEBREW_ISRAEL);           // Hebrew
            } else if (locale.toString().equals("iw_IL")) {
                locales.set(TGVLocaleLocales.HEBREW_ISRAEL);           // Hebrew (older language code)
            } else if (locale.toString().equals("hi_IN")) {
                locales.set(TGVLocaleLocales.HINDI_INDIA);
            } else if (locale.toString().equals("hu_HU")) { // Hungarian
                locales.set(TGVLocaleLocales.HUNGARIAN_HUNGARY);
            } else if (locale.toString().equals("kn_IN")) { // Kannada
                locales.set(TGVLocaleLocales.KANNADA_INDIA);
            } else if (locale.toString().equals("ml_IN")) { // Malayalam
                locales.set(TGVLocaleLocales.MALAYALAM_INDIA);
            } else if (locale.toString().equals("mr_IN")) { // Marathi
                locales.set(TGVLocaleLocales.MARATHI_INDIA);
            } else if (locale.toString().equals("no_NO")) { // Norwegian
                locales.set(TGVLocaleLocales.NORWEGIAN);
            } else if (locale.toString().equals("pt_BR")) { // Portuguese (of Brazil)
                locales.set(TGVLocaleLocales.PORTUGUESE_BRAZIL);
            } else if (locale.toString().equals("pa_IN")) { // Punjabi
                locales.set(TGVLocaleLocales.PUNJABI_INDIA);
            } else if (locale.toString().equals("ro_RO")) { // Romanian
                locales.set(TGVLocaleLocales.ROMANIAN_ROMANIA);
            } else if (locale.toString().equals("sk_SK")) { // Slovak
                locales.set(TGVLocaleLocales.SLOVAK_SLOVAKIA);
            } else if (locale.toString().equals("es_AR") || // Spanish (all versions not specifically listed elsewhere)
                       locale.toString().equals("es_BO") ||
                       locale.toString().equals("es_CL") ||
                       locale.toString().equals("es_CO") ||
                       locale.toString().equals("es_CR") ||
                       locale.toString().equals("es_DO") ||
                       locale.toString().equals("es_EC") ||
                       locale.toString().equals("es_GT") ||
                       locale.toString().equals("es_HN") ||
                       locale.toString().equals("es_MX") ||
                       locale.toString().equals("es_NI") ||
                       locale.toString().equals("es_PA") ||
                       locale.toString().equals("es_PE") ||
                       locale.toString().equals("es_PR") ||
                       locale.toString().equals("es_PY") ||
                       locale.toString().equals("es_SV") ||
                       locale.toString().equals("es_US") ||
                       locale.toString().equals("es_UY") ||
                       locale.toString().equals("es_VE")) {
                locales.set(TGVLocaleLocales.SPANISH_MEXICO);
            } else if (locale.toString().equals("sv_SE")) {
                locales.set(TGVLocaleLocales.SWEDISH_SWEDEN);
            } else if (locale.toString().equals("ta_IN")) {// Tamil
                locales.set(TGVLocaleLocales.TAMIL_INDIA);
            } else if (locale.toString().equals("te_IN")) // Telugu
            {
                locales.set(TGVLocaleLocales.TELUGU_INDIA);
            } else if (locale.toString().equals("th_TH")) {
                locales.set(TGVLocaleLocales.THAI_THAILAND);
            } else if (locale.toString().equals("uk_UA")) {
                locales.set(TGVLocaleLocales.UKRAINIAN_UKRAINE);
            } else if (locale.toString().equals("vi_VN")) {
                locales.set(TGVLocaleLocales.VIETNAMESE_VIETNAM);
            } else if (locale.toString().startsWith("pl_")) {
                locales.set(TGVLocaleLocales.POLISH_POLAND);
            } else if (locale.toString().startsWith("ru_")) {
                locales.set(TGVLocaleLocales.RUSSIAN_RUSSIA);
            } else if (locale.toString().startsWith("tr_")) {
                locales.set(TGVLocaleLocales.TURKISH_TURKEY);
            } else if (locale.toString().startsWith("pt_")) {
                locales.set(TGVLocaleLocales.PORTUGUESE_PORTUGAL);
            } else if (locale.toString().startsWith("es_")) {
                locales.set(TGVLocaleLocales.SPANISH_SPAIN);
            } else if (locale.toString().startsWith("fr_")) {
                locales.set(TGVLocaleLocales.FRENCH_FRANCE);
            } else if (locale.toString().startsWith("it_")) {
                locales.set(TGVLocaleLocales.ITALIAN_ITALY);
            } else if (locale.toString().startsWith("ar_")) {
                locales.set(TGVLocaleLocales.ARABIC);
            } else if (locale.toString().startsWith("bn_")) {
                locales.set(TGVLocaleLocales.BEGALI_INDIA);
            } else if (locale.toString().startsWith("hr_")) {
                locales.set(TGVLocaleLocales.CROATIAN_CROATIA);
            } else if (locale.toString().startsWith("cs_")) {
                locales.set(TGVLocaleLocales.CZECH_CZECH_REPUBLIC);
            } else if (locale.toString().startsWith("da_")) {
                locales.set(TGVLocaleLocales.DANISH_DENMARK);
            } else if (locale.toString().startsWith("de_")) {
                locales.set(TGVLocaleLocales.GERMAN_GERMANY);
            } else if (locale.toString().startsWith("nl_")) { // Dutch
                locales.set(TGVLocaleLocales.DUTCH_THE_NETHERLANDS);
            } else if (locale.toString().startsWith("fi_")) {
                locales.set(TGVLocaleLocales.FINNISH_FINLAND);
            } else if (locale.toString().startsWith("el_")) {
                locales.set(TGVLocaleLocales.GREEK_GREECE);
            } else if (locale.toString().startsWith("gu_")) {
                locales.set(TGVLocaleLocales.GUJARATI_INDIA);
            } else if (locale.toString().startsWith("he_")) {
                locales.set(TGVLocaleLocales.HEBREW_ISRAEL);
            } else if (locale.toString().startsWith("hi_")) {
                locales.set(TGVLocaleLocales.HINDI_INDIA);
            } else if (locale.toString().startsWith("hu_")) { // Hungarian
                locales.set(TGVLocaleLocales.HUNGARIAN_HUNGARY);
            } else if (locale.toString().startsWith("ja_")) {
                locales.set(TGVLocaleLocales.JAPANESE_JAPAN);
            } else if (locale.toString().startsWith("ko_")) { // Korean(South Korea, not North Korea)
                locales.set(TGVLocaleLocales.KOREAN_KOREA);
            } else if (locale.toString().startsWith("kn_")) { // Kannada
                locales.set(TGVLocaleLocales.KANNADA_INDIA);
            } else if (locale.toString().startsWith("ml_")) { // Malayalam
                locales.set(TGVLocaleLocales.MALAYALAM_INDIA);
            } else if (locale.toString().startsWith("mr_")) { // Marathi
                locales.set(TGVLocaleLocales.MARATHI_INDIA);
            } else if (locale.toString().startsWith("no_")) { // Norwegian
                locales.set(TGVLocaleLocales.NORWEGIAN);
            } else if (locale.toString().startsWith("pa_")) {
                locales.set(TGVLocaleLocales.PUNJABI_INDIA);
            } else if (locale.toString().startsWith("ro_")) { // Romanian
                locales.set(TGVLocaleLocales.ROMANIAN_ROMANIA);
            } else if (locale.toString().startsWith("sk_")) { // Slovak
                locales.set(TGVLocaleLocales.SLOVAK_SLOVAKIA);
            } else if (locale.toString().startsWith("sv_")) { // Swedish
                locales.set(TGVLocaleLocales.SWEDISH_SWEDEN);
            } else if (locale.toString().startsWith("ta_")) {// Tamil
                locales.set(TGVLocaleLocales.TAMIL_INDIA);
            } else if (locale.toString().startsWith("te_")) { // Telugu
                locales.set(TGVLocaleLocales.TELUGU_INDIA);
            } else if (locale.toString().startsWith("th_")) {
                locales.set(TGVLocaleLocales.THAI_THAILAND);
            } else if (locale.toString().startsWith("uk_")) {
                locales.set(TGVLocaleLocales.UKRAINIAN_UKRAINE);
            } else if (locale.toString().startsWith("vi_")) {
                locales.set(TGVLocaleLocales.VIETNAMESE_VIETNAM);
            } else if (locale.toString().startsWith("zh_")) {
                locales.set(TGVLocaleLocales.CHINESE_CHINA);
            } else {
                locales.set(TGVLocaleLocales.ENGLISH_UNITED_KINGDOM);
            }
        } else {
            locales.set(TGVLocaleLocales.ENGLISH_UNITED_KINGDOM);
        }
    }

    public void setNoTitle() {
        // requestWindowFeature throws if it is called after the content view has been set, so this
        // must precede setupCoreComponents.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setupCoreComponents() {
        TGVLog.d("ArtifexSO","setupCoreComponents");
        // initOK is set first, so the lifecycle methods treat the activity as set up from here on.
        this.initOK = true;

        // Generate our core object
        if (this.tgvCore == null) {
            // An existing core is kept, so a repeated setup reuses it.
            if (libraryPath!=null) {
                this.tgvCore = new TGVCore(this, libraryPath);
            } else {
                this.tgvCore = new TGVCore(this);
            }
        }

        // Generate our touch points storage
        touchPoints = new TGVTouchPoint[MAX_TOUCHES];

        for (int i = 0; i < MAX_TOUCHES; i++) {
            touchPoints[i] = new TGVTouchPoint();
        }

        // Initialise the global clipboard variables
        getNewClipboardText = true;

        // Generate the drm checker
        drmChecker = new DRMChecker(this);

        // tgvApp is a singleton, so it is shared with anything else that calls
        // TGVApp.getInstance().
        tgvApp = TGVApp.getInstance();

        viewGroup = new ViewWithBIC(this);

        SurfaceView v;

        // The GPU is probed only when the core renders with OpenGL; a host without EGL (such as
        // Robolectric) uses the plain display.
        GpuCapability gpuCapable = TGVCore.useOpenGL() ? gpuRenderingCapable() : GpuCapability.UNDETECTED;

        // The GL display is used only when the core renders with OpenGL and isAcceptableGpu
        // approved the renderer. RENDERMODE_WHEN_DIRTY draws frames only when a render is
        // requested.
        if (TGVCore.useOpenGL() && (gpuCapable == GpuCapability.CAPABLE)) {

            TGVLog.d("ArtifexSO","onCreate: gpu hardware rendering is enabled. tgvCore.useOpenGL="+TGVCore.useOpenGL()+" gpuCapable="+gpuCapable);

            TGVGlDisplay glDisplay = new TGVGlDisplay(this, this);
            v = glDisplay;
            // Create new renderer with display callback
            TGVGlRenderer renderer = new TGVGlRenderer(glDisplay);
            // Sets the renderer for our GLSurfaceView
            glDisplay.setRenderer(renderer);
            // Manually handling the rendering of the view
            glDisplay.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // Store as tgvDisplay
            tgvDisplay = glDisplay;
        } else {
            TGVLog.d("ArtifexSO","onCreate: gpu hardware rendering is disabled. tgvCore.useOpenGL="+TGVCore.useOpenGL()+" gpuCapable="+gpuCapable);

            TGVDisplay surfView = new TGVDisplay(this, this);
            v = surfView;
            tgvDisplay = surfView;
        }

        // Generate a video overlay and pass in our display
        if (TGVVideo.isVideoEnabled() == true) {
            // The video overlay is added to the view group before the display view, so it comes
            // first among the children.
            tgvVideo = new TGVVideo(this, tgvDisplay);
            viewGroup.addView(tgvVideo);
        }

        viewGroup.addView(v);

        // Extension point and final content view setup
        onPreContentViewSetup();
        setContentView(viewGroup);

        // Only the display view feeds onTouch; touches on other child views of the group do not
        // reach it.
        v.setOnTouchListener(this);

        // Generate our filesystem modified object
        tgvFileSys = new TGVFileSys();
        // Setup the network object and register our network connectors
        tgvNetwork = new TGVNetwork(this);
        tgvNetwork.registerNetworkStateBroadcastReceiver();

        // Setup card state broadcast receiver
        csbr = new CardStateBroadcastReceiver();
        // Registration happens once per receiver, guarded inside register.
        csbr.register();

        // Find MotionEvent methods to allow backward compatibility testing
        tsReflector = new TouchScreenReflector();

        // Find KeyEvent methods to allow backward compatibility testing
        keyEventReflector = new KeyEventReflector();

        tgvControl= TGVControl.getInstance();
        // The listener only caches the zoom level and limits, truncating them to int; removing it
        // in doCleanUp stops the updates.
        tgvControlListener = new TGVControlAdapter() {
            public void onZoom(TGVControlZoomEvent zoomEvent) {
                zoomLevel = (int)zoomEvent.getZoom();
                minZoom = (int)zoomEvent.getMinZoom();
                maxZoom = (int)zoomEvent.getMaxZoom();

            }
        };

        tgvControl.addControlListener(tgvControlListener);

        // Neither instance is kept in a field here.
        new TGVTcp(this);
        new TGVSystem(this);
    }

    public void startActivityWithIntent(String action, String pathname) {
        Intent i = new Intent(action);
        // The path is parsed as a URI and becomes the intent's data. startActivity throws
        // ActivityNotFoundException when no activity handles the action and data.
        i.setData(Uri.parse(pathname));

        this.startActivity(i);
    }

    /**
     *
     * Translates a keycode into one designed to represent a Ctrl-x melded
     * command which can be interpreted properly by SmartOffice.
     */
    private TGVCommand translateCommand(int keyCode, boolean isCtrl,
                    boolean isShift) {

        // Ctrl+Shift maps only Home and End to document selection. Ctrl maps C, X, F, V, Z, Y, S,
        // Home and End. Shift alone maps the arrows, Home and End to selection moves. onKeyDown
        // passes the real Shift state with Ctrl, so Ctrl+Shift+C returns NONE, not COPY.
        TGVLog.d("ArtifexSO", "translateCommand:::keyCode " + keyCode);

        if (isCtrl && isShift) {
            TGVLog.d("ArtifexSO", "translateCommand:::ctrl+shift pressed:::" + keyCode);
            switch (keyCode) {
            case KeyEventReflector.KEYCODE_MOVE_HOME:
                return TGVCommand.SelectionDocStart;
            case KeyEventReflector.KEYCODE_MOVE_END:
                return TGVCommand.SelectionDocEnd;
            default:
                return TGVCommand.NONE;
            }
        } else if (isCtrl) {
            TGVLog.d("ArtifexSO", "translateCommand:::ctrl pressed:::" + keyCode);
            switch (keyCode) {

            case KeyEvent.KEYCODE_C:
                return TGVCommand.COPY;

            case KeyEvent.KEYCODE_X:
                return TGVCommand.CUT;

            case KeyEvent.KEYCODE_F:
                return TGVCommand.SEARCH;

            case KeyEvent.KEYCODE_V:
                return TGVCommand.PASTE;

            case KeyEvent.KEYCODE_Z:
                return TGVCommand.UNDO;

            case KeyEvent.KEYCODE_Y:
                return TGVCommand.REDO;

            case KeyEvent.KEYCODE_S:
                return TGVCommand.SAVE;

            case KeyEventReflector.KEYCODE_MOVE_HOME:
                return TGVCommand.DocStart;

            case KeyEventReflector.KEYCODE_MOVE_END:
                return TGVCommand.DocEnd;

            default:
                return TGVCommand.NONE;

            }
        } else if (isShift) {
            TGVLog.d("ArtifexSO", "translateCommand:::shift pressed:::" + keyCode);
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return TGVCommand.SelectionCharBack;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return TGVCommand.SelectionCharForward;
            case KeyEvent.KEYCODE_DPAD_UP:
                return TGVCommand.SelectionLineUp;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return TGVCommand.SelectionLineDown;
            case KeyEventReflector.KEYCODE_MOVE_HOME:
                return TGVCommand.SelectionLineStart;
            case KeyEventReflector.KEYCODE_MOVE_END:
                return TGVCommand.SelectionLineEnd;
            default:
                return TGVCommand.NONE;
            }
        }

        return TGVCommand.NONE;
    }

    /**
     * Translates arrow keys and PAGE(UP and DOWN) keys into typical
     * non-printable characters as these have no valid Unicode characters
     * associated with them.
     *
     * @param keyCode
     * @return the matching TGVKey, or TGVKey.NONE
     */
    private TGVKey translateSpecialKey(int keyCode) {
        // Used only when the key has no Unicode character and neither Ctrl nor Shift is held. The
        // volume keys map to the dedicated zoom codes, which keyCodeIsRelevantToOurInterests then
        // filters out.
        TGVLog.d("ArtifexSO", "translateSpecialKey:::" + keyCode);

        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            return TGVKey.SEARCH;

        case KeyEvent.KEYCODE_BACK:
            return TGVKey.BACK;

        case KeyEvent.KEYCODE_DPAD_UP:
            return TGVKey.UP;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return TGVKey.DOWN;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return TGVKey.LEFT;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return TGVKey.RIGHT;
        case KeyEventReflector.KEYCODE_PAGE_UP:
            return TGVKey.PAGEUP;
        case KeyEventReflector.KEYCODE_PAGE_DOWN:
            return TGVKey.PAGEDOWN;
        case KeyEvent.KEYCODE_DEL:
            return TGVKey.BACKSPACE;

        case KeyEvent.KEYCODE_DPAD_CENTER:
            return TGVKey.DED_SELECT;

        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return TGVKey.DED_ZOOM_OUT;

        case KeyEvent.KEYCODE_VOLUME_UP:
            return TGVKey.DED_ZOOM_IN;

        case KeyEventReflector.KEYCODE_MOVE_HOME:
            return TGVKey.HOME;
        case KeyEventReflector.KEYCODE_MOVE_END:
            return TGVKey.END;

        default:
            return TGVKey.NONE;
        }
    }

    public void notifyDialogVisible(boolean visible)
    {
        // Forwards to whichever display setupCoreComponents created, so it needs setup to have
        // run.
        tgvDisplay.notifyDialogVisible(visible);
    }

}
