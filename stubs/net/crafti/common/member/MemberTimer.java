package net.crafti.common.member;

/** Stand-in for the maker's library: a member's timer, running until its end. */
public class MemberTimer {

    private long timerEnd;

    public void setTimerEnd(long timerEnd) {
        this.timerEnd = timerEnd;
    }

    public boolean isRunning() {
        return System.currentTimeMillis() < timerEnd;
    }
}
