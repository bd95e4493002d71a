package com.elvivio.yueyue.activity.message;

/**
 * Declares no members and extends nothing beyond Object.
 */
public class ChatGroupActivity {
}
