// Stand-in for EaseMultipleVideoActivity of the EaseCallKit call kit
// (com.hyphenate.easecallkit.ui), which needs native RTC and the chat SDK: the conference screen
// is the same audio-less call screen.
package com.hyphenate.easecallkit.ui;

public class EaseMultipleVideoActivity extends EaseVideoCallActivity {
}
