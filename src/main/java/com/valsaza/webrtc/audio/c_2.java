package com.valsaza.webrtc.audio;

public final class c_2 implements Runnable {
    public final int h;
    public final AudioSwitchManager i;

    public c_2(AudioSwitchManager audioSwitchManager, int taskId) {
        this.h = taskId;
        this.i = audioSwitchManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AudioSwitchManager audioSwitchManager = this.i;
        switch (this.h) {
            case 0:
                AudioSwitchManager.a(audioSwitchManager);
                return;
            case 1:
                AudioSwitchManager.e(audioSwitchManager);
                return;
            case 2:
                AudioSwitchManager.f(audioSwitchManager);
                return;
            default:
                AudioSwitchManager.g(audioSwitchManager);
                return;
        }
    }
}
