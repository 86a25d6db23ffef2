/*
 * A Runnable whose taskId picks one of four static AudioSwitchManager methods to call with the
 * stored manager.
 */
package com.valsaza.webrtc.audio;

public final class c_2 implements Runnable {
    public final int taskId;
    public final AudioSwitchManager audioSwitchManager;

    public c_2(AudioSwitchManager audioSwitchManager, int taskId) {
        this.taskId = taskId;
        this.audioSwitchManager = audioSwitchManager;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                AudioSwitchManager.a(audioSwitchManager);
                return;
            case 1:
                AudioSwitchManager.e(audioSwitchManager);
                return;
            case 2:
                AudioSwitchManager.f(audioSwitchManager);
                return;
            // Any taskId other than 0, 1 or 2, including negative ones, lands here.
            default:
                AudioSwitchManager.g(audioSwitchManager);
                return;
        }
    }
}
