// Stand-in for the cloud-game stream library (com.ralsaren.playgame): only the members the app calls.
package com.ralsaren.playgame;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps Android key codes to the PC virtual-key codes the game server expects.
 * Keys without an entry are not sent.
 */
public final class KeyCodeMap {

    public static final Map<Integer, Integer> keyMap = new HashMap<>();

    static {
        // A-Z
        for (int i = 0; i < 26; i++) {
            keyMap.put(KeyEvent.KEYCODE_A + i, 0x41 + i);
        }
        // 0-9
        for (int i = 0; i < 10; i++) {
            keyMap.put(KeyEvent.KEYCODE_0 + i, 0x30 + i);
        }
        // F1-F12
        for (int i = 0; i < 12; i++) {
            keyMap.put(KeyEvent.KEYCODE_F1 + i, 0x70 + i);
        }
        keyMap.put(KeyEvent.KEYCODE_DEL, 0x08);
        keyMap.put(KeyEvent.KEYCODE_TAB, 0x09);
        keyMap.put(KeyEvent.KEYCODE_ENTER, 0x0D);
        keyMap.put(KeyEvent.KEYCODE_ESCAPE, 0x1B);
        keyMap.put(KeyEvent.KEYCODE_SPACE, 0x20);
        keyMap.put(KeyEvent.KEYCODE_PAGE_UP, 0x21);
        keyMap.put(KeyEvent.KEYCODE_PAGE_DOWN, 0x22);
        keyMap.put(KeyEvent.KEYCODE_MOVE_END, 0x23);
        keyMap.put(KeyEvent.KEYCODE_MOVE_HOME, 0x24);
        keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 0x25);
        keyMap.put(KeyEvent.KEYCODE_DPAD_UP, 0x26);
        keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0x27);
        keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 0x28);
        keyMap.put(KeyEvent.KEYCODE_INSERT, 0x2D);
        keyMap.put(KeyEvent.KEYCODE_FORWARD_DEL, 0x2E);
        keyMap.put(KeyEvent.KEYCODE_SHIFT_LEFT, 0xA0);
        keyMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT, 0xA1);
        keyMap.put(KeyEvent.KEYCODE_CTRL_LEFT, 0xA2);
        keyMap.put(KeyEvent.KEYCODE_CTRL_RIGHT, 0xA3);
        keyMap.put(KeyEvent.KEYCODE_ALT_LEFT, 0xA4);
        keyMap.put(KeyEvent.KEYCODE_ALT_RIGHT, 0xA5);
        keyMap.put(KeyEvent.KEYCODE_SEMICOLON, 0xBA);
        keyMap.put(KeyEvent.KEYCODE_EQUALS, 0xBB);
        keyMap.put(KeyEvent.KEYCODE_COMMA, 0xBC);
        keyMap.put(KeyEvent.KEYCODE_MINUS, 0xBD);
        keyMap.put(KeyEvent.KEYCODE_PERIOD, 0xBE);
        keyMap.put(KeyEvent.KEYCODE_SLASH, 0xBF);
        keyMap.put(KeyEvent.KEYCODE_GRAVE, 0xC0);
        keyMap.put(KeyEvent.KEYCODE_LEFT_BRACKET, 0xDB);
        keyMap.put(KeyEvent.KEYCODE_BACKSLASH, 0xDC);
        keyMap.put(KeyEvent.KEYCODE_RIGHT_BRACKET, 0xDD);
        keyMap.put(KeyEvent.KEYCODE_APOSTROPHE, 0xDE);
    }

    private KeyCodeMap() {
    }
}
